/*
 * Holds app-wide state and helpers: the appSettings preferences, which are opened once in onCreate
 * and shared through the static app_prefs, the share intent, and the reminder store in the alarams
 * table of listenquran.db. Every table helper opens the database through openAlaramTable and
 * closes it before returning. The day queries all build on findDayAlaram, which filters
 * findAllAlaram by status and day name. findNextReminder turns their result into a single
 * AlarmManager alarm through scheduleReminder, which keeps that alarm's hour and minute in
 * app_prefs. The static helpers that touch app_prefs need onCreate to have run first.
 */
package com.calderix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.calderix.alaram.AlaramReceiver;
import com.calderix.alaram.ReminderModelClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The application: its settings, sharing, and the reminder store with the scheduling of the next
 * reminder through AlarmManager.
 */
public class Project_Application extends Application {
	public static SharedPreferences app_prefs;
	public static int fullScreenAdCount = 0;
	private static String DBNAME = "listenquran.db";
	private static String TABLE = "alarams";

	@Override
	public void onCreate() {
		super.onCreate();
		app_prefs = getSharedPreferences("appSettings", Context.MODE_PRIVATE);
	}

	/**
	 * Falls back to 0 when the package manager cannot find this package.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void share(Activity act) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Great App to Listen Quran");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "Cool app, Subhan Allah!\n\nListen Quran has best reciters, simple interface,high quality audio and many other features like online streaming, downloading to SD Card, bookmarks etc.\n\nGo to https://play.google.com/store/apps/details?id=com.calderix and download this beautiful application.\n\nShare & get your reward. #Quran #AndroidApp");
		act.startActivity(Intent.createChooser(sharingIntent, "Share using"));
	}

	// Today as "Mon" ... "Sun".
	public static String getWeekDay() {
		return dayName(Calendar.getInstance());
	}

	private static String dayName(Calendar cal) {
		// Locale.US keeps the English abbreviations whatever the device language, since
		// findDayAlaram compares them as text with the stored repeat days.
		return new SimpleDateFormat("EEE", Locale.US).format(cal.getTime());
	}

	/**
	 * Zero-pads both parts, so 9 and 5 give "09:05".
	 */
	public static String getFormatedTime(Integer hour, Integer min) {
		return String.format(Locale.US, "%02d:%02d", hour, min);
	}

	// The file that MediaStore gives for a picked sound, or "" when it gives none.
	public static String getRealPathFromURI(Context context, Uri uri) {
		String path = null;
		// Asks only for the DATA column; a null cursor and an empty result both end as "".
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path == null ? "" : path;
	}

	/**
	 * Opens the database with the reminder table, creating it if missing: a broadcast can come
	 * before the splash has ever run.
	 */
	private static SQLiteDatabase openAlaramTable(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		// IF NOT EXISTS makes this a no-op on every call after the first. The column order here
		// fixes the indexes that findAllAlaram reads by.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY, LABEL TEXT, TIME_HOUR INTEGER, TIME_MIN INTEGER, STATUS TEXT, REPEAT_DAYS TEXT, VIBRATE TEXT, RINGTONE TEXT, CREATED_ON INTEGER, LAST_EXECUTED_ON INTEGER);");
		return db;
	}

