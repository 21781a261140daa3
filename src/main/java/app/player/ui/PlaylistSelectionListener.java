/*
 * Reacts to picks in the playlist. A selection releases any existing ExoPlayer, records the new
 * index and resets the resume point. It then rebuilds the player and updates the current video and
 * title. Long clicks are ignored.
 */
package app.player.ui;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

import java.util.ArrayList;

import model.VideoItem;

public class PlaylistSelectionListener implements common.PlaylistListener {
    public final ActivityVideoPlayer player;

    public PlaylistSelectionListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoLongClick(ArrayList<VideoItem> items, VideoItem item, int position) {

    }

    @Override
    public void onPlaylistItemSelected(ArrayList<VideoItem> items, VideoItem item, int position) {
        // The player can be null before any player has been built. stop(false) halts playback
        // without resetting it, and release frees the instance for good.
        if (player.exoPlayer != null) {
            player.exoPlayer.stop(false);
            player.exoPlayer.release();
        }
        // currentIndex changes before setUpPlayer and currentVideo only after it, so that
        // call still sees the previous currentVideo.
        player.currentIndex = position;
        // A picked entry always starts at zero, unlike the timeout callbacks, which read a saved
        // position.
        ActivityVideoPlayer.setResumePosition(player, 0L);
        ActivityVideoPlayer.setUpPlayer(player);
        player.currentVideo = item;
        player.titleText.setText(item.title);
    }
}
