/*
 * Edits one reminder's settings through a preference screen loaded from R.xml.settings. Cancel
 * closes without a result, and OK returns RESULT_OK to the caller. Each onResume rebuilds the
 * summaries for time, repeat days, label and ringtone from the stored preferences and registers
 * the change listener, which onPause removes, so summaries follow edits only while the screen is
 * in front. The ringtone row launches the system picker, and onActivityResult stores the picked
 * sound as a file path, or as "default" when no path can be derived.
 */
package com.calderix.alaram;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calderix.NetworkActivity;
import com.calderix.Project_Application;
import com.calderix.R;

import java.io.File;

public class PrefsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Taken from the launching intent; false when the extra is absent.
	 */
	Boolean isFromReminderListActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		setTheme(R.style.ThemeDarkText);
		setContentView(R.layout.activity_prefactivity);
		isFromReminderListActivity = getIntent().getBooleanExtra(
				"isFromReminderListActivity", false);
		Button bt_Cancel = (Button) findViewById(R.id.bt_Cancel);
		bt_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button bt_Ok = (Button) findViewById(R.id.bt_Ok);
		bt_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// The intent carries no extras; RESULT_OK alone tells the caller the user
				// confirmed.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		String addOrEdit = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("addOrEdit", "add");
		if (addOrEdit.equals("add")) {
			PreferenceScreen ps = (PreferenceScreen) findPreference("tasbihalaram");
			int pos = findPreference("time").getOrder();
			// In add mode this acts as a tap on the list row at the time preference's order, so a
			// new reminder starts by setting its time. It relies on that order matching the row's
			// position.
			ps.onItemClick(null, null, pos, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
		TimePreference tppref = (TimePreference) findPreference("time");
		Integer alaramhour = 0;
		Integer alaramminute = 0;
		String timestring = sp.getString("time", "Set reminder time");
		// The stored time must be in hour:minute form. Both parts are parsed and padded to two
		// digits below, so "7:5" becomes "07:05" and "0:30" becomes "00:30".
		alaramhour = Integer.parseInt(timestring.split(":")[0]);
		alaramminute = Integer.parseInt(timestring.split(":")[1]);
		String h = "";
		String min = "";

		if (alaramhour == 0) {
			h = "00";
		} else if (alaramhour > 9) {
			h = String.valueOf(alaramhour);
		} else {
			h = String.valueOf(0) + String.valueOf(alaramhour);
		}

		if (alaramminute == 0) {
			min = "00";
		} else if (alaramminute > 9) {
			min = String.valueOf(alaramminute);
		} else {
			min = String.valueOf(0) + String.valueOf(alaramminute);
		}

		String time = h + ":" + min;
		tppref.setSummary(time);

		ListPreferenceMultiSelect listPref = (ListPreferenceMultiSelect) findPreference("repeat");
		String value = sp.getString("repeat",
				"Mon,Tue,Wed,Thu,Fri,Sat,Sun");
		// An empty value means no repeat days, and the full seven-day list reads as Every Day. Any
		// other selection shows as stored, for example "Mon,Wed".
		if (value.equals("")) {
			listPref.setSummary("Never");
		} else if (value.equals("Mon,Tue,Wed,Thu,Fri,Sat,Sun")) {
			listPref.setSummary("Every Day");
		} else {
			listPref.setSummary(value);
		}

		String lableValue = sp.getString("label", "");
		TextView lable = (TextView) findViewById(R.id.label);

		lable.setText(lableValue);

		Preference myPref = findPreference("ringtone");
		String ringtonepath = sp.getString("ringtone", "");

		// An empty value and "default" both mean the system default ringtone, which matches what
		// onActivityResult stores when no path is found. Any other value is read as a file path.
		if (ringtonepath.equals("") || ringtonepath.equals("default")) {
			Uri uri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
			String title = ringtone.getTitle(this);
			myPref.setSummary(title);
		} else {
			Uri uri = Uri.fromFile(new File(ringtonepath));
			Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
			String title = ringtone.getTitle(this);
			myPref.setSummary(title);
		}

		myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
						"Select Reminder Sound");
				Uri existingUri = ContentUris.withAppendedId(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
						false);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
						existingUri);
				// Request code 123 ties the pick to the matching branch in onActivityResult.
				startActivityForResult(intent, 123);
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == 123) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

			if (uri != null) {
				String ringTonePath = Project_Application.getRealPathFromURI(
						getApplicationContext(), uri);
				Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
				String title = ringtone.getTitle(this);

				SharedPreferences sp = getPreferenceScreen()
						.getSharedPreferences();
				Preference myPref = findPreference("ringtone");
				// An empty path is stored as "default" so that onResume shows the system ringtone
				// title.
				if(ringTonePath.equals("")){
					ringTonePath="default";
				}
				sp.edit().putString("ringtone", ringTonePath).commit();
				myPref.setSummary(title);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregister the listener
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Preference pref = findPreference(key);

		// These two keys get no summary update; every other changed key is read as a string.
		if (key.equals("isAlaramOn") || key.equals("vibrate")) {
		} else {
			String value = sharedPreferences.getString(key, "");
			if (key.equals("repeat")) {
				if (value.equals("")) {
					pref.setSummary("Never");
				} else if (value.equals("Mon,Tue,Wed,Thu,Fri,Sat,Sun")) {
					pref.setSummary("Every Day");
				} else {
					pref.setSummary(value);
				}
			}

			else {

				// A changed time lands here, so its summary shows the raw stored string, unpadded,
				// until onResume formats it again.
				pref.setSummary(sharedPreferences.getString(key, "Not Set"));
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, NetworkActivity.class);
		PendingIntent.getActivity(this, 19111, i,
				PendingIntent.FLAG_NO_CREATE);

	}

}
