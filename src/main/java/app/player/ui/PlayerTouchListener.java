/*
 * Sends each touch on the player view to a gesture detector first. Touches the detector does not
 * consume fall through to here, and a finger lift then resets the activity's gesture state.
 * Returning false lets the view handle the event.
 */
package app.player.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;

public class PlayerTouchListener implements View.OnTouchListener {
    public final ActivityVideoPlayer player;

    public final GestureDetector detector;

    public PlayerTouchListener(ActivityVideoPlayer player, GestureDetector detector) {
        this.player = player;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (detector.onTouchEvent(event)) {
            return true;
        }

        // Masking with ACTION_MASK strips the pointer index bits. Only a plain ACTION_UP matches
        // here, not ACTION_POINTER_UP.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            ActivityVideoPlayer.resetGestureState(player);
        }

        return false;
    }
}
