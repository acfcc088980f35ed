/*
 * Adds no behaviour to RadioGroup; both constructors pass straight through, and the two-argument
 * one is the one layout inflation calls.
 */
package se.pridelix.famtasks.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup of the details dialog's priority segments (segment_text).
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
