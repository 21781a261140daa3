/*
 * A timeout callback for the video that is already current. It sets the resume point from the
 * saved position for currentVideo's path, or to zero on replay. It then restarts through
 * startPlayback instead of reloading a playlist entry.
 */
package app.player.ui;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

public class PlaybackTimeoutCallback implements menuButton.TimeoutCallback {
    public final ActivityVideoPlayer player;

    public PlaybackTimeoutCallback(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onNextVideo() {
        ActivityVideoPlayer.setResumePosition(player,
                Long.parseLong(player.positionStore.getPosition(player.currentVideo.path)));
        ActivityVideoPlayer.startPlayback(player);
    }

    @Override
    public void onReplay() {
        ActivityVideoPlayer.setResumePosition(player, 0L);
        ActivityVideoPlayer.startPlayback(player);
    }
}
