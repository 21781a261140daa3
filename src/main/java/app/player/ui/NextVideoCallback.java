/*
 * A timeout callback that reloads the playlist entry at the player's currentIndex. It resumes
 * either from that entry's saved position or, on replay, from zero.
 */
package app.player.ui;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

public class NextVideoCallback implements menuButton.TimeoutCallback {
    public final ActivityVideoPlayer player;

    public NextVideoCallback(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onNextVideo() {
        // The saved position is stored as a string and parsed as a long. A null or non-numeric
        // value throws NumberFormatException, and the video is then not loaded.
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
