/*
 * Moves the service's popup window by the finger's offset from where the touch began. A release
 * within the touch slop counts as a tap: it shows the controls and queues hideControlsTask to run
 * three seconds later.
 */
package subtitleButton;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.VideoBackService.BackgroundService;

/**
 * Drags the popup window with the finger; a touch that does not move shows the controls, which
 * hide again after a delay.
 */
public class FloatingTouchListener implements View.OnTouchListener {
    public final BackgroundService service;
    public int startX;
    public int startY;
    public float touchX;
    public float touchY;

    public FloatingTouchListener(BackgroundService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        WindowManager.LayoutParams params = service.layoutParams;
        // Computed before the switch for every event; on ACTION_DOWN these values use the previous
        // touch and go unused.
        int dx = (int) (event.getRawX() - touchX);
        int dy = (int) (event.getRawY() - touchY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = params.x;
                startY = params.y;
                touchX = event.getRawX();
                touchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is taken from the down position, not the last move: down at raw x 100
                // with window x 40, then a move to 130, gives x 70.
                params.x = startX + dx;
                params.y = startY + dy;
                service.windowManager.updateViewLayout(service.floatingView, params);
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    service.showControls();
                    service.handler.postDelayed(service.hideControlsTask, 3000);
                }
                return true;
        }
        return false;
    }
}
