/*
 * A TextView that shows a chosen due date with a grey underline. It starts at tomorrow, labelled
 * with the Tomorrow string. setDate rejects days before today. Otherwise it stores the new
 * Calendar and labels it Today, Tomorrow or dd/MM/yyyy. Callers read the label back with getDate
 * and the stored date through the calendar field and the year, month and day getters.
 */
package se.pridelix.famtasks.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import se.pridelix.famtasks.R;

@SuppressWarnings("SpellCheckingInspection")
public class DateTextView extends TextView {

    /**
     * Keeps the time of day from the moment it was created, because only date fields are ever
     * changed.
     */
    public Calendar calendar;
    private String text;
    private Paint paint;
    private Context context;


    public DateTextView(Context context) {
        super(context);
        init(context);
    }

    public DateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // If the font cannot be loaded, the view quietly keeps its default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
            setTypeface(typeface);
        } catch (RuntimeException rte) {
            //Ignore
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        // Semi-transparent grey in ARGB, drawn as a 3-pixel stroke.
        paint.setColor(0x80B0B0B0);

        calendar = Calendar.getInstance();
        //Set to tomorrow by default
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        text = context.getString(R.string.Tomorrow);
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight;

        // For a height of 48 the line sits at y=46, and the 3-pixel stroke spans about 44.5 to
        // 47.5, inside the view.
        lineHeight = getHeight() - 2;
        canvas.drawLine(0, lineHeight, getRight(), lineHeight, paint);
        // Saving and restoring keeps any canvas changes made by the TextView's own drawing from
        // leaking out.
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();
    }

    @SuppressWarnings("SameParameterValue")
    public boolean setDate(int year, int month, int dayOfMonth) {

        boolean validDate = true;
        // date and today start from the same instant, so a day equal to today compares as not
        // before and is accepted; only an earlier day is rejected, and then the view is left
        // unchanged.
        Calendar date = Calendar.getInstance();
        Calendar today = (Calendar) date.clone();
        Calendar nextDay = (Calendar) date.clone();
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.YEAR, year);
        // month is the 0-based Calendar month, where 0 is January; the lenient Calendar rolls an
        // out-of-range day forward into the next month.
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (date.before(today)) {
            validDate = false;
        } else {
            calendar = date;
            // Tomorrow is compared with the next day, so on 31 December 1 January is Tomorrow.
            if ((calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&
                    (calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))) {
                //Today
                text = context.getString(R.string.Today);
            } else if ((calendar.get(Calendar.YEAR) == nextDay.get(Calendar.YEAR)) &&
                    (calendar.get(Calendar.DAY_OF_YEAR) == nextDay.get(Calendar.DAY_OF_YEAR))) {
                //Tomorrow
                text = context.getString(R.string.Tomorrow);
            } else {
                // Any other day is shown as dd/MM/yyyy padded with one space on each side.
                text = String.format(" %s ", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.getTime()));
            }
            setText(text);
        }
        return validDate;
    }

    @SuppressWarnings("WeakerAccess")
    public String getDate() {
        // Returns the label text, such as the Today string, not a formatted date.
        return text;
    }

    public Calendar getCalendarDate() {
        return calendar;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 0-based, matching the value passed to setDate.
     */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

}
