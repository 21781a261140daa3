/*
 * Shows the videos of one folder as a single-column list, with an interstitial ad and a native ad
 * loaded alongside it. onCreate starts both ad loads, then reads the folder path from the
 * launching intent and either finishes at once or hands loading to LoadVideosTask with the sort
 * settings from AppPrefs. The listener, runnable and task objects from the videolist package are
 * all given this activity, and its public fields and methods such as setupRecyclerView and
 * populateNativeAdView are the state and entry points they share. Tapping a video either restarts
 * the background service on that video or opens the player for the whole list, and an OK result
 * from the player redraws the list.
 */
package com.velravik.tiktikvideoplayer.FragmentVideo.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.ui.VideoListAdapter;

import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.ActivityVideoPlayer;
import com.velravik.tiktikvideoplayer.FragmentVideo.VideoPlayer.VideoBackService.BackgroundService;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import common.PlaylistListener;
import common.PlaylistMenuListener;
import common.TimeFormatter;

import dialog.VideoOptionsDialog;

import java.util.ArrayList;

import model.VideoItem;

import prefs.AppPrefs;

import videolist.AdListenerImpl;
import videolist.BackClickListener;
import videolist.InterstitialAdListener;
import videolist.LoadVideosTask;
import videolist.NativeAdListener;
import videolist.RequestAdRunnable;
import videolist.VideoLifecycleListener;

/**
 * Passes itself to VideoListAdapter, VideoOptionsDialog and every videolist helper it creates, so
 * all of them work on this one instance.
 */
public class ActivityVideoList extends AppCompatActivity implements PlaylistListener, PlaylistMenuListener, View.OnClickListener {

