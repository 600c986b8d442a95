/*
 * Exercises scheduleNotification and NotificationCenter together. Alarms are fired through
 * Robolectric's alarm shadow, and the test checks the shown notifications, what stays in
 * _notifList, and the NotifList string saved in shared preferences. Resetting _notifList to null
 * stands for a process restart, so the list must come back from preferences.
 */
package com.galridex.gameengine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galridex.eatgame.AppActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest
{
	private Application _app = RuntimeEnvironment.getApplication();
	private AlarmManager _alarmMgr = _app.getSystemService(AlarmManager.class);
	private SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(_app);

	@Before
	public void newProcess()
	{
		// _notifList is static and outlives a test, so each test clears it to start the way a new
		// process would.
		CommonFunction._notifList = null;
	}

	/**
	 * Sends only the alarms whose saved intent carries the given tag. It then idles the main
	 * looper so the broadcast receiver runs before any assertions.
	 */
	private void fire(String tag) throws Exception
	{
		for (ScheduledAlarm alarm : shadowOf(_alarmMgr).getScheduledAlarms())
		{
			if (tag.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("NotifTag")))
			{
				alarm.operation.send();
			}
		}
		shadowOf(getMainLooper()).idle();
	}

	private Notification shown(int id)
	{
		return shadowOf(_app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	@Test
	public void firedAlarmsShowTheirNotificationsAndLeaveTheOthersPending() throws Exception
	{
		CommonFunction.scheduleNotification(_app, "Lunch is ready", 60, "lunch");
		CommonFunction.scheduleNotification(_app, "Dinner is ready", 3600, "dinner");
		List<ScheduledAlarm> alarms = shadowOf(_alarmMgr).getScheduledAlarms();
		assertEquals(2, alarms.size());
		// The delays differ by 3600 - 60 = 3540 seconds, or 3,540,000 ms. The 100 ms tolerance
		// covers the clock moving between the two calls.
		assertEquals(3540000, alarms.get(1).triggerAtTime - alarms.get(0).triggerAtTime, 100);
		assertEquals("lunch,0:dinner,1:", _prefs.getString("NotifList", null));

		fire("lunch");
		Notification lunch = shown(0);
		assertEquals("Eat Game", lunch.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Lunch is ready", lunch.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(AppActivity.class.getName(), shadowOf(lunch.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(1, CommonFunction._notifList.size());
		// Firing lunch removed its entry from both the in-memory list and the saved string.
		assertEquals("dinner,1:", _prefs.getString("NotifList", null));

		// A new process starts from the saved list and gives the freed id again
		CommonFunction._notifList = null;
		CommonFunction.scheduleNotification(_app, "Snack time", 120, "snack");
		// The saved list is read back as dinner,1. Id 0 is free again, so snack takes 0 and is
		// appended after dinner.
		assertEquals("dinner,1:snack,0:", _prefs.getString("NotifList", null));

		CommonFunction._notifList = null;
		// With _notifList null, the receiver has to work from the saved list to drop dinner and
		// keep snack.
		fire("dinner");
		assertEquals("Dinner is ready", shown(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("snack,0:", _prefs.getString("NotifList", null));
	}

	@Test
	public void withNothingSavedANotificationStillShows()
	{
		// Broadcasts directly, with nothing ever scheduled or saved. The notification still shows
		// under id 3.
		_app.sendBroadcast(new Intent(_app, NotificationCenter.class).putExtra("NotifID", "3")
				.putExtra("NotifMsg", "Come back").putExtra("NotifTag", "comeback"));
		shadowOf(getMainLooper()).idle();
		assertEquals("Come back", shown(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The receiver stores an empty list rather than leaving the key absent, which is why the
		// null default is not returned.
		assertEquals("", _prefs.getString("NotifList", null));
	}
}
