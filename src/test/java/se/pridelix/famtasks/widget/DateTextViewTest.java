/*
 * Robolectric test of DateTextView's label and the guard in setDate. A new view reads Tomorrow,
 * later days show as dd/MM/yyyy with a space on each side, and a past day is refused with false,
 * leaving the label as it was.
 */
package se.pridelix.famtasks.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateTextViewTest {

	@Test
	public void labelsTodayTomorrowOrDateAndRefusesPastDates() {
		DateTextView date = new DateTextView(RuntimeEnvironment.getApplication());
		assertEquals("Tomorrow", date.getText().toString());

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 10);
		assertTrue(set(date, day));
		String tenDays = " " + new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()) + " ";
		assertEquals(tenDays, date.getText().toString());

		// +10 then -11 gives yesterday, which is refused; adding 2 more gives tomorrow.
		day.add(Calendar.DAY_OF_MONTH, -11);
		assertFalse(set(date, day));
		assertEquals(tenDays, date.getText().toString());

		day.add(Calendar.DAY_OF_MONTH, 2);
		assertTrue(set(date, day));
		assertEquals("Tomorrow", date.getText().toString());

		// Today is taken on every try, also when the clock ticks during one.
		for (int i = 0; i < 20000; i++) {
			assertTrue(set(date, Calendar.getInstance()));
			assertEquals("Today", date.getText().toString());
		}
	}

	private static boolean set(DateTextView view, Calendar day) {
		// Calendar.MONTH is zero-based, and setDate receives it exactly as Calendar holds it.
		return view.setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	}
}
