package app.player.ui;

import Ib.A_2;
import Ib.Q_2;
import Ib.T_2;
import Ib.U_2;
import Ib.ba_2;
import Ib.da_2;

import android.widget.Toast;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

import dc.F_2;

import sc.l_2;

/**
 * Mirrors the item index and paused flag onto the activity and leaves on error; other callbacks do
 * nothing or delegate.
 */
public class PlayerEventListener implements T_2.b_2 {
    public final ActivityVideoPlayer player;

    public PlayerEventListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void i() {

    }

    @Override
    public void a(F_2 trackGroups, l_2 trackSelection) {

    }

    @Override
    public void a(boolean value) {

    }

    @Override
    public void a(da_2 timeline, Object manifest, int reason) {

    }

    @Override
    public void b(int reason) {
        ba_2 exoPlayer = player.exoPlayer;
        exoPlayer.h();
        // The player's current item index is copied into currentIndex whenever it differs.
        int position = exoPlayer.c.M();
        if (position != player.currentIndex) {
            player.currentIndex = position;
        }
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // Only playWhenReady decides the flag; every playbackState value gives the same result.
        if (playWhenReady && playbackState == 3) {
            player.isPaused = false;
        } else if (playWhenReady) {
            player.isPaused = false;
        } else {
            player.isPaused = true;
        }
    }

    @Override
    public void a(Q_2 playbackParameters) {

    }

    @Override
    public void a(A_2 error) {
        // Any error shows a short toast and then triggers back navigation.
        Toast.makeText(ActivityVideoPlayer.getActivityContext(player), "Video not supported", Toast.LENGTH_SHORT).show();
        player.onBackPressed();
    }

    @Override
    public void b(boolean isLoading) {

    }

    @Override
    public void c(int playbackSuppressionReason) {

    }

    @Override
    public void c(boolean shuffleModeEnabled) {
        U_2.a(this, shuffleModeEnabled);
    }

    @Override
    public void a(int repeatMode) {
        U_2.a(this, repeatMode);
    }

    @Override
    public void a(da_2 timeline, int reason) {
        U_2.a(this, timeline, reason);
    }
}
