/*
 * Receives ExoPlayer events through Player.EventListener. Only state changes and errors reach the
 * activity, through its isPaused field, a toast and its back-press handler. The shuffle, repeat
 * and two-argument timeline callbacks explicitly call the interface defaults, and the other
 * callbacks have empty bodies.
 */
package app.player.ui;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import android.widget.Toast;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Mirrors the paused flag onto the activity and leaves on error; other callbacks do
 * nothing or delegate.
 */
public class PlayerEventListener implements Player.EventListener {
    public final ActivityVideoPlayer player;

    public PlayerEventListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelection) {

    }

    @Override
    public void onIsPlayingChanged(boolean value) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The first two branches both clear isPaused, so the result depends only on playWhenReady.
        // If it is true, the player is marked not paused in any playback state. If it is false,
        // isPaused becomes true, for example while the user holds playback stopped.
        if (playWhenReady && playbackState == 3) {
            player.isPaused = false;
        } else if (playWhenReady) {
            player.isPaused = false;
        } else {
            player.isPaused = true;
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // This runs for any ExoPlaybackException, not only for unsupported formats. The message is
        // always the same short toast, shown with the activity's app context. onBackPressed then
        // leaves the player screen.
        Toast.makeText(ActivityVideoPlayer.getAppContext(player), "Video not supported", Toast.LENGTH_SHORT).show();
        player.onBackPressed();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        // Calling the interface default means this override adds no behaviour of its own.
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }
}
