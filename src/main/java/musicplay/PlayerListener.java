package musicplay;

import android.content.Intent;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.MusicPlayService.VideoMusicPlayInBg;

/**
 * The background player's listener: at the end of a video the service moves on to the next one,
 * and on an error it stops, through the same actions as the notification's buttons.
 */
public class PlayerListener implements Player.Listener {
    public final VideoMusicPlayInBg service;

    public PlayerListener(VideoMusicPlayInBg service) {
        this.service = service;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            service.startService(new Intent(service, VideoMusicPlayInBg.class).setAction("ACTION_NEXT_PLAY"));
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        service.startService(new Intent(service, VideoMusicPlayInBg.class).setAction("STOP_FOREGROUND"));
    }
}
