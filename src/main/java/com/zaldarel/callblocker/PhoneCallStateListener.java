package com.zaldarel.callblocker;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zaldarel.callblocker.db.DBHelper;
import com.zaldarel.callblocker.receivers.CallReceiver;

/**
 * Hands a ringing call to CallReceiver as the PHONE_STATE broadcast would, so the blocking rules
 * stay in CallReceiver alone. Other call states do nothing.
 */
public class PhoneCallStateListener extends PhoneStateListener {

    private final Context context;

    /**
     * CallReceiver opens a DBHelper of its own for each call, so dbHelper is not kept.
     */
    public PhoneCallStateListener(Context context, DBHelper dbHelper) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intent.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incomingNumber);
            new CallReceiver().onReceive(context, intent);
        }
    }
}
