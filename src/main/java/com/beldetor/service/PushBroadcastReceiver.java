/*
 * Starts PushService on every broadcast this receiver gets, whatever its action, after logging
 * that action.
 */
package com.beldetor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("PushBroadcastReceiver", intent.getAction());
		context.startService(new Intent(context, PushService.class));
	}
}
