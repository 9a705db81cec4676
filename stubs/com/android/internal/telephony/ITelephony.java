package com.android.internal.telephony;

/**
 * Stand-in for the hidden telephony interface, declared with endCall() alone so that the app
 * compiles; at run time the platform's own class is loaded.
 */
public interface ITelephony {

    boolean endCall();
}
