/*
 * Plays a video in a floating overlay window owned by a started service. onCreate measures the
 * screen, sizes the window from PopupSettings.sizeMode, inflates the layout and routes every
 * control button to onClick. onStartCommand attaches the overlay, reads the video and start
 * position from the intent, and builds a fresh player on each start. onClick handles mute,
 * ten-second seeks, play/pause and switching between two window sizes, while onDestroy and the
 * stop action release the player and detach the overlay. hideControls and showControls share
 * controlsVisible, handler and hideControlsTask.
 */
package com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.VideoBackService;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import backgroundService.PopupSettings;

import com.google.android.exoplayer2.MediaItem;

import com.velravik.tiktikvideoplayer.R;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import model.VideoItem;

import prefs.AppPrefs;

import subtitleButton.FloatingTouchListener;
import subtitleButton.HideControlsRunnable;
import subtitleButton.PlayerEventListener;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import com.google.android.exoplayer2.util.Util;

public class BackgroundService extends Service implements View.OnClickListener {

    public LinearLayout floatingView;

    public ImageView volumeButton, closeButton, rewindButton, playButton, pauseButton, forwardButton, resizeButton;

    public PlayerView playerView;

    //ExoPlayer
    public SimpleExoPlayer player;

    public PlaybackParameters audioSettings;
    public AudioManager audioManager;
    public int screenWidth;
    public int screenHeight;
    public long currentPosition;
    public VideoItem videoModel;
    public LinearLayout controlsContainer;
    public boolean controlsVisible = false;
    public Handler handler;
    public Runnable hideControlsTask;
    public int viewWidth;
    public int viewHeight;
    public int windowType;
    public int fullWidth;
    public int collapsedHeight;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public static Context appContext;
    public static BackgroundService instance;

