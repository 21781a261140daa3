/*
 * Shows an exit screen with a grid of other apps and, on back press, a rating and exit dialog.
 * onCreate calls checkExitTime, which compares the saved fetch time with now: after six hours or
 * more, or a negative gap, it fetches on a background thread when online, otherwise it loads the
 * JSON cached under "exit_json". loadExitApps parses that cache into three static parallel lists,
 * builds the grid adapter and posts it to the UI thread. fetchFailed stops repeated fetches when
 * the cache is empty, and saveExitTime writes the timestamp in the format checkExitTime parses.
 */
package com.velravik.tiktikvideoplayer.SplashExit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velravik.tiktikvideoplayer.R;

import floatingButton.ExitAppsAdapter;

import appContext.FetchExitAppsTask;
import appContext.ShowExitAppsTask;
import appContext.ExitAppClickListener;
import appContext.FirstStarClickListener;
import appContext.SecondStarClickListener;
import appContext.ThirdStarClickListener;
import appContext.FourthStarClickListener;
import appContext.FifthStarClickListener;
import appContext.ServiceUtils;
import appContext.ExitYesClickListener;

import prefs.AppPrefs;

public class BackActivity extends Activity {

    public GridView gridView;

    /**
     * Index i of iconUrls, appNames and appLinks describes the same app; the lists are static, so
     * they outlive the activity and are cleared before each reload.
     */
    public static ArrayList<String> iconUrls = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> appLinks = new ArrayList<String>();
    public AppPrefs preferences;
    public int hoursSinceExit;
    public Uri pendingUri;

    /**
     * Read by loadExitApps: once true, an empty or missing cache no longer starts a fetch.
     */
    public boolean fetchFailed = false;


    /**
     * Runs the fetch on a new thread so network work stays off the main thread.
     */
    public final void fetchExitApps() {
        new Thread(new FetchExitAppsTask(this)).start();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Formats now and parses it back so both dates carry the same second precision. Example: saved
     * 10:00:00, now 17:30:00 gives 27,000,000 ms / 3,600,000 = 7 hours, so a fetch follows when
     * online. A saved value that fails to parse is treated as 0 hours and loads the cache.
     */
    public final void checkExitTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDateTime = sdf.format(cal.getTime());
        String savedTime = preferences.getString("time_of_get_app_EXIT");
        try {
            Date currentDate = sdf.parse(currentDateTime);
            Date lastFetchDate = sdf.parse(savedTime);
            long diffInMillis = currentDate.getTime() - lastFetchDate.getTime();
            hoursSinceExit = (int) (diffInMillis / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceExit = 0;
        }
        if (hoursSinceExit < 0 || hoursSinceExit >= 6) {
            if (isNetworkAvailable()) {
                fetchExitApps();
            } else {
                loadExitApps();
            }
        } else {
            loadExitApps();
        }
    }

    /**
     * Uses the same pattern and key that checkExitTime parses, so the two must change together.
     */
    public void saveExitTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDateTime = sdf.format(cal.getTime());
        preferences.putString("time_of_get_app_EXIT", currentDateTime);
    }

    public final void loadExitApps() {
        // 無資料時重新 fetch；fetch 失敗過則不再 fetch
        String existingData = preferences.getString("exit_json");
        if (TextUtils.isEmpty(existingData)) {
            if (!fetchFailed) fetchExitApps();
        } else {
            try {
                JSONObject root = new JSONObject(existingData);
                // A missing "data" array or item field throws JSONException, which is only
                // printed, so the lists keep their previous contents.
                JSONArray dataArray = root.getJSONArray("data");
                if (dataArray.length() <= 0) {
                    if (!fetchFailed) {
                        fetchExitApps();
                    }
                } else {
                    // 清空原有資料
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    // 解析 JSON 陣列中的每一筆資料
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject item = dataArray.getJSONObject(i);
                        String name = item.getString("application_name");
                        String link = item.getString("application_link");
                        String icon = item.getString("icon");
                        System.out.println("photo_name -" + name);
                        System.out.println("photo_link -" + link);
                        System.out.println("photo_icon -" + icon);
                        // Icon URLs are FetchExitAppsTask.listUrl plus "images/" plus the file
                        // name from the JSON.
                        String iconUrl = FetchExitAppsTask.listUrl(this) + "images/" + icon;
                        iconUrls.add(iconUrl);
                        appNames.add(name);
                        appLinks.add(link);
                    }
                    // The adapter is given the static lists themselves, not copies of them.
                    ExitAppsAdapter adapter = new ExitAppsAdapter(BackActivity.this, appLinks, iconUrls, appNames);
                    // Posted to the UI thread because loadExitApps may run on the fetch thread.
                    runOnUiThread(new ShowExitAppsTask(this, adapter));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Set on every call, including the fetch and parse-error paths, so grid taps always reach
        // ExitAppClickListener.
        gridView.setOnItemClickListener(new ExitAppClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // Built fresh on each back press and super is not called, so back never closes the
        // activity by itself; leaving depends on the dialog buttons.
        final Dialog dialog = new Dialog(BackActivity.this, R.style.Theme_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_ratinguser_activity);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.PopupAnimation;
        Button button1 = (Button) dialog.findViewById(R.id.cancel_no);
        Button button2 = (Button) dialog.findViewById(R.id.I_Exit_Yes_Or_No_Yes);
        final ImageView star1 = (ImageView) dialog.findViewById(R.id.star1);
        final ImageView star2 = (ImageView) dialog.findViewById(R.id.star2);
        final ImageView star3 = (ImageView) dialog.findViewById(R.id.star3);
        final ImageView star4 = (ImageView) dialog.findViewById(R.id.star4);
        final ImageView star5 = (ImageView) dialog.findViewById(R.id.star5);
        // Each star listener gets the tapped star first, followed by the other four stars.
        star1.setOnClickListener(new FirstStarClickListener(this, star1, star2, star3, star4, star5));
        star2.setOnClickListener(new SecondStarClickListener(this, star2, star1, star3, star4, star5));
        star3.setOnClickListener(new ThirdStarClickListener(this, star3, star1, star2, star4, star5));
        star4.setOnClickListener(new FourthStarClickListener(this, star4, star1, star2, star3, star5));
        star5.setOnClickListener(new FifthStarClickListener(this, star5, star1, star2, star4, star3));
        button1.setOnClickListener(new ServiceUtils(this, dialog));
        button2.setOnClickListener(new ExitYesClickListener(this, dialog));
        dialog.show();
    }



    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exit_app_view);
        // Fullscreen flags hide the status bar for the exit screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must be set before checkExitTime, which reads the saved time and cache through it.
        preferences = AppPrefs.getInstance(this);

        getIntent().hasExtra("fromNotification");
        // 初始化 GridView 並檢查退出應用資料
        gridView = (GridView) findViewById(R.id.gridView);
        // gridView must be found first, because loadExitApps sets its click listener before this
        // call returns.
        checkExitTime();
    }

}