	/**
	 * A reminder with no repeat day fires once: it is stored as "Once:<Day>", the day it next
	 * falls due (today while its time is still ahead, else tomorrow).
	 */
	private static String repeatDaysToStore(String repeat_days, Integer hour, Integer min) {
		// A non-empty list of days is stored as given; repeat_days must not be null.
		if (!repeat_days.equals("")) {
			return repeat_days;
		}
		Calendar cal = Calendar.getInstance();
		// Compares minutes of the day. At 14:30, a reminder for 14:30 gives 870 <= 870 and moves
		// to tomorrow, while one for 15:00 gives 900 and stays today.
		if (hour * 60 + min <= cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return "Once:" + dayName(cal);
	}

	public static void insertIntoAlaram(Context context, String label, Integer hour, Integer min, String status, String repeat_days, String vibrate, String ringtone, Long created_on, Long last_executed_on) {
		SQLiteDatabase db = openAlaramTable(context);
		// Values are bound as parameters, so label and ringtone text need no escaping; SQLite
		// assigns the ID.
		db.execSQL("INSERT INTO " + TABLE + "(LABEL, TIME_HOUR, TIME_MIN, STATUS, REPEAT_DAYS, VIBRATE, RINGTONE, CREATED_ON, LAST_EXECUTED_ON) VALUES(?,?,?,?,?,?,?,?,?)",
				new Object[] { label, hour, min, status, repeatDaysToStore(repeat_days, hour, min), vibrate, ringtone, created_on, last_executed_on });
		db.close();
	}

	public static void updateAlaram(Context context, Integer id, String label, Integer hour, Integer min, String status, String repeat_days, String vibrate, String ringtone, Long last_executed_on) {
		SQLiteDatabase db = openAlaramTable(context);
		// CREATED_ON keeps its value. An update with empty repeat days recomputes the Once day
		// from the current time.
		db.execSQL("UPDATE " + TABLE + " SET LABEL=?, TIME_HOUR=?, TIME_MIN=?, STATUS=?, REPEAT_DAYS=?, VIBRATE=?, RINGTONE=?, LAST_EXECUTED_ON=? WHERE ID=?",
				new Object[] { label, hour, min, status, repeatDaysToStore(repeat_days, hour, min), vibrate, ringtone, last_executed_on, id });
		db.close();
	}

	public static void deleteAlaram(Context context, Integer id) {
		SQLiteDatabase db = openAlaramTable(context);
		db.execSQL("DELETE FROM " + TABLE + " WHERE ID=?", new Object[] { id });
		db.close();
	}

	public static void updateAlaramExecuted(Context context, int hour, int min, Long time) {
		SQLiteDatabase db = openAlaramTable(context);
		// Matches on the time alone, so every reminder set for that hour and minute gets the
		// stamp, whatever its days or status.
		db.execSQL("UPDATE " + TABLE + " SET LAST_EXECUTED_ON=? WHERE TIME_HOUR=? AND TIME_MIN=?", new Object[] { time, hour, min });
		db.close();
	}

	public static ArrayList<ReminderModelClass> findAllAlaram(Context context) {
		ArrayList<ReminderModelClass> list = new ArrayList<ReminderModelClass>();
		SQLiteDatabase db = openAlaramTable(context);
		Cursor allrows = db.rawQuery("SELECT * FROM " + TABLE, null);
		while (allrows.moveToNext()) {
			ReminderModelClass r = new ReminderModelClass();
			r.setReminderId(allrows.getInt(0));
			r.setReminderLabel(allrows.getString(1));
			r.setReminderHour(allrows.getInt(2));
			r.setReminderMin(allrows.getInt(3));
			// STATUS and VIBRATE are stored as text; Boolean.valueOf turns only "true", in any
			// letter case, into true.
			r.setReminderStatus(Boolean.valueOf(allrows.getString(4)));
			r.setReminderRepeat_days(allrows.getString(5));
			r.setReminderVibrate(Boolean.valueOf(allrows.getString(6)));
			r.setReminderRingTone(allrows.getString(7));
			r.setReminderCreatedOn(allrows.getLong(8));
			r.setReminderLastExecutedOn(allrows.getLong(9));
			list.add(r);
		}
		allrows.close();
		db.close();
		return list;
	}

	// The reminders with that status whose repeat days name the day ("wed" matches "Mon,Wed").
	private static List<ReminderModelClass> findDayAlaram(Context context, String day, String status) {
		List<ReminderModelClass> list = new ArrayList<ReminderModelClass>();
		for (ReminderModelClass r : findAllAlaram(context)) {
			// status is compared as the text "true" or "false". The day test is a substring match,
			// so a one-time reminder stored as "Once:Wed" is also found for "Wed".
			if (String.valueOf(r.getReminderStatus()).equals(status) && r.getReminderRepeat_days().toLowerCase().contains(day.toLowerCase())) {
				list.add(r);
			}
		}
		return list;
	}

	private static int minuteOfDay(ReminderModelClass r) {
		// Minutes since midnight, e.g. 7:45 gives 465; every time comparison below uses this
		// value.
		return r.getReminderHour() * 60 + r.getReminderMin();
	}

	public static int countTodayRemainingReminder(Context context, String day, int hour, int min, String status, String unused) {
		int count = 0;
		for (ReminderModelClass r : findDayAlaram(context, day, status)) {
			// Strictly later: a reminder at exactly hour:min is not counted as remaining.
			if (minuteOfDay(r) > hour * 60 + min) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Schedules the earliest reminder of the day later than hour:min, or, with none left, a
	 * wake-up at 00:00 of the next day.
	 */
	public static void findNextReminder(Context context, String day, int hour, int min, String status, Long unused) {
		ReminderModelClass next = null;
		for (ReminderModelClass r : findDayAlaram(context, day, status)) {
			// Keeps the smallest minute of the day that is still strictly later; on a tie the
			// earlier row wins. At 10:00, with reminders at 9:00, 11:30 and 10:45, it picks 10:45.
			if (minuteOfDay(r) > hour * 60 + min && (next == null || minuteOfDay(r) < minuteOfDay(next))) {
				next = r;
			}
		}
		if (next != null) {
			scheduleReminder(context, next.getReminderHour(), next.getReminderMin(), false);
		} else {
			scheduleReminder(context, 0, 0, true);
		}
	}

	public static ReminderModelClass findCurrentReminder(Context context, String day, int hour, int min, String status, Long unused) {
		for (ReminderModelClass r : findDayAlaram(context, day, status)) {
			// Needs an exact minute match; returns the first matching row in table order, or null
			// when none matches.
			if (minuteOfDay(r) == hour * 60 + min) {
				return r;
			}
		}
		return null;
	}

	// The reminders due that day after lastHour:lastMin and not after curHour:curMin.
	public static List<ReminderModelClass> findMissedAlaram(Context context, String day, int curHour, int curMin, int lastHour, int lastMin, String status) {
		List<ReminderModelClass> missed = new ArrayList<ReminderModelClass>();
		for (ReminderModelClass r : findDayAlaram(context, day, status)) {
			// Half-open window: with last 8:00 and current 9:15, a reminder at 8:00 is left out
			// and one at 9:15 is included.
			if (minuteOfDay(r) > lastHour * 60 + lastMin && minuteOfDay(r) <= curHour * 60 + curMin) {
				missed.add(r);
			}
		}
		return missed;
	}

	// A new day has begun, so the missed-reminder window starts again at 00:00.
	public static void updateAlaramStartDay(Context context) {
		app_prefs.edit().putInt("lastExecutedAlaramHour", 0).putInt("lastExecutedAlaramMin", 0).commit();
	}

	/**
	 * Sets the one reminder alarm, replacing the previous one, at hour:min today or tomorrow.
	 * AlaramReceiver reads back which reminder it was set for.
	 */
	public static void scheduleReminder(Context context, int hour, int min, boolean nextDay) {
		// Stored before the alarm is set, so the values are already in place when the broadcast
		// arrives.
		app_prefs.edit().putInt("currentReminderHour", hour).putInt("currentReminderMin", min).commit();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		// Seconds and milliseconds are cleared so that the alarm fires at the start of the minute,
		// since reminders are matched by hour and minute only.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (nextDay) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		Intent intent = new Intent(context, AlaramReceiver.class);
		intent.setAction("com.calderix.alaram");
		// Request code 0, the same component and the same action give the same PendingIntent each
		// time, so set() replaces the earlier alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts in wall-clock time and wakes the device if it is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}
}
