package subtitleButton;

import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.VideoBackService.BackgroundService;

/**
 * The popup's player listener: keeps the shown play/pause button in step with the player, and
 * closes the popup on an error.
 */
public class PlayerEventListener implements Player.Listener {
    public final BackgroundService service;

    public PlayerEventListener(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        if (service.controlsVisible) {
            service.pauseButton.setVisibility(playWhenReady ? View.VISIBLE : View.GONE);
            service.playButton.setVisibility(playWhenReady ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Toast.makeText(BackgroundService.appContext, "Video not supported", Toast.LENGTH_SHORT).show();
        service.onDestroy();
    }
}
