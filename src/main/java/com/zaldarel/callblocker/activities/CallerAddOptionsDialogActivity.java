/*
 * Lets the user pick callers to add to the stored list in DBHelper, from contacts, the calls log,
 * the messages log or a typed number. onCreate sets the layout, and initialize wires the four
 * option rows to onClick. onClick either builds a multi-choice dialog from a CallerManager list
 * through showDialog or opens the manual entry dialog. Cancel in either dialog, and a successful
 * add, call finish. After a confirmed multi-choice add, an interstitial is requested through a
 * chain of ad networks: Facebook first, then AdMob if Facebook reports an error, then AppLovin if
 * AdMob fails to load.
 */
package com.zaldarel.callblocker.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.zaldarel.callblocker.CallerManager;
import com.zaldarel.callblocker.R;
import com.zaldarel.callblocker.db.DBHelper;
import com.zaldarel.callblocker.pojo.CallerInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class CallerAddOptionsDialogActivity extends Activity implements View.OnClickListener {

    private DBHelper dbHelper;

    private RelativeLayout from_calls_log_relative, from_contacts_relative, from_messages_log_relative, manually_relative;

    private void initialize() {

        // AppLovin is initialized while the screen is set up, ahead of loadAppLovinInterAd, which
        // is the last step of the interstitial chain.
        AppLovinSdk.initializeSdk(this);

        dbHelper = new DBHelper(getApplicationContext());

        // These lookups need the layout set by setContentView, which is why onCreate calls
        // initialize only after it.
        from_calls_log_relative = findViewById(R.id.from_calls_log_relative);
        from_contacts_relative = findViewById(R.id.from_contacts_relative);
        from_messages_log_relative = findViewById(R.id.from_messages_log_relative);
        manually_relative = findViewById(R.id.manually_relative);

        from_calls_log_relative.setOnClickListener(this);
        from_contacts_relative.setOnClickListener(this);
        from_messages_log_relative.setOnClickListener(this);
        manually_relative.setOnClickListener(this);
    }

    /**
     * Shows only the entries of list that are not already stored, and inserts the ones the user
     * checks. Each entry is compared against every stored caller, ignoring case on both title and
     * number, and it is offered only when no stored caller matches on both fields. For example,
     * with list [Ann 111, Bob 222] and a stored caller ann 111, only Bob is shown, as item 0.
     */
    private void showDialog(List<CallerInfo> list, String dialogTitle) {

        final String items[];
        final List<Integer> selectedListItems = new ArrayList<>();
        final List<CallerInfo> listItems = new ArrayList<>();
        List<CallerInfo> callerList = dbHelper.getAll();

        int i = 0;

        for (CallerInfo entry : list) {
            boolean alreadyStored = false;
            for (CallerInfo c : callerList) {
                if (c.getTitle().equalsIgnoreCase(entry.getTitle()) && c.getNumber().equalsIgnoreCase(entry.getNumber())) {
                    alreadyStored = true;
                    break;
                }
            }
            if (!alreadyStored) listItems.add(entry);
        }

        // items and listItems share indices, so a position passed to the click listeners maps
        // straight back to its CallerInfo through listItems.get.
        items = new String[listItems.size()];

        for (CallerInfo entry : listItems) {
            items[i] = entry.getTitle();
            i++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Passing null as the checked array starts every item unchecked, which matches
        // selectedListItems starting empty.
        builder.setTitle(dialogTitle)
                .setMultiChoiceItems(items, null,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // Integer.valueOf below makes remove drop the index by value;
                                // remove with a plain int would treat it as a list position
                                // instead.
                                if (isChecked) {
                                    // If the user checked the item, add it to the selected items
                                    selectedListItems.add(which);
                                } else if (selectedListItems.contains(which)) {
                                    // Else, if the item is already in the array, remove it
                                    selectedListItems.remove(Integer.valueOf(which));
                                }
                            }
                        })
                // Set the action buttons
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Callers are inserted in the order their boxes were checked. With nothing
                        // checked, nothing is inserted, but the activity still finishes and the
                        // interstitial is still requested.
                        for (int pos : selectedListItems) {
                            CallerInfo caller = listItems.get(pos);
                            dbHelper.insert(caller.getTitle(), caller.getNumber());
                        }
                        dialog.dismiss();
                        finish();
                        // The ad is requested after finish has been called, and each network's
                        // listener shows its ad only once it has loaded.
                        loadAndShowInterstitial();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.show();
    }

    /**
     * Stores a typed number, using the trimmed text as both the title and the number. If the text
     * is empty after trimming, nothing is inserted and finish is not called, so the options screen
     * stays open.
     */
    private void showAddManuallyDialog() {

        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.add_number_manually, null);

        final EditText phone_number_text = dialoglayout.findViewById(R.id.phone_number_text);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                String phoneNumber = phone_number_text.getText().toString().trim();
                if (phoneNumber.length() > 0) {
                    dbHelper.insert(phoneNumber, phoneNumber);
                    dialog.dismiss();
                    finish();
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setView(dialoglayout);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.caller_add_options);
        initialize();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the rows saved in initialize. The calls log and
        // the messages log both come from getCallsLog and are told apart only by its boolean
        // argument. Each list is passed with the title shown on its dialog.
        if (v == from_contacts_relative) {
            showDialog(CallerManager.getInstance(getApplicationContext()).getContacts(), "Contacts");
        } else if (v == from_calls_log_relative) {
            showDialog(CallerManager.getInstance(getApplicationContext()).getCallsLog(false), "Calls Log");
        } else if (v == from_messages_log_relative) {
            showDialog(CallerManager.getInstance(getApplicationContext()).getCallsLog(true), "Messages Log");
        } else if (v == manually_relative) {
            showAddManuallyDialog();
        }
    }

    private InterstitialAd interstitial;

    /**
     * Second step of the interstitial chain, reached from the Facebook onError callback. The AdMob
     * ad is shown as soon as it loads, and a failed load moves on to loadAppLovinInterAd. The
     * interstitial field holds the ad so that the listener can reach it.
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
     * First step of the interstitial chain: it loads a Facebook interstitial and shows it in
     * onAdLoaded. An error moves on to loadInterstitialAd. The displayed, dismissed and clicked
     * callbacks do nothing.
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
     * Last step of the chain. An AppLovin interstitial is shown only if one is already ready to
     * display; otherwise nothing is shown and the chain ends.
     */
    private void loadAppLovinInterAd() {
        if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
            AppLovinInterstitialAd.show(this);
        }
    }
}
