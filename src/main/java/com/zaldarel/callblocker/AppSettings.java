package com.zaldarel.callblocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The blocking settings, kept in the default shared preferences. Every getter reads the stored
 * value, so an instance kept by the service sees changes made on the settings screen.
 */
public class AppSettings {

    private static final String BLOCK_ALL_CALLS = "BLOCK_ALL_CALLS";
    private static final String BLOCK_PRIVATE_NUMBERS = "BLOCK_PRIVATE_NUMBERS";
    private static final String SHOW_NOTIFICATIONS = "SHOW_NOTIFICATIONS";

    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isBlockAllCalls() {
        return prefs.getBoolean(BLOCK_ALL_CALLS, false);
    }

    public void setBlockAllCalls(boolean blockAllCalls) {
        prefs.edit().putBoolean(BLOCK_ALL_CALLS, blockAllCalls).commit();
    }

    public boolean isBlockPrivateNumbers() {
        return prefs.getBoolean(BLOCK_PRIVATE_NUMBERS, false);
    }

    public void setBlockPrivateNumbers(boolean blockPrivateNumbers) {
        prefs.edit().putBoolean(BLOCK_PRIVATE_NUMBERS, blockPrivateNumbers).commit();
    }

    public boolean isShowNotifications() {
        return prefs.getBoolean(SHOW_NOTIFICATIONS, true);
    }

    public void setShowNotifications(boolean showNotifications) {
        prefs.edit().putBoolean(SHOW_NOTIFICATIONS, showNotifications).commit();
    }
}
