/*
 * Shows a TimePicker in the preference dialog, loads it from the saved "H:M" string when the
 * dialog is bound, and saves the picked hour and minute only when the positive button closes it.
 */
package com.calderix.alaram;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * A time picked in a dialog, saved as "H:M" without padding (9:05 is "9:5").
 */
public class TimePreference extends DialogPreference {
	TimePicker picker;

	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		return picker;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// When nothing is saved yet this gives 00:00; "9:5" splits into 9 and 5.
		String[] time = getPersistedString("0:0").split(":");
		picker.setCurrentHour(Integer.parseInt(time[0]));
		picker.setCurrentMinute(Integer.parseInt(time[1]));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// Unlike the "09:05" of getFormatedTime there is no padding here, but parseInt reads
			// both forms back the same way.
			String time = picker.getCurrentHour() + ":" + picker.getCurrentMinute();
			if (callChangeListener(time)) {
				persistString(time);
			}
		}
	}
}
