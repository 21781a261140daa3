/*
 * Queries MediaStore for videos under activity.folderPath on a background thread and hands the
 * result to the activity on the main thread. doInBackground builds one VideoItem per file lying
 * directly in the folder, with path, url and thumbnail all set to the file path. onPostExecute
 * stores the list in activity.videoList before calling setupRecyclerView, so the list is in place
 * when the view reads it.
 */
package videolist;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.ActivityVideoList;

import model.VideoItem;

/**
 * Loads the videos lying directly in activity.folderPath from MediaStore.Video, ordered by the
 * given field and order, into activity.videoList, then sets up the list.
 */
public class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<VideoItem>> {
    public final ActivityVideoList activity;
    public final String field, order;

    public LoadVideosTask(ActivityVideoList activity, String field, String order) {
        this.activity = activity;
        this.field = field;
        this.order = order;
    }

    @Override
    protected ArrayList<VideoItem> doInBackground(Void... params) {
        // getPath drops a trailing separator, so "/sdcard/Movies/" becomes "/sdcard/Movies", and
        // the LIKE pattern and the parent check below see the same form.
        String folder = new File(activity.folderPath).getPath();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION};
        ArrayList<VideoItem> videos = new ArrayList<>();
        // The sort clause is field and order joined by a space, e.g. "title" and "DESC" give
        // "title DESC".
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media.DATA + " LIKE ?", new String[]{folder + "/%"}, field + " " + order)) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is DATA, 1 TITLE, 2 DURATION.
                String path = cursor.getString(0);
                // LIKE also matches subfolders' files: only the folder's own stay.
                if (!folder.equals(new File(path).getParent())) {
                    continue;
                }
                VideoItem video = new VideoItem();
                video.path = path;
                video.url = path;
                video.thumbnail = path;
                video.title = cursor.getString(1);
                video.duration = cursor.getString(2);
                videos.add(video);
            }
        }
        return videos;
    }

    @Override
    protected void onPostExecute(ArrayList<VideoItem> videos) {
        activity.videoList = videos;
        activity.setupRecyclerView();
    }
}
