package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file. context and prefsName are static so that code writing the
 * file directly reaches the same one.
 */
public class AppPrefs {
    public static Context context;
    public static String prefsName = "AppPrefs";
    public static AppPrefs instance;

    public final String subtitleKey = "subtitle";
    public final String loopKey = "loop";
    public final String brightnessKey = "brightness";
    public final String controlsHiddenKey = "controlsHidden";
    public final String volumeKey = "volume";
    public final String speedKey = "speed";
    public final String sortFieldKey = "sortField";
    public final String sortOrderKey = "sortOrder";

    public static AppPrefs getInstance(Context ctx) {
        context = ctx.getApplicationContext();
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    public SharedPreferences preferences() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences().getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences().edit().putFloat(key, value).apply();
    }

    /** "" when the key was never set. */
    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public float getSpeed() {
        return getFloat(speedKey, 1.0f);
    }

    public void setSpeed(float speed) {
        putFloat(speedKey, speed);
    }

    /** The music volume last saved by a gesture; 0 when none was. */
    public int getVolume() {
        return preferences().getInt(volumeKey, 0);
    }

    /** A MediaStore.Video column; the newest videos come first by default. */
    public String getSortField() {
        return preferences().getString(sortFieldKey, "date_added");
    }

    public String getSortOrder() {
        return preferences().getString(sortOrderKey, "DESC");
    }
}
