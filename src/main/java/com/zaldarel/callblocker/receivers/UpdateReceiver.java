/*
 * Starts BlockCallService on any broadcast it receives, ignoring the intent's action and extras.
 */
package com.zaldarel.callblocker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldarel.callblocker.services.BlockCallService;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BlockCallService.class));
    }
}
