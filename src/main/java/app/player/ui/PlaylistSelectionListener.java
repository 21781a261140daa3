package app.player.ui;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

import java.util.ArrayList;

public class PlaylistSelectionListener implements common.PlaylistListener {
    public final ActivityVideoPlayer player;

    public PlaylistSelectionListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlaylistItemChanged(ArrayList<playlistAdapter.VideoItem> items, playlistAdapter.VideoItem item, int position) {

    }

    @Override
    public void onPlaylistItemSelected(ArrayList<playlistAdapter.VideoItem> items, playlistAdapter.VideoItem item, int position) {
        // exoPlayer is null before the first playback; these calls are skipped then.
        if (player.exoPlayer != null) {
            player.exoPlayer.c(false);
            player.exoPlayer.f();
        }
        // currentIndex changes before playSelectedVideo and currentVideo only after it, so that
        // call still sees the previous currentVideo.
        player.currentIndex = position;
        ActivityVideoPlayer.playSelectedVideo(player);
        player.currentVideo = item;
    }
}
