/*
 * Checks the home screen against rows put into the video index. It shows one entry per folder, and
 * opening a folder starts the video list with request code 1002 and the folder path and name as
 * extras. The folder list is queried again when that request returns. A second test expects back
 * to open the exit screen while the home activity stays unfinished.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.ActivityVideoList;
import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.VideoMainActivity;
import com.velravik.tiktikvideoplayer.R;
import com.velravik.tiktikvideoplayer.SplashExit.BackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoMainActivityTest {

    @Test
    public void listsFoldersOpensOneForRequest1002AndReloadsOnItsResult() {
        MediaStoreRows.register();
        Activity context = Robolectric.setupActivity(Activity.class);
        MediaStoreRows.insert(context, new File("/storage/emulated/0/Movies/a.mp4"), 1000, 1);
        MediaStoreRows.insert(context, new File("/storage/emulated/0/Movies/b.mp4"), 1000, 2);
        // Two rows in Movies and one in Camera give two folders.
        MediaStoreRows.insert(context, new File("/storage/emulated/0/Camera/c.mp4"), 1000, 3);

        VideoMainActivity activity = Robolectric.setupActivity(VideoMainActivity.class);
        ListView folders = activity.findViewById(R.id.folder_list);
        assertEquals(2, folders.getAdapter().getCount());
        // Camera is expected at position 0, so Movies is the row tapped at position 1.
        assertEquals("Camera", folders.getAdapter().getItem(0));

        folders.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        assertEquals(ActivityVideoList.class.getName(), started.intent.getComponent().getClassName());
        // The folder path keeps its trailing slash.
        assertEquals("/storage/emulated/0/Movies/", started.intent.getStringExtra("FolderPath"));
        assertEquals("Movies", started.intent.getStringExtra("FolderName"));

        // d.mp4 goes into a third folder after the screen has loaded. The count reaching 3
        // therefore shows the rows were queried again, even on RESULT_CANCELED.
        MediaStoreRows.insert(context, new File("/storage/emulated/0/Download/d.mp4"), 1000, 4);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(3, ((ListView) activity.findViewById(R.id.folder_list)).getAdapter().getCount());
    }

    @Test
    public void backOpensTheExitScreen() {
        MediaStoreRows.register();
        VideoMainActivity activity = Robolectric.setupActivity(VideoMainActivity.class);
        activity.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The exit screen is started on top rather than the home finishing.
        assertFalse(activity.isFinishing());
    }
}
