package videolist;

import android.view.View;

import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.ActivityVideoList;

/**
 * The back image of the video list: it leaves the screen as the back key does.
 */
public class BackClickListener implements View.OnClickListener {
    public final ActivityVideoList activity;

    public BackClickListener(ActivityVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
