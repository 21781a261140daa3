package videolist;

import com.google.android.gms.ads.AdRequest;

import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.ActivityVideoList;

/**
 * The retry after a failed ad load: requests the interstitial ad again.
 */
public class RequestAdRunnable implements Runnable {
    public final ActivityVideoList activity;

    public RequestAdRunnable(ActivityVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
