package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's video options of a native ad: the stand-in plays no ad video, so they
 * hold nothing.
 */
public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
