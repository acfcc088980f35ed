// Stand-in for com.doomonafireball.betterpickers.radialtimepicker.RadialPickerLayout of the
// Android-BetterPickers library (not served): the picking view of RadialTimePickerDialog, here a
// framework TimePicker in a FrameLayout.
package com.doomonafireball.betterpickers.radialtimepicker;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

public class RadialPickerLayout extends FrameLayout {

	final TimePicker timePicker;

	RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode) {
		super(context);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(is24HourMode);
		timePicker.setHour(hourOfDay);
		timePicker.setMinute(minute);
		addView(timePicker);
	}

	/** 0 for AM, 1 for PM. */
	public int getIsCurrentlyAmOrPm() {
		return timePicker.getHour() < 12 ? 0 : 1;
	}
}
