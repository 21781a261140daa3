package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad listener (no ad service is reached here): the stand-in's loads end
 * in onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
