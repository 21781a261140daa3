/*
 * Plays the videos of a list through an ExoPlayer owned by a service and controlled from a custom
 * notification. A START_FOREGROUND intent supplies the list, the index and a start offset, then
 * builds the player through preparePlayer and after it the notification. Later intents named
 * ACTION_NEXT_PLAY, ACTION_PREV_PLAY, ACTION_PLAY and ACTION_PAUSE move the index or toggle
 * playback, and STOP_FOREGROUND releases the player and stops the service. The notification
 * buttons send these same intents back to this service. videoList, currentIndex, player and
 * notificationView are shared by every action, and the other actions rely on the list and player
 * that START_FOREGROUND sets up.
 */
package com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.MusicPlayService;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.exoplayer2.MediaItem;

import common.TimeFormatter;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import java.util.ArrayList;

import musicplay.NotificationThumbnailListener;
import musicplay.PlayThumbnailListener;
import musicplay.PlayerListener;

import prefs.AppPrefs;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import model.VideoItem;

import com.google.android.exoplayer2.util.Util;

public class VideoMusicPlayInBg extends Service {

    public static VideoMusicPlayInBg instance;
    /**
     * Set in onCreate before super.onCreate, and used to build the player, the notification and
     * the thumbnail loads.
     */
    public static Context appContext;
    public static final CharSequence channelName = "Player Notification";
    /**
     * Replaced by each START_FOREGROUND intent; next and previous wrap around its size.
     */
    public ArrayList<VideoItem> videoList;
    public RemoteViews notificationView;

    public int currentIndex;

    public Notification notification;
    public NotificationCompat.Builder notificationBuilder;
    public SimpleExoPlayer player;
    public String channelId;
    public NotificationManager notificationManager;
    /**
     * Speed from AppPrefs with pitch 1.0, built once in onCreate and applied to every new player.
     */
    public PlaybackParameters volumeControl;
    /**
     * Start offset in milliseconds for the first seek; preparePlayer uses it once and then resets
     * it.
     */
    public long playbackPosition;

    public final void playCurrentVideo() {
        // Reloads the thumbnail of the current video; the result goes to a PlayThumbnailListener
        // that is given this service.
        TimeFormatter.loadThumbnail(appContext, Uri.parse(videoList.get(currentIndex).path), new PlayThumbnailListener(this));
    }

