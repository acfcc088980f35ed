// Stand-in for com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog of the
// Android-BetterPickers library (not served). An AlertDialog holds a RadialPickerLayout (a framework
// TimePicker); OK hands the picked time to the listener.
package com.doomonafireball.betterpickers.radialtimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class RadialTimePickerDialog extends DialogFragment {

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	private OnTimeSetListener callback;
	private int hour;
	private int minute;
	private boolean is24HourMode;

	public static RadialTimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute,
			boolean is24HourMode) {
		RadialTimePickerDialog dialog = new RadialTimePickerDialog();
		dialog.callback = callback;
		dialog.hour = hourOfDay;
		dialog.minute = minute;
		dialog.is24HourMode = is24HourMode;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// An AlertDialog with OK and Cancel, holding a framework TimePicker, stands in for the
		// library's radial clock face; OK gives the hour as 0–23.
		final RadialPickerLayout layout = new RadialPickerLayout(getActivity(), hour, minute, is24HourMode);
		return new AlertDialog.Builder(getActivity())
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onTimeSet(layout, layout.timePicker.getHour(), layout.timePicker.getMinute());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
