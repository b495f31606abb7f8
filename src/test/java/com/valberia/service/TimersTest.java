/*
 * Robolectric tests of the reminder alarms and their notifications: the life timer, the day timers
 * stamped at registration, and the boot receiver that posts the longest period already passed and
 * rearms the periods still ahead of the stored stamp. Helpers read the shadow AlarmManager and
 * NotificationManager, turn scheduled alarms into a sorted receiver-to-minutes map, and fire
 * alarms to read the posted title.
 */
package com.valberia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valberia.GameTest;
import com.valberia.helper.EzAppUtils;
import com.valberia.icecrushchina.qihu.GameApp;
import com.valberia.icecrushchina.qihu.R;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class TimersTest extends GameTest {

	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Each armed receiver and how long after now its alarm fires, in minutes. */
	private Map<String, Long> armed() {
		// TreeMap orders receivers by name, so the expected strings have a fixed order: OneDay,
		// SevenDay, ThreeDay, TwoDay.
		Map<String, Long> armed = new TreeMap<String, Long>();
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(AlarmManager.RTC, alarm.type);
			assertFalse(app.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty());
			// Rounding to minutes hides the few milliseconds the test takes; an alarm 120 seconds
			// out gives 2.
			armed.put(intent.getComponent().getShortClassName(),
					Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 60000.0));
		}
		return armed;
	}

	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1230518);
	}

	private String fired(ScheduledAlarm alarm) {
		alarms().fireAlarm(alarm);
		idle();
		return notification().extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void lifeTimerPostsTheLifeNotification() {
		EzAppUtils.registerLifeTimer(120);
		assertEquals("{com.valberia.service.LifeFullReceiver=2}", armed().toString());
		assertEquals(app.getString(R.string.alarm_life_title), fired(alarms().peekNextScheduledAlarm()));
		Notification notification = notification();
		assertEquals(app.getString(R.string.alarm_life_desc), notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, notification.icon);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(GameApp.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void daysTimerStampsAndPostsEachDay() {
		long before = System.currentTimeMillis();
		EzAppUtils.registerDaysTimer();
		assertTrue(app.getDaysTimeStamp() >= before && app.getDaysTimeStamp() <= System.currentTimeMillis());
		assertEquals("{com.valberia.service.OneDayReceiver=1440, com.valberia.service.SevenDayReceiver=10080, "
				+ "com.valberia.service.ThreeDayReceiver=4320, com.valberia.service.TwoDayReceiver=2880}",
				armed().toString());
		int[] titles = { R.string.alarm_OneDay_title, R.string.alarm_TwoDay_title, R.string.alarm_ThreeDay_title,
				R.string.alarm_SevenDay_title };
		for (int title : titles) {
			// Each fired alarm leaves the schedule, so peeking again yields the next soonest: one,
			// two, three, then seven days.
			assertEquals(app.getString(title), fired(alarms().peekNextScheduledAlarm()));
		}
	}

	/** Boots with a stamp this long ago (none when 0): the notification posted, then what is armed. */
	private String boot(long ago) {
		// The empty loop drains every scheduled alarm, so armed() shows only what this boot arms.
		while (alarms().getNextScheduledAlarm() != null) {
		}
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		app.setDaysTimeStamp(ago == 0 ? 0 : System.currentTimeMillis() - ago);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		return (notification() == null ? null : notification().extras.getString(Notification.EXTRA_TITLE)) + " "
				+ armed().toString().replace("com.valberia.service.", "");
	}

	@Test
	public void bootRearmsWhatIsLeftOfTheDays() {
		// With no stamp, nothing is posted or armed.
		assertEquals("null {}", boot(0));
		// One hour (60 minutes) ago: each period is armed 60 minutes short, e.g. 1440 − 60 = 1380.
		assertEquals("null {OneDayReceiver=1380, SevenDayReceiver=10020, ThreeDayReceiver=4260, TwoDayReceiver=2820}", boot(DAY / 24));
		// 1.5 days (2160 minutes) ago: the one-day period has passed and is posted, the rest
		// rearmed, e.g. 2880 − 2160 = 720.
		assertEquals(app.getString(R.string.alarm_OneDay_title)
				+ " {SevenDayReceiver=7920, ThreeDayReceiver=2160, TwoDayReceiver=720}", boot(DAY * 3 / 2));
		// At 2.5 days both one and two days have passed; only the two-day title shows, since a
		// single notification id is read.
		assertEquals(app.getString(R.string.alarm_TwoDay_title) + " {SevenDayReceiver=6480, ThreeDayReceiver=720}",
				boot(DAY * 5 / 2));
		assertEquals(app.getString(R.string.alarm_ThreeDay_title) + " {SevenDayReceiver=5040}", boot(DAY * 7 / 2));
		// After eight days every period has passed: seven-day title, nothing armed, and the stamp
		// is then reset to 0.
		assertEquals(app.getString(R.string.alarm_SevenDay_title) + " {}", boot(DAY * 8));
		assertEquals(0, app.getDaysTimeStamp());
	}
}
