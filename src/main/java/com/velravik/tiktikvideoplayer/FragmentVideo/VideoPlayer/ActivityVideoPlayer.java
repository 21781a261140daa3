/*
 * Plays a list of local videos, passed in the launching intent, full screen with ExoPlayer, and
 * lets the user drive playback through on-screen buttons and touch gestures. onCreate reads the
 * list and the start index, then either shows a resume dialog for a video that already has a saved
 * position or goes straight to initPlayback. initPlayback reads the saved brightness and speed,
 * builds the player through createPlayer and wires the controls. Moving to another entry saves the
 * current position in PositionStore, then loadCurrentVideo releases the player and builds a new
 * one that starts at resumePosition. Brightness, volume, speed, loop, lock and subtitle state are
 * written to preferences as they change, and the static helpers at the end give the separate
 * listener and callback classes access to fields and methods. Playback can be handed to a
 * floating-window service or a background music service, after which the activity leaves through
 * onBackPressed.
 */
package com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.C;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.PopupMenu;

import com.velravik.tiktikvideoplayer.R;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.MusicPlayService.VideoMusicPlayInBg;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.VideoBackService.BackgroundService;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import androidx.appcompat.app.AppCompatActivity;

import common.TimeFormatter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import model.VideoItem;

import app.player.ui.AutoHideCountDownTimer;
import app.player.ui.DialogCancelListener;
import app.player.ui.DialogConfirmListener;
import app.player.ui.NextClickListener;
import app.player.ui.NextVideoCallback;
import app.player.ui.PlaybackTimeoutCallback;
import app.player.ui.PlayerEventListener;
import app.player.ui.PlayerMenuListener;
import app.player.ui.PlayerTouchListener;
import app.player.ui.PlaylistSelectionListener;
import app.player.ui.PreviousClickListener;
import app.player.ui.PreviousVideoCallback;
import app.player.ui.ProgressTickTask;
import app.player.ui.VideoListAdapter;

import dialogs.ControlsListener;
import dialogs.ResumeDialog;

import equalizer.EqualizerDialog;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import prefs.AppPrefs;

import storage.PositionStore;
import storage.VideoStore;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

/*
 * Controller of video player layout for playing local videos.
 * Handles: Initialization of ExoPlayer;
 *          Transitions to play background & music
 * */
public class ActivityVideoPlayer extends AppCompatActivity implements View.OnClickListener, ControlsListener {
    /**
     * Shared singleton taken from VideoMusicPlayInBg.instance in onCreate, created there if none
     * exists yet, so this activity and the service code use the same object.
     */
    public VideoMusicPlayInBg musicService;

    /**
     * Full list from the launching intent; playlist is pointed at this same list object in
     * initPlayback, so both names see the same entries.
     */
    public ArrayList<VideoItem> videos = new ArrayList<>();
    public ArrayList<VideoItem> playlist = new ArrayList<>();

    public boolean hasStarted = false;
    public boolean isPaused;
    /**
     * True while the lock button has hidden the controls; while set, scroll gestures change
     * nothing and back presses are ignored.
     */
    public Boolean controlsHidden = false;
    public int initialIndex = 0;
    public int playlistSize;
    /**
     * Index into playlist of the entry being played; next and previous change it before a new
     * player is built.
     */
    public int currentIndex;
    /**
     * Start position in milliseconds for the next player that gets built; next and previous reset
     * it to 0 when the entry has no saved position.
     */
    public long resumePosition = 0L;

    /**
     * Window brightness from preferences, from 0 to 1 with 0.5 as the default, applied to the
     * window in createPlayer.
     */
    public float defaultBrightness;

    public TextView titleText;
    public BackgroundService backgroundService;
    public ImageView floatingButton, backButton, lockButton, unlockButton, loopButton, prevButton, nextButton, resizeButton, equalizerButton, rotateButton, subtitleButton;

    public ImageView rewindButton, forwardButton, muteButton, menuButton, playlistToggleButton, backgroundButton;


    public DisplayMetrics displayMetrics;
    /**
     * screenWidth is the short display side in portrait and the long side in landscape, and it
     * sets the title width and the left/right split for gestures; resizeMode records which of the
     * three resize modes the resize button last applied.
     */
    public int screenWidth, resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
    public Context appContext;
    public PlaybackParameters playbackParams;
    public SimpleExoPlayer exoPlayer;
    public PlayerView playerView;

    public TextView speedText, timerOffText, timer15Text, timer30Text, timer45Text, timer60Text, timerCountdownText;

    public TextView speedValueText, volumeText, brightnessText, seekDeltaText, durationText, positionText;
    public LinearLayout brightnessLayout, seekLayout, volumeLayout;

    public AudioManager audioManager;
    public WindowManager.LayoutParams windowLayoutParams;
    /**
     * originalBrightness and initialVolume (below) hold -1 when no gesture is running; the first
     * scroll step of a gesture fills them and resetGestureState sets them back, so each drag is
     * measured from the level at its start.
     */
    public float playbackSpeed, originalBrightness = -1;
    /**
     * maxVolume is the music stream's top index, read once in initPlayback and used to scale
     * vertical drags into volume steps.
     */
    public int maxVolume, initialVolume = -1;
    /**
     * Speed as a whole percent for the open speed dialog, such as 125 for 1.25x; it is replaced
     * each time the dialog opens.
     */
    public AtomicInteger speedPercent;

    public RecyclerView playlistView;
    public VideoListAdapter playlistAdapter;
    public LinearLayout overlayLayout;
    public ImageView volumeIcon;

    public VideoItem currentVideo;
    public PositionStore positionStore;
    public VideoStore videoStore;
    /**
     * Fires ProgressTickTask once a minute; cancelled in onDestroy and in finish.
     */
    public Timer periodicTimer;
    /**
     * Only one sleep timer runs at a time: startSleepTimer cancels any earlier one before starting
     * a new one.
     */
    public CountDownTimer sleepTimer;
    /**
     * Minutes of the chosen sleep timer, 0 when none is chosen; onTimerSet compares against it so
     * that picking the same duration again does not restart the countdown.
     */
    public int timerMinutes = 0;


