package common;

/**
 * Hears that an ad could not be loaded.
 */
public interface PlaylistMenuListener {
    void onAdLoadFailed();
}
