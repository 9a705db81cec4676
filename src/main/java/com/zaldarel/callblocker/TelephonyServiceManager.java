package com.zaldarel.callblocker;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * Reaches the hidden ITelephony behind TelephonyManager, which can end a call.
 */
public class TelephonyServiceManager {

    /**
     * The service from TelephonyManager's hidden getITelephony(), or null where it can't be had.
     */
    public static ITelephony getTelephonyService(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            return (ITelephony) getITelephony.invoke(telephonyManager);
        } catch (Exception e) {
            return null;
        }
    }
}
