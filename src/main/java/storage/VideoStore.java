/*
 * Saves the path, url, title and duration of the last opened video in a preferences file of its
 * own; thumbnail and channelName are not kept.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import model.VideoItem;

/**
 * The video last opened in the player.
 */
public class VideoStore {
    public final SharedPreferences preferences;

    public VideoStore(Context context) {
        preferences = context.getSharedPreferences("VideoStore", Context.MODE_PRIVATE);
    }

    public void saveVideo(VideoItem video) {
        // Each key is overwritten on every save, so the file holds one video at a time.
        preferences.edit().putString("path", video.path).putString("url", video.url)
                .putString("title", video.title).putString("duration", video.duration).apply();
    }
}
