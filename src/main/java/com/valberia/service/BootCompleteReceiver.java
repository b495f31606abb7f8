/*
 * On each broadcast it receives, reads a stored timestamp and measures how much time has passed
 * since it. It posts the notification for the highest day threshold reached and re-arms
 * GameService alarms for the thresholds still ahead. Each delay is the remaining milliseconds
 * divided by 1000, in seconds. After seven days the stored value is reset to 0, so later
 * broadcasts return early.
 */
package com.valberia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BootCompleteReceiver extends BroadcastReceiver {

	private final static String PREFERENCE_DAYS_TIMESTAMP_KEY = "DaysTimeStamp";
	 
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		long lastTimeStamp = getDaysTimeStamp(context);
		// A missing key reads as 0, so nothing happens until other code stores a timestamp.
		if(lastTimeStamp <= 0)
		{
			return;
		}

		long currentTimeStamp = System.currentTimeMillis();
		long passedtime = currentTimeStamp - lastTimeStamp;
		
		// The day constants are int products; seven days is 604,800,000 ms, which still fits in an
		// int.
		if(passedtime >= 7 * 24 * 60 * 60 * 1000)  //passed 7 days or more
		{
			GameService.sendSevenDayNotification(context);
			setDaysTimeStamp(context, 0);
		}
		else if(passedtime >= 3 * 24 * 60 * 60 * 1000) // >= 3 days
		{
			GameService.sendThreeDayNotification(context);
			// Example: after 4 days (345,600,000 ms), (604,800,000 - 345,600,000) / 1000 = 259,200
			// s, which is three days until the seven-day alarm.
			GameService.registerSevenDayTimer(context, (7 * 24 * 60 * 60 * 1000 - passedtime)/1000);
		}
		else if(passedtime >= 2 * 24 * 60 * 60 * 1000) // >= 2 days
		{
			GameService.sendTwoDayNotification(context);
			GameService.registerThreeDayTimer(context, (3 * 24 * 60 * 60 * 1000 - passedtime)/1000);
			GameService.registerSevenDayTimer(context, (7 * 24 * 60 * 60 * 1000 - passedtime)/1000);
		}
		else if(passedtime >= 24 * 60 * 60 * 1000) // >= 1 day
		{
			GameService.sendOneDayNotification(context);
			GameService.registerTwoDayTimer(context, (2 * 24 * 60 * 60 * 1000 - passedtime)/1000);
			GameService.registerThreeDayTimer(context, (3 * 24 * 60 * 60 * 1000 - passedtime)/1000);
			GameService.registerSevenDayTimer(context, (7 * 24 * 60 * 60 * 1000 - passedtime)/1000);
		}
		else if(passedtime > 0)
		{
			GameService.registerOneDayTimer(context, (24 * 60 * 60 * 1000 - passedtime)/1000);
			GameService.registerTwoDayTimer(context, (2 * 24 * 60 * 60 * 1000 - passedtime)/1000);
			GameService.registerThreeDayTimer(context, (3 * 24 * 60 * 60 * 1000 - passedtime)/1000);
			GameService.registerSevenDayTimer(context, (7 * 24 * 60 * 60 * 1000 - passedtime)/1000);
		}
	}
	
	private long getDaysTimeStamp(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getLong(PREFERENCE_DAYS_TIMESTAMP_KEY, 0);		
	}
	
	
	private void setDaysTimeStamp(Context context, long currentTimeStamp)
	{
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = setting.edit();
        editor.putLong(PREFERENCE_DAYS_TIMESTAMP_KEY, currentTimeStamp);
        // commit writes synchronously, so the reset is stored before onReceive returns.
        editor.commit();
	}
}
