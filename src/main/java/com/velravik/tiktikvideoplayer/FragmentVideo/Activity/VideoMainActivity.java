/*
 * Hosts one VideoFragment under the tag "fragmentVideo" and forwards two events to it. onCreate
 * applies the theme, swaps the fragment into the container and stretches the root layout to fill
 * its parent. A result with request code 1002 and any configuration change both refresh the
 * fragment's layout and reload its videos. Back opens BackActivity instead of finishing this
 * screen.
 */
package com.velravik.tiktikvideoplayer.FragmentVideo.Activity;

import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velravik.tiktikvideoplayer.SplashExit.BackActivity;

import common.VideoFragment;

import androidx.appcompat.app.AppCompatActivity;

import theme.ThemeHelper;

public class VideoMainActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout rootLayout;
    public FrameLayout fragmentContainer;
    /**
     * Created with the activity, so within one activity instance this is the same fragment that
     * onCreate commits and that the refresh calls reach.
     */
    public VideoFragment videoFragment = new VideoFragment();
    public String fragmentTag = "fragmentVideo";
    public FragmentTransaction fragmentTransaction;
    public Activity activity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427362);

        fragmentContainer = (FrameLayout) findViewById(2131230976);

        ImageView backButton = (ImageView) findViewById(2131231042);
        rootLayout = (LinearLayout) findViewById(2131231073);

        activity = this;
        ThemeHelper.apply(activity);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, such as one restored after
        // recreation, before adding this one; commit only schedules the change, so the fragment is
        // attached later on the main thread.
        fragmentTransaction.replace(fragmentContainer.getId(), videoFragment, fragmentTag);
        fragmentTransaction.commit();
        fragmentContainer.setVisibility(View.VISIBLE);
        // The root gets ConstraintLayout parameters that fill both width and height, replacing the
        // ones it had from the layout file.
        rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit screen instead of closing the app; its "Yes" closes the app.
        startActivity(new Intent(this, BackActivity.class));
    }

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);
        switch (_requestCode) {
            case 1002:
                // Both refresh paths run refreshLayout before reloadVideos, and only once onCreate
                // has found the container.
                if (fragmentContainer != null && videoFragment != null) {
                    videoFragment.refreshLayout();
                    videoFragment.reloadVideos();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fragmentContainer != null && videoFragment != null) {
            videoFragment.refreshLayout();
            videoFragment.reloadVideos();
        }
    }


}
