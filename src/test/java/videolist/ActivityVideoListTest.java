/*
 * Tests the screen that lists one folder's videos. Each test inserts rows into the registered
 * media provider under raw column names, then opens the activity for a folder path and waits for
 * the list to load. The checks cover order, filtering, titles, row taps and long presses, the
 * results sent back, and the two ad slots. Loading finishes asynchronously, so open pumps the main
 * looper until the adapter exists or the activity finishes. It then idles 50 ms more.
 */
package videolist;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.ActivityVideoList;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.MusicPlayService.VideoMusicPlayInBg;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.VideoBackService.BackgroundService;
import com.velravik.tiktikvideoplayer.R;

import dialog.VideoOptionsDialog;
import mediastore.MediaStoreProvider;
import model.VideoItem;
import prefs.AppPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityVideoListTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // "media" is the value of MediaStore.AUTHORITY; the provider is registered before each
        // test because every open queries it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * _data, title, duration and date_added are the column names behind the MediaStore.Video.Media
     * constants; other columns stay unset.
     */
    void video(String path, String title, long duration, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", title);
        values.put("duration", duration);
        values.put("date_added", dateAdded);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    ActivityVideoList open(Intent intent) throws InterruptedException {
        ActivityVideoList activity = Robolectric.buildActivity(ActivityVideoList.class, intent).setup().get();
        // LoadVideosTask queries on a background thread and hands its result to the main looper.
        for (int i = 0; i < 300 && activity.videoAdapter == null && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    ActivityVideoList open(String folderPath) throws InterruptedException {
        // The folder name is always "Movies", so the title tests can tell when the root label
        // replaces it.
        return open(new Intent(app, ActivityVideoList.class).putExtra("FolderPath", folderPath).putExtra("FolderName", "Movies"));
    }

    static View row(ActivityVideoList activity, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not bound, so only bound
        // positions work here.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static ArrayList<String> paths(ArrayList<VideoItem> videos) {
        ArrayList<String> paths = new ArrayList<>();
        for (VideoItem video : videos) {
            paths.add(video.path);
        }
        return paths;
    }

    @Test
    public void opensTheFolderNewestFirstWithDurations() throws Exception {
        video("/sd/Movies/old.mp4", "old", 65000, 100);
        // The newer row, dateAdded 200, comes first.
        video("/sd/Movies/new.mp4", "new", 3723000, 200);
        ActivityVideoList activity = open("/sd/Movies/");
        assertEquals("Movies", activity.titleView.getText().toString());
        assertEquals(java.util.Arrays.asList("/sd/Movies/new.mp4", "/sd/Movies/old.mp4"), paths(activity.videoList));
        // 3723000 ms is 3723 s, or 1 h 2 min 3 s, shown as "1:02:03". 65000 ms is 1 min 5 s, shown
        // as "01:05" with no hour part. Both are read from the view with id textViewTitle.
        assertEquals("1:02:03", ((TextView) row(activity, 0).findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("01:05", ((TextView) row(activity, 1).findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void listsOnlyTheFolderOwnVideos() throws Exception {
        video("/sd/Movies/a.mp4", "a", 1000, 1);
        video("/sd/Movies/Sub/b.mp4", "b", 1000, 2);
        video("/sd/Movies2/c.mp4", "c", 1000, 3);
        video("/sd/movies/d.mp4", "d", 1000, 4);
        // Only a.mp4 is expected: not the subfolder Sub, not Movies2 sharing the prefix, and not
        // movies differing in case. A path with no trailing slash still works.
        assertEquals(Collections.singletonList("/sd/Movies/a.mp4"), paths(open("/sd/Movies").videoList));
    }

    @Test
    public void sortsByTheSavedFieldAndOrder() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.putString(prefs.sortFieldKey, "title");
        prefs.putString(prefs.sortOrderKey, "ASC");
        video("/sd/Movies/b.mp4", "b", 1000, 1);
        video("/sd/Movies/c.mp4", "c", 1000, 3);
        video("/sd/Movies/a.mp4", "a", 1000, 2);
        // By dateAdded the order would be b, a, c (1, 2, 3), so the a, b, c result shows the saved
        // title ASC sort wins.
        assertEquals(java.util.Arrays.asList("/sd/Movies/a.mp4", "/sd/Movies/b.mp4", "/sd/Movies/c.mp4"), paths(open("/sd/Movies").videoList));
    }

    @Test
    public void onlyTheExactRootIsInternalMemory() throws Exception {
        // Only the exact root with its trailing slash is labelled "Internal Memory"; without the
        // slash the FolderName extra is shown.
        assertEquals("Internal Memory", open("/storage/emulated/0/").titleView.getText().toString());
        assertEquals("Movies", open("/storage/emulated/0").titleView.getText().toString());
    }

    @Test
    public void withoutFolderPathItToastsAndFinishes() throws Exception {
        // A missing extra and an empty string are both treated as having no folder path.
        for (Intent intent : new Intent[]{new Intent(app, ActivityVideoList.class), new Intent(app, ActivityVideoList.class).putExtra("FolderPath", "")}) {
            ActivityVideoList activity = open(intent);
            assertEquals("Failed to get Videos", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            assertNull(activity.videoAdapter);
        }
    }

    @Test
    public void backAndTheBackImageFinishWithOk() throws Exception {
        ActivityVideoList activity = open("/sd/Movies");
        activity.onBackPressed();
        // Back and the back button both set RESULT_OK and finish.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        activity = open("/sd/Movies");
        activity.backButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapPlaysTheListAndRefreshesOnOk() throws Exception {
        video("/sd/Movies/a.mp4", "a", 1000, 2);
        video("/sd/Movies/b.mp4", "b", 1000, 1);
        ActivityVideoList activity = open("/sd/Movies");
        // A one-element array lets the anonymous observer change the counter.
        int[] changes = {0};
        activity.videoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Row 1 is b.mp4, the older row.
        row(activity, 1).performClick();
        // Peeking keeps the intent for the later results; the get that follows reads request code
        // 1001 and takes it off the queue.
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(ActivityVideoPlayer.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
        // The whole list is handed over along with the tapped position, 1.
        assertEquals(paths(activity.videoList), paths((ArrayList<VideoItem>) started.getBundleExtra("Bundle").getSerializable("videos")));
        int afterTap = changes[0];
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED leaves the adapter alone; only RESULT_OK adds one onChanged.
        assertEquals(afterTap, changes[0]);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(afterTap + 1, changes[0]);
    }

    @Test
    public void tapWithThePopupRunningRestartsItWithTheVideo() throws Exception {
        video("/sd/Movies/a.mp4", "a", 1000, 2);
        video("/sd/Movies/b.mp4", "b", 1000, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BackgroundService.class);
        // Reporting the popup service as running makes the tap restart it with b.mp4 rather than
        // open the player.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        ActivityVideoList activity = open("/sd/Movies");
        row(activity, 1).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        assertEquals("/sd/Movies/b.mp4", ((VideoItem) service.getBundleExtra("Bundle").getSerializable("videoModel")).path);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressOpensTheOptionsForTheVideo() throws Exception {
        video("/sd/Movies/a.mp4", "a", 1000, 2);
        video("/sd/Movies/b.mp4", "b", 1000, 1);
        ActivityVideoList activity = open("/sd/Movies");
        row(activity, 1).performLongClick();
        VideoOptionsDialog dialog = (VideoOptionsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The long press opens the options dialog for that row's item.
        assertSame(activity.videoList.get(1), dialog.video);
        dialog.findViewById(R.id.option_popup).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        // Without overlay permission, the popup option opens overlay settings for this package and
        // starts no service.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        assertNull(shadowOf(app).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        row(activity, 1).performLongClick();
        dialog = (VideoOptionsDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.option_popup).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        // With permission, the popup service receives the very same VideoItem.
        assertSame(dialog.video, service.getBundleExtra("Bundle").getSerializable("videoModel"));
    }

    @Test
    public void theOptionsPlayTheVideoOrItsAudio() throws Exception {
        video("/sd/Movies/a.mp4", "a", 1000, 2);
        video("/sd/Movies/b.mp4", "b", 1000, 1);
        ActivityVideoList activity = open("/sd/Movies");
        row(activity, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityVideoPlayer.class.getName(), started.getComponent().getClassName());
        // Play from the options opens the player with a one-item list.
        assertEquals(Collections.singletonList("/sd/Movies/b.mp4"), paths((ArrayList<VideoItem>) started.getBundleExtra("Bundle").getSerializable("videos")));
        row(activity, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_audio).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VideoMusicPlayInBg.class.getName(), service.getComponent().getClassName());
        assertEquals("START_FOREGROUND", service.getAction());
        // The audio option starts the music service with START_FOREGROUND and the same one-item
        // list.
        assertEquals(Collections.singletonList("/sd/Movies/b.mp4"), paths((ArrayList<VideoItem>) service.getBundleExtra("Bundle").getSerializable("videoList")));
    }

    @Test
    public void aFailedAdLoadIsRetriedFiveSecondsLater() throws Exception {
        ActivityVideoList activity = open("/sd/Movies");
        int[] loads = {0};
        // Replacing the interstitial with a subclass counts later loadAd calls without loading
        // anything.
        activity.interstitialAd = new InterstitialAd(activity) {
            @Override
            public void loadAd(AdRequest request) {
                loads[0]++;
            }
        };
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4800));
        // No retry has run 4800 ms after open returns, and by 5000 ms both have.
        assertEquals(0, loads[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // both the interstitial's and the native loader's failure are retried
        assertEquals(2, loads[0]);
    }

    @Test
    public void aServedNativeAdShowsItsPartsAndHidesTheMissingOnes() throws Exception {
        UnifiedNativeAd ad = new UnifiedNativeAd();
        ad.headline = "Headline";
        ad.body = "Body";
        ad.callToAction = "Install";
        ad.price = "Free";
        ad.starRating = 4.5;
        ad.images.add(new NativeAd.Image(new ColorDrawable(0xFFFF0000)));
        // The served ad sets headline, body, call to action, price, rating and one image, but no
        // media, icon, store or advertiser.
        AdLoader.serve(ad);
        ActivityVideoList activity = open("/sd/Movies");
        // The native ad view is the first child of adContainer2.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.adContainer2.getChildAt(0);
        assertSame(ad, adView.nativeAd);
        assertEquals("Headline", ((TextView) adView.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body", ((TextView) adView.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((TextView) adView.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals("Free", ((TextView) adView.findViewById(R.id.ad_price)).getText().toString());
        assertEquals(4.5f, ((android.widget.RatingBar) adView.findViewById(R.id.ad_stars)).getRating(), 0f);
        assertSame(ad.images.get(0).getDrawable(), ((android.widget.ImageView) adView.findViewById(R.id.ad_image)).getDrawable());
        // Missing media, icon and store are GONE.
        assertEquals(View.GONE, adView.findViewById(R.id.ad_media).getVisibility());
        assertEquals(View.GONE, adView.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.GONE, adView.findViewById(R.id.ad_store).getVisibility());
        // The missing advertiser is INVISIBLE, so it keeps its space.
        assertEquals(View.INVISIBLE, adView.findViewById(R.id.ad_advertiser).getVisibility());
    }
}
