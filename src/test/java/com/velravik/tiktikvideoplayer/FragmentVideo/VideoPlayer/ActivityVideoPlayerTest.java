/*
 * Robolectric tests that drive ActivityVideoPlayer end to end. Each test copies a small bundled
 * mp4 into a temporary folder and starts the activity with a playlist and a start index in its
 * intent. It then clicks buttons, dispatches synthetic touches or answers dialogs, and checks the
 * player, the views, the saved preferences and the stored positions. ExoPlayer prepares media on
 * its own threads, so the helpers advance the main looper in small steps until a condition holds
 * rather than idling once. AppPrefs and PositionStore are read and written directly, to seed or
 * verify what the activity persists.
 */
package com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.util.MimeTypes;
import com.velravik.tiktikvideoplayer.R;

import equalizer.EqualizerDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import model.VideoItem;
import prefs.AppPrefs;
import storage.PositionStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityVideoPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Copies /player/sound.mp4 when the name starts with "sound" and /player/tiny.mp4 otherwise;
     * the equalizer test relies on that split, getting "No Sound" for a.mp4. The duration is the
     * fixed string "20000", not read from the file.
     */
    VideoItem video(String name) throws Exception {
        File file = folder.newFile(name);
        try (InputStream in = getClass().getResourceAsStream(name.startsWith("sound") ? "/player/sound.mp4" : "/player/tiny.mp4")) {
            // newFile has already created an empty file, so without REPLACE_EXISTING the copy
            // would throw FileAlreadyExistsException.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        VideoItem item = new VideoItem();
        item.path = file.getPath();
        item.url = Uri.fromFile(file).toString();
        item.title = name;
        item.duration = "20000";
        return item;
    }

    /**
     * Packs the playlist the way the activity reads it: an ArrayList under "videos" in a Bundle
     * passed as the "Bundle" extra, with the start index as "position". setup() takes the activity
     * through create, start and resume; when the start video has a saved position, the player is
     * not built yet, as the resume test shows.
     */
    ActivityVideoPlayer open(int position, VideoItem... videos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videos", new ArrayList<>(Arrays.asList(videos)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVideoPlayer.class)
                .putExtra("Bundle", bundle).putExtra("position", position);
        return Robolectric.buildActivity(ActivityVideoPlayer.class, intent).setup().get();
    }

    /**
     * Polls up to 300 times. Each pass advances the main looper 20 ms and sleeps 5 ms of real time
     * so the player's own threads can progress. That allows at most 6 s of looper time and 1.5 s
     * of real time, after which the assertion fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * STATE_READY means the player has prepared the media and can play from its position.
     */
    static void ready(ActivityVideoPlayer player) throws InterruptedException {
        waitFor(() -> player.exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    /**
     * Takes the latest AlertDialog, so it must be called right after the action that opens one;
     * idle(10) then runs work the button's handler posted to the main looper.
     */
    static AlertDialog clickDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle(10);
        return dialog;
    }

    /**
     * The brightness and speed preferences are written before open so the activity reads them
     * while starting; opening at index 1 makes b.mp4 both the title and the playlist's selected
     * row.
     */
    @Test
    public void opensTheListsVideoWithSpeedBrightnessAndPlaylistBar() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.putFloat(prefs.brightnessKey, 0.3f);
        prefs.setSpeed(1.5f);
        ActivityVideoPlayer player = open(1, video("a.mp4"), video("b.mp4"));
        ready(player);
        assertTrue(player.exoPlayer.getPlayWhenReady());
        assertEquals("b.mp4", player.titleText.getText().toString());
        assertEquals("1.5X", player.speedText.getText().toString());
        assertEquals(1.5f, player.exoPlayer.getPlaybackParameters().speed, 0);
        assertEquals(0.3f, player.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(2, player.playlistAdapter.getItemCount());
        assertEquals(1, player.playlistAdapter.selectedPosition);
    }

    @Test
    public void aSavedPositionAsksFirstToResumeThereOrStartOver() throws Exception {
        VideoItem a = video("a.mp4");
        new PositionStore(RuntimeEnvironment.getApplication()).savePosition(a.path, "5000");
        ActivityVideoPlayer player = open(0, a);
        // With a saved position, the player is not built until the resume dialog is answered.
        assertNull(player.exoPlayer);
        // The answer comes after onPause, and the player is still built and seeks to the saved
        // spot.
        player.onPause();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        ready(player);
        assertFalse(player.nextButton.isClickable());
        // The 500 ms slack around the saved 5000 allows for playback after the seek.
        assertEquals(5000, player.exoPlayer.getCurrentPosition(), 500);

        // The position is still stored, so reopening asks again, and BUTTON_NEGATIVE starts over
        // at 0.
        player = open(0, a);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        ready(player);
        assertEquals(0, player.resumePosition);
        assertTrue(player.exoPlayer.getCurrentPosition() < 1000);
    }

    @Test
    public void nextAndPreviousSaveThePositionAndLeavePastTheLast() throws Exception {
        VideoItem a = video("a.mp4");
        VideoItem b = video("b.mp4");
        PositionStore store = new PositionStore(RuntimeEnvironment.getApplication());
        ActivityVideoPlayer player = open(0, a, b);
        ready(player);
        SimpleExoPlayer first = player.exoPlayer;
        // Previous on the first video stays at index 0 but saves a's position and releases the old
        // player; a now has a saved position, so the resume dialog appears.
        player.prevButton.performClick();
        assertTrue(store.hasPosition(a.path));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // playerReleased is read by reflection from the SimpleExoPlayer the activity built first.
        assertTrue(ReflectionHelpers.<Boolean>getField(first, "playerReleased"));
        assertEquals(0, player.currentIndex);
        // b has no saved position yet, so next plays it without a dialog.
        player.nextButton.performClick();
        ready(player);
        assertEquals(1, player.currentIndex);
        assertEquals("b.mp4", player.titleText.getText().toString());
        assertEquals(b.path, player.currentVideo.path);
        player.prevButton.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        ready(player);
        assertEquals(0, player.currentIndex);
        assertEquals("a.mp4", player.titleText.getText().toString());
        // Leaving b saved its position, so returning to b asks again; next from the last video
        // then finishes the activity.
        player.nextButton.performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        player.nextButton.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void lockHidesTheControlsAndSwallowsBackUntilUnlockOrLeaving() throws Exception {
        ActivityVideoPlayer player = open(0, video("a.mp4"));
        View top = player.findViewById(R.id.top_overlay);
        player.lockButton.performClick();
        assertEquals(View.INVISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, player.unlockButton.getVisibility());
        player.onBackPressed();
        assertFalse(player.isFinishing());
        player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // The upward drag on the right side that raises the volume in the gesture test; while
        // locked, it leaves the volume at 2.
        drag(player.playerView, player.screenWidth * 0.8f, 300, player.screenWidth * 0.8f, 100);
        assertEquals(2, player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.unlockButton.performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.INVISIBLE, player.unlockButton.getVisibility());
        player.lockButton.performClick();
        // Pausing while locked undoes the lock's hiding, so the controls are back when the
        // activity returns.
        player.onPause();
        assertFalse(player.controlsHidden);
        assertEquals(View.VISIBLE, top.getVisibility());
    }

    @Test
    public void resizeCyclesFitFillZoom() throws Exception {
        ActivityVideoPlayer player = open(0, video("a.mp4"));
        // Each click steps one mode, so from the start the clicks give FILL, ZOOM, then FIT.
        int[] modes = {AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
                AspectRatioFrameLayout.RESIZE_MODE_FIT};
        for (int mode : modes) {
            player.resizeButton.performClick();
            assertEquals(mode, player.playerView.getResizeMode());
        }
    }

    @Test
    public void loopTogglesTheSavedFlagTheRepeatModeAndNextPrevious() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        VideoItem b = video("b.mp4");
        ActivityVideoPlayer player = open(0, video("a.mp4"), b);
        // Loop starts on here: repeat-one, with next and previous not clickable.
        assertEquals(Player.REPEAT_MODE_ONE, player.exoPlayer.getRepeatMode());
        assertFalse(player.nextButton.isClickable());
        player.loopButton.performClick();
        // Each check reads loopKey with the opposite default, so it passes only if the click wrote
        // the value.
        assertFalse(prefs.getBoolean(prefs.loopKey, true));
        assertEquals(Player.REPEAT_MODE_OFF, player.exoPlayer.getRepeatMode());
        assertTrue(player.nextButton.isClickable());
        player.loopButton.performClick();
        assertTrue(prefs.getBoolean(prefs.loopKey, false));
        assertEquals(Player.REPEAT_MODE_ONE, player.exoPlayer.getRepeatMode());
        assertFalse(player.nextButton.isClickable());
        assertFalse(player.prevButton.isClickable());
        // Switching videos by the playlist or by previous keeps repeat-one.
        player.playlistAdapter.listener.onPlaylistItemSelected(player.playlist, b, 1);
        assertEquals(Player.REPEAT_MODE_ONE, player.exoPlayer.getRepeatMode());
        player.prevButton.performClick();
        assertEquals(Player.REPEAT_MODE_ONE, player.exoPlayer.getRepeatMode());
    }

    @Test
    public void openedInLandscapeTheGesturesSplitTheLongSide() throws Exception {
        // The qualifier must be set before open so the activity starts in landscape; screenWidth
        // is then the longer display side.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityVideoPlayer player = open(0, video("a.mp4"));
        assertEquals(Math.max(player.displayMetrics.widthPixels, player.displayMetrics.heightPixels), player.screenWidth);
    }

    @Test
    public void rotateAsksForTheOtherOrientationAndMuteRestoresTheSavedVolume() throws Exception {
        ActivityVideoPlayer player = open(0, video("a.mp4"));
        player.rotateButton.performClick();
        // Opened in portrait, rotate asks for sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        AudioManager audio = player.audioManager;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        player.muteButton.performClick();
        // Unmuting does not return to the 4 set before muting: the first unmute gives the stream
        // maximum, and once "volume" is written directly as 6, the next mute and unmute give 6.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.muteButton.performClick();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // commit writes synchronously, so the value is stored before the next click.
        AppPrefs.context.getSharedPreferences(AppPrefs.prefsName, 0).edit().putInt("volume", 6).commit();
        player.muteButton.performClick();
        player.muteButton.performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backSavesThePositionReleasesThePlayerAndReturnsOk() throws Exception {
        VideoItem a = video("a.mp4");
        ActivityVideoPlayer player = open(0, a);
        ready(player);
        player.exoPlayer.seekTo(3000);
        // idle lets the seek take effect before back reads the position.
        idle(10);
        player.backButton.performClick();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // The stored position is a string; 500 ms of slack covers playback between the seek and
        // back.
        assertEquals(3000, Long.parseLong(new PositionStore(player).getPosition(a.path)), 500);
        // STATE_IDLE shows the player was stopped on leaving.
        assertEquals(Player.STATE_IDLE, player.exoPlayer.getPlaybackState());
    }

    @Test
    public void aFileThePlayerCannotReadLeavesWhenOpenedPickedOrReachedWithNext() throws Exception {
        // Three rounds reach the unreadable file in different ways: round 0 opens at it, round 1
        // plays a and presses next, round 2 picks it from the playlist. Names carry the round
        // number because TemporaryFolder.newFile fails on an existing name.
        for (int reach = 0; reach < 3; reach++) {
            VideoItem text = video("text" + reach + ".mp4");
            Files.write(new File(text.path).toPath(), "not a video".getBytes());
            // Resetting makes the checked toast this round's own.
            ShadowToast.reset();
            ActivityVideoPlayer player = open(reach == 0 ? 1 : 0, video("a" + reach + ".mp4"), text);
            if (reach == 1) {
                ready(player);
                player.nextButton.performClick();
            } else if (reach == 2) {
                ready(player);
                player.playlistAdapter.listener.onPlaylistItemSelected(player.playlist, text, 1);
            }
            waitFor(player::isFinishing);
            assertEquals("Video not supported", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theSpeedDialogStepsTheSpeedWithin25And400() throws Exception {
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setSpeed(2.1f);
        ActivityVideoPlayer player = open(0, video("a.mp4"));
        player.speedText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View up = dialog.findViewById(R.id.increment_speed);
        View down = dialog.findViewById(R.id.decrement_speed);
        TextView percent = dialog.findViewById(R.id.current_speed);
        // The dialog shows the speed as a percentage, so 2.1 reads "210", and each step is 10.
        assertEquals("210", percent.getText().toString());
        up.performClick();
        assertEquals("220", percent.getText().toString());
        assertEquals("2.2X", player.speedText.getText().toString());
        assertEquals(2.2f, player.exoPlayer.getPlaybackParameters().speed, 0.001);
        assertEquals(2.2f, AppPrefs.getInstance(player).getSpeed(), 0.001);
        // From 220, forty steps down would pass zero, so the speed stops at 25, and a further step
        // leaves it there; sixty steps up from 25 would pass 400, so it stops at 400.
        for (int i = 0; i < 40; i++) {
            down.performClick();
        }
        assertEquals("25", percent.getText().toString());
        down.performClick();
        assertEquals("25", percent.getText().toString());
        for (int i = 0; i < 60; i++) {
            up.performClick();
        }
        assertEquals("400", percent.getText().toString());
    }

    /**
     * Event time shared by every touch; each event advances it 60 ms so timestamps keep
     * increasing, and being static it keeps growing from one test to the next.
     */
    static long time = 1000;

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        time += 60;
    }

    /**
     * Sends only a down and one move, with no up, so a test can check the overlay the drag shows
     * before ending the gesture itself.
     */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
    }

    @Test
    public void gesturesSetVolumeBrightnessAndPositionAndTapsClickTheSeekButtons() throws Exception {
        ActivityVideoPlayer player = open(1, video("a.mp4"), video("b.mp4"));
        ready(player);
        View view = player.playerView;
        int width = player.screenWidth;
        player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // Right side, upward by 200 px: raises the volume from 2 and shows its overlay until the
        // finger lifts.
        drag(view, width * 0.8f, 300, width * 0.8f, 100);
        assertTrue(player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
        assertEquals(View.VISIBLE, player.volumeLayout.getVisibility());
        touch(view, MotionEvent.ACTION_UP, width * 0.8f, 100);
        assertEquals(View.GONE, player.volumeLayout.getVisibility());

        // The same drag on the left side raises the brightness above 0.5 and stores it under
        // brightnessKey.
        drag(view, width * 0.2f, 300, width * 0.2f, 100);
        float brightness = player.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0.5f);
        AppPrefs prefs = AppPrefs.getInstance(player);
        assertEquals(brightness, prefs.getFloat(prefs.brightnessKey, 0), 0);
        touch(view, MotionEvent.ACTION_UP, width * 0.2f, 100);

        // Paused at 0, so the seek drag is measured from 0 and playback does not move the result.
        player.exoPlayer.setPlayWhenReady(false);
        player.exoPlayer.seekTo(0);
        idle(100);
        // A drag across 0.8 of the screen width; the expected +16s equals 0.8 of the 20000 ms
        // duration that video() sets.
        drag(view, width * 0.1f, 200, width * 0.9f, 200);
        assertEquals("+16s", player.seekDeltaText.getText().toString());
        assertEquals(16000, player.exoPlayer.getCurrentPosition(), 500);
        touch(view, MotionEvent.ACTION_UP, width * 0.9f, 200);
        assertEquals(View.GONE, player.seekLayout.getVisibility());

        // idle(500) keeps the taps apart from the drag and each pair apart from the next.
        idle(500);
        player.exoPlayer.seekTo(5000);
        // A right double tap from 5000 gives 15000; each left one subtracts 10000 but goes no
        // lower than 0, giving 5000 and then 0.
        long expected = 15000;
        for (float x : new float[] {width * 0.8f, width * 0.2f, width * 0.2f}) {
            touch(view, MotionEvent.ACTION_DOWN, x, 200);
            touch(view, MotionEvent.ACTION_UP, x, 200);
            touch(view, MotionEvent.ACTION_DOWN, x, 200);
            touch(view, MotionEvent.ACTION_UP, x, 200);
            idle(500);
            assertEquals(expected, player.exoPlayer.getCurrentPosition(), 500);
            expected = Math.max(0, expected - 10000);
        }
        // Seeking back at the start does not move to the previous video.
        assertEquals(1, player.currentIndex);

        player.overlayLayout.setVisibility(View.VISIBLE);
        player.playlistView.setVisibility(View.VISIBLE);
        // A single tap closes the overlay and the playlist bar.
        touch(view, MotionEvent.ACTION_DOWN, 100, 200);
        touch(view, MotionEvent.ACTION_UP, 100, 200);
        assertEquals(View.GONE, player.overlayLayout.getVisibility());
        assertEquals(View.GONE, player.playlistView.getVisibility());
    }

    @Test
    public void thePlaylistBarShowsTheVideosAndPlaysTheOneTapped() throws Exception {
        VideoItem a = video("a.mp4");
        VideoItem b = video("b.mp4");
        new PositionStore(RuntimeEnvironment.getApplication()).savePosition(a.path, "5000");
        ActivityVideoPlayer player = open(0, a, b);
        // a has a saved position, so the resume dialog is answered first.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        player.playlistToggleButton.performClick();
        idle(100);
        RecyclerView bar = player.playlistView;
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(2, bar.getAdapter().getItemCount());
        int selected = player.getColor(R.color.row_selected);
        // The first row, a, is playing and has the row_selected background; row 1 does not.
        assertEquals(selected, ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());
        bar.scrollToPosition(1);
        idle(100);
        View row = bar.findViewHolderForAdapterPosition(1).itemView;
        assertNotEquals(selected, ((ColorDrawable) row.getBackground()).getColor());
        // Tapping b plays it from the start, since b has no saved position.
        row.performClick();
        ready(player);
        assertEquals(1, player.currentIndex);
        assertEquals(b.url, player.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.exoPlayer.getCurrentPosition() < 1000);
        assertEquals("b.mp4", player.titleText.getText().toString());
    }

    /**
     * Opens the menu popup, whose content is a ListView, and clicks the row at index; idle(400)
     * lets the chosen dialog or overlay appear. In these tests, 0 is the video dialog and 1 the
     * sleep timer overlay.
     */
    static void chooseMenuItem(ActivityVideoPlayer player, int index) {
        player.menuButton.performClick();
        idle(10);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, index, 0);
        idle(400);
    }

    @Test
    public void theSleepTimerOverlayCountsDownAndSendsTheScreenBack() throws Exception {
        ActivityVideoPlayer player = open(0, video("a.mp4"));
        player.playlistView.setVisibility(View.VISIBLE);
        chooseMenuItem(player, 1);
        // Opening the timer overlay hides the playlist bar.
        assertEquals(View.GONE, player.playlistView.getVisibility());
        assertEquals(View.VISIBLE, player.overlayLayout.getVisibility());
        player.timer15Text.performClick();
        assertEquals(View.GONE, player.overlayLayout.getVisibility());
        idle(1000);
        // One second into 15 minutes, the countdown reads 14:5x.
        assertTrue(player.timerCountdownText.getText().toString().startsWith("14:5"));
        player.timerOffText.performClick();
        assertEquals(View.GONE, player.timerCountdownText.getVisibility());
        player.timer30Text.performClick();
        // idle advances the looper's clock, so 30 minutes pass without real waiting and the timer
        // finishes the activity.
        idle(Duration.ofMinutes(30).toMillis());
        assertTrue(player.isFinishing());
    }

    @Test
    public void theMenusVideoDialogTogglesTheSubtitleButton() throws Exception {
        ActivityVideoPlayer player = open(0, video("a.mp4"));
        chooseMenuItem(player, 0);
        // The subtitle button starts hidden; confirming the dialog shows it and stores subtitleKey
        // as true.
        assertEquals(View.GONE, player.subtitleButton.getVisibility());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, player.subtitleButton.getVisibility());
        AppPrefs prefs = AppPrefs.getInstance(player);
        assertTrue(prefs.getBoolean(prefs.subtitleKey, false));
    }

    @Test
    public void theEqualizerShowsABandSliderEachForThePlayersSession() throws Exception {
        // The player reads an audio track only where a decoder for it is listed.
        MediaFormat aac = new MediaFormat();
        aac.setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_AAC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).build()).build());
        ActivityVideoPlayer player = open(0, video("a.mp4"));
        ready(player);
        player.equalizerButton.performClick();
        // tiny.mp4 gives the player no audio, so the button shows a toast and adds no "eq"
        // fragment.
        assertEquals("No Sound", ShadowToast.getTextOfLatestToast());
        assertNull(player.getSupportFragmentManager().findFragmentByTag("eq"));
        player = open(0, video("sound.mp4"));
        ready(player);
        player.equalizerButton.performClick();
        idle(100);
        EqualizerDialog dialog = (EqualizerDialog) player.getSupportFragmentManager().findFragmentByTag("eq");
        assertEquals(player.exoPlayer.getAudioSessionId(), dialog.getArguments().getInt("audioSessionId"));
        ViewGroup card = (ViewGroup) dialog.getView();
        // The card holds one view plus two per band, e.g. 5 bands give 11 children.
        assertEquals(1 + 2 * dialog.equalizer.getNumberOfBands(), card.getChildCount());
        assertTrue(dialog.equalizer.getNumberOfBands() > 0);
    }
}
