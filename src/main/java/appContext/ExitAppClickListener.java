/*
 * Opens the link at the tapped grid position with an ACTION_VIEW intent, keeping the parsed Uri on
 * the activity.
 */
package appContext;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.velravik.tiktikvideoplayer.SplashExit.BackActivity;

/** A tap on an app of the exit screen's grid opens its link. */
public class ExitAppClickListener implements AdapterView.OnItemClickListener {
    public final BackActivity activity;

    public ExitAppClickListener(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes BackActivity.appLinks directly, so that list must follow the grid's
        // order; the Uri is stored as pendingUri before the start.
        activity.pendingUri = Uri.parse(BackActivity.appLinks.get(position));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, activity.pendingUri));
    }
}
