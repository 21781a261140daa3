package app.player.ui;

import android.view.View;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

/**
 * Steps playback forward one item, passing the player's current navigation state and the clicked
 * view.
 */
public class NextClickListener implements View.OnClickListener {

    public final ActivityVideoPlayer player;

    public NextClickListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        // Navigation state is read fresh on each click, so consecutive clicks never reuse an
        // earlier value.
        ActivityVideoPlayer.playNext(player, ActivityVideoPlayer.getNavigationState(player), v);
    }

}
