package common;

import java.util.ArrayList;

import model.VideoItem;

/**
 * Hears a tap and a long press on a row of a video list.
 */
public interface PlaylistListener {
    void onPlaylistItemSelected(ArrayList<VideoItem> items, VideoItem item, int position);

    void onVideoLongClick(ArrayList<VideoItem> items, VideoItem item, int position);
}
