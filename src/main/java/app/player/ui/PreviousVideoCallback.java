/*
 * A timeout callback that behaves the same as NextVideoCallback. It reloads the entry at
 * currentIndex, starting either from that entry's stored position or, on replay, from zero.
 */
package app.player.ui;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

public class PreviousVideoCallback implements menuButton.TimeoutCallback {
    public final ActivityVideoPlayer player;

    public PreviousVideoCallback(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onNextVideo() {
        // The stored position is parsed from a string. A null or non-numeric value throws
        // NumberFormatException before loadCurrentVideo runs.
        ActivityVideoPlayer.setResumePosition(player,
                Long.parseLong(player.positionStore.getPosition(((model.VideoItem) ActivityVideoPlayer.getPlaylist(player).get(player.currentIndex)).path)));
        player.loadCurrentVideo();
    }

    @Override
    public void onReplay() {
        ActivityVideoPlayer.setResumePosition(player, 0L);
        player.loadCurrentVideo();
    }
}
