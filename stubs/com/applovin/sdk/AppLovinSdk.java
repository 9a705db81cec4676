package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK: there is no ad network here, so starting it preloads nothing.
 */
public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
