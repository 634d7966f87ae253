/*
 * Re-checks alarm state when a broadcast arrives. If no pending intent for AlaramReceiver is
 * found, it schedules today's next reminder. It then looks for reminders that fell between the
 * last-executed time saved by AlaramReceiver and now, and shows the popup for the first one.
 */
package com.calderix.alaram;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calderix.Project_Application;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Broadcastreceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		List<ReminderModelClass> missedAlarmList = new ArrayList<ReminderModelClass>();
		Calendar cal = Calendar.getInstance();
		int currenthour = cal.get(Calendar.HOUR_OF_DAY);
		int currentminute = cal.get(Calendar.MINUTE);
		String wd = Project_Application.getWeekDay().toLowerCase();

		Intent intent1 = new Intent(context, AlaramReceiver.class);
		intent1.setAction("com.calderix.alaram");
		// FLAG_NO_CREATE only looks up an existing matching PendingIntent and returns null when
		// none exists; a null is taken to mean no alarm is pending.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent1, PendingIntent.FLAG_NO_CREATE);
		
		boolean alarmRunning = (pendingIntent != null);
		if (!alarmRunning) {
			Project_Application.findNextReminder(context, wd, currenthour,
					currentminute, "true", 0L);
		}
		
		// Both default to 0, so before any alarm has run the missed window starts at 00:00.
		Integer lastexecutedhour = Project_Application.app_prefs.getInt(
				"lastExecutedAlaramHour", 0);
		Integer lastexecutedminute = Project_Application.app_prefs.getInt(
				"lastExecutedAlaramMin", 0);

		missedAlarmList = Project_Application.findMissedAlaram(context, wd,
				currenthour, currentminute, lastexecutedhour, lastexecutedminute,
				"true");
		
		if (missedAlarmList.size() > 0) {
			// open the popup Window to the user for alaram
			Intent alaramintent = new Intent(context, TransparentActivity.class);
			// Only the first missed reminder gets a popup; the others are not shown.
			ReminderModelClass missed = missedAlarmList.get(0);
			alaramintent.putExtra("tasbihtime", Project_Application.getFormatedTime(missed.getReminderHour(), missed.getReminderMin()));
			alaramintent.putExtra("tasbihsound", missed.getReminderRingTone());
			alaramintent.putExtra("isvibrate", missed.getReminderVibrate());
            alaramintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(alaramintent);
		}

	}
}
