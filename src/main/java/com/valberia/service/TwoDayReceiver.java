/*
 * Receives the alarm set by GameService.registerTwoDayTimer and posts the two-day notification in
 * response.
 */
package com.valberia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TwoDayReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		GameService.sendTwoDayNotification(context);
	}
}
