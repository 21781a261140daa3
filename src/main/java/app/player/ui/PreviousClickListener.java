package app.player.ui;

import android.view.View;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

/**
 * Steps playback back one item, passing the player's current navigation state and the clicked
 * view.
 */
public class PreviousClickListener implements View.OnClickListener {

    public final ActivityVideoPlayer player;

    public PreviousClickListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        // Navigation state is read fresh on each click, not captured when the listener is built.
        ActivityVideoPlayer.playPrevious(player, ActivityVideoPlayer.getNavigationState(player), v);
    }

}
