/*
 * A TextView that shows a chosen time of day with the same grey underline as DateTextView. It
 * starts at 09:00 on the current date. setTime writes the hour and minute into the stored Calendar
 * and relabels the view in 12-hour form. The getters read the hour, minute and AM/PM back from
 * that Calendar.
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

@SuppressWarnings("SpellCheckingInspection")
public class HourTextView extends TextView {

    public Calendar calendar;
    private String text;
    private Paint paint;
    private Context context;


    public HourTextView(Context context) {
        super(context);
        init(context);
    }

    public HourTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HourTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
            setTypeface(typeface);
        } catch (RuntimeException rte) {
            //Ignore
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(0x80B0B0B0);

        // The date part, seconds and milliseconds come from the moment of creation; only the hour
        // and minute are set later.
        calendar = Calendar.getInstance();

        //Default to 09:00
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        // A fixed initial label with padding spaces, set without the formatter that setTime uses.
        text = " 09:00 AM ";
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int lineHeight;

        lineHeight = getHeight() - 2;
        canvas.drawLine(0, lineHeight, getRight(), lineHeight, paint);
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * hourOfDay is 0-23; seconds is ignored. For example, setTime(14, 5, 0) gives "02:05 PM" in an
     * English locale.
     */
    public void setTime(int hourOfDay, int minute, @SuppressWarnings("UnusedParameters") int seconds) {

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        // SimpleDateFormat.format accepts the boxed long as milliseconds; the aa marker follows
        // the default locale.
        text = (new SimpleDateFormat("hh:mm aa", Locale.getDefault())).format(calendar.getTimeInMillis());

        setText(text);
    }

    @SuppressWarnings("WeakerAccess")
    public String getTime() {
        return text;
    }

    public int getTimeHour() {
        // A 24-hour value, so 2 PM reads as 14.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getTimeMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    @SuppressWarnings("unused")
    public int getAmPm() {
        // Returns Calendar.AM (0) or Calendar.PM (1).
        return calendar.get(Calendar.AM_PM);
    }

}
