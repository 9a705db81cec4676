package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK: an ad request carries nothing, since no ad network is reached.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