    /**
     * Keeps the last context passed in the static appContext and creates the shared instance with
     * new on the first call only; this path does not run onCreate, so the view and player fields
     * stay unset until it does.
     */
    public static BackgroundService getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new BackgroundService();
        }
        return instance;
    }



    /**
     * Hides all seven buttons, play and pause both, then cancels any queued hideControlsTask so an
     * earlier scheduled hide cannot fire later. Needs the buttons and handler from onCreate.
     */
    public final void hideControls() {
        volumeButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        rewindButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        resizeButton.setVisibility(View.GONE);
        controlsVisible = false;
        handler.removeCallbacks(hideControlsTask);
    }

    /**
     * Shows exactly one of play and pause, chosen by player.getPlayWhenReady(), so player must be set first.
     * Nothing here schedules hiding again.
     */
    public final void showControls() {
        volumeButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.VISIBLE);
        if (player.getPlayWhenReady()) {
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
        forwardButton.setVisibility(View.VISIBLE);
        resizeButton.setVisibility(View.VISIBLE);
        controlsVisible = true;
    }


    @Override
    public void onCreate() {
        // Set before super.onCreate because appContext later builds the player and reads AppPrefs
        // in onStartCommand.
        appContext = getApplicationContext();
        super.onCreate();

        // API 26 and later require TYPE_APPLICATION_OVERLAY for overlay windows; older versions
        // use TYPE_PHONE.
        windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        if (windowManager != null) {
            windowManager = null;
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        fullWidth = screenWidth;
        // Example on a 1080 x 2340 screen: fullWidth 1080, collapsedHeight 780; mode 1 then gives
        // 1080 - 270 = 810 by 780 - 195 = 585.
        collapsedHeight = screenHeight / 3;

        // mode 0: full-size popup, mode 1: popup reduced by a quarter
        if(PopupSettings.sizeMode == 0){
            viewWidth = fullWidth;
            viewHeight = collapsedHeight;
        }
        if(PopupSettings.sizeMode == 1){
            viewWidth = fullWidth - (fullWidth/4);
            viewHeight = collapsedHeight- (collapsedHeight/4);
        }

        // NOT_FOCUSABLE keeps key input with the window underneath, LAYOUT_NO_LIMITS lets the
        // window move past screen edges, and WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for
        // touches beyond it.
        layoutParams = new WindowManager.LayoutParams(viewWidth, viewHeight, windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the window manager attaches it in onStartCommand, not a
        // view hierarchy.
        floatingView = (LinearLayout) inflater.inflate(R.layout.video_fory_window, null, false);
        LinearLayout rootView = floatingView;

        ConstraintLayout layoutVideo = rootView.findViewById(R.id.LytVideoPlayer);
        playerView = rootView.findViewById(R.id.TTV_Player);

        // I_Popup_Volume
        volumeButton = rootView.findViewById(R.id.I_Popup_Volume);
        volumeButton.setOnClickListener(this);

        // I_Popup_Close
        closeButton = rootView.findViewById(R.id.I_Popup_Close);
        closeButton.setOnClickListener(this);

        // I_Popup_rewind
        rewindButton = rootView.findViewById(R.id.I_Popup_rewind);
        rewindButton.setOnClickListener(this);

        // I_Popup_Play
        playButton = rootView.findViewById(R.id.I_Popup_Play);
        playButton.setOnClickListener(this);
        // I_Popup_Pause
        pauseButton = rootView.findViewById(R.id.I_Popup_Pause);
        pauseButton.setOnClickListener(this);

        // I_Popup_forward
        forwardButton = rootView.findViewById(R.id.I_Popup_forward);
        forwardButton.setOnClickListener(this);

        // I_Popup_Full_Screen_Mode
        resizeButton = rootView.findViewById(R.id.I_Popup_Full_Screen_Mode);
        resizeButton.setOnClickListener(this);

        // The icon mirrors the current size mode: the active icon for full size, the inactive one
        // for the reduced size.
        if (PopupSettings.sizeMode == 0) {
            resizeButton.setImageResource(R.drawable.ic_popup_view_actve);

        } else {
            resizeButton.setImageResource(R.drawable.ic_popup_view_inactve);

        }


        // LytControlPopup
        controlsContainer = rootView.findViewById(R.id.LytControlPopup);


        // A Handler built with no looper binds to the calling thread's looper; onCreate runs on
        // the main thread, so hideControlsTask is run there.
        handler = new Handler();

        hideControlsTask = new HideControlsRunnable(this);

        // Speed comes from AppPrefs with pitch fixed at 1; this one object is applied to every
        // player built in onStartCommand.
        audioSettings = new PlaybackParameters(AppPrefs.getInstance(appContext).getSpeed(), 1f);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.I_Popup_Volume:
                // Mutes when the music stream is audible; otherwise restores the saved volume from
                // AppPrefs, with a saved 0 replaced by 100 so unmuting never sets 0 again.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    volumeButton.setImageResource(R.drawable.ic_popup_mute);
                } else {
                    volumeButton.setImageResource(R.drawable.ic_popup_voice);
                    int loadVolume = (AppPrefs.getInstance(getApplicationContext()).getVolume() == 0 ? 100 : AppPrefs.getInstance(getApplicationContext()).getVolume());

                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, loadVolume, 0);
                }
                break;
            case R.id.I_Popup_Close:
                // Calls onDestroy directly, which releases the player, detaches the overlay and
                // calls stopSelf.
                onDestroy();
                break;
            case R.id.I_Popup_rewind:
                // seekTo takes milliseconds, so this moves 10 seconds back; from 4000 ms the
                // requested position is -6000.
                player.seekTo(player.getCurrentPosition() - 10000);
                break;
            case R.id.I_Popup_Play:
                // The guard keeps the button swap tied to a real state change, so only one of play
                // and pause stays visible.
                if (!player.getPlayWhenReady()) {
                    player.setPlayWhenReady(true);
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.I_Popup_Pause:
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.I_Popup_forward:
                player.seekTo(player.getCurrentPosition() + 10000);
                break;
            case R.id.I_Popup_Full_Screen_Mode:
                // Toggles the mode and resizes the attached window in place; from full size on a
                // 1080-wide screen the width drops to 810, and the next tap restores 1080.
                if (PopupSettings.sizeMode == 0) {
                    resizeButton.setImageResource(R.drawable.ic_popup_view_inactve);
                    viewWidth = fullWidth - (fullWidth/4);
                    viewHeight =  collapsedHeight- (collapsedHeight/4);
                    PopupSettings.sizeMode = 1;
                } else {
                    resizeButton.setImageResource(R.drawable.ic_popup_view_actve);
                    viewWidth = fullWidth;
                    viewHeight = collapsedHeight;
                    PopupSettings.sizeMode = 0;
                }
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                windowManager.updateViewLayout(floatingView, layoutParams);

                break;
        }
    }


    @Override
    public void onDestroy() {
        // The player is torn down whether it plays or is paused. The overlay is removed only while
        // it still has a window token, because removeView on a detached view throws.
        super.onDestroy();
        if (player != null) {

            player.stop();
            player.release();
            player = null;
        }
        // floatingView is read here without a null check, so onCreate must have run.
        if (windowManager != null && floatingView.getWindowToken() != null) {
            windowManager.removeView(floatingView);
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Stop request: the same teardown as onDestroy, with no new playback.
        // A sticky restart brings a null intent and no video, so it stops too.
        if (intent == null || "STOP_FOREGROUND".equals(intent.getAction())) {
            // Same release and detach steps as onDestroy, so a stop leaves no player or overlay
            // behind.
            if (player != null) {

                player.stop();
                player.release();
                player = null;
            }
            if (windowManager != null && floatingView.getWindowToken() != null) {
                windowManager.removeView(floatingView);
            }
            stopSelf();
            // The service has called stopSelf, so no new playback starts from this request.
            return START_STICKY;
        }

        // Hidden before the window is attached so the overlay first appears without controls.
        hideControls();

        // Anchors the window to the top-left so x and y are offsets in pixels from that corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 10;
        // A second start reuses the same attached view; removing it first avoids adding a view
        // that is already attached, which the window manager rejects.
        if (floatingView.getWindowToken() != null) {
            windowManager.removeView(floatingView);
        }
        windowManager.addView(floatingView, layoutParams);

        floatingView.setOnTouchListener(new FloatingTouchListener(this));

        // A missing "Bundle" extra makes getBundleExtra return null and this line throws; a
        // missing "videoModel" makes the path read below throw.
        videoModel = (VideoItem) intent.getBundleExtra("Bundle").getSerializable("videoModel");
        // Without the extra, playback starts at 0.
        currentPosition = intent.getLongExtra("currentPosition", 0);

        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        // Only one player lives per service; a new start releases the previous one before building
        // its replacement.
        if (player != null) {

            player.stop();
            player.release();
            player = null;
        }
        player = new SimpleExoPlayer.Builder(appContext).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext, "TikTok"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Uri mp4VideoUri = Uri.parse(videoModel.path);
        DefaultLoadErrorHandlingPolicy customLoadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        // A progressive source reads one media file from the URI; the continue-loading check
        // interval is 1048576 bytes, one MiB.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setLoadErrorHandlingPolicy(customLoadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(mp4VideoUri));
        player.setMediaSource(mediaSource);
        // Order matters: the source is set and prepared, the view attached, then speed and start
        // position are applied, so the seek acts on the prepared media.
        player.prepare();
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        player.setPlaybackParameters(audioSettings);
        player.seekTo(currentPosition);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        // register the player event listener
        PlayerEventListener playerListener = new PlayerEventListener(this);
        player.addListener(playerListener);

        playerView.setClickable(true);

        // Sets the volume icon from the system music volume at start, since the volume may have
        // changed while the overlay was gone.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
            volumeButton.setImageResource(R.drawable.ic_popup_mute);
        } else {
            volumeButton.setImageResource(R.drawable.ic_popup_voice);
        }
        return START_STICKY;

    }


    /**
     * Returning null makes the service start-only; clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



}
