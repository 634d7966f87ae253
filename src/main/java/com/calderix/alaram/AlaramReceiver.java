/*
 * Runs when a reminder alarm fires: it finds the reminder matching the saved reminder time and
 * today's weekday, marks it executed, schedules the next alarm, then shows the alarm popup. Its
 * shared state lives in Project_Application's preferences: it reads the saved reminder hour and
 * minute and writes the clock time of execution as the last-executed mark that Broadcastreceiver
 * reads for missed alarms.
 */
package com.calderix.alaram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calderix.Project_Application;

import java.util.Calendar;

public class AlaramReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Both default to 0, so with nothing saved the lookup targets 00:00.
		Integer alaramhour = Project_Application.app_prefs.getInt(
				"currentReminderHour", 0);
		Integer alaramminute = Project_Application.app_prefs.getInt(
				"currentReminderMin", 0);

		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		String wd = Project_Application.getWeekDay().toLowerCase();
		ReminderModelClass reminderObj = Project_Application
				.findCurrentReminder(context, wd, alaramhour, alaramminute,
						"true", 0L);
		if (reminderObj != null) {
			Long cal_time=cal.getTimeInMillis();
			Project_Application.updateAlaramExecuted(context, hour, minute,cal_time);
			
			// Only repeat-day strings that contain a colon cause the reminder to be rewritten with
			// "false" and the execution time.
			if(reminderObj.getReminderRepeat_days().contains(":")){
				Project_Application.updateAlaram(context, reminderObj.getReminderId(), reminderObj.getReminderLabel(), reminderObj.getReminderHour(), reminderObj.getReminderMin(), "false",
					reminderObj.getReminderRepeat_days(), String.valueOf(reminderObj.getReminderVibrate()), reminderObj.getReminderRingTone(), cal_time);
			}
			// Stores the current clock time, not the reminder's own time, so a late delivery
			// records when it actually ran.
			Project_Application.app_prefs.edit()
					.putInt("lastExecutedAlaramHour", hour).commit();
			Project_Application.app_prefs.edit()
					.putInt("lastExecutedAlaramMin", minute).commit();
		}
			
		// CHECK ANY ALAM REMAINING FOR THE TODAY AND IF IS THERE THEN SCHEDULE
		// THE REMINDER
		if (Project_Application.countTodayRemainingReminder(context,
				Project_Application.getWeekDay().toLowerCase(), hour, minute,
				"true", "") > 0) {
			Project_Application.findNextReminder(context, wd, hour, minute,
					"true", 0L);
		} else {
			// With no reminder left after the current minute today, the start-day state is updated
			// and scheduleReminder is called from hour 0, minute 0.
			Project_Application.updateAlaramStartDay(context);
			Project_Application.scheduleReminder(context,0,0,true);
		}

		// open the popup Window to the user for alaram
		if (reminderObj!=null){
		
		Intent alaramintent = new Intent(context, TransparentActivity.class);
		alaramintent.putExtra(
				"tasbihtime",
				Project_Application.getFormatedTime(
						reminderObj.getReminderHour(),
						reminderObj.getReminderMin()));
		
		alaramintent.putExtra("tasbihsound", reminderObj.getReminderRingTone());
		alaramintent.putExtra("isvibrate", reminderObj.getReminderVibrate());
		// Needed because a receiver's context is not an activity, and startActivity from such a
		// context requires a new task.
		alaramintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alaramintent);
		}
	}

}
