package com.zaldarel.callblocker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldarel.callblocker.services.BlockCallService;

/**
 * Bootstrap is the receiver to respond upon device startup and start our service.
 *
 */
public class BootReceiver extends BroadcastReceiver {
	/**
	 * Starts the blocking service for any broadcast received, without checking the intent action.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, BlockCallService.class));
	}
}
