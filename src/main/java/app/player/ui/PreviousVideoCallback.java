package app.player.ui;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

public class PreviousVideoCallback implements menuButton.TimeoutCallback {
    public final ActivityVideoPlayer player;

    public PreviousVideoCallback(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onNextVideo() {
        // Resumes at the position saved for the item at currentIndex; that index must be in range
        // and the value numeric.
        ActivityVideoPlayer.setStartPosition(player,
                Long.parseLong(player.positionPrefs.getPosition(((playlistAdapter.VideoItem) ActivityVideoPlayer.getVideoList(player).get(player.currentIndex)).path)));
        player.preparePlayback();
    }

    @Override
    public void onReplay() {
        ActivityVideoPlayer.setStartPosition(player, 0L);
        player.preparePlayback();
    }
}
