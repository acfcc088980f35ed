/*
 * A TextView that always uses the Roboto Light asset font. The one-argument constructor delegates
 * to the two-argument one, so both paths set the typeface.
 */
package se.pridelix.famtasks.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Extended TextView to support Roboto font easily
 */
public class RobotoTextView extends TextView {
    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike DateTextView, a missing asset is not caught here, so construction throws.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        setTypeface(typeface);

    }
}
