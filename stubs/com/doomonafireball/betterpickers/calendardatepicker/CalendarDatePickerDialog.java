// Stand-in for com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog of the
// Android-BetterPickers library (not served). A framework DatePickerDialog lets the user pick a
// date; OK hands it to the listener.
package com.doomonafireball.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class CalendarDatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener callback;
	private int year;
	private int month;
	private int day;

	public static CalendarDatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear,
			int dayOfMonth) {
		CalendarDatePickerDialog dialog = new CalendarDatePickerDialog();
		dialog.callback = callback;
		dialog.year = year;
		dialog.month = monthOfYear;
		dialog.day = dayOfMonth;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A framework DatePickerDialog stands in for the library's own calendar picker.
		return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (callback != null) {
					callback.onDateSet(CalendarDatePickerDialog.this, year, monthOfYear, dayOfMonth);
				}
			}
		}, year, month, day);
	}
}
