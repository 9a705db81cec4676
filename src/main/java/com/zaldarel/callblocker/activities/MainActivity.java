/*
 * Starts BlockCallService, lists the stored callers with long-press deletion, and opens the logs,
 * settings and add screens. onCreate wires everything through initialize, then counts launches in
 * shared preferences to decide when to request an interstitial. onResume reloads the caller list
 * through LoadCallersAsyncTask. The add button checks five runtime permissions and opens
 * CallerAddOptionsDialogActivity only when all of them are granted; otherwise it requests them and
 * retries from onRequestPermissionsResult. Ads follow fallback chains: AdMob then Facebook for the
 * banner, and Facebook, then AdMob, then AppLovin for the interstitial.
 */
package com.zaldarel.callblocker.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.zaldarel.callblocker.R;
import com.zaldarel.callblocker.adapters.CallerListAdapter;
import com.zaldarel.callblocker.db.DBHelper;
import com.zaldarel.callblocker.pojo.CallerInfo;
import com.zaldarel.callblocker.services.BlockCallService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

    private LinearLayout logs_layout, settings_layout;
    private ImageView add_img;
    private DBHelper dbHelper;
    private CallerListAdapter mCallerListAdapter;
    private ListView mCallerListView;
    private ProgressBar loadingProgressBar;
    /**
     * Stays null until onCreate reads the default shared preferences.
     */
    private SharedPreferences prefs = null;
    private AdView adView;
    private AdRequest adRequest;
    private RelativeLayout adBannerRelative;

    /**
     * showAdmobAdvertisement runs before dbHelper exists and before initViews; it only needs the
     * ad container from the layout that onCreate has already set.
     */
    private void initialize() {
        showAdmobAdvertisement();
        dbHelper = new DBHelper(getApplicationContext());
        AppLovinSdk.initializeSdk(this);
        initViews();
    }

    private void loadCallersInAsyncTask(boolean isButtonClicked) {
        new LoadCallersAsyncTask().execute();
    }

    public void bindCallerListToView() {
        mCallerListView.setAdapter(mCallerListAdapter);
        mCallerListView.setFocusable(true);
        mCallerListView.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        v.setClickable(false);
        if (v == add_img) {
            // Adding goes through checkForPermission, never straight to the add screen.
            checkForPermission();
        } else if (v == logs_layout) {
            // Unlike LogsActivity, this screen stays open when logs or settings are opened, so
            // pressing back returns here.
            startActivity(new Intent(this, LogsActivity.class));
        } else if (v == settings_layout) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        v.setClickable(true);
    }

    private void initViews() {

        logs_layout = findViewById(R.id.logs_layout);
        logs_layout.setOnClickListener(this);

        settings_layout = findViewById(R.id.settings_layout);
        settings_layout.setOnClickListener(this);

        mCallerListView = findViewById(R.id.callers_listview);
        loadingProgressBar = findViewById(R.id.loading_progress_bar);

        add_img = findViewById(R.id.add_img);
        add_img.setOnClickListener(this);

        mCallerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                           int position, long id) {

                RelativeLayout delete_img = view.findViewById(R.id.delete_img);
                // The caller id is read from the tag on the row's delete_img view, and
                // Integer.parseInt throws if that tag is not a decimal integer.
                int callerId = Integer.parseInt(delete_img.getTag().toString());

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Delete?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The caller is dropped from both the adapter and the database,
                                // and notifyDataSetChanged then redraws the list without reloading
                                // it.
                                mCallerListAdapter.remove(callerId);
                                dbHelper.delete(callerId);
                                mCallerListAdapter.notifyDataSetChanged();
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
     * Loads in the same three steps as in LogsActivity, reading DBHelper.getAll and building a
     * CallerListAdapter on the background thread, which onPostExecute then binds.
     */
    private class LoadCallersAsyncTask extends AsyncTask<Void, Void, List<CallerInfo>> {

        @Override
        protected List<CallerInfo> doInBackground(Void... params) {

            List<CallerInfo> info = new ArrayList<>();

            try {
                // If getAll throws, the error is logged and the list stays empty, so an adapter
                // with no callers is still built and bound.
                info = dbHelper.getAll();
            } catch (Throwable t) {
                Log.e("ERROR", t.getMessage(), t);
            }

            // initialize the caller list adapter
            mCallerListAdapter = new CallerListAdapter(MainActivity.this, dbHelper,
                    info, R.layout.callers_list_item);

            return info;
        }

        @Override
        protected void onPostExecute(List<CallerInfo> result) {
            // A null result skips binding and leaves the previous adapter on the list, while the
            // list is shown and the progress bar hidden either way.
            if (result != null) {
                bindCallerListToView();
            }
            mCallerListView.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);

        }

        @Override
        protected void onPreExecute() {
            loadingProgressBar.setVisibility(View.VISIBLE);
            mCallerListView.setVisibility(View.GONE);
        }
    }

    private void showAdmobAdvertisement() {

        //created admob ad request
        adRequest = new AdRequest.Builder().build();
        loadAd();
    }

    /**
     * Clears ad_banner_relative and places a new AdMob smart banner in it, so each call replaces
     * the banner rather than adding another.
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
                loadFBBannerAd();
            }
        });
    }

    /**
     * Fallback banner: clearing the container drops the failed AdMob view before a 50 dp high
     * Facebook banner is loaded.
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
        setContentView(R.layout.activity_main);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The service is started on every onCreate, before the views are set up.
        startService(new Intent(this, BlockCallService.class));

        initialize();

        // COUNT tracks launches. The check reads the stored value from before this launch's
        // increment. Launches one to five store 1 to 5. Launch six sees a stored 5, requests the
        // interstitial and resets the stored count to 0, so the ad is requested once every six
        // launches.
        int count = prefs.getInt("COUNT", 0);
        ++count;
        if (prefs.getInt("COUNT", 0) > 4) {
            loadAndShowInterstitial();
            count = 0;
        }
        // commit writes synchronously, so the new count is saved before onCreate returns.
        prefs.edit().putInt("COUNT", count).commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes callers added on the add screen appear when the user
        // comes back.
        loadCallersInAsyncTask(false);
    }

    private InterstitialAd interstitial;

    /**
     * Second step of the interstitial chain, reached from the Facebook onError callback. The AdMob
     * ad is shown once it loads, and a failed load falls through to loadAppLovinInterAd.
     */
    public void loadInterstitialAd() {
        // Create the interstitial
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admobpublisherID_Interstitial));

        // Create ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial
        interstitial.loadAd(adRequest);

        // Set Ad Listener to use the callbacks below
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int errorcode) {
                loadAppLovinInterAd();
            }
        });
    }

    /**
     * First step of the interstitial chain: the Facebook ad is shown from onAdLoaded, and any
     * error moves on to loadInterstitialAd.
     */
    private void loadAndShowInterstitial() {
        com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.FB_interstitial));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad when it's done loading.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Last step of the chain. It shows an AppLovin interstitial only if one is already ready;
     * otherwise nothing is shown.
     */
    private void loadAppLovinInterAd() {
        if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
            AppLovinInterstitialAd.show(this);
        }
    }

    /**
     * All five permissions read here must be granted before the add screen opens. Otherwise a
     * toast explains why, and all five are requested together in one system prompt.
     */
    private void checkForPermission() {

        int accountPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.GET_ACCOUNTS);

        int contactsPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);

        int readCallLogsPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG);

        int readPhoneStateCallLogsPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);

        int callPhonePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);

        if (accountPermission == PackageManager.PERMISSION_GRANTED
                && contactsPermission == PackageManager.PERMISSION_GRANTED
                && readCallLogsPermission == PackageManager.PERMISSION_GRANTED
                && readPhoneStateCallLogsPermission == PackageManager.PERMISSION_GRANTED
                && callPhonePermission == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, CallerAddOptionsDialogActivity.class));
        } else {
            Toast.makeText(this, "You need to allow the following permissions for the app to work.", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.READ_PHONE_STATE},
                    1);
        }
    }

    /**
     * Request code 1 must match checkForPermission. The add screen opens once every permission is
     * granted; a refusal ends here, so the request does not repeat.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // An empty grantResults array counts as not granted. Otherwise every entry must be
                // PERMISSION_GRANTED for allGranted to stay true.
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (allGranted) {
                    // Calling checkForPermission again re-reads all five permissions before it
                    // starts the add screen.
                    checkForPermission();
                }
                break;
            }
        }
    }
}
