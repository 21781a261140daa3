package videolist;

import com.google.android.gms.ads.AdListener;

import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.ActivityVideoList;

/**
 * Listens to the video list's native ad loader: a failed load reaches onAdLoadFailed, which retries.
 */
public class AdListenerImpl extends AdListener {
    public final ActivityVideoList activity;

    public AdListenerImpl(ActivityVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.onAdLoadFailed();
    }
}
