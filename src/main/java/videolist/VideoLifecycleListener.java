package videolist;

import com.google.android.gms.ads.VideoController;

import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.ActivityVideoList;

/**
 * The native ad's video callbacks on the video list: the SDK's defaults do all that is needed.
 */
public class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
    public final ActivityVideoList activity;

    public VideoLifecycleListener(ActivityVideoList activity) {
        this.activity = activity;
    }
}
