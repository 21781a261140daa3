package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad request: it carries nothing, since no ad service is reached.
 */
public class AdRequest {
    /** The failure every stand-in load reports: no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
