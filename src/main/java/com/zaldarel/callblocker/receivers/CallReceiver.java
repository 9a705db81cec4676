/*
 * Handles phone-state broadcasts. When the phone is ringing, it decides whether to end the
 * incoming call, using the settings held by BlockCallService and the blacklist in DBHelper. For a
 * blocked call, the ringer is muted and the call is ended through the ITelephony handle when one
 * is available. It may also raise a notification and writes the call to the block log. The log
 * entry uses a name from the blacklist or from contacts, or the bare number when neither knows the
 * caller. The ringer is unmuted in a finally block whether or not the call was blocked.
 */
package com.zaldarel.callblocker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.zaldarel.callblocker.BlockNotificationManager;
import com.zaldarel.callblocker.CallerManager;
import com.zaldarel.callblocker.db.DBHelper;
import com.zaldarel.callblocker.pojo.CallerInfo;
import com.zaldarel.callblocker.services.BlockCallService;

public class CallReceiver extends BroadcastReceiver {
    private Context context = null;
    private DBHelper dbHelper = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // These fields are set on every broadcast, before processCallBlock reads them.
        dbHelper = new DBHelper(context);
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Only the ringing state leads to blocking; other phone states do nothing.
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            processCallBlock(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        }

    }

    private boolean isInBlockList(String number) {
        CallerInfo callerInfo = dbHelper.getByNumber(number);

        return (callerInfo != null);
    }

    private boolean isPrivateNumber(String number) {
        int num = 0;
        try {
            // A number that fails to parse, such as one with a leading plus or too many digits for
            // an int, leaves num at 0 and counts as not private; only a parsed negative value
            // counts as private.
            num = Integer.parseInt(number);
        } catch (Exception ignored) {
        }
        return num < 0;
    }

    private AudioManager audioManager;

    private void processCallBlock(String incomingNumber) {
        Log.e("INCOMING NUMBER:", String.valueOf(incomingNumber));
        try {

            ITelephony telephonyService = BlockCallService.getTelephonyService();


            // Any one of the three conditions blocks the call; short-circuit evaluation means the
            // blacklist lookup runs only when the first two are false.
            if (BlockCallService.getAppSettings().isBlockAllCalls()
                    || (BlockCallService.getAppSettings().isBlockPrivateNumbers() && isPrivateNumber(incomingNumber))
                    || isInBlockList(incomingNumber)) {

                // silence the ringer while the call is ended
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);

                if (telephonyService != null) {
                    telephonyService.endCall();
                }


                if (BlockCallService.getAppSettings().isShowNotifications()) {
                    BlockNotificationManager.getInstance().setNotification(context, "Incoming call blocked");
                }

                // The lookup is repeated to get the stored title for the log entry.
                CallerInfo callerInfo = dbHelper.getByNumber(incomingNumber);

                //If number not in Blacklist, then check it from Phonebook
                if (callerInfo == null) {
                    callerInfo = CallerManager.getInstance(context).getContact(incomingNumber);

                }

                if (callerInfo == null) {
                    Log.i("INFO", "Incoming Number 2: " + incomingNumber);
                    // An unknown caller is logged with the number as both title and number.
                    dbHelper.insertLog(incomingNumber, incomingNumber);
                } else {
                    Log.i("INFO", "Incoming Number 3: " + incomingNumber);
                    dbHelper.insertLog(callerInfo.getTitle(), callerInfo.getNumber());
                }

                Log.i("INFO", "Incoming call from " + incomingNumber + " has been blocked.");

            }

        } catch (Exception ex) {
            Log.e("ERROR", ex.getMessage(), ex);

        } finally {
            // restore original volume level
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.setStreamMute(AudioManager.STREAM_RING, false);
        }
    }


}