    public final void preparePlayer() {
        // The previous player is stopped and released first, so after each call a single player
        // exists.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        player = new SimpleExoPlayer.Builder(appContext).build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext, "TikTok"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Uri uri = Uri.parse(videoList.get(currentIndex).path);
        DefaultLoadErrorHandlingPolicy errorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        // Files are read through a progressive source, and the loader checks whether to keep
        // loading every 1048576 bytes (1 MiB).
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).setLoadErrorHandlingPolicy(errorHandlingPolicy).setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(uri));
        player.setMediaSource(mediaSource);
        player.prepare();

        player.setPlayWhenReady(true);

        // Hides the view bound to ACTION_PLAY and shows the one bound to ACTION_PAUSE, matching
        // the playing state.
        notificationView.setViewVisibility(2131231057, View.GONE);
        notificationView.setViewVisibility(2131231056, View.VISIBLE);

        // The speed is applied again here because each call builds a fresh player.
        player.setPlaybackParameters(volumeControl);
        player.seekTo(playbackPosition);
        // Only the video that START_FOREGROUND names resumes there; the next, previous and
        // end-of-video moves start at 0.
        playbackPosition = 0;
        // With repeat off, a video does not loop on its own.
        player.setRepeatMode(Player.REPEAT_MODE_OFF);

        // registers the player listener with the player
        PlayerListener playerListener = new PlayerListener(this);
        // Each new player gets its own PlayerListener, which is given this service.
        player.addListener(playerListener);
    }

    public void startForegroundNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        channelId = getPackageName();
        // Notification channels exist only from Android 8.0 (API 26); older versions build the
        // notification without creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Player Notifications");
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationBuilder = new NotificationCompat.Builder(appContext, channelId);

        // small icon, priority 1, "service" category, auto-cancel flag cleared
        Notification builderNotification = notification = notificationBuilder.build();
        builderNotification.icon = 2131558400;
        builderNotification.priority = Notification.PRIORITY_HIGH;
        builderNotification.category = Notification.CATEGORY_SERVICE;
        builderNotification.flags &= ~0x10;
        builderNotification.when = System.currentTimeMillis();
        // all defaults, which also sets the show-lights flag
        Notification contentNotification = notification;
        contentNotification.defaults = -1;
        contentNotification.flags = 1 | contentNotification.flags;
        contentNotification.contentView = notificationView;

        // One intent object is reused for every button and only its action changes; because the
        // action takes part in intent matching, each button gets its own PendingIntent even though
        // all use request code 0.
        Intent localIntent = new Intent(this, VideoMusicPlayInBg.class);

        notificationView.setOnClickPendingIntent(2131231059, PendingIntent.getService(getApplicationContext(), 0, localIntent.setAction("ACTION_PREV_PLAY"), 0));
        notificationView.setOnClickPendingIntent(2131231057, PendingIntent.getService(getApplicationContext(), 0, localIntent.setAction("ACTION_PLAY"), 0));
        notificationView.setOnClickPendingIntent(2131231056, PendingIntent.getService(getApplicationContext(), 0, localIntent.setAction("ACTION_PAUSE"), 0));
        notificationView.setOnClickPendingIntent(2131231054, PendingIntent.getService(getApplicationContext(), 0, localIntent.setAction("ACTION_NEXT_PLAY"), 0));
        notificationView.setOnClickPendingIntent(2131231044, PendingIntent.getService(getApplicationContext(), 0, localIntent.setAction("STOP_FOREGROUND"), 0));

        // The thumbnail for the current video goes to a NotificationThumbnailListener that is
        // given this service.
        TimeFormatter.loadThumbnail(appContext, Uri.parse(videoList.get(currentIndex).path), new NotificationThumbnailListener(this));

    }

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        super.onCreate();
        // The speed is read once here, when the service is created.
        volumeControl = new PlaybackParameters(AppPrefs.getInstance(appContext).getSpeed(), 1.0F);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // One RemoteViews object is kept for the service's life, and every action changes button
        // visibility on this same object.
        notificationView = new RemoteViews(getPackageName(), 2131427457);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings a null intent and no list to play.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Replaces the list, index and offset from the extras, then builds the player before the
        // notification, whose thumbnail load reads the same current index.
        if ("START_FOREGROUND".equals(intent.getAction())) {
            Bundle bundle = intent.getBundleExtra("Bundle");
            videoList = (ArrayList<VideoItem>) bundle.getSerializable("videoList");
            currentIndex = intent.getIntExtra("videoPosition", 0);
            playbackPosition = intent.getLongExtra("currentPosition", 0);

            preparePlayer();

            startForegroundNotification();
        } else if ("ACTION_NEXT_PLAY".equals(intent.getAction())) {
            // Next wraps to the first video: with 3 videos, index 2 becomes 3 and is reset to 0.
            currentIndex++;
            if (currentIndex >= videoList.size()) {
                currentIndex = 0;
            }
            preparePlayer();
            playCurrentVideo();
        } else if ("ACTION_PLAY".equals(intent.getAction())) {
            // Play and pause keep the current player and position; they only flip setPlayWhenReady
            // and the two button views, and with no player they do nothing.
            if (player != null) {
                player.setPlayWhenReady(true);
                notificationView.setViewVisibility(2131231057, View.GONE);
                notificationView.setViewVisibility(2131231056, View.VISIBLE);
                playCurrentVideo();

            }
        } else if ("ACTION_PAUSE".equals(intent.getAction())) {
            if (player != null) {
                player.setPlayWhenReady(false);
                notificationView.setViewVisibility(2131231056, View.GONE);
                notificationView.setViewVisibility(2131231057, View.VISIBLE);
                playCurrentVideo();

            }
        } else if ("ACTION_PREV_PLAY".equals(intent.getAction())) {
            // Previous wraps the other way: with 3 videos, index 0 becomes -1 and is set to 2.
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = videoList.size() - 1;
            }
            preparePlayer();
            playCurrentVideo();
        } else if ("STOP_FOREGROUND".equals(intent.getAction())) {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            // Passing true also removes the notification.
            stopForeground(true);
            stopSelf();
            Intent intent2 = new Intent(VideoMusicPlayInBg.this, VideoMusicPlayInBg.class);
            stopService(intent2);
        }
        // Every non-null intent, including STOP_FOREGROUND and unknown actions, returns
        // START_STICKY.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; other components reach the service only through start intents.
        return null;
    }

}