    public RecyclerView recyclerView;
    public String folderPath, folderName;
    public ArrayList<VideoItem> videoList = new ArrayList<>();
    public Context context;
    public VideoListAdapter videoAdapter;
    public InterstitialAd interstitialAd;
    public BackgroundService backgroundService;
    public ImageView backButton;
    public TextView titleView;
    public FrameLayout adContainer2;
    /**
     * Handed to the adapter when it is built; it stays 0 unless other code changes it before
     * setupRecyclerView runs.
     */
    public int selectedPosition = 0;
    /**
     * Holds the pending ad-retry runnables, shared by onAdLoadFailed and onDestroy.
     */
    public Handler retryHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427361);
        backButton = (ImageView) findViewById(2131231041);
        FrameLayout adContainer = (FrameLayout) findViewById(2131230804);
        backButton.setOnClickListener(new BackClickListener(this));
        titleView = (TextView) findViewById(2131231330);
        recyclerView = (RecyclerView) findViewById(2131231176);
        context = this;
        // The interstitial is requested at startup; onPlaylistItemSelected shows it only once
        // isLoaded reports true, so an ad still loading is simply skipped.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(2131689502));
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        adContainer2 = (FrameLayout) findViewById(2131231131);

        // native ad loader: listener, ad options, ad listener, then build and load
        String nativeAdUnitId = getString(2131689660);
        AdLoader.Builder builder = new AdLoader.Builder(this, nativeAdUnitId);
        NativeAdListener nativeAdListener = new NativeAdListener(this);
        builder.forUnifiedNativeAd(nativeAdListener);
        // Default video options are attached, so an ad with video content can play in the
        // MediaView that populateNativeAdView selects.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().build()).build());
        final AdListenerImpl adListenerImpl = new AdListenerImpl(this);
        builder.withAdListener(adListenerImpl);
        builder.build().loadAd(new AdRequest.Builder().build());
        Intent intent = getIntent();
        // A missing extra becomes an empty path, which the next check treats the same as a null
        // one.
        if (intent.hasExtra("FolderPath"))
            folderPath = intent.getStringExtra("FolderPath");
        else
            folderPath = "";

        // Without a folder there is nothing to list, so the activity closes after the toast and
        // neither the title nor the load is set up.
        if (folderPath == null || folderPath.isEmpty()) {
            Toast.makeText(context, "Failed to get Videos", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (intent.hasExtra("FolderName"))
                folderName = intent.getStringExtra("FolderName");
            else
                folderName = "Video Folder";

            // Only this exact path with its trailing slash, in any letter case, shows the fixed
            // label; for example "/storage/emulated/0" without the slash shows the folder name
            // instead.
            titleView.setText(folderPath.equalsIgnoreCase("/storage/emulated/0/") ? "Internal Memory" : folderName);

            // Sort field and order come from AppPrefs, so the list opens in the stored order.
            loadVideos(AppPrefs.getInstance(context).getSortField(), AppPrefs.getInstance(context).getSortOrder());
        }
    }

    @Override
    public void onPlaylistItemSelected(ArrayList<VideoItem> _videos, VideoItem _video, int _position) {
        // When the background service is already running, its shared instance is torn down by
        // calling onDestroy directly and the service is started again with the tapped video at
        // position 0, so the player screen is not opened.
        backgroundService = BackgroundService.getInstance(context);
        if (TimeFormatter.isServiceRunning(context, backgroundService.getClass())) {
            backgroundService.onDestroy();
            Intent serviceIntent = new Intent(context, backgroundService.getClass());
            Bundle bundle = new Bundle();
            // The service gets only the single video under "videoModel", not the list and index
            // that the player screen receives.
            bundle.putSerializable("videoModel", _video);
            serviceIntent.putExtra("Bundle", bundle);
            serviceIntent.putExtra("currentPosition", 0);
            context.startService(serviceIntent);
        } else {
            Intent _intent = new Intent(context, ActivityVideoPlayer.class);
            Bundle _bundle = new Bundle();
            _bundle.putSerializable("videos", _videos);
            _intent.putExtra("Bundle", _bundle);
            _intent.putExtra("position", _position);
            try {
                // Request code 1001 is matched in onActivityResult; the interstitial is shown
                // after the player is launched, and only when it has finished loading.
                startActivityForResult(_intent, 1001);
                if (interstitialAd != null && interstitialAd.isLoaded())
                    interstitialAd.show();
            } catch (Exception e) {
                Log.e("EXEXEX", "onVideoItemClickListner: " + e.toString());
            }
        }
    }

    @Override
    public void onVideoLongClick(ArrayList<VideoItem> _videos, VideoItem _video, int _position) {
        // The dialog gets just the pressed video and this activity; the list and position are not
        // passed on.
        new VideoOptionsDialog(context, 2131755018, _video, this).show();
    }

    @Override
    public void onBackPressed() {
        // The caller always receives RESULT_OK when the user leaves with Back.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAdLoadFailed() {
        // Each failed ad load schedules another request 5000 ms (5 s) later. The no-argument
        // Handler posts on the current thread's looper.
        // onDestroy removes the retries still pending.
        retryHandler.postDelayed(new RequestAdRunnable(this), 5000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Returns false when there is no active network, and true when it is connected or still
     * connecting.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);
        switch (_requestCode) {
            case 1001:
                if (_resultCode == RESULT_OK) {
                    // Only an OK result redraws the list, and the adapter must already exist, that
                    // is, setupRecyclerView must have run.
                    videoAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    public void loadVideos(String _field, String _order) {
        // Loading is delegated to LoadVideosTask, which receives this activity together with the
        // sort field and order.
        new LoadVideosTask(this, _field, _order).execute();
    }

    /**
     * Builds the adapter over the shared videoList and attaches it; a GridLayoutManager with span
     * count 1 lays the items out as one vertical column. Calling it again replaces the adapter
     * with a new one.
     */
    public final void setupRecyclerView() {
        videoAdapter = new VideoListAdapter(context, videoList, selectedPosition, this);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(videoAdapter);
    }

    public final void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        // Video lifecycle events of the ad go to a VideoLifecycleListener that is given this
        // activity.
        vc.setVideoLifecycleCallbacks(new VideoLifecycleListener(this));

        MediaView mediaView = adView.findViewById(2131230800);
        ImageView mainImageView = adView.findViewById(2131230798);
        // An ad with video shows it in the MediaView and hides the image view; otherwise the first
        // image of the ad fills the image view and the MediaView is hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }

        adView.setHeadlineView(adView.findViewById(2131230797));
        adView.setBodyView(adView.findViewById(2131230794));
        adView.setCallToActionView(adView.findViewById(2131230795));
        adView.setIconView(adView.findViewById(2131230791));
        adView.setPriceView(adView.findViewById(2131230801));
        adView.setStarRatingView(adView.findViewById(2131230802));
        adView.setStoreView(adView.findViewById(2131230803));
        adView.setAdvertiserView(adView.findViewById(2131230790));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Icon, price and store are removed from the layout with GONE when absent, while rating
        // and advertiser below use INVISIBLE and keep their space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, once every asset view has been assigned and filled, so the ad is bound to
        // the finished view.
        adView.setNativeAd(nativeAd);
    }
}
