package app.player.ui;

import android.view.View;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

/**
 * Steps the speed down, passing the speed percent the speed dialog shows and the clicked
 * view.
 */
public class PreviousClickListener implements View.OnClickListener {

    public final ActivityVideoPlayer player;

    public PreviousClickListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        // The speed percent is read fresh on each click, not captured when the listener is built.
        ActivityVideoPlayer.decreaseSpeedOf(player, ActivityVideoPlayer.getSpeedPercent(player), v);
    }

}
