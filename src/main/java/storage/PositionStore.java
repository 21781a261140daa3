package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The playback position last reached in each video, in ms as a string, keyed by the video's path.
 */
public class PositionStore {
    public final SharedPreferences preferences;

    public PositionStore(Context context) {
        preferences = context.getSharedPreferences("PositionStore", Context.MODE_PRIVATE);
    }

    public void savePosition(String path, String ms) {
        preferences.edit().putString(path, ms).apply();
    }

    public boolean hasPosition(String path) {
        return preferences.contains(path);
    }

    public String getPosition(String path) {
        return preferences.getString(path, "0");
    }
}
