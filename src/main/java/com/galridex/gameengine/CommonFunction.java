/*
 * Schedules delayed notifications. Each one gets the lowest numeric id not already pending, and
 * its tag and id are recorded in _notifList, which is mirrored to the default shared preferences
 * under NotifList. A wake-up alarm then broadcasts the id, message and tag to NotificationCenter.
 * The list is read from preferences only while _notifList is null, so the saved string is what
 * carries pending ids into a new process.
 */
package com.galridex.gameengine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class CommonFunction
{
	// Pending notifications: first the tag, second the notification's id
	public static List<Pair<String,String>> _notifList = null;

	@SuppressWarnings("deprecation")
	public static void scheduleNotification(Context pContext, String pMessage, int pDelaySeconds, String pTag)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(pContext);
		if (_notifList == null)
		{
			_notifList = new ArrayList<Pair<String,String>>();
			String savedNotifList = sp.getString("NotifList", "");
			if (!savedNotifList.isEmpty())
			{
				// The saved form is tag,id pairs that each end in a colon, such as
				// lunch,0:dinner,1:. split drops the trailing empty piece, so a tag must not
				// contain a comma or a colon.
				for (String tmpPair : savedNotifList.split(":"))
				{
					String[] notif = tmpPair.split(",");
					_notifList.add(new Pair<String,String>(notif[0], notif[1]));
				}
			}
		}

		// Takes the lowest id that no pending entry uses. With only dinner,1 pending, id 0 is free
		// and is handed out again.
		int notifID = 0;
		while (hasNotifID(String.valueOf(notifID)))
		{
			notifID++;
		}
		_notifList.add(new Pair<String,String>(pTag, String.valueOf(notifID)));

		StringBuilder saveList = new StringBuilder();
		for (Pair<String,String> tmp : _notifList)
		{
			saveList.append(tmp.first).append(",").append(tmp.second).append(":");
		}
		// commit writes synchronously, so the new list is stored before the alarm exists.
		sp.edit().putString("NotifList", saveList.toString()).commit();

		Intent intent = new Intent(pContext, NotificationCenter.class);
		intent.putExtra("NotifID", String.valueOf(notifID));
		intent.putExtra("NotifMsg", pMessage);
		intent.putExtra("NotifTag", pTag);
		// Using the id as the request code keeps each alarm's PendingIntent separate, so
		// FLAG_UPDATE_CURRENT cannot overwrite the extras of another pending notification.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(pContext, notifID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmMgr = (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
		// Multiplying by 1000L works in long, so large delays don't overflow int. A delay of 60
		// becomes 60000 ms after the current wall-clock time.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pDelaySeconds * 1000L, alarmIntent);
	}

	private static boolean hasNotifID(String pID)
	{
		for (Pair<String,String> tmp : _notifList)
		{
			if (tmp.second.equals(pID))
			{
				return true;
			}
		}
		return false;
	}
}
