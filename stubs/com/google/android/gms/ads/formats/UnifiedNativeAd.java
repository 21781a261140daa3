package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's native ad: its assets, null where the ad has none. No ad service is
 * reached, so only a test makes one and hands it to AdLoader.serve.
 */
public class UnifiedNativeAd {
    public String headline, body, callToAction, price, store, advertiser;
    public Double starRating;
    public NativeAd.Image icon;
    public List<NativeAd.Image> images = new ArrayList<>();
    public VideoController videoController = new VideoController();

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getPrice() {
        return price;
    }

    public String getStore() {
        return store;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public Double getStarRating() {
        return starRating;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
