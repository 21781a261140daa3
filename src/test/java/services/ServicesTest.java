/*
 * Exercises the popup video service and the background audio service, plus the player activity
 * buttons that hand playback to them. Everything runs under Robolectric with a bundled clip and a
 * file that cannot be played. Helpers start or restart the services through ServiceController
 * fields shared within one test. They then pump the main looper until the player is ready or a
 * notification is posted. The popup is inspected through its window manager views and layout
 * params. The audio service is inspected through notification id 1, whose RemoteViews are inflated
 * to read the title and play button.
 */
package services;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import backgroundService.PopupSettings;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.MusicPlayService.VideoMusicPlayInBg;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.VideoBackService.BackgroundService;
import com.velravik.tiktikvideoplayer.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    static final String clip = ServicesTest.class.getResource("/clip.mp4").getPath();
    /**
     * text.mp4 is the file that cannot be played; the tests expect "Video not supported" and a
     * stop for it.
     */
    static final String text = ServicesTest.class.getResource("/text.mp4").getPath();
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Kept across calls so a second startPopup reaches the same service instance; JUnit gives each
     * test a new instance, so this starts null.
     */
    ServiceController<BackgroundService> popup;
    ServiceController<VideoMusicPlayInBg> audio;

    /**
     * path and url get the same value, so either field leads to the same file.
     */
    static VideoItem video(String path, String title) {
        VideoItem item = new VideoItem();
        item.path = path;
        item.url = path;
        item.title = title;
        return item;
    }

    /**
     * At most 300 rounds of 20 ms looper time plus a 5 ms real sleep. It returns quietly on
     * timeout and leaves the failure to the following assertion.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    BackgroundService startPopup(String path, long position) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoModel", video(path, "clip"));
        return startPopup(new Intent(app, BackgroundService.class).putExtra("Bundle", bundle).putExtra("currentPosition", position));
    }

    BackgroundService startPopup(Intent intent) throws InterruptedException {
        // The first call builds and creates the service; later calls swap the new intent into the
        // same controller. That is how a second video reaches a running popup.
        popup = popup == null ? Robolectric.buildService(BackgroundService.class, intent).create() : popup.withIntent(intent);
        BackgroundService service = popup.startCommand(0, 1).get();
        // A null player also ends the wait, which covers a service that has already torn down on
        // an unplayable file.
        idleUntil(() -> service.player == null || service.player.getPlaybackState() == Player.STATE_READY);
        return service;
    }

    boolean inWindow() {
        // True while floatingView is still among the views added through the service's own window
        // manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(popup.get().windowManager)).getViews().contains(popup.get().floatingView);
    }

    int icon(ImageView view) {
        // The resource id the drawable was inflated from, used to tell icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    void touch(int action, float x, float y) {
        // downTime, eventTime and metaState are 0; x and y are view coordinates.
        popup.get().floatingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void popupControls() throws Exception {
        BackgroundService service = startPopup(clip, 12000);
        // Forward adds 10 s: 12000 becomes 22000 and rewind returns to 12000, each within 500 ms.
        service.forwardButton.performClick();
        assertEquals(22000, service.player.getCurrentPosition(), 500);
        service.rewindButton.performClick();
        assertEquals(12000, service.player.getCurrentPosition(), 500);

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A down and up at the same point is a tap, not a drag. The controls are later expected to
        // hide on their own, which idleUntil waits for.
        touch(MotionEvent.ACTION_UP, 10, 10);
        service.pauseButton.performClick();
        assertFalse(service.player.getPlayWhenReady());
        assertEquals(View.GONE, service.pauseButton.getVisibility());
        service.playButton.performClick();
        assertTrue(service.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, service.pauseButton.getVisibility());
        idleUntil(() -> !service.controlsVisible);
        assertFalse(service.controlsVisible);

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 60, 40);
        // The drag from (10,10) to (60,40) moves by 50 and 30. x starts at 0 and becomes 50; y
        // starts at 10, as the floating-button test shows, and becomes 40.
        touch(MotionEvent.ACTION_UP, 60, 40);
        assertEquals(50, service.layoutParams.x);
        assertEquals(40, service.layoutParams.y);

        service.resizeButton.performClick();
        // The first resize gives screenWidth*3/4 using integer division; the second gives the full
        // width and the active icon.
        assertEquals(service.screenWidth * 3 / 4, service.floatingView.getLayoutParams().width);
        service.resizeButton.performClick();
        assertEquals(service.screenWidth, service.floatingView.getLayoutParams().width);
        assertEquals(R.drawable.ic_popup_view_actve, icon(service.resizeButton));

        AudioManager audio = service.audioManager;
        audio.setStreamVolume(STREAM_MUSIC, 7, 0);
        // Muting from volume 7 drops the stream to 0.
        service.volumeButton.performClick();
        assertEquals(0, audio.getStreamVolume(STREAM_MUSIC));
        assertEquals(R.drawable.ic_popup_mute, icon(service.volumeButton));
        service.volumeButton.performClick();
        // With no saved volume, unmuting restores the smaller of 100 and the stream maximum.
        assertEquals(Math.min(100, audio.getStreamMaxVolume(STREAM_MUSIC)), audio.getStreamVolume(STREAM_MUSIC));
        assertEquals(R.drawable.ic_popup_voice, icon(service.volumeButton));
        // commit writes synchronously, so the next mute and unmute pair already sees the saved 3
        // and restores it.
        AppPrefs.getInstance(app).preferences().edit().putInt("volume", 3).commit();
        service.volumeButton.performClick();
        service.volumeButton.performClick();
        assertEquals(3, audio.getStreamVolume(STREAM_MUSIC));

        service.pauseButton.performClick();
        service.closeButton.performClick();
        // Closing releases the player to null, removes the view and stops the service.
        assertNull(service.player);
        assertFalse(inWindow());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }


    @Test
    public void popupRestartsWithAnotherVideoAndClosesOnOneItCannotPlay() throws Exception {
        // The first popup starts at 5000 ms and is paused before the second start.
        SimpleExoPlayer paused = startPopup(clip, 5000).player;
        paused.setPlayWhenReady(false);
        BackgroundService service = startPopup("file://" + clip, 0);
        // Reflection reads ExoPlayer's playerReleased field to show the first player was released
        // when the new video arrived.
        assertTrue(ReflectionHelpers.<Boolean>getField(paused, "playerReleased"));
        assertEquals("file://" + clip, service.player.getCurrentMediaItem().playbackProperties.uri.toString());
        // The new player starts at 0, not at the old position.
        assertEquals(0, service.player.getCurrentPosition(), 500);
        startPopup(text, 0);
        assertEquals("Video not supported", ShadowToast.getTextOfLatestToast());
        // An unplayable file ends with a toast and the view removed from the window.
        assertFalse(inWindow());
    }

    VideoMusicPlayInBg startAudio(String path, long position) throws InterruptedException {
        Bundle bundle = new Bundle();
        // All three items share one path, and videoPosition 2 starts on the last one, "three".
        bundle.putSerializable("videoList", new ArrayList<>(Arrays.asList(video(path, "one"), video(path, "two"), video(path, "three"))));
        return startAudio(new Intent(app, VideoMusicPlayInBg.class).setAction("START_FOREGROUND")
                .putExtra("Bundle", bundle).putExtra("videoPosition", 2).putExtra("currentPosition", position));
    }

    VideoMusicPlayInBg startAudio(Intent intent) throws InterruptedException {
        // Unlike startPopup, this builds a fresh controller, so each call creates a new service
        // instance.
        audio = Robolectric.buildService(VideoMusicPlayInBg.class, intent).create();
        return send(null);
    }

    VideoMusicPlayInBg send(String action) throws InterruptedException {
        // Clearing first means posted() is non-null only once the service posts again for this
        // command, not from a stale notification.
        notifications.cancelAll();
        if (action != null) {
            // A null action redelivers the controller's current intent.
            audio.withIntent(new Intent(app, VideoMusicPlayInBg.class).setAction(action));
        }
        VideoMusicPlayInBg service = audio.startCommand(0, 1).get();
        idleUntil(() -> posted() != null && service.player.getPlaybackState() != Player.STATE_BUFFERING);
        return service;
    }

    Notification posted() {
        // Notification id 1 is where these tests expect the service to post.
        return shadowOf(notifications).getNotification(1);
    }

    View shown(int id) {
        // Applying the RemoteViews into a throwaway FrameLayout inflates real views whose text and
        // visibility can be read.
        return posted().contentView.apply(app, new FrameLayout(app)).findViewById(id);
    }

    String title() {
        return ((TextView) shown(R.id.notification_title)).getText().toString();
    }

    @Test
    public void audioNotificationActions() throws Exception {
        assertEquals(3000, startAudio(clip, 3000).player.getCurrentPosition(), 500);
        // Next from index 2, the last of three, wraps to 0 and restarts at 0 ms.
        assertEquals(0, send("ACTION_NEXT_PLAY").currentIndex);
        assertEquals(0, audio.get().player.getCurrentPosition(), 500);
        assertEquals("one", title());
        // Prev from 0 wraps to 2, and a second prev gives 1, titled "two".
        assertEquals(2, send("ACTION_PREV_PLAY").currentIndex);
        assertEquals(1, send("ACTION_PREV_PLAY").currentIndex);
        assertEquals("two", title());
        assertFalse(send("ACTION_PAUSE").player.getPlayWhenReady());
        // The play button is visible while paused and gone while playing.
        assertEquals(View.VISIBLE, shown(R.id.notification_play).getVisibility());
        assertTrue(send("ACTION_PLAY").player.getPlayWhenReady());
        assertEquals(View.GONE, shown(R.id.notification_play).getVisibility());
        SimpleExoPlayer paused = send("ACTION_PAUSE").player;
        send("ACTION_NEXT_PLAY");
        // Moving to the next track released the previously paused player.
        assertTrue(ReflectionHelpers.<Boolean>getField(paused, "playerReleased"));
        send("ACTION_PAUSE");
        // Start id 2 follows the earlier commands; STOP_FOREGROUND must release the player, drop
        // notification 1 and stop the service.
        VideoMusicPlayInBg service = audio.withIntent(new Intent("STOP_FOREGROUND")).startCommand(0, 2).get();
        assertNull(service.player);
        assertNull(posted());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }


    @Test
    public void aStickyRestartWithNoIntentStopsEitherService() {
        BackgroundService popupService = Robolectric.buildService(BackgroundService.class).create().get();
        // A null intent, as on a sticky restart, must make each service stop itself.
        popupService.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(popupService).isStoppedBySelf());
        VideoMusicPlayInBg audioService = Robolectric.buildService(VideoMusicPlayInBg.class).create().get();
        audioService.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(audioService).isStoppedBySelf());
    }

    @Test
    public void audioMovesOnAtEndAndStopsOnError() throws Exception {
        // Starting at 24500 ms lets the clip reach STATE_ENDED quickly.
        VideoMusicPlayInBg service = startAudio(clip, 24500);
        idleUntil(() -> service.player.getPlaybackState() == Player.STATE_ENDED);
        // At the end the service sends itself ACTION_NEXT_PLAY; the test feeds that intent back
        // in.
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_NEXT_PLAY", next.getAction());
        audio.withIntent(next);
        assertEquals(0, send(null).player.getCurrentPosition(), 500);
        startAudio(text, 0);
        // For a file it cannot play, the audio service asks for its own stop with STOP_FOREGROUND.
        assertEquals("STOP_FOREGROUND", shadowOf(app).getNextStartedService().getAction());
    }

    ActivityVideoPlayer player(boolean overlayAllowed) throws InterruptedException {
        // Overlay permission is switched through ShadowSettings before the activity is built.
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videos", new ArrayList<>(Arrays.asList(video(clip, "one"), video(clip, "two"))));
        ActivityVideoPlayer player = Robolectric.buildActivity(ActivityVideoPlayer.class,
                new Intent(app, ActivityVideoPlayer.class).putExtra("Bundle", bundle).putExtra("position", 1)).setup().get();
        // Waiting for 2000 ms of playback lets the tests check that the handed-over position
        // carries on.
        idleUntil(() -> player.exoPlayer.getCurrentPosition() >= 2000);
        return player;
    }

    @Test
    public void floatingButtonPlaysTheVideoInThePopupAtTopLeftSizedBySavedMode() throws Exception {
        ActivityVideoPlayer player = player(true);
        player.floatingButton.performClick();
        // The floating button finishes the activity and starts the popup service, whose intent is
        // then run here.
        assertTrue(player.isFinishing());
        // sizeMode is static, so it is set to 1 only around this start and put back to 0 so the
        // value does not reach other tests.
        PopupSettings.sizeMode = 1;
        BackgroundService service = startPopup(shadowOf(app).getNextStartedService());
        PopupSettings.sizeMode = 0;
        assertEquals("two", service.videoModel.title);
        assertTrue(inWindow());
        // Size mode 1 gives a top-left popup at y 10, three quarters of the screen wide, with the
        // inactive resize icon.
        assertEquals(Gravity.TOP | Gravity.LEFT, service.layoutParams.gravity);
        assertEquals(10, service.layoutParams.y);
        assertEquals(service.screenWidth * 3 / 4, service.layoutParams.width);
        assertEquals(R.drawable.ic_popup_view_inactve, icon(service.resizeButton));
        assertTrue(service.player.getPlayWhenReady());
        assertTrue(service.player.getCurrentPosition() >= 2000);
    }

    @Test
    public void playerStopsRunningAudioAndItsBackgroundButtonPlaysTheListWithNotification() throws Exception {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VideoMusicPlayInBg.class);
        // Reporting the audio service as running makes the player ask it to stop with
        // STOP_FOREGROUND as soon as it opens.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Arrays.asList(running));
        ActivityVideoPlayer player = player(true);
        assertEquals("STOP_FOREGROUND", shadowOf(app).getNextStartedService().getAction());
        player.backgroundButton.performClick();
        assertTrue(player.isFinishing());
        VideoMusicPlayInBg service = startAudio(shadowOf(app).getNextStartedService());
        assertTrue(service.player.getPlayWhenReady());
        assertTrue(service.player.getCurrentPosition() >= 2000);
        // The posted notification is the one the service runs in the foreground with, on the
        // "Player Notification" channel.
        assertEquals(posted(), shadowOf(service).getLastForegroundNotification());
        assertEquals("Player Notification", notifications.getNotificationChannel(posted().getChannelId()).getName());
        assertEquals("two", title());
        assertEquals(View.GONE, shown(R.id.notification_play).getVisibility());
    }

    @Test
    public void withoutOverlayPermissionItsSettingsAreAskedFor() throws Exception {
        ActivityVideoPlayer player = player(false);
        ShadowActivity shadow = shadowOf(player);
        player.backgroundButton.performClick();
        // Without overlay permission, the background button asks with request 1235 and the
        // floating button asks with 1234.
        assertEquals(1235, shadow.getNextStartedActivityForResult().requestCode);
        player.floatingButton.performClick();
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(1234, asked.requestCode);
        // A cancelled answer while permission is still denied brings up the "Need Permissions"
        // dialog.
        shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button asks again under request 2084.
        assertEquals(2084, shadow.getNextStartedActivityForResult().requestCode);

        player.floatingButton.performClick();
        shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button only dismisses the dialog.
        assertFalse(dialog.isShowing());

        player.floatingButton.performClick();
        // Permission granted before an OK result lets the popup service start.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
