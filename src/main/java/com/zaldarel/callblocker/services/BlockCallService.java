/*
 * Runs a started Android service that listens for call-state changes through a
 * PhoneCallStateListener and shares the objects it sets up with other classes via static getters.
 * onStartCommand builds the settings, telephony interface, database helper, audio manager and
 * listener once while the running flag is false. onDestroy clears the flag, unregisters the
 * listener and nulls most references, so getters can return null before a start and after
 * destruction; appSettings keeps its last value.
 */
package com.zaldarel.callblocker.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.zaldarel.callblocker.AppSettings;
import com.zaldarel.callblocker.PhoneCallStateListener;
import com.zaldarel.callblocker.TelephonyServiceManager;
import com.zaldarel.callblocker.db.DBHelper;

public class BlockCallService extends Service{

    private static PhoneCallStateListener listener = null;
    private static ITelephony telephonyService = null;
    private static AudioManager audioManager = null;
    private static AppSettings appSettings = null;
    /**
     * Set on the first start and cleared only in onDestroy, so repeated start requests don't
     * register a second listener.
     */
    private static boolean isServiceRunning = false;

    private static DBHelper dbHelper = null;

    public static AudioManager getAudioManager(){
        return audioManager;
    }

    public static ITelephony getTelephonyService(){
        return telephonyService;
    }

    public static boolean isRunning(){
        return isServiceRunning;
    }

    public static AppSettings getAppSettings(){
        return appSettings;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy(){
        isServiceRunning = false;

        if(listener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }

        audioManager = null;
        telephonyService = null;
        dbHelper = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!isServiceRunning) {
            isServiceRunning = true;

            // Drops any listener still held from earlier state so only one receives call-state
            // changes.
            if(listener != null) {
                ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
                listener = null;
            }

            appSettings = new AppSettings(getApplicationContext());
            telephonyService = TelephonyServiceManager.getTelephonyService(this);
            dbHelper = new DBHelper(getApplicationContext());
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            listener = new PhoneCallStateListener(getApplicationContext(), dbHelper);
            ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // START_STICKY asks the system to recreate the service if it is killed; the intent, which
        // may then be null, is never read.
        return START_STICKY;
    }
}
