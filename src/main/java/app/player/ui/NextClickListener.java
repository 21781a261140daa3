package app.player.ui;

import android.view.View;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

/**
 * Steps the speed up, passing the speed percent the speed dialog shows and the clicked
 * view.
 */
public class NextClickListener implements View.OnClickListener {

    public final ActivityVideoPlayer player;

    public NextClickListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        // The speed percent is read fresh on each click, so consecutive clicks never reuse an
        // earlier value.
        ActivityVideoPlayer.increaseSpeedOf(player, ActivityVideoPlayer.getSpeedPercent(player), v);
    }

}
