package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad callbacks.
 */
public abstract class AdListener {

    /** The error code the stand-ins report: no ad came. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
