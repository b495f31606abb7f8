/*
 * Schedules one-shot alarms and posts the game's reminder notifications. Each register method sets
 * an AlarmManager alarm that later broadcasts to one receiver class. Each receiver calls the
 * matching send method, which loads a title and text from string resources and passes them to
 * sendNotification. All notifications share one id, so a new one replaces the one shown before.
 */
package com.valberia.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valberia.icecrushchina.qihu.GameApp;
import com.valberia.icecrushchina.qihu.R;

public class GameService 
{
	/**
	 * afterSeconds is converted to milliseconds and added to the current wall-clock time; an RTC
	 * alarm does not wake a sleeping device and is delivered when it next wakes.
	 */
	public static void registerLifeTimer(Context context, long afterSeconds)
	{
		Intent alarmIntent = new Intent(context, LifeFullReceiver.class);
		// Request code 23315 together with the receiver identifies this PendingIntent, so the
		// cancel below removes any earlier life alarm before the new one is set.
		PendingIntent pendingIntent
		  = PendingIntent.getBroadcast(context, 23315, alarmIntent, 0);
	
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + afterSeconds * 1000, pendingIntent);
	}
	
	/**
	 * Same steps as registerLifeTimer; each timer has its own receiver and request code (23316 to
	 * 23319), so the five alarms never replace one another.
	 */
	public static void registerOneDayTimer(Context context, long afterSeconds)
	{
		Intent alarmIntent = new Intent(context, OneDayReceiver.class);
		PendingIntent pendingIntent
		  = PendingIntent.getBroadcast(context, 23316, alarmIntent, 0);
	
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + afterSeconds * 1000, pendingIntent);
	}

	public static void registerTwoDayTimer(Context context, long afterSeconds)
	{
		Intent alarmIntent = new Intent(context, TwoDayReceiver.class);
		PendingIntent pendingIntent
		  = PendingIntent.getBroadcast(context, 23317, alarmIntent, 0);
	
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + afterSeconds * 1000, pendingIntent);
	}

	public static void registerThreeDayTimer(Context context, long afterSeconds)
	{
		Intent alarmIntent = new Intent(context, ThreeDayReceiver.class);
		PendingIntent pendingIntent
		  = PendingIntent.getBroadcast(context, 23318, alarmIntent, 0);
	
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + afterSeconds * 1000, pendingIntent);
	}

	public static void registerSevenDayTimer(Context context, long afterSeconds)
	{
		Intent alarmIntent = new Intent(context, SevenDayReceiver.class);
		PendingIntent pendingIntent
		  = PendingIntent.getBroadcast(context, 23319, alarmIntent, 0);
	
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + afterSeconds * 1000, pendingIntent);
	}

	public static void sendLifeNotification(Context context)
	{
		// Strings are read when the method is called, so they follow the locale in effect at that
		// moment.
		String title = context.getString(R.string.alarm_life_title);
		String text = context.getString(R.string.alarm_life_desc);
		sendNotification(context, title, text);
	}
	
	public static void sendOneDayNotification(Context context)
	{
		String title = context.getString(R.string.alarm_OneDay_title);
		String text = context.getString(R.string.alarm_OneDay_desc);
		sendNotification(context, title, text);
	}
	
	public static void sendTwoDayNotification(Context context)
	{
		String title = context.getString(R.string.alarm_TwoDay_title);
		String text = context.getString(R.string.alarm_TwoDay_desc);
		sendNotification(context, title, text);
	}
	
	public static void sendThreeDayNotification(Context context)
	{
		String title = context.getString(R.string.alarm_ThreeDay_title);
		String text = context.getString(R.string.alarm_ThreeDay_desc);
		sendNotification(context, title, text);
	}

	public static void sendSevenDayNotification(Context context)
	{
		String title = context.getString(R.string.alarm_SevenDay_title);
		String text = context.getString(R.string.alarm_SevenDay_desc);
		sendNotification(context, title, text);
	}
	
	public static void sendNotification(Context context, String title, String text)
	{
		// Fields are set directly; the title and text go into extras under EXTRA_TITLE and
		// EXTRA_TEXT, and tickerText repeats the text.
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = text;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Vibration pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
		notification.vibrate = new long[] { 0, 100, 200, 300 };
		
		Intent notificationIntent = new Intent(context, GameApp.class);
		// Tapping opens GameApp, and FLAG_AUTO_CANCEL then dismisses the notification.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = contentIntent;
		
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling and re-posting the fixed id 1230518 leaves at most one of these notifications
		// showing.
		nm.cancel(1230518);
		nm.notify(1230518, notification);
	}
}
