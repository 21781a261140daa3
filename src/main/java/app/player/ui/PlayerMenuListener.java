/*
 * Handles the player's popup menu. The speed item opens a speed dialog for the current video,
 * built with the app context and the player. The play/pause item first hides the playlist if it is
 * visible. It then attaches an overlay animation whose listener receives this menu listener.
 */
package app.player.ui;

import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;
import com.velravik.tiktikvideoplayer.R;

import androidx.appcompat.widget.PopupMenu;

public class PlayerMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ActivityVideoPlayer player;

    public PlayerMenuListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Animation animation;
        switch (item.getItemId()) {
            case R.id.action_speed:
                new menuButton.SpeedDialog(ActivityVideoPlayer.getAppContext(player), player.currentVideo, player).show();
                break;
            case R.id.PlayPause:
                if (ActivityVideoPlayer.getPlaylistView(player).getVisibility() == View.VISIBLE) {
                    ActivityVideoPlayer.getPlaylistView(player).setVisibility(View.GONE);
                }
                animation = AnimationUtils.loadAnimation(player.getApplicationContext(), 2130772003);
                animation.setAnimationListener(new MenuAnimationListener(this));
                player.overlayLayout.setAnimation(animation);
                break;
        }
        // Returns true for every id, including ones the switch does not match, so every click is
        // reported as handled.
        return true;
    }
}
