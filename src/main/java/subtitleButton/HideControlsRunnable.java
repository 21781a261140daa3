/*
 * The task the popup posts on its handler to hide its controls; FloatingTouchListener queues it
 * three seconds after a tap.
 */
package subtitleButton;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.VideoBackService.BackgroundService;

public class HideControlsRunnable implements Runnable {
    public final BackgroundService service;

    public HideControlsRunnable(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.hideControls();
    }
}
