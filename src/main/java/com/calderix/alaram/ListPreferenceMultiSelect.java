/*
 * Extends ListPreference with a multi-choice dialog. onPrepareDialogBuilder checks the entries
 * whose values appear in the saved string, the click listener records each toggle in checked, and
 * onDialogClosed joins the checked values back in entry order. checked is rebuilt on every open,
 * so a cancelled dialog leaves nothing behind.
 */
package com.calderix.alaram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.calderix.R;

import java.util.Arrays;
import java.util.List;

/**
 * A list in which several entries can be checked. The checked values are saved joined by the
 * separator attribute, e.g. "Mon,Wed"; none checked saves "".
 */
public class ListPreferenceMultiSelect extends ListPreference {
	private String separator;
	private boolean[] checked;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPreferenceMultiSelect);
		// Read from the XML attribute; it is used both to split the saved value and to join the
		// new one.
		separator = a.getString(R.styleable.ListPreferenceMultiSelect_separator);
		a.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] values = getEntryValues();
		// A null value means nothing is checked. split treats the separator as a regular
		// expression.
		List<String> stored = Arrays.asList(getValue() == null ? new String[0] : getValue().split(separator));
		checked = new boolean[values.length];
		for (int i = 0; i < values.length; i++) {
			checked[i] = stored.contains(values[i].toString());
		}
		builder.setMultiChoiceItems(getEntries(), checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			CharSequence[] values = getEntryValues();
			StringBuilder value = new StringBuilder();
			for (int i = 0; i < values.length; i++) {
				if (checked[i]) {
					// The separator goes only between values: checking Mon and Wed out of Mon, Tue
					// and Wed gives "Mon,Wed".
					value.append(value.length() == 0 ? "" : separator).append(values[i]);
				}
			}
			// A change listener can veto the new value; then nothing is saved.
			if (callChangeListener(value.toString())) {
				setValue(value.toString());
			}
		}
	}
}