    /**
     * Builds the full-screen layout, looks up every view and wires the buttons that work before
     * playback starts. The rewind, forward, mute, playlist, menu, floating and background buttons
     * are wired here, and the rest only in initPlayback. It ends by reading the intent and
     * choosing between the resume dialog and immediate playback.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_video_player);

        this.playlistView = findViewById(R.id.playlist_bar);
        this.playerView = findViewById(R.id.playerview);
        this.equalizerButton = findViewById(R.id.eq_button);
        ConstraintLayout rootLayout = findViewById(R.id.root_layout);

        this.titleText = findViewById(R.id.title_text);
        this.rotateButton = findViewById(R.id.rotate_button);
        this.lockButton = findViewById(R.id.lock_button);
        this.unlockButton = findViewById(R.id.unlock_button);
        this.resizeButton = findViewById(R.id.resize_button);
        this.backButton = findViewById(R.id.back_button);
        TextView speedLabel = findViewById(R.id.speed_label);
        this.speedText = findViewById(R.id.speed_text);
        this.loopButton = findViewById(R.id.loop_button);
        this.nextButton = findViewById(R.id.next_button);
        this.prevButton = findViewById(R.id.previous_button);

        this.volumeIcon = findViewById(R.id.volume_icon);
        ImageView brightnessIcon = findViewById(R.id.brightness_icon);
        this.brightnessText = findViewById(R.id.brightness_text);
        this.seekDeltaText = findViewById(R.id.seek_delta_text);
        this.durationText = findViewById(R.id.duration_text);
        this.positionText = findViewById(R.id.position_text);
        this.volumeText = findViewById(R.id.volume_text);

        this.brightnessLayout = findViewById(R.id.brightness_layout);
        this.seekLayout = findViewById(R.id.seek_layout);
        this.volumeLayout = findViewById(R.id.volume_layout);

        this.rewindButton = findViewById(R.id.rewind_button);
        this.forwardButton = findViewById(R.id.forward_button);
        // Both seek by 10 seconds; rewind is clamped at 0, while forward passes the raw target to
        // the player.
        this.rewindButton.setOnClickListener(v -> exoPlayer.seekTo(Math.max(0, exoPlayer.getCurrentPosition() - 10000)));
        this.forwardButton.setOnClickListener(v -> exoPlayer.seekTo(exoPlayer.getCurrentPosition() + 10000));

        this.muteButton = findViewById(R.id.volume_button);
        this.muteButton.setOnClickListener(this);

        this.playlistToggleButton = findViewById(R.id.playlist_button);
        this.playlistToggleButton.setOnClickListener(this);

        this.menuButton = findViewById(R.id.menu_button);
        this.menuButton.setOnClickListener(this);

        this.subtitleButton = findViewById(R.id.subtitle_button);
        AppPrefs subtitlePrefs = AppPrefs.getInstance(this);
        // The subtitle button is shown only when the saved subtitle flag is true; onSubtitleToggle
        // flips the flag and this visibility together.
        subtitleButton.setVisibility(subtitlePrefs.getBoolean(subtitlePrefs.subtitleKey, false) ? View.VISIBLE : View.GONE);

        overlayLayout = findViewById(R.id.overlay_layout);
        timerOffText = findViewById(R.id.timer_off);
        timerOffText.setTextColor(getResources().getColor(R.color.hyper_blue)); // Default selected
        timer15Text = findViewById(R.id.timer_15);
        timer30Text = findViewById(R.id.timer_30);
        timer45Text = findViewById(R.id.timer_45);
        timer60Text = findViewById(R.id.timer_60);
        timerCountdownText = findViewById(R.id.timer_countdown_text);
        timerCountdownText.setVisibility(View.GONE); // Hide initially

        this.floatingButton = findViewById(R.id.floating_button);
        this.floatingButton.setOnClickListener(this);

        this.backgroundButton = findViewById(R.id.background_button);
        this.backgroundButton.setOnClickListener(this);

        this.appContext = this;
        this.positionStore = new PositionStore(this.appContext);
        this.videoStore = new VideoStore(this.appContext);
        // The background service and the music service are reached as singletons instead of being
        // bound; the music service is given this context before it is used.
        this.backgroundService = BackgroundService.getInstance(this.appContext);
        VideoMusicPlayInBg.appContext = this.appContext;
        if (VideoMusicPlayInBg.instance == null) {
            VideoMusicPlayInBg.instance = new VideoMusicPlayInBg();
        }
        this.musicService = VideoMusicPlayInBg.instance;

        // If the background music service is already running, it is sent a STOP_FOREGROUND action,
        // so that it and this screen do not both play.
        if (TimeFormatter.isServiceRunning(this.appContext, this.musicService.getClass())) {
            Intent intent = new Intent(this.appContext, VideoMusicPlayInBg.class);
            intent.setAction("STOP_FOREGROUND");
            startService(intent);

        }

        // The caller passes the start index as "position" and the list as a serializable "videos"
        // entry inside the "Bundle" extra; with no index, playback starts at 0.
        this.currentIndex = getIntent().getIntExtra("position", 0);
        this.videos = (ArrayList) getIntent().getBundleExtra("Bundle").getSerializable("videos");

        this.currentVideo = videos.get(currentIndex);
        // The selected video is stored in VideoStore before any choice about resuming is made.
        videoStore.saveVideo(currentVideo);
        // With a saved position, playback waits for the resume dialog and its callback; without
        // one, playback starts from 0 right away.
        if (positionStore.hasPosition(currentVideo.path)) {
            new ResumeDialog(
                    appContext,
                    currentVideo.duration,
                    new PlaybackTimeoutCallback(this)
            ).show();
        } else {
            initPlayback();
        }

    }

    /**
     * Reapplies the saved loop setting each time the activity comes to the front, so a change made
     * elsewhere shows up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
        getApplicationContext();
        applyLoopSetting(prefs);
    }

    // The saved loop setting, on by default, as the loop button leaves it: the loop image, next
    // and previous dimmed and not clickable while looping, and the player's repeat mode.
    public final void applyLoopSetting(AppPrefs prefs) {
        boolean loop = prefs.getBoolean(prefs.loopKey, true);
        this.loopButton.setImageResource(loop ? R.drawable.loop : R.drawable.loop_stop);
        int color = getResources().getColor(loop ? R.color.white_40 : R.color.white);
        this.nextButton.setColorFilter(color);
        this.prevButton.setColorFilter(color);
        this.nextButton.setClickable(!loop);
        this.prevButton.setClickable(!loop);
        // The player can still be null here, for example when onResume runs while the resume
        // dialog from onCreate is still waiting for a choice.
        if (exoPlayer != null) {
            exoPlayer.setRepeatMode(loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    // Initialize playback when the activity is started.
    public final void initPlayback() {

        // From here on, playlist and videos refer to the same list, and playlistSize bounds the
        // next button.
        this.playlist = this.videos;
        this.playlistSize = playlist.size();

        // Set screen orientation auto
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Initialize player-view
        this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // Playback always starts in fit mode; the resize button then cycles from fit to fill, to
        // zoom and back to fit.
        this.resizeButton.setImageResource(R.drawable.ic_tile_fit);
        this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

        // Get saved preferences
        AppPrefs prefs = AppPrefs.getInstance(this);
        // The saved brightness is only applied in createPlayer, which runs after these values are
        // read.
        this.defaultBrightness = prefs.getFloat(prefs.brightnessKey, 0.5f);
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Speed comes from preferences and is written straight back, so the stored value and the
        // on-screen label agree from the start.
        this.playbackSpeed = AppPrefs.getInstance(this).getSpeed();
        this.playbackParams = new PlaybackParameters(this.playbackSpeed, 1f);

        this.speedText.setText(String.format("%sX", this.playbackSpeed));
        AppPrefs.getInstance(getApplicationContext()).setSpeed(this.playbackSpeed);

        Display display = getWindowManager().getDefaultDisplay();
        this.displayMetrics = new DisplayMetrics();
        display.getRealMetrics(this.displayMetrics);
        // They are kept as portrait metrics, width the short side, also when read in landscape.
        if (this.displayMetrics.widthPixels > this.displayMetrics.heightPixels) {
            int longSide = this.displayMetrics.widthPixels;
            this.displayMetrics.widthPixels = this.displayMetrics.heightPixels;
            this.displayMetrics.heightPixels = longSide;
        }

        // Needed by adjustVolume to turn a drag fraction into a volume index.
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        // Must run after the brightness and speed fields above are set, because createPlayer reads
        // both.
        createPlayer();

        this.backButton.setOnClickListener(this);
        this.lockButton.setOnClickListener(this);
        this.unlockButton.setOnClickListener(this);
        this.resizeButton.setOnClickListener(this);
        this.speedText.setOnClickListener(this);
        this.loopButton.setOnClickListener(this);
        this.rotateButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
        this.equalizerButton.setOnClickListener(this);
        // After the listeners, which make next and previous clickable again.
        applyLoopSetting(prefs);

        this.speedText.setText(String.format("%sX", this.playbackSpeed));

        // Set the title of the video/music
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // For example, on a 1080x2340 display the title is 1080/7 = 154 px wide in portrait
            // and 2340 px wide in landscape.
            this.screenWidth = this.displayMetrics.widthPixels;
            setTitleNarrow();
        } else {
            this.screenWidth = this.displayMetrics.heightPixels;
            setTitleFullWidth();
        }

        // With a list, the title is the entry's title; otherwise it is taken from the intent's
        // data URI.
        if (this.videos != null) {
            this.titleText.setText(this.videos.get(this.currentIndex).title);
        } else {
            TextView textView = this.titleText;
            // For a file URI the last path segment is used; for a content URI the _display_name
            // column of the first row; any other scheme leaves the title empty.
            String scheme = getIntent().getData().getScheme();
            String result = "";
            if (scheme.equals("file")) {
                result = getIntent().getData().getLastPathSegment();
            } else if (scheme.equals("content")) {
                Cursor query = getContentResolver().query(getIntent().getData(), null, null, null, null);
                if (query != null && query.moveToFirst()) {
                    result = query.getString(query.getColumnIndex("_display_name"));
                }
            }
            textView.setText(result);
        }

        // The same detector feeds both the scroll listener, which handles volume, brightness and
        // seeking, and the double-tap listener, which handles the 10-second skips.
        GestureDetector gestureDetector = new GestureDetector(this, new GestureListener(null));

        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(null));

        this.playerView.setClickable(true);
        // PlayerTouchListener receives the detector and this activity; the view is made clickable
        // so that it gets touch events.
        this.playerView.setOnTouchListener(new PlayerTouchListener(this, gestureDetector));
        // Initialize the periodic timer
        periodicTimer = new Timer();
        // The first tick comes 60 seconds after start and then every 60 seconds, on the timer's
        // own thread instead of the UI thread.
        periodicTimer.scheduleAtFixedRate(new ProgressTickTask(this), 60000, 60000); // Run every minute


        // The mute button is dimmed when the music stream is already at 0, the same rule
        // adjustVolume applies after each drag.
        if (this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
            this.muteButton.setColorFilter(getResources().getColor(R.color.white_50));
        } else {
            this.muteButton.setColorFilter(getResources().getColor(R.color.white));
        }

        // Builds the playlist strip now so that it already marks the current entry the first time
        // it is opened.
        this.setupPlaylist();


    }

    // Create player to play video.
    public final void createPlayer() {
        // The saved brightness is applied to the window before the player is built;
        // adjustBrightness later reads this window value as its starting point.
        this.windowLayoutParams = getWindow().getAttributes();
        this.windowLayoutParams.screenBrightness = this.defaultBrightness;
        getWindow().setAttributes(this.windowLayoutParams);

        // The listener is added before prepare, so it also hears the state changes that happen
        // while the first source loads.
        exoPlayer = new SimpleExoPlayer.Builder(this).build();
        exoPlayer.addListener(new PlayerEventListener(this));

        // The URL of the entry at currentIndex is parsed as a URI and read progressively, with the
        // default extractors choosing the container format.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this.appContext,
                Util.getUserAgent(this.appContext, "TikTok"));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                new DefaultExtractorsFactory()).createMediaSource(Uri.parse(this.videos.get(this.currentIndex).url));
        // Playback starts as soon as the source is ready, from resumePosition and at the saved
        // speed; the loop mode is set last, once exoPlayer exists.
        exoPlayer.prepare(mediaSource);
        playerView.setPlayer(exoPlayer);
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.setPlaybackParameters(this.playbackParams);
        exoPlayer.seekTo(this.resumePosition);
        applyLoopSetting(AppPrefs.getInstance(this));
    }

    // Unlock controls and show them again.
    public final void unlockControls() {
        // Flips controlsHidden back (it was set true by the lock branch of onClick), shows the
        // four control groups again, hides the unlock button and clears the saved lock flag.
        this.controlsHidden = !this.controlsHidden;

        int visible = View.VISIBLE;

        LinearLayout topOverlay = findViewById(R.id.top_overlay);
        topOverlay.setVisibility(visible);

        LinearLayout defaultControls = findViewById(R.id.default_controls);
        defaultControls.setVisibility(visible);

        LinearLayout additionalControls = findViewById(R.id.additional_controls);
        additionalControls.setVisibility(visible);

        LinearLayout controllerBar = findViewById(R.id.controller_bar);
        controllerBar.setVisibility(visible);

        // Sets unlock button
        this.unlockButton.setVisibility(View.INVISIBLE);

        // The lock state is stored so that it matches what is on screen; the lock branch of
        // onClick writes true under the same key.
        AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
        prefs.putBoolean(prefs.controlsHiddenKey, false);
    }

    /**
     * Dispatches every button click by comparing the clicked view with the stored fields; a view
     * that matches none of them does nothing.
     */
    @Override
    public void onClick(View view) {

        // Goes through onBackPressed, so the back button also saves the position and does nothing
        // while the controls are locked.
        if (view == this.backButton) {
            onBackPressed();

        } else if (view == this.lockButton) {

            // Locking hides the top overlay, the default and additional controls and the
            // controller bar, leaving only the unlock button visible.
            this.controlsHidden = !this.controlsHidden;
            int invisible = View.INVISIBLE;

            LinearLayout topOverlay = findViewById(R.id.top_overlay);
            topOverlay.setVisibility(invisible);

            LinearLayout defaultControls = findViewById(R.id.default_controls);
            defaultControls.setVisibility(invisible);

            LinearLayout additionalControls = findViewById(R.id.additional_controls);
            additionalControls.setVisibility(invisible);

            LinearLayout controllerBar = findViewById(R.id.controller_bar);
            controllerBar.setVisibility(invisible);

            // Sets unlock button
            this.unlockButton.setVisibility(View.VISIBLE);

            AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
            prefs.putBoolean(prefs.controlsHiddenKey, true);

        } else if (view == this.nextButton) {

            // Save position of currently playing video
            this.positionStore.savePosition(this.playlist.get(this.currentIndex).path, String.valueOf(exoPlayer.getCurrentPosition()));

            // Increase index
            this.currentIndex++;

            // If exist video in playlist, play it
            if (this.currentIndex < this.playlistSize) {

                // The old player is stopped before the resume dialog is shown, so it does not keep
                // playing behind the dialog.
                if (exoPlayer != null) {
                    exoPlayer.stop(false);
                }

                // An entry with a saved position goes through the resume dialog and
                // NextVideoCallback; otherwise it starts at 0 in loadCurrentVideo.
                if (this.positionStore.hasPosition(this.playlist.get(this.currentIndex).path)) {
                    new ResumeDialog(
                            this.appContext,
                            this.playlist.get(this.currentIndex).duration,
                            new NextVideoCallback(this)
                    ).show();

                } else {
                    // Reset so that the new player does not start at the previous video's
                    // position.
                    this.resumePosition = 0;
                    loadCurrentVideo();
                }

            }
            // Playlist finished, stop playing
            else {
                // Past the last entry, for example with index 4 in a list of 4, playback stops and
                // the activity finishes.
                exoPlayer.stop(false);
                finish();
            }

        } else if (view == this.prevButton) {

            // Save position of currently playing video
            this.positionStore.savePosition(this.playlist.get(this.currentIndex).path, String.valueOf(exoPlayer.getCurrentPosition()));

            // Decreased index
            this.currentIndex--;

            // Previous always stops the current player, even when the index was already 0 and gets
            // clamped back to it, so the first entry is then reloaded.
            if (exoPlayer != null) {
                exoPlayer.stop(false);
            }

            // Get current index not less than 0
            if (this.currentIndex < 0) {
                // With index 0, going back gives -1, which becomes 0, so the first entry plays
                // again from its saved or zero position.
                this.currentIndex = 0;
            }

            // If exist post video in playlist, play it
            if (this.positionStore.hasPosition(this.playlist.get(this.currentIndex).path)) {
                // Same choice as for next, but through PreviousVideoCallback.
                new ResumeDialog(
                        this.appContext,
                        this.playlist.get(this.currentIndex).duration,
                        new PreviousVideoCallback(this)
                ).show();

            } else {
                // Reset so that the reloaded entry starts from the beginning.
                this.resumePosition = 0;
                loadCurrentVideo();
            }

        } else if (view == this.unlockButton) {
            unlockControls();

        } else if (view == this.resizeButton) {
            // The cycle goes fit, fill, zoom, fit; the stored mode, the player view and the button
            // icon are changed together so that they stay in step.
            int i2 = this.resizeMode;
            if (i2 == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                this.resizeButton.setImageResource(R.drawable.ic_tile_fill);

            } else if (i2 == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                this.resizeButton.setImageResource(R.drawable.ic_tile_zoom);
                this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;

            } else if (i2 == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                this.resizeButton.setImageResource(R.drawable.ic_tile_fit);
                this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
            }

        } else if (view == this.speedText) {
            // Opens the speed dialog; the plus and minus buttons work through the step listeners,
            // which reach increaseSpeed and decreaseSpeed through the static helpers below.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.speed_selector);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().setGravity(17);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ImageButton decreaseButton = dialog.findViewById(R.id.decrement_speed);
            ImageButton increaseButton = dialog.findViewById(R.id.increment_speed);

            this.speedValueText = dialog.findViewById(R.id.current_speed);

            // The saved speed is rounded to a whole percent, so 1.25 becomes 125. The same
            // AtomicInteger is handed to the step listeners through getSpeedPercent.
            this.speedPercent = new AtomicInteger(Math.round(AppPrefs.getInstance(this).getSpeed() * 100));
            this.speedValueText.setText(Integer.toString(this.speedPercent.get()));

            // Both listeners get this activity and read the counter through getSpeedPercent, so
            // each press changes the AtomicInteger created just above.
            decreaseButton.setOnClickListener(new PreviousClickListener(this));
            increaseButton.setOnClickListener(new NextClickListener(this));

            dialog.show();

        } else if (view == this.loopButton) {
            AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
            // Flips the saved loop flag, which defaults to on. Looping sets repeat-one and dims
            // next and previous and makes them unclickable; turning it off sets repeat-off and
            // makes them usable.
            if (prefs.getBoolean(prefs.loopKey, true)) {
                this.loopButton.setImageResource(R.drawable.loop_stop);
                exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                this.nextButton.setColorFilter(getResources().getColor(R.color.white));
                this.prevButton.setColorFilter(getResources().getColor(R.color.white));
                this.nextButton.setClickable(true);
                this.prevButton.setClickable(true);
                AppPrefs loopPrefs = AppPrefs.getInstance(getApplicationContext());
                loopPrefs.putBoolean(loopPrefs.loopKey, false);

            } else {
                this.loopButton.setImageResource(R.drawable.loop);
                exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
                this.nextButton.setColorFilter(getResources().getColor(R.color.white_40));
                this.prevButton.setColorFilter(getResources().getColor(R.color.white_40));
                this.prevButton.setClickable(false);
                this.nextButton.setClickable(false);
                AppPrefs loopPrefs = AppPrefs.getInstance(getApplicationContext());
                loopPrefs.putBoolean(loopPrefs.loopKey, true);
            }

        } else if (view == this.rotateButton) {
            // Forces the opposite orientation from the current one, still following the sensor
            // within that orientation; initPlayback's free rotation no longer applies afterwards.
            setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        } else if (view == this.equalizerButton) {
            // The session id is taken only when an audio format is known; 0 means there is no
            // audio track to attach an equalizer to, so a toast is shown instead.
            int sessionId = exoPlayer.getAudioFormat() == null ? 0 : exoPlayer.getAudioSessionId();
            Log.v("sessionId", "" + sessionId);
            if (sessionId == 0) {
                Toast.makeText(this, "No Sound", Toast.LENGTH_SHORT).show();
            } else {
                EqualizerDialog.Builder builder = EqualizerDialog.newBuilder();
                builder.audioSessionId = sessionId;
                EqualizerDialog.themeColor = ContextCompat.getColor(this, R.color.colorPrimary);
                EqualizerDialog.accentColor = ContextCompat.getColor(this, R.color.white);
                EqualizerDialog.setCardBackgroundColor(ContextCompat.getColor(this, R.color.top_shadow));
                EqualizerDialog.setPrimaryColor(ContextCompat.getColor(this, R.color.exo_bottom_bar_background));
                EqualizerDialog.textColor = ContextCompat.getColor(this, R.color.white);
                EqualizerDialog.newInstance(builder.audioSessionId).show(getSupportFragmentManager(), "eq");

            }
        }
        //Muting & Unmuting of Volume
        else if (view == this.muteButton) {
            // Muting sets the stream to 0; unmuting restores the saved volume, using 100 when the
            // saved value is 0, and the button colour follows the muted state.
            if (this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                this.muteButton.setColorFilter(getResources().getColor(R.color.white_50));
            } else {
                this.muteButton.setColorFilter(getResources().getColor(R.color.white));
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        AppPrefs.getInstance(getApplicationContext()).getVolume() == 0 ? 100 : AppPrefs.getInstance(getApplicationContext()).getVolume(),
                        0);
            }
        } else if (view == this.playlistToggleButton) {
            // PLAYLIST Sidebar
            setupPlaylist();
            // The adapter is rebuilt before the strip is shown, so the highlighted entry matches
            // currentIndex at the time of opening.
            playlistView.setVisibility(View.VISIBLE);

        } else if (view == this.menuButton) {
            // More options menu
            PopupMenu popupMenu = new PopupMenu(this.appContext, view);
            // Menu item clicks go to PlayerMenuListener, which receives this activity.
            popupMenu.getMenuInflater().inflate(R.menu.menu_player, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PlayerMenuListener(this));
            popupMenu.show();

        } else if (view == this.floatingButton) {
            // Floating window playback, needs the overlay permission
            if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                startFloatingService();
            } else {
                // Without the overlay permission the system settings page for this package opens,
                // and onActivityResult retries with request code 1234.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(new StringBuilder("package:").append(getPackageName()).toString()));
                startActivityForResult(intent, 1234);
            }

        } else if (view == this.backgroundButton) {
            // Check OVERLAY settings
            if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                startMusicService();
            } else {
                // Same path as the floating button, but with request code 1235, so
                // onActivityResult starts the music service instead.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(new StringBuilder("package:").append(getPackageName()).toString()));
                startActivityForResult(intent, 1235);
            }
        }
    }

    // Resize the title when the orientation changes.
    @Override
    public void onConfigurationChanged(Configuration configuration) {

        // Recomputes screenWidth from the stored portrait metrics, so the title width and the
        // left/right gesture split follow the new orientation.
        super.onConfigurationChanged(configuration);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.screenWidth = this.displayMetrics.widthPixels;
            setTitleNarrow();
        } else {
            this.screenWidth = this.displayMetrics.heightPixels;
            setTitleFullWidth();
        }

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setTitleFullWidth();

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTitleNarrow();
        }
    }

    /**
     * Used for next, previous and the resume callbacks; the caller sets currentIndex and
     * resumePosition first, and this method then matches the player, title and loop state to that
     * entry.
     */
    public void loadCurrentVideo() {
        // The old player is released and a new one built for the entry at currentIndex. It then
        // gets the same resume position and speed as the first player.
        exoPlayer.release();

        // This player is built with explicit renderer, track-selector and load-control instances,
        // while createPlayer uses the builder defaults.
        exoPlayer = new SimpleExoPlayer.Builder(
                this.appContext,
                new DefaultRenderersFactory(getBaseContext())).setTrackSelector(
                new DefaultTrackSelector(
                        DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT,
                        new AdaptiveTrackSelection.Factory()
                )).setLoadControl(
                new DefaultLoadControl()).build();
        exoPlayer.addListener(new PlayerEventListener(this));
        // currentVideo is updated here, so a later back press or service handoff uses the new
        // entry's path.
        this.currentVideo = this.playlist.get(this.currentIndex);

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                new DefaultDataSourceFactory(
                        this.appContext,
                        Util.getUserAgent(this.appContext, "TikTok")),
                new DefaultExtractorsFactory()
        ).createMediaSource(Uri.parse(this.playlist.get(this.currentIndex).url));

        exoPlayer.prepare(mediaSource);
        this.playerView.setPlayer(exoPlayer);
        this.exoPlayer.setPlayWhenReady(true);
        // Seeks to resumePosition, which the callers set to 0 or to a value obtained through the
        // resume dialog.
        exoPlayer.seekTo(this.resumePosition);
        exoPlayer.setPlaybackParameters(this.playbackParams);
        this.speedText.setText(String.format("%sX", this.playbackSpeed));
        this.titleText.setText(this.playlist.get(this.currentIndex).title);
        applyLoopSetting(AppPrefs.getInstance(this));
    }

    /**
     * Releases the player and stops the minute timer; both checks allow for a player or timer that
     * was never created, for example when the activity closes while the resume dialog is still up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null) {
            exoPlayer.release();
        }

        if (this.periodicTimer != null) {
            this.periodicTimer.cancel();
        }
    }

    /**
     * Leaving the screen unlocks the controls and pauses playback; the player itself is kept for
     * when the activity comes back.
     */
    @Override
    public void onPause() {

        if (this.controlsHidden) {
            unlockControls();
        }

        // Only a player that is actually playing is paused.
        if (this.exoPlayer != null && this.exoPlayer.isPlaying()) {
            this.exoPlayer.setPlayWhenReady(false);
        }
        super.onPause();
    }

    /**
     * While the controls are locked, back does nothing, which keeps the user on a locked screen.
     */
    @Override
    public void onBackPressed() {

        if (!this.controlsHidden) {

            // Saves the current position as a string, or "0" when no player exists, under the
            // video's path, which is what hasPosition checks later.
            this.positionStore.savePosition(this.currentVideo.path, String.valueOf(exoPlayer == null ? "0" : exoPlayer.getCurrentPosition()));
            if (exoPlayer != null) {
                exoPlayer.release();
            }
            // RESULT_OK is set before the dispatcher runs its back handling, so the caller
            // receives it when the activity closes.
            setResult(android.app.Activity.RESULT_OK);
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Handles the return from the overlay-permission settings page: 1234 retries the floating
     * window and 1235 the background music. Any other code returns at once, and when permission is
     * still missing the explanation dialog is shown.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {

        super.onActivityResult(i, i2, intent);
        // For 1234 the result code is ignored; only whether overlays are now allowed matters.
        if (i == 1234) {

            if (Settings.canDrawOverlays(this)) {
                startFloatingService();
                return;
            }

        } else {
            // Request codes other than 1234 and 1235, including the 2084 used by
            // onPermissionConfirmed, return here without showing the dialog again.
            if (i != 1235) {
                return;
            }
            if (Settings.canDrawOverlays(this)) {
                startMusicService();
                return;
            }
        }
        // Reached only for 1234 or 1235 when overlays are still not allowed.
        showPermissionDialog();
    }

    // Handle Gesture Events
    private class GestureListener implements android.view.GestureDetector.OnGestureListener {
        /**
         * Per-gesture state: whether the next scroll event is the first of the gesture, whether
         * the gesture counts as horizontal, and whether it began on the right half of the screen.
         */
        public boolean firstScroll;
        public boolean horizontalScroll;
        public boolean rightSide;

        /**
         * The argument is not used; the shown code always passes null.
         */
        public GestureListener(PlaybackTimeoutCallback callback) {
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Each new press marks the next scroll event as the first, so the direction and side
            // are worked out again for every gesture.
            this.firstScroll = true;
            // On the starting press the controller is hidden or shown depending on the player
            // view's activated state.
            if (motionEvent.getAction() == 0) {
                if (ActivityVideoPlayer.this.playerView.isActivated()) {
                    ActivityVideoPlayer.this.playerView.hideController();
                } else {
                    ActivityVideoPlayer.this.playerView.showController();
                }
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        /**
         * A single tap closes the timer overlay and the playlist strip; it returns false, so the
         * tap is not marked as consumed.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            ActivityVideoPlayer.this.overlayLayout.setVisibility(View.GONE);
            // Hide playlistView on single tap
            ActivityVideoPlayer.this.playlistView.setVisibility(View.GONE);
            return false;
        }

        /**
         * The first event is where the gesture began, and the second is the current finger
         * position. The direction is chosen from the first step's distances; vertical drags change
         * volume (right half) or brightness (left half), horizontal drags seek, and none of these
         * run while the controls are locked.
         */
        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float x, float y) {
            // y1 is the upward travel since the gesture began, positive when the finger moves up;
            // x2 is the start x minus the current x, so a rightward drag makes it negative.
            float x1 = motionEvent.getX();
            float y1 = motionEvent.getY() - motionEvent2.getY();
            float x2 = x1 - motionEvent2.getX();
            if (this.firstScroll) {
                // A first step with |dx| >= |dy| makes the whole gesture horizontal; a tie counts
                // as horizontal.
                this.horizontalScroll = Math.abs(x) >= Math.abs(y);
                // The side comes from where the finger first touched, so a drag that crosses the
                // middle stays on its starting side.
                this.rightSide = x1 > ((float) ActivityVideoPlayer.this.screenWidth) / 2.0f;
                this.firstScroll = false;
            }
            if (!this.horizontalScroll) {
                // Upward travel as a fraction of the view height; for example, 300 px up on a 1000
                // px view gives 0.3.
                float height = y1 / ((float) ActivityVideoPlayer.this.playerView.getHeight());
                if (!ActivityVideoPlayer.this.controlsHidden) {
                    if (this.rightSide) {
                        ActivityVideoPlayer.adjustVolume(ActivityVideoPlayer.this, height);
                    } else {
                        ActivityVideoPlayer.adjustBrightness(ActivityVideoPlayer.this, height);
                    }
                }
            } else if (!ActivityVideoPlayer.this.controlsHidden) {
                // -x2 makes rightward drags positive; for example, 540 px right on a 1080 px view
                // gives 0.5.
                ActivityVideoPlayer.seekBy(ActivityVideoPlayer.this, (-x2) / ((float) ActivityVideoPlayer.this.playerView.getWidth()));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        /**
         * Flings are logged and not consumed; their effect is already covered by the scroll events
         * before them.
         */
        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v1) {
            Log.e("Fling", "onFling: ");
            return false;
        }
    }

    // Handle DoubleTap Events
    private class DoubleTapListener implements android.view.GestureDetector.OnDoubleTapListener {
        /**
         * The argument is not used; the shown code always passes null.
         */
        public DoubleTapListener(PlaybackTimeoutCallback callback) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return false;
        }

        /**
         * A double tap on the right half clicks the forward button, and on the left half the
         * rewind button, so it goes through the same 10-second seeks as the buttons.
         */
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            (motionEvent.getX() > ((float) ActivityVideoPlayer.this.screenWidth) / 2.0f ? ActivityVideoPlayer.this.forwardButton : ActivityVideoPlayer.this.rewindButton).performClick();
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
    }

    // Title width for landscape: the full given width.
    public final void setTitleFullWidth() {
        // Sets the title width to screenWidth, the long side in landscape.
        ViewGroup.LayoutParams layoutParams = this.titleText.getLayoutParams();
        layoutParams.width = this.screenWidth;
        this.titleText.setLayoutParams(layoutParams);
    }

    // Title width for portrait: a seventh of the given width.
    public final void setTitleNarrow() {
        // Integer division: a 1080 px width gives 154 px.
        ViewGroup.LayoutParams layoutParams = this.titleText.getLayoutParams();
        layoutParams.width = this.screenWidth / 7;
        this.titleText.setLayoutParams(layoutParams);
    }

    /**
     * Whole seconds only, with hours shown only when there is at least one; for example, 3725000
     * ms gives 01:02:05 and 65000 ms gives 01:05.
     */
    public final String formatTime(long millis) {
        int totalSeconds = (int) (millis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    // Adjusting Volume
    public static void adjustVolume(ActivityVideoPlayer activityVideoPlayer, float f) {
        // The first scroll step of a gesture records the starting volume; later steps add to that
        // starting value rather than to the current one, so each step gives the absolute volume
        // for the drag so far.
        if (activityVideoPlayer.initialVolume == -1) {
            activityVideoPlayer.initialVolume = activityVideoPlayer.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (activityVideoPlayer.initialVolume < 0) {
                activityVideoPlayer.initialVolume = 0;
            }
        }

        int i = activityVideoPlayer.maxVolume;
        // The drag fraction is scaled to volume steps and truncated; for example, with a maximum
        // of 15, a start of 5 and a fraction of 0.4, the result is 6 + 5 = 11.
        int i2 = ((int) (((float) i) * f)) + activityVideoPlayer.initialVolume;

        // Clamped to the range 0 to maxVolume, so long drags stop at the ends.
        if (i2 > i) {
            i2 = i;
        } else if (i2 < 0) {
            i2 = 0;
        }


        activityVideoPlayer.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i2, 0);
        double d = (double) i2;
        double d2 = (double) activityVideoPlayer.maxVolume;
        // Percent of the maximum, truncated: 11 of 15 gives 73, shown as "73%"; 0 is shown as
        // "off" with the mute icon.
        int i3 = (int) ((d * 1.0d) / d2 * 100.0d);
        String str = i3 + "%";
        // The volume popup replaces the brightness popup, so only one of the two shows at a time.
        if (i3 == 0) {
            str = "off";
        }

        activityVideoPlayer.volumeIcon.setImageResource(i3 == 0 ? R.drawable.ic_volume_mute : R.drawable.ic_volume);
        activityVideoPlayer.brightnessLayout.setVisibility(View.GONE);
        activityVideoPlayer.volumeLayout.setVisibility(View.VISIBLE);
        activityVideoPlayer.volumeText.setVisibility(View.VISIBLE);
        activityVideoPlayer.volumeText.setText(str);
        // The volume is read back from the stream instead of using i2, so the mute button shows
        // the level the system actually applied.
        if (activityVideoPlayer.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
            activityVideoPlayer.muteButton.setColorFilter(activityVideoPlayer.getResources().getColor(R.color.white_50));
        } else {
            activityVideoPlayer.muteButton.setColorFilter(activityVideoPlayer.getResources().getColor(R.color.white));
        }


        AppPrefs prefs = AppPrefs.getInstance(activityVideoPlayer.getApplicationContext());
        int streamVolume = activityVideoPlayer.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The value is written through a preferences editor and committed at once, under the same
        // volumeKey that the mute button's restore reads through getVolume.
        SharedPreferences.Editor editor = AppPrefs.context.getSharedPreferences(AppPrefs.prefsName, 0).edit();
        editor.putInt(prefs.volumeKey, streamVolume);
        editor.commit();

    }

    // Adjusting Brightness
    public static void adjustBrightness(ActivityVideoPlayer activityVideoPlayer, float f) {
        // The first step of a gesture records the window brightness; 0 or less, as on a window
        // with no override, becomes 0.5, and very small values become 0.01.
        if (activityVideoPlayer.originalBrightness < 0.0f) {
            activityVideoPlayer.originalBrightness = activityVideoPlayer.getWindow().getAttributes().screenBrightness;
            float f2 = activityVideoPlayer.originalBrightness;
            if (f2 <= 0.0f) {
                activityVideoPlayer.originalBrightness = 0.5f;
            } else if (f2 < 0.01f) {
                activityVideoPlayer.originalBrightness = 0.01f;
            }
        }
        activityVideoPlayer.brightnessLayout.setVisibility(View.VISIBLE);

        android.view.WindowManager.LayoutParams attributes = activityVideoPlayer.getWindow().getAttributes();
        // Like volume, the new level is the start level plus the fraction; for example, a start of
        // 0.5 and an upward fraction of 0.25 give 0.75.
        attributes.screenBrightness = activityVideoPlayer.originalBrightness + f;

        float f4 = attributes.screenBrightness;
        // Kept between 0.01 and 1.0, so a drag can never set the window to 0.
        if (f4 > 1.0f) {
            attributes.screenBrightness = 1.0f;

        } else if (f4 < 0.01f) {
            attributes.screenBrightness = 0.01f;
        }

        // Shown as a truncated percent, so 0.75 is shown as "75%".
        activityVideoPlayer.brightnessText.setText(((int) (attributes.screenBrightness * 100.0f)) + "%");
        activityVideoPlayer.getWindow().setAttributes(attributes);

        AppPrefs prefs = AppPrefs.getInstance(activityVideoPlayer.getApplicationContext());
        // Saved under brightnessKey, which createPlayer reads the next time a player is set up.
        prefs.putFloat(prefs.brightnessKey, attributes.screenBrightness);

    }

    // Resets all gesture parameters to default.
    public static void resetGestureState(ActivityVideoPlayer activityVideoPlayer) {
        // Setting the sentinels back to -1 makes the next gesture read fresh start levels; all
        // three popups are hidden.
        activityVideoPlayer.initialVolume = -1;
        activityVideoPlayer.originalBrightness = -1;
        activityVideoPlayer.brightnessLayout.setVisibility(View.GONE);
        activityVideoPlayer.volumeLayout.setVisibility(View.GONE);
        activityVideoPlayer.seekLayout.setVisibility(View.GONE);
    }

    // Seek by a horizontal scroll, at most 50 seconds per full screen width
    public static void seekBy(ActivityVideoPlayer activityVideoPlayer, float f) {
        long duration;
        // Gets the length of what is playing: the ad's length during an ad, otherwise the current
        // window's length, and C.TIME_UNSET when the timeline is empty.
        long currentPosition = activityVideoPlayer.exoPlayer.getCurrentPosition();
        SimpleExoPlayer exoPlayerImpl = activityVideoPlayer.exoPlayer;
        if (!exoPlayerImpl.isPlayingAd()) {
            Timeline currentTimeline = exoPlayerImpl.getCurrentTimeline();
            if (currentTimeline.isEmpty()) {
                duration = C.TIME_UNSET;

            } else {
                duration = currentTimeline.getWindow(exoPlayerImpl.getCurrentWindowIndex(), new Timeline.Window()).getDurationMs();
            }

        } else {
            Timeline.Period period = exoPlayerImpl.getCurrentTimeline().getPeriod(exoPlayerImpl.getCurrentPeriodIndex(), new Timeline.Period());
            duration = C.usToMs(period.getAdDurationUs(exoPlayerImpl.getCurrentAdGroupIndex(), exoPlayerImpl.getCurrentAdIndexInAdGroup()));
        }

        // The jump is the drag fraction times the smaller of 50 seconds and the time left; for
        // example, at 60 s of 600 s with a fraction of 0.2 the jump is 10000 ms and the target is
        // 70000 ms, while at 580 s with 0.5 it is 20000 × 0.5 = 10000 ms.
        long delta = (long) (Math.min(50000L, duration - currentPosition) * f);
        long target = delta + currentPosition;
        // A target past the end is set to the end; a target at or below 0 becomes 0, and delta is
        // recomputed so that the label shows the real jump, for example -5s when at 5 s.
        if (target > duration) {
            target = duration;

        } else if (target <= 0) {
            delta = -currentPosition;
            target = 0;
        }

        // The cast applies to delta before the division, so -7500 ms becomes -7 and 900 ms becomes
        // 0.
        int i = (int) delta / 1000;

        // Jumps under one second neither move the player nor show the popup.
        if (i != 0) {
            activityVideoPlayer.seekLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append(i > 0 ? "+" : "");
            sb.append(i);
            String sb2 = sb.toString();
            activityVideoPlayer.seekDeltaText.setText(sb2 + "s");
            activityVideoPlayer.positionText.setText(activityVideoPlayer.formatTime(target) + "/");
            activityVideoPlayer.durationText.setText(activityVideoPlayer.formatTime(duration));
            // Positive jumps are labelled with a leading plus, for example +10s, and the popup
            // shows the target over the duration in formatTime's format.
            activityVideoPlayer.exoPlayer.seekTo(target);
        }
    }

    /**
     * Explains why the floating or background feature needs the overlay permission; the buttons go
     * to DialogConfirmListener and DialogCancelListener.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GO TO SETTINGS", new DialogConfirmListener(this));
        builder.setNegativeButton("Cancel", new DialogCancelListener(this));
        builder.show();
    }


    /**
     * Closes the dialog and opens the overlay-permission page for this package with request code
     * 2084.
     */
    public void onPermissionConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= 23) {
            intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(new StringBuilder("package:").append(getPackageName()).toString()));
        }

        startActivityForResult(intent, 2084);
    }

    /**
     * Besides the usual finish, releases the player and cancels and clears the minute timer; the
     * null check skips a player or timer that was never created.
     */
    @Override
    public void finish() {
        super.finish();
        if (this.exoPlayer != null) {
            this.exoPlayer.release();
        }

        if (this.periodicTimer != null) {
            this.periodicTimer.cancel();
            this.periodicTimer = null;
        }
    }

    /**
     * Part of ControlsListener; the call that has an effect here is TimeFormatter.reset.
     */
    @Override
    public void onTimeout() {
        long position = exoPlayer.getCurrentPosition();
        Context context = this.appContext;
        String str = this.currentVideo.channelName;
        TimeFormatter.reset();
    }

    /**
     * Handler for the timer choices in the overlay: every label is first set to white, then the
     * chosen one is highlighted.
     */
    public void onTimerSet(View view) {
        // Reset colors
        timerOffText.setTextColor(getResources().getColor(R.color.white));
        timer15Text.setTextColor(getResources().getColor(R.color.white));
        timer30Text.setTextColor(getResources().getColor(R.color.white));
        timer45Text.setTextColor(getResources().getColor(R.color.white));
        timer60Text.setTextColor(getResources().getColor(R.color.white));

        // Off cancels a running timer and sets the minutes to 0; any other choice starts a new
        // countdown unless the same length is already set.
        switch (view.getId()) {
            case R.id.timer_off:
                timerOffText.setTextColor(getResources().getColor(R.color.hyper_blue));
                // With no timer running, choosing off only changes the highlight.
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                    sleepTimer = null;
                    timerCountdownText.setVisibility(View.GONE);
                    timerMinutes = 0; // Reset minutes
                }
                break;
            case R.id.timer_15:
                timer15Text.setTextColor(getResources().getColor(R.color.hyper_blue));
                // Choosing 15 while 15 is already set leaves the running countdown as it is.
                if (timerMinutes != 15) {
                    timerMinutes = 15; // Update minutes
                    startSleepTimer();
                }
                break;
            case R.id.timer_30:
                timer30Text.setTextColor(getResources().getColor(R.color.hyper_blue));
                if (timerMinutes != 30) {
                    timerMinutes = 30; // Update minutes
                    startSleepTimer();
                }
                break;
            case R.id.timer_45:
                timer45Text.setTextColor(getResources().getColor(R.color.hyper_blue));
                if (timerMinutes != 45) {
                    timerMinutes = 45; // Update minutes
                    startSleepTimer();
                }
                break;
            case R.id.timer_60:
                timer60Text.setTextColor(getResources().getColor(R.color.hyper_blue));
                if (timerMinutes != 60) {
                    timerMinutes = 60; // Update minutes
                    startSleepTimer();
                }
                break;
        }
        // Hide the overlay after selection
        overlayLayout.setVisibility(View.GONE);
    }

    // Start the sleep timer for the selected minutes
    public final void startSleepTimer() {
        // Cancelled first so that two countdowns never run at once after the length changes.
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }

        // Runs for the chosen minutes with a tick each second; for example, 15 minutes gives
        // 900000 ms.
        sleepTimer = new AutoHideCountDownTimer(this,
                TimeUnit.MINUTES.toMillis(timerMinutes), 1000);
        sleepTimer.start();
    }

    /**
     * Part of ControlsListener: flips the saved subtitle flag and shows or hides the subtitle
     * button to match it.
     */
    @Override
    public void onSubtitleToggle() {
        AppPrefs prefs = AppPrefs.getInstance(this);
        boolean subtitleEnabled = prefs.getBoolean(prefs.subtitleKey, false);
        if (subtitleEnabled) {
            subtitleButton.setVisibility(View.GONE);
            AppPrefs.getInstance(this).putBoolean(AppPrefs.getInstance(this).subtitleKey, false);
        } else {
            subtitleButton.setVisibility(View.VISIBLE);
            AppPrefs.getInstance(this).putBoolean(AppPrefs.getInstance(this).subtitleKey, true);
        }
    }

    /**
     * Builds a new adapter each time, so the highlighted entry and any list changes are current.
     */
    public final void setupPlaylist() {
        if (this.playlistAdapter != null) {
            this.playlistAdapter = null;
        }
        // The adapter gets the full list, the current index to mark, and a selection listener that
        // is handed this activity.
        this.playlistAdapter = new VideoListAdapter(this.appContext, this.videos, this.currentIndex, new PlaylistSelectionListener(this));
        // A one-row horizontal grid, so the entries scroll sideways.
        this.playlistView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        this.playlistView.setAdapter(this.playlistAdapter);
    }

    /**
     * Below 100 the speed goes up in steps of 5, and from 100 up in steps of 10; a step past 401
     * is undone, so going up from 100 stops at 400.
     */
    public final void increaseSpeed(AtomicInteger speedPercent, View view) {
        if (speedPercent.get() < 100) {
            speedPercent.set(speedPercent.get() + 5);
        } else {
            speedPercent.set(speedPercent.get() + 10);
            // For example, 400 + 10 = 410 exceeds 401 and goes back to 400; from 395, 405 goes
            // back to 395.
            if (speedPercent.get() > 401) {
                speedPercent.set(speedPercent.get() - 10);
            }
        }
        setSpeed(speedPercent.get());
    }

    /**
     * Above 100 the speed goes down in steps of 10, and at 100 or below in steps of 5; a step
     * below 24 is undone, so going down from 100 stops at 25.
     */
    public final void decreaseSpeed(AtomicInteger speedPercent, View view) {
        if (speedPercent.get() <= 100) {
            speedPercent.set(speedPercent.get() - 5);

            // For example, 25 - 5 = 20 is below 24 and goes back to 25.
            if (speedPercent.get() < 24) {
                speedPercent.set(speedPercent.get() + 5);
            }

        } else {
            speedPercent.set(speedPercent.get() - 10);
        }
        setSpeed(speedPercent.get());
    }


    /**
     * Needs speedValueText and exoPlayer to exist, which is the case while the speed dialog opened
     * from onClick is showing.
     */
    public final void setSpeed(int speedPercent) {
        this.speedValueText.setText(Integer.toString(speedPercent));
        // 125 becomes 1.25, shown as "1.25X"; the pitch stays at 1, so only the tempo changes.
        this.playbackSpeed = ((float) speedPercent) / 100.0f;
        this.speedText.setText(String.format("%sX", this.playbackSpeed));
        this.playbackParams = new PlaybackParameters(this.playbackSpeed, 1.0f);
        // playbackParams is kept so that players built later by loadCurrentVideo start at the same
        // speed.
        exoPlayer.setPlaybackParameters(playbackParams);

        AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
        // Saved under speedKey, which initPlayback reads back through getSpeed.
        prefs.putFloat(prefs.speedKey, this.playbackSpeed);
    }


    /**
     * Hands the current video and position over to the floating-window service and then leaves
     * this screen.
     */
    public final void startFloatingService() {
        // A running instance of the service is destroyed first, so the new start gets fresh
        // extras.
        if (TimeFormatter.isServiceRunning(this.appContext, this.backgroundService.getClass())) {
            this.backgroundService.onDestroy();
        }

        // Portrait is requested before the activity closes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        Intent intent = new Intent(this, this.backgroundService.getClass());
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoModel", this.currentVideo);

        intent.putExtra("Bundle", bundle);
        // The position is in milliseconds, read at the moment of the handoff, and the video is
        // passed as "videoModel" inside the "Bundle" extra.
        intent.putExtra("currentPosition", exoPlayer.getCurrentPosition());

        startService(intent);

        // Leaving through onBackPressed saves the position and releases the player, but only while
        // the controls are not locked.
        onBackPressed();
    }

    /**
     * Hands the whole list, the current index and the position to the music service, started with
     * the START_FOREGROUND action, then leaves this screen.
     */
    public void startMusicService() {
        if (TimeFormatter.isServiceRunning(this.appContext, this.backgroundService.getClass())) {
            this.backgroundService.onDestroy();
        }
        // Both the floating service and the music service are destroyed if they are running, so
        // only the new music service plays.
        if (TimeFormatter.isServiceRunning(this.appContext, this.musicService.getClass())) {
            this.musicService.onDestroy();
        }

        Intent intent = new Intent(this, this.musicService.getClass());
        Bundle bundle = new Bundle();
        // Unlike the floating handoff, which sends one video, the whole list is sent so that the
        // service can go on past the current entry.
        bundle.putSerializable("videoList", this.videos);

        intent.putExtra("Bundle", bundle);
        intent.putExtra("videoPosition", this.currentIndex);
        intent.putExtra("currentPosition", exoPlayer.getCurrentPosition());
        intent.setAction("START_FOREGROUND");

        startService(intent);
        // As with the floating handoff, the exit does nothing while the controls are locked.
        onBackPressed();
    }

    // Static helpers used by the listeners and callbacks of this screen.
    public static long setResumePosition(ActivityVideoPlayer activityVideoPlayer, long resumePosition) {
        // Used by the resume callbacks to set where the next player starts; returns the value it
        // was given.
        activityVideoPlayer.resumePosition = resumePosition;
        return resumePosition;
    }

    /**
     * Lets the resume callback start playback with initPlayback once the user has chosen in the
     * dialog from onCreate.
     */
    public static void startPlayback(ActivityVideoPlayer activityVideoPlayer) {
        activityVideoPlayer.initPlayback();
    }

    /**
     * Entry point for the minus button's listener.
     */
    public static void decreaseSpeedOf(ActivityVideoPlayer activityVideoPlayer, AtomicInteger speedPercent, View view) {
        activityVideoPlayer.decreaseSpeed(speedPercent, view);
    }

    public static RecyclerView getPlaylistView(ActivityVideoPlayer activityVideoPlayer) {
        return activityVideoPlayer.playlistView;
    }

    /**
     * Entry point for the plus button's listener.
     */
    public static void increaseSpeedOf(ActivityVideoPlayer activityVideoPlayer, AtomicInteger speedPercent, View view) {
        activityVideoPlayer.increaseSpeed(speedPercent, view);
    }

    /**
     * Returns the live list object, not a copy, so changes made through it show up here as well.
     */
    public static ArrayList getPlaylist(ActivityVideoPlayer activityVideoPlayer) {
        return activityVideoPlayer.playlist;
    }

    /**
     * Returns the counter created when the speed dialog opens, or null before the dialog has been
     * opened once.
     */
    public static AtomicInteger getSpeedPercent(ActivityVideoPlayer activityVideoPlayer) {
        return activityVideoPlayer.speedPercent;
    }

    public static Context getAppContext(ActivityVideoPlayer activityVideoPlayer) {
        return activityVideoPlayer.appContext;
    }

    /**
     * Builds a player with createPlayer using the current resumePosition and speed, without the
     * rest of initPlayback's setup.
     */
    public static void setUpPlayer(ActivityVideoPlayer activityVideoPlayer) {
        activityVideoPlayer.createPlayer();
    }

    public static PlayerView getPlayerView(ActivityVideoPlayer activityVideoPlayer) {
        return activityVideoPlayer.playerView;
    }

    /**
     * Used with getRewindButton so that other classes can trigger the same 10-second seeks as the
     * buttons.
     */
    public static ImageView getForwardButton(ActivityVideoPlayer activityVideoPlayer) {
        return activityVideoPlayer.forwardButton;
    }

    public static ImageView getRewindButton(ActivityVideoPlayer activityVideoPlayer) {
        return activityVideoPlayer.rewindButton;
    }

}
