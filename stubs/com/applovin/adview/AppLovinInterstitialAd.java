package com.applovin.adview;

import android.content.Context;

/**
 * Stand-in for the AppLovin interstitial: no ad is ever preloaded, so none is ready and show()
 * shows nothing.
 */
public class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    public static void show(Context context) {
    }
}
