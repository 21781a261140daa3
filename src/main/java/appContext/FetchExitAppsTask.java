package appContext;

import com.velravik.tiktikvideoplayer.SplashExit.BackActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the exit screen's list of apps; BackActivity.fetchExitApps runs it on its own thread. A
 * list with apps is cached under "exit_json" with its time; no answer, no JSON or no apps sets
 * fetchFailed instead. Either way loadExitApps then shows what the cache holds.
 */
public class FetchExitAppsTask implements Runnable {
    public final BackActivity activity;

    public FetchExitAppsTask(BackActivity activity) {
        this.activity = activity;
    }

    /**
     * The list's address, the "exit_apps_url" setting: the promotion server unless a run points it
     * at this machine. The icons are under images/ beside the list.
     */
    public static String listUrl(BackActivity activity) {
        return activity.preferences.preferences().getString("exit_apps_url", "http://exitapps.example/");
    }

    @Override
    public void run() {
        try (InputStream in = new URL(listUrl(activity)).openStream()) {
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            if (new JSONObject(json).getJSONArray("data").length() == 0) {
                throw new JSONException("no apps in the list");
            }
            activity.preferences.putString("exit_json", json);
            activity.saveExitTime();
        } catch (Exception e) {
            e.printStackTrace();
            activity.fetchFailed = true;
        }
        activity.loadExitApps();
    }
}
