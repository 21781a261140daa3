/*
 * Runs the full path from the home screen to playback. Two copies of a bundled clip are written to
 * a fresh temporary folder and indexed as provider rows. The folder row is tapped, and the intent
 * it starts builds the video list; a list row's intent then builds the player. Both the list and
 * the player finish their work asynchronously, so each step polls the main looper in a bounded
 * loop before moving on.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.ActivityVideoList;
import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.VideoMainActivity;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;
import com.velravik.tiktikvideoplayer.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFolderOnTheHomeScreenListsItsVideosAndTheTappedOnePlays() throws Exception {
        // The provider has to be registered before any activity queries the resolver, or the home
        // screen finds no rows.
        MediaStoreRows.register();
        // A bare Activity only serves as the Context for the resolver inserts.
        Activity host = Robolectric.setupActivity(Activity.class);
        for (String name : new String[]{"one.mp4", "two.mp4"}) {
            File file = folder.newFile(name);
            try (InputStream in = getClass().getResourceAsStream("/clip.mp4")) {
                // REPLACE_EXISTING is needed because newFile has already created the empty file,
                // and a plain copy onto it would throw FileAlreadyExistsException.
                Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            // one.mp4 gets dateAdded 1 and two.mp4 gets 2, so with newest first two.mp4 is row 0
            // and one.mp4 is row 1, as the final asserts expect.
            MediaStoreRows.insert(host, file, 25000, name.equals("one.mp4") ? 1 : 2);
        }

        VideoMainActivity home = Robolectric.setupActivity(VideoMainActivity.class);
        ((ListView) home.findViewById(R.id.folder_list)).performItemClick(null, 0, 0);
        Intent listIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityVideoList list = Robolectric.buildActivity(ActivityVideoList.class, listIntent).setup().get();
        // At most 100 rounds of idle plus a 10 ms sleep wait for videoAdapter to be set once the
        // list has loaded.
        for (int i = 0; i < 100 && list.videoAdapter == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        RecyclerView rows = list.findViewById(R.id.video_recycler);
        // An explicit measure and layout makes the RecyclerView bind rows, so getChildAt(1)
        // exists.
        rows.measure(720, 1000);
        rows.layout(0, 0, 720, 1000);
        rows.getChildAt(1).performClick();

        Intent playerIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityVideoPlayer player = Robolectric.buildActivity(ActivityVideoPlayer.class, playerIntent).setup().get();
        // At most 300 rounds of 20 ms of looper time, about 6 s simulated, are allowed for
        // ExoPlayer to report STATE_READY.
        for (int i = 0; i < 300 && player.exoPlayer.getPlaybackState() != Player.STATE_READY; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals(Player.STATE_READY, player.exoPlayer.getPlaybackState());
        assertEquals("one.mp4", player.titleText.getText().toString());
        // currentIndex 1 matches the tapped row position.
        assertEquals(1, player.currentIndex);
    }
}
