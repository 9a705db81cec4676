/*
 * Shows the stored block log entries in a list, lets the user delete one with a long press, and
 * links to the blacklist and settings screens. onCreate sets the layout, starts a banner ad and
 * wires the views, and onResume then reloads the log each time the screen comes to the front.
 * Loading runs in LoadLogsAsyncTask, which reads DBHelper on a background thread, builds the
 * adapter there, and binds it in onPostExecute while swapping the progress bar for the list. The
 * banner tries AdMob first and is replaced by a Facebook banner if AdMob fails to load.
 */
package com.zaldarel.callblocker.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaldarel.callblocker.R;
import com.zaldarel.callblocker.adapters.BlockCallLogListAdapter;
import com.zaldarel.callblocker.db.DBHelper;
import com.zaldarel.callblocker.pojo.BlockLogInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class LogsActivity extends Activity implements View.OnClickListener {

    private LinearLayout blacklist_layout, settings_layout;
    private DBHelper dbHelper;
    private BlockCallLogListAdapter mLogListAdapter;
    private ListView mLogListView;
    private ProgressBar loadingProgressBar;
    private AdView adView;
    private AdRequest adRequest;
    private RelativeLayout adBannerRelative;

    private void initialize() {
        showAdmobAdvertisement();

        dbHelper = new DBHelper(getApplicationContext());
        initViews();
    }

    private void loadLogsInAsyncTask(boolean isButtonClicked) {
        new LoadLogsAsyncTask().execute();
    }

    public void bindLogListToView() {
        mLogListView.setAdapter(mLogListAdapter);
        mLogListView.setFocusable(true);
        mLogListView.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        v.setClickable(false);
        // This screen finishes itself before opening the next one, so pressing back from there
        // does not return here.
        if (v == blacklist_layout) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else if (v == settings_layout) {
            finish();
            startActivity(new Intent(this, SettingsActivity.class));
        }
        v.setClickable(true);
    }

    private void initViews() {

        blacklist_layout = findViewById(R.id.blacklist_layout);
        blacklist_layout.setOnClickListener(this);

        settings_layout = findViewById(R.id.settings_layout);
        settings_layout.setOnClickListener(this);

        mLogListView = findViewById(R.id.logs_listview);
        loadingProgressBar = findViewById(R.id.loading_progress_bar);

        mLogListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                           int position, long id) {

                // The log id comes from the tag on the row's delete_img view, and Integer.parseInt
                // throws if that tag is not a decimal integer.
                RelativeLayout delete_img = view.findViewById(R.id.delete_img);
                int logId = Integer.parseInt(delete_img.getTag().toString());


                AlertDialog.Builder builder = new AlertDialog.Builder(LogsActivity.this);
                builder.setTitle("Delete?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Both the adapter and the database drop the entry, and
                                // notifyDataSetChanged then redraws the list without a full
                                // reload.
                                mLogListAdapter.remove(logId);
                                dbHelper.deleteLog(logId);
                                mLogListAdapter.notifyDataSetChanged();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                // Create the AlertDialog object and show it
                builder.create().show();
                // Returning false leaves the long press unconsumed by this listener, so the list's
                // default long-press handling can still run.
                return false;
            }
        });

    }

    /**
     * onPreExecute hides the list behind the progress bar. doInBackground reads the logs and
     * builds a new adapter into mLogListAdapter. onPostExecute binds that adapter and shows the
     * list again.
     */
    private class LoadLogsAsyncTask extends AsyncTask<Void, Void, List<BlockLogInfo>> {

        @Override
        protected List<BlockLogInfo> doInBackground(Void... params) {

            List<BlockLogInfo> info = new ArrayList<>();

            // If reading the logs throws, the error is logged and the empty list stays in place,
            // so the adapter is built with no entries instead of the task failing.
            try {
                info = dbHelper.getAllLogs();
            } catch (Throwable t) {
                Log.e("ERROR", t.getMessage(), t);
            }

            // initialize the block call log list adapter
            mLogListAdapter = new BlockCallLogListAdapter(LogsActivity.this, dbHelper,
                    info, R.layout.logs_list_item);

            return info;
        }

        @Override
        protected void onPostExecute(List<BlockLogInfo> result) {
            // A null result skips binding and leaves the previous adapter on the list, but the
            // list is shown and the progress bar hidden either way.
            if (result != null) {
                bindLogListToView();
            }
            mLogListView.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);

        }

        @Override
        protected void onPreExecute() {
            loadingProgressBar.setVisibility(View.VISIBLE);
            mLogListView.setVisibility(View.GONE);
        }
    }

    private void showAdmobAdvertisement() {

        //created admob ad request
        adRequest = new AdRequest.Builder().build();
        loadAd();
    }

    /**
     * Places a new AdMob smart banner in ad_banner_relative and clears whatever the container held
     * first, so a repeated call replaces the banner instead of stacking another one.
     */
    private void loadAd() {
        adView = new AdView(this);

        adBannerRelative = findViewById(R.id.ad_banner_relative);

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admobpublisherID_banner));

        adBannerRelative.removeAllViews();
        adBannerRelative.addView(adView);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorcode) {
                super.onAdFailedToLoad(errorcode);
                // A failed AdMob load hands the same container over to loadFBBannerAd.
                loadFBBannerAd();
            }
        });
    }

    /**
     * Fallback banner: clearing the container drops the AdMob view, and a 50 dp high Facebook
     * banner is loaded in its place.
     */
    private void loadFBBannerAd() {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this,
                getString(R.string.FB_banner),
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        // Clear the Ad Container
        adBannerRelative.removeAllViews();

        // Add the ad view to your activity layout
        adBannerRelative.addView(adView);

        // Request an ad
        adView.loadAd();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after the user returns from another
        // screen.
        loadLogsInAsyncTask(false);
    }
}
