/*
 * Robolectric tests for BackActivity's grid of other apps and its back dialog. Each test writes a
 * JSON list to a temporary file, serves it through ExitAppsServer, whose URL goes into the
 * "exit_apps_url" preference, and may seed a cached copy under "exit_json" with a fetch time under
 * "time_of_get_app_EXIT". The tests then check which copy the grid shows and what stays cached,
 * depending on cache age, connectivity, a missing file or an empty list. The remaining tests tap a
 * grid cell and the back dialog's stars and buttons.
 */
package com.velravik.tiktikvideoplayer.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.tiktikvideoplayer.R;

import exitapps.ExitAppsServer;
import prefs.AppPrefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();
    final AppPrefs prefs = AppPrefs.getInstance(context);
    /**
     * Must match the pattern the activity stores the fetch time in: cache() writes with it, and
     * one test parses the activity's value with it.
     */
    final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    File list;
    ExitAppsServer server;

    @Before
    public void startServer() throws Exception {
        list = new File(folder.getRoot(), "list.json");
        serve(apps("Served"));
        // a.png is the file each entry's "icon" names; shown() counts a cell only once its icon
        // drawable has loaded.
        Files.copy(Paths.get("src/main/res/drawable/star_filled.png"), folder.newFolder("images").toPath().resolve("a.png"));
        server = new ExitAppsServer(list);
        // Pointing "exit_apps_url" at the local server makes every fetch in these tests reach
        // list.json.
        prefs.putString("exit_apps_url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static String apps(String name) {
        return "{\"data\":[{\"application_name\":\"" + name + "\",\"application_link\":\"https://example.com/"
                + name + "\",\"icon\":\"a.png\"}]}";
    }

    void serve(String json) throws Exception {
        Files.write(list.toPath(), json.getBytes("UTF-8"));
    }

    /**
     * Dates the cache hoursAgo hours back at 3600000 ms an hour, e.g. 5 gives 18000000 ms earlier.
     */
    void cache(String name, long hoursAgo) {
        prefs.putString("exit_json", apps(name));
        prefs.putString("time_of_get_app_EXIT", format.format(new Date(System.currentTimeMillis() - hoursAgo * 3600000)));
    }

    /**
     * Passing null leaves no active network.
     */
    void network(NetworkInfo info) {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    BackActivity open() {
        return Robolectric.buildActivity(BackActivity.class, new Intent(context, BackActivity.class)).setup().get();
    }

    /** Runs the main looper (fetch thread, Glide, layout) until done holds, for at most 6 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The first cell's name once its icon has loaded, else null. */
    static String shown(BackActivity activity) {
        View cell = activity.gridView.getChildAt(0);
        return cell == null || ((ImageView) cell.findViewById(R.id.exit_app_icon)).getDrawable() == null ? null
                : ((TextView) cell.findViewById(R.id.exit_app_name)).getText().toString();
    }

    @Test
    public void freshCacheIsShownWithoutFetching() throws Exception {
        // Five hours old counts as fresh: the list stays and its fetch time is not rewritten,
        // while six hours in the next test triggers a fetch.
        cache("Cached", 5);
        String time = prefs.getString("time_of_get_app_EXIT");
        BackActivity activity = open();
        await(() -> shown(activity) != null);
        assertEquals("Cached", shown(activity));
        assertEquals(apps("Cached"), prefs.getString("exit_json"));
        assertEquals(time, prefs.getString("time_of_get_app_EXIT"));
    }

    @Test
    public void oldCacheIsFetchedCachedWithItsTimeAndShown() throws Exception {
        cache("Cached", 6);
        // A connected Wi-Fi network lets the stale cache be fetched again.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        BackActivity activity = open();
        await(() -> "Served".equals(shown(activity)));
        assertEquals(apps("Served"), prefs.getString("exit_json"));
        long age = System.currentTimeMillis() - format.parse(prefs.getString("time_of_get_app_EXIT")).getTime();
        // The stored fetch time is now, within a minute.
        assertTrue(age < 60000);
    }

    @Test
    public void offlineShowsTheCacheHoweverOld() throws Exception {
        // The cache is 24000 hours old, yet with no network it is still shown.
        cache("Cached", 24 * 1000);
        network(null);
        BackActivity activity = open();
        await(() -> shown(activity) != null);
        assertEquals("Cached", shown(activity));
        assertEquals(apps("Cached"), prefs.getString("exit_json"));
    }

    @Test
    public void failedFetchIsNotRepeated() throws Exception {
        // Without list.json, the fetch fails.
        list.delete();
        BackActivity activity = open();
        await(() -> activity.fetchFailed);
        // Serving a list afterwards and running the looper and real time for 500 ms each shows no
        // retry: the cache stays empty and the grid gets no adapter.
        serve(apps("Served"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs.getString("exit_json"));
        assertNull(activity.gridView.getAdapter());
    }

    @Test
    public void emptyListKeepsAndShowsTheCache() throws Exception {
        cache("Cached", 7);
        // An empty data array counts as a failed fetch, leaving the 7-hour-old cache stored and
        // shown.
        serve("{\"data\":[]}");
        BackActivity activity = open();
        await(() -> activity.fetchFailed && shown(activity) != null);
        assertEquals("Cached", shown(activity));
        assertEquals(apps("Cached"), prefs.getString("exit_json"));
    }

    @Test
    public void tappingAnAppOpensItsLink() {
        // The cache is zero hours old, so the grid shows it without a fetch.
        cache("Cached", 0);
        BackActivity activity = open();
        activity.gridView.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/Cached"), started.getData());
    }

    Dialog backDialog(BackActivity activity) {
        // Back opens the dialog instead of leaving.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backDialogStarFillsItselfAndThoseBeforeIt() {
        cache("Cached", 0);
        Dialog dialog = backDialog(open());
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        // Tapping from star 5 down to 1 checks that a tap also empties the stars after it, not
        // only fills those up to it.
        for (int tapped = 5; tapped >= 1; tapped--) {
            dialog.findViewById(stars[tapped - 1]).performClick();
            for (int i = 0; i < 5; i++) {
                ImageView star = dialog.findViewById(stars[i]);
                assertEquals(i < tapped ? R.drawable.star_filled : R.drawable.star_empty,
                        shadowOf(star.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void cancelClosesTheDialogAndStays() {
        cache("Cached", 0);
        BackActivity activity = open();
        Dialog dialog = backDialog(activity);
        dialog.findViewById(R.id.cancel_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void yesClosesTheDialogAndLeaves() {
        cache("Cached", 0);
        BackActivity activity = open();
        Dialog dialog = backDialog(activity);
        dialog.findViewById(R.id.I_Exit_Yes_Or_No_Yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
