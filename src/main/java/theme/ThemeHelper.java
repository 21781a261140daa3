package theme;

import android.app.Activity;

import com.velravik.tiktikvideoplayer.R;

/**
 * Applies the app's theme to an activity.
 */
public final class ThemeHelper {

    public static void apply(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
