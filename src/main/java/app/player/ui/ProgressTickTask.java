/*
 * A timer task that raises the player's initialIndex by one on each run, stopping once the value
 * reaches 2.
 */
package app.player.ui;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

import java.util.TimerTask;

public class ProgressTickTask extends TimerTask {
    public final ActivityVideoPlayer player;

    public ProgressTickTask(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        boolean isPaused = player.isPaused;
        // For example, starting from 0, the first run gives 1, the second gives 2, and later runs
        // change nothing.
        if (player.initialIndex < 2) {
            player.initialIndex++;
        }
    }
}
