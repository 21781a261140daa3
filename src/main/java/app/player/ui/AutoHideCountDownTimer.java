/*
 * Counts down toward leaving the player. Each tick shows the remaining time in the activity's
 * countdown text, and when the count ends it hides that text and calls the activity's back-press
 * handler. The total length and the tick spacing both come from the constructor.
 */
package app.player.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

public class AutoHideCountDownTimer extends CountDownTimer {
    public final ActivityVideoPlayer player;

    public AutoHideCountDownTimer(ActivityVideoPlayer player, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.player = player;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        player.timerCountdownText.setVisibility(View.VISIBLE);
        player.timerCountdownText.setText(common.TimeFormatter.formatCountdown(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        player.timerCountdownText.setVisibility(View.GONE);
        player.onBackPressed();
    }
}
