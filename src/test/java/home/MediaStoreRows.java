/*
 * Fills the video index through the ordinary content resolver, so the app's own queries find the
 * rows. Each test calls register before its first insert.
 */
package home;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;

import java.io.File;

/** Registers the MediaStore stand-in and inserts one row per video, as the device's index would. */
public final class MediaStoreRows {

    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Title and display name are both the file name. Size is the on-disk length, which is 0 for a
     * path that does not exist. The bucket is the parent directory's name, so
     * /storage/emulated/0/Camera/c.mp4 lands in Camera. video must have a parent directory.
     */
    public static void insert(Context context, File video, long durationMs, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, video.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        values.put(MediaStore.Video.Media.TITLE, video.getName());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.SIZE, video.length());
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateAdded);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, video.getParentFile().getName());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
