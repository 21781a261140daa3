package videolist;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velravik.tiktikvideoplayer.R;

import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.ActivityVideoList;

/**
 * Shows a delivered native ad: binds it into a new ad view that replaces the native ad
 * container's content.
 */
public class NativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final ActivityVideoList activity;

    public NativeAdListener(ActivityVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.native_ad_view, activity.adContainer2, false);
        activity.populateNativeAdView(ad, adView);
        activity.adContainer2.removeAllViews();
        activity.adContainer2.addView(adView);
    }
}
