package appContext;

import com.velravik.tiktikvideoplayer.SplashExit.BackActivity;

import floatingButton.ExitAppsAdapter;

/** Puts the exit screen's apps into its grid; runs on the UI thread. */
public class ShowExitAppsTask implements Runnable {
    public final BackActivity activity;
    public final ExitAppsAdapter adapter;

    public ShowExitAppsTask(BackActivity activity, ExitAppsAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        activity.gridView.setAdapter(adapter);
    }
}
