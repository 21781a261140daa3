package app.player.ui;

import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;
import com.velravik.tiktikvideoplayer.R;

import m.ba_2;

public class PlayerMenuListener implements ba_2.b_2 {
    public final ActivityVideoPlayer player;

    public PlayerMenuListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    /**
     * Returns true for every item id, including ids with no case, so all clicks count as consumed.
     */
    @Override
    public boolean a(MenuItem item) {
        Animation animation;
        switch (item.getItemId()) {
            case R.id.action_speed:
                new menuButton.SpeedDialog(ActivityVideoPlayer.getActivityContext(player), player.currentVideo, player).show();
                break;
            case R.id.PlayPause:
                // The side panel is closed first if open, before the animation is attached to
                // animatedView.
                if (ActivityVideoPlayer.getSidePanel(player).isOpen()) {
                    ActivityVideoPlayer.getSidePanel(player).close();
                }
                animation = AnimationUtils.loadAnimation(player.getApplicationContext(), 2130772003);
                animation.setAnimationListener(new MenuAnimationListener(this));
                player.animatedView.setAnimation(animation);
                break;
        }
        return true;
    }
}
