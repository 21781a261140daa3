package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's video controller of a native ad: the stand-in's ads carry no video, so
 * hasVideoContent() is false and the callbacks are only kept.
 */
public class VideoController {
    public VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
    }
}
