/*
 * Shows the call-blocking settings screen. onCreate inflates the layout and calls initialize,
 * which starts a banner ad, sets the three checkboxes from AppSettings, and registers this
 * activity as the click listener for the checkboxes and the navigation rows. onClick then acts on
 * whichever view was tapped. A checkbox tap writes the box's new state straight back to
 * AppSettings, and a row tap opens another screen, a store search, a share chooser or a web page.
 * The ad path tries a Google Mobile Ads banner first and puts a Facebook banner in the same
 * container when that load fails.
 */
package com.zaldarel.callblocker.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.callblocker.AppSettings;
import com.zaldarel.callblocker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends Activity implements View.OnClickListener {
    private LinearLayout block_private, blacklist_layout, logs_layout;
    private CheckBox block_private_number_cb, block_all_call_cb, show_notifications_cb;
    private AppSettings appSettings;

    private AdView adView;
    private AdRequest adRequest;
    private RelativeLayout adBannerRelative;


    /**
     * Initiate the fields
     */
    private void initialize() {
        // show admob advertisement
        showAdmobAdvertisement();

        // Created before the checkboxes are set below, so each box shows the stored value rather
        // than its layout default.
        appSettings = new AppSettings(getApplicationContext());
        block_private = findViewById(R.id.blockPrivateLinear);
        block_private_number_cb = findViewById(R.id.block_private_number_cb);
        block_all_call_cb = findViewById(R.id.block_all_call_cb);
        show_notifications_cb = findViewById(R.id.show_notifications_cb);

        // setChecked below does not fire an OnClickListener, so restoring the stored state here
        // writes nothing back to AppSettings.
        block_private_number_cb.setOnClickListener(this);
        block_all_call_cb.setOnClickListener(this);
        show_notifications_cb.setOnClickListener(this);

        block_private_number_cb.setChecked(appSettings.isBlockPrivateNumbers());
        block_all_call_cb.setChecked(appSettings.isBlockAllCalls());
        show_notifications_cb.setChecked(appSettings.isShowNotifications());

        logs_layout = findViewById(R.id.logs_layout);
        logs_layout.setOnClickListener(this);

        blacklist_layout = findViewById(R.id.blacklist_layout);
        blacklist_layout.setOnClickListener(this);

        privacy_policy = findViewById(R.id.privacy_policy_layout);
        privacy_policy.setOnClickListener(this);

        more_apps_layout = findViewById(R.id.more_apps_layout);
        more_apps_layout.setOnClickListener(this);

        share_app_layout = findViewById(R.id.share_app_layout);
        share_app_layout.setOnClickListener(this);
    }

    /**
     * Shows all my app of google play.
     */
    private void showMoreApps() {
        // Any exception, such as ActivityNotFoundException when no app handles market URIs, is
        // caught so the tap has no effect.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Publisher\""));
            startActivity(intent);
        }catch (Exception e){}
    }

    /**
     * Share this app with your friends.
     */
    private void shareWithFriends() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.zaldarel.callblocker");
            // createChooser makes the user pick the target app each time, even when a default
            // share app is set.
            startActivity(Intent.createChooser(i, "Share with your friends!"));
        }catch (Exception e){}
    }

    /**
     * Field order has no effect here; initialize assigns these before any click can reach onClick.
     */
    private LinearLayout more_apps_layout,
            share_app_layout, privacy_policy;

    // AdMob ad network
    private void showAdmobAdvertisement() {
        // An empty request with default targeting, kept in a field for loadAd.
        adRequest = new AdRequest.Builder()
                .build();
        loadAd();
    }

    private void loadAd() {
        // A new banner is built on each call, and removeAllViews below clears any earlier one, so
        // the container holds one ad view.
        adView = new AdView(this);
        adBannerRelative = findViewById(R.id.ad_banner_relative);
        // SMART_BANNER sizes the banner to the width of the screen.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admobpublisherID_banner));
        adBannerRelative.removeAllViews();
        adBannerRelative.addView(adView);
        adView.loadAd(adRequest); // Load ads into Banner Ads

        // When the Google banner reports a failed load, it is replaced by a Facebook banner in the
        // same container.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorcode) {
                super.onAdFailedToLoad(errorcode);
                loadFBBannerAd();
            }
        });
    }

    // facebook audience network
    private void loadFBBannerAd() {
        // This local view shadows the adView field, so the field still refers to the Google banner
        // that failed.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.FB_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adBannerRelative.removeAllViews();
        adBannerRelative.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because every findViewById there resolves
        // against it.
        setContentView(R.layout.activity_settings);
        initialize();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored fields, so each branch depends on
        // initialize having assigned them.
        if (view == blacklist_layout) {
            // finish runs before the next screen starts, so this screen leaves the back stack and
            // Back does not return to it.
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else if (view == logs_layout) {
            finish();
            startActivity(new Intent(this, LogsActivity.class));
        }else if(view == more_apps_layout){
            showMoreApps();
        }else if(view == share_app_layout){
            shareWithFriends();
        } else if (view == block_private_number_cb) {
            // isChecked already holds the new state when the click arrives, so unticking the box
            // stores false.
            appSettings.setBlockPrivateNumbers(block_private_number_cb.isChecked());
        } else if (view == block_all_call_cb) {
            appSettings.setBlockAllCalls(block_all_call_cb.isChecked());
        }
        else if (view == show_notifications_cb) {
            appSettings.setShowNotifications(show_notifications_cb.isChecked());
        }
        else if(privacy_policy==view){
            // Opens the privacy policy page in whichever app handles web URIs.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example/privacy-policy.html")));
        }
    }
}
