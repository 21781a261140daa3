package common;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;

import java.util.Locale;

/**
 * Time labels and service checks shared by the screens and services.
 */
public final class TimeFormatter {

    /** "mm:ss", or "h:mm:ss" from one hour up. */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** "mm:ss", minutes counting past 59: a sleep timer's time left. */
    public static String formatCountdown(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The formatter keeps no state between calls, so there is nothing to clear. */
    public static void reset() {
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads a frame of the video as a Bitmap and hands it to the listener: onResourceReady, or
     * onLoadFailed when none can be had. A plain path is loaded as a file.
     */
    public static void loadThumbnail(Context context, Uri uri, CustomTarget<Bitmap> listener) {
        Glide.with(context).asBitmap().load(uri.toString()).into(listener);
    }
}
