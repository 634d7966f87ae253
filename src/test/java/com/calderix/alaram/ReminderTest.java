/*
 * Robolectric tests of reminders: the list activity, the preferences screen it starts for result,
 * scheduling through AlarmManager, the fired alarm and its popup, and boot handling. Rows are
 * inserted through Project_Application or made through the preferences UI. Because the preferences
 * screen is started for result, tests build it from the recorded intent and hand its result back
 * to the list. Expected alarm times come from at(), computed from the current clock, so tests
 * assert times such as today at 23:59 or tomorrow at 00:00.
 */
package com.calderix.alaram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calderix.AppHost;
import com.calderix.NetworkActivity;
import com.calderix.Project_Application;
import com.calderix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	Context context = AppHost.context();
	ReminderListActivity list;
	PrefsActivity prefs;
	Intent prefsIntent;

	@Before
	public void setUp() {
		// Every media file reports 60 s and prepares at once, so the popup's player is already
		// playing when checked.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		list = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
	}

	/** Milliseconds of hour:min on the day that many days from today. */
	static long at(int days, int hour, int min) {
		// Example: at(1, 0, 0) is tomorrow at 00:00:00.000; seconds and milliseconds are zeroed so
		// it can equal a scheduled trigger time exactly.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, days);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	static String dayAfter(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, days);
		// The US locale gives English three-letter names such as Mon, the form the repeat column
		// holds.
		return new java.text.SimpleDateFormat("EEE", java.util.Locale.US).format(cal.getTime());
	}

	long nextAlarm() {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The earliest scheduled alarm; with none scheduled this is null and the next line fails
		// the test.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		return alarm.triggerAtTime;
	}

	String row(int position, int viewId) {
		ListView listView = list.findViewById(R.id.listView);
		View row = listView.getAdapter().getView(position, null, listView);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	String summary(String key) {
		return prefs.findPreference(key).getSummary().toString();
	}

	void openPrefs() {
		// Builds the real preferences activity from the intent the list started for result;
		// pressOk later returns the result with that same intent.
		prefsIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		prefs = Robolectric.buildActivity(PrefsActivity.class, prefsIntent).setup().get();
	}

	void ok(Dialog dialog) {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the repeat dialog as a tap on its row does, and toggles those days. */
	void toggleDays(int... days) {
		// Row 1 of the preference screen is the repeat preference.
		prefs.getPreferenceScreen().onItemClick(null, null, 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Shown on a screen, the list draws its rows, which checks the stored days.
		dialog.getListView().measure(0, 0);
		dialog.getListView().layout(0, 0, 480, 2000);
		for (int day : days) {
			dialog.getListView().performItemClick(null, day, 0);
		}
		ok(dialog);
	}

	void pressOk() {
		prefs.findViewById(R.id.bt_Ok).performClick();
		// Robolectric does not pass a result from one activity to another, so it is handed to the
		// list here.
		shadowOf(list).receiveResult(prefsIntent, shadowOf(prefs).getResultCode(), shadowOf(prefs).getResultIntent());
	}

	@Test
	public void addingAReminderStoresListsAndSchedulesIt() {
		list.findViewById(R.id.addreminder_button).performClick();
		openPrefs();
		TimePreference time = (TimePreference) prefs.findPreference("time");
		// A new reminder opens its time dialog at once.
		assertTrue(time.getDialog().isShowing());
		time.picker.setCurrentHour(23);
		time.picker.setCurrentMinute(59);
		ok(time.getDialog());
		assertEquals("23:59", summary("time"));
		assertEquals("Every Day", summary("repeat"));
		pressOk();
		assertEquals("23:59", row(0, R.id.alaramtime));
		assertEquals("Every Day", row(0, R.id.alaramrepeat));
		assertEquals(1, AppHost.count("SELECT COUNT(*) FROM alarams WHERE TIME_HOUR=23 AND TIME_MIN=59 AND STATUS='true'"));
		// 23:59 is the last minute of the day, so today's alarm is still ahead unless the test
		// runs within that minute.
		assertEquals(at(0, 23, 59), nextAlarm());
	}

	@Test
	public void aPickedRingtoneIsStoredAsItsFile() {
		list.findViewById(R.id.addreminder_button).performClick();
		openPrefs();
		// Row 4 starts the system ringtone picker; the picked URI is resolved through a faked
		// cursor, and its _data path, not the URI, is saved.
		prefs.getPreferenceScreen().onItemClick(null, null, 4, 0);
		Intent picker = shadowOf(prefs).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://tones/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList("_data", "title"));
		cursor.setResults(new Object[][] { { "/sdcard/Ringtones/tone.mp3", "Tone" } });
		shadowOf(context.getContentResolver()).setCursor(tone, cursor);
		shadowOf(prefs).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals("/sdcard/Ringtones/tone.mp3", PreferenceManager.getDefaultSharedPreferences(context).getString("ringtone", ""));
	}

	@Test
	public void cancelStoresNothing() {
		list.findViewById(R.id.addreminder_button).performClick();
		openPrefs();
		// Cancel leaves RESULT_CANCELED and no row in the table.
		prefs.findViewById(R.id.bt_Cancel).performClick();
		shadowOf(list).receiveResult(prefsIntent, shadowOf(prefs).getResultCode(), null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(prefs).getResultCode());
		assertEquals(0, Project_Application.findAllAlaram(context).size());
	}

	@Test
	public void editingChangesTheStoredRowAndAOneTimeReminderOpensAsNever() {
		Project_Application.insertIntoAlaram(context, "Listen", 23, 59, "true", "Mon,Wed", "true", "", 0L, 0L);
		// Rebuilt so the list reads the row inserted after setUp.
		list = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
		ListView listView = list.findViewById(R.id.listView);
		listView.performItemClick(null, 0, 0);
		openPrefs();
		assertEquals("23:59", summary("time"));
		assertEquals("Mon,Wed", summary("repeat"));
		// From Mon,Wed, toggling 0, 2 and 4 unchecks Mon and Wed and checks Fri; toggling 4 again
		// leaves no day, shown as Never.
		toggleDays(0, 2, 4);
		assertEquals("Fri", summary("repeat"));
		toggleDays(4);
		assertEquals("Never", summary("repeat"));
		pressOk();
		// Saved with no day, the reminder becomes one-time for today, Once:<today>, scheduled at
		// 23:59, and reopens as Never.
		assertEquals("Once:" + dayAfter(0), Project_Application.findAllAlaram(context).get(0).getReminderRepeat_days());
		assertEquals(at(0, 23, 59), nextAlarm());
		listView.performItemClick(null, 0, 0);
		openPrefs();
		assertEquals("Never", summary("repeat"));
	}

	@Test
	public void deletingAReminderRemovesItAndReschedules() {
		Project_Application.insertIntoAlaram(context, "First", 23, 58, "true", "Mon,Tue,Wed,Thu,Fri,Sat,Sun", "true", "", 0L, 0L);
		Project_Application.insertIntoAlaram(context, "Second", 23, 59, "true", "Mon,Tue,Wed,Thu,Fri,Sat,Sun", "true", "", 0L, 0L);
		list = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
		ListView listView = list.findViewById(R.id.listView);
		// Two daily reminders at 23:58 and 23:59; deleting row 0 removes First, so Second leads
		// the list and the alarm moves to 23:59.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
		list.onContextItemSelected(AppHost.contextItem(1, "Delete Reminder", 0));
		assertEquals("Second", row(0, R.id.alaramlabel));
		assertEquals(1, Project_Application.findAllAlaram(context).size());
		assertEquals(at(0, 23, 59), nextAlarm());
	}

	@Test
	public void aFiredReminderIsRecordedTurnsOffWhenOneTimeAndOpensThePopup() {
		Project_Application.insertIntoAlaram(context, "Once", 0, 0, "true", "Once:" + dayAfter(0), "true", "", 0L, 0L);
		Project_Application.insertIntoAlaram(context, "Later", 23, 59, "true", "Mon,Tue,Wed,Thu,Fri,Sat,Sun", "false", "", 0L, 0L);
		Project_Application.scheduleReminder(context, 0, 0, false);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			// Fires the alarm by sending its PendingIntent directly instead of advancing the
			// clock.
			shadowOf(alarms).getNextScheduledAlarm().operation.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The one-time row fired, so it is switched off with a last-executed time recorded, and
		// the next alarm is the daily 23:59.
		ReminderModelClass fired = Project_Application.findAllAlaram(context).get(0);
		assertFalse(fired.getReminderStatus());
		assertTrue(fired.getReminderLastExecutedOn() > 0);
		assertEquals(at(0, 23, 59), nextAlarm());

		// Building the popup shows the time, vibrates, plays and disables the keyguard; OK undoes
		// each of these, releases the player and opens the main activity.
		Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class, popup).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("00:00", ((TextView) dialog.findViewById(R.id.customDialog_msgBody)).getText().toString());
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertTrue(activity.cf.mediaPlayer.isPlaying());
		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
		dialog.findViewById(R.id.customDialog_okBtn).performClick();
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
		assertNull(activity.cf.mediaPlayer);
		assertEquals(NetworkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNoReminderLeftTodayTheNextDayIsWokenAt0000() {
		// Searching from 23:59 today finds nothing later, so the alarm goes to tomorrow at 00:00.
		Project_Application.findNextReminder(context, Project_Application.getWeekDay().toLowerCase(), 23, 59, "true", 0L);
		assertEquals(at(1, 0, 0), nextAlarm());
	}

	@Test
	public void afterBootAMissedReminderOpensThePopupAndTheNextIsScheduled() {
		// A daily 00:01 reminder has passed unless the test runs in the day's first minute, so
		// boot shows the missed popup and, with none left today, sets tomorrow's 00:00.
		Project_Application.insertIntoAlaram(context, "Early", 0, 1, "true", "Mon,Tue,Wed,Thu,Fri,Sat,Sun", "true", "", 0L, 0L);
		new Broadcastreceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("00:01", popup.getStringExtra("tasbihtime"));
		assertEquals(at(1, 0, 0), nextAlarm());
		// With last executed set to 23:59, no reminder earlier than that counts as missed, so the
		// second boot opens no popup.
		Project_Application.app_prefs.edit().putInt("lastExecutedAlaramHour", 23).putInt("lastExecutedAlaramMin", 59).commit();
		new Broadcastreceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
