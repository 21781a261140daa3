package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the ad SDK's native ad loader: no ad service is reached. A load delivers the ad that
 * a test handed in with serve(), once; otherwise it ends in the ad listener's onAdFailedToLoad.
 */
public class AdLoader {
    public static UnifiedNativeAd servedAd;
    public final Builder builder;

    public AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Only a test calls this: the next load delivers ad. */
    public static void serve(UnifiedNativeAd ad) {
        servedAd = ad;
    }

    public void loadAd(AdRequest request) {
        UnifiedNativeAd ad = servedAd;
        servedAd = null;
        if (ad != null && builder.adLoadedListener != null) {
            builder.adLoadedListener.onUnifiedNativeAdLoaded(ad);
        } else if (builder.adListener != null) {
            builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        public UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
        public AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            adLoadedListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
