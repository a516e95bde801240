/*
 * Checks the fuel status list, and the filling and theft reports reached from its rows, against
 * the backend's data for customer 1001. The status list loads its vehicles a page at a time as its
 * last row comes into view, so tests lay the window out at 480x800 to control how many rows show.
 * Its search box filters every loaded page. Report tests set the date and time fields through the
 * app's picker dialogs, submit, and read either the rows or the refusal dialog that results.
 */
package com.fensalio.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fensalio.tcs.list.FuelStatusListItem;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class FuelTest extends AppTest {

	/** The fuel status screen of customer 1001 (fuel on, 12 vehicles) laid out on a 480x800 phone. */
	private static Activity fuelStatus() {
		signIn("1001", false, true, "");
		Activity activity = Robolectric.buildActivity(FuelStatusActivity.class).setup().get();
		settle();
		return activity;
	}

	/** Lays the screen out at 480x800 so the list knows which rows show, then lets the app's loads finish. */
	private static void layOut(Activity activity) {
		// The measure and layout pass is what makes the list create rows for the full height. The
		// settle after it lets any page load started by the visible last row finish.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		settle();
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// Walks the adapter's items after filtering, so only matching vehicles are named. The
		// trailing comma stays in every expected string.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.append(((FuelStatusListItem) list.getAdapter().getItem(i)).VEHICLE_NAME).append(',');
		return names.toString();
	}

	/** Opens the report of the given row's filling or theft button. */
	private static Activity report(String button, int row) {
		Activity status = fuelStatus();
		ListView list = view(status, "lvfuelstatus");
		// The row is inflated on its own through getView, and clicking its button starts the
		// report, which next() then opens.
		list.getAdapter().getView(row, null, list).findViewById(id(button)).performClick();
		return next(status);
	}

	/** Taps a date or time field, sets the picker (year, month from 0, day; or hour, minute) and presses OK. */
	private static void pick(Activity activity, String field, int... values) {
		view(activity, field).performClick();
		// Idling lets the picker fragment be shown before it is looked up by tag. The argument
		// count alone decides the tag: three values mean a date, two a time.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) activity.getFragmentManager()
				.findFragmentByTag(values.length == 3 ? "date_dialog" : "time_dialog");
		AlertDialog dialog = (AlertDialog) fragment.getDialog();
		View picker = find(dialog.getWindow().getDecorView(), values.length == 3 ? DatePicker.class : TimePicker.class);
		if (picker instanceof DatePicker) {
			((DatePicker) picker).updateDate(values[0], values[1], values[2]);
		} else {
			((TimePicker) picker).setHour(values[0]);
			((TimePicker) picker).setMinute(values[1]);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A second idle lets the OK handler write the chosen value into the field before the test
		// reads or submits it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view))
			return view;
		// Depth first: children are searched in order and the first match wins. Returns null when
		// nothing in the tree is of that type.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String text(Activity activity, String idName) {
		return ((TextView) view(activity, idName)).getText().toString();
	}

	@Test
	public void fuelStatusShowsLitresAndDonutAndSearchesAllPagesByName() {
		Activity activity = fuelStatus();
		layOut(activity);
		ListView list = view(activity, "lvfuelstatus");
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Truck 03", ((TextView) row.findViewById(id("txtVehicleName"))).getText().toString());
		assertEquals("101.5 Lt", ((TextView) row.findViewById(id("txtFuelLevelPercentage"))).getText().toString());
		// 101.5 of 150 is 67.67 percent, and the donut is expected at 67, a whole number without
		// rounding up.
		assertEquals(67, ((DonutProgress) row.findViewById(id("donut_progress"))).getProgress()); // 101.5 of 150
		EditText search = view(activity, "edtlivesearch");
		// Matching ignores case, so "VAN" finds "Van 11" and "Van 12".
		search.setText("VAN");
		assertEquals("Van 11,Van 12,", names(list));
		search.setText("truck 0"); // vehicles of the first page, searched after the second loaded
		assertEquals("Truck 01,Truck 02,Truck 03,Truck 04,Truck 05,Truck 06,Truck 07,Truck 08,Truck 09,", names(list));
		// With no match the list is hidden and the no-record label shown. An empty search then
		// restores all 12 vehicles.
		search.setText("bus");
		assertEquals(View.VISIBLE, view(activity, "tvnorecord").getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		search.setText("");
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void theNextPageLoadsWhenTheLastRowShowsUnderTheSearchAndPagingStopsAtTheEnd() {
		Activity activity = fuelStatus();
		ListView list = view(activity, "lvfuelstatus");
		// Ten rows means only the first page has loaded, because the last row was never in view.
		assertEquals(10, list.getAdapter().getCount()); // Robolectric's small default window shows 6 rows
		((EditText) view(activity, "edtlivesearch")).setText("truck 1");
		settle(); // its one row is the last: the next page loads, and is searched too
		assertEquals("Truck 10,", names(list));
		((EditText) view(activity, "edtlivesearch")).setText("");
		layOut(activity);
		assertEquals("Truck 01,Truck 02,Truck 03,Truck 04,Truck 05,Truck 06,Truck 07,Truck 08,Truck 09,Truck 10,Van 11,Van 12,",
				names(list));
		list.setSelection(11);
		layOut(activity); // the last row shows again: page 2 is empty, nothing is added
		layOut(activity);
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void fillingAndTheftReportsListTheVehiclesEventsInTheWindow() {
		Activity filling = report("imgFuelFilling", 0);
		// Row 0 passes its vehicle's id as the BBID extra and its name as the report title.
		assertEquals("860001", filling.getIntent().getStringExtra("BBID"));
		assertEquals("Truck 01", text(filling, "txtFuelTitle"));
		assertTrue(screenText(filling).contains("Fuel Filling"));
		assertEquals(0, ((ListView) view(filling, "lvfuelreport")).getCount()); // today has none
		// Months count from 0, so 11 is December, and the window runs from 15 to 17 December 2026.
		pick(filling, "tvfromdate", 2026, 11, 15);
		pick(filling, "tvtodate", 2026, 11, 17);
		click(filling, "btnsubmit");
		ListView list = view(filling, "lvfuelreport");
		assertEquals(1, list.getCount());
		// Row views only exist once the screen is laid out, so the shown values are read after it.
		layOut(filling);
		String shown = screenText(filling);
		for (String value : new String[] {"42.0", "98.5", "56.5", "00:14:00", "0.0", "0.3", "2026-12-17 09:10:00",
				"2026-12-17 09:24:00", "Hadapsar, Pune"})
			assertTrue(value, shown.contains(value));
		assertFalse(shown.contains("No Record Found"));

		Activity theft = report("imgFuelTheft", 0);
		assertTrue(screenText(theft).contains("Fuel Theft"));
		pick(theft, "tvfromdate", 2026, 11, 15);
		pick(theft, "tvtodate", 2026, 11, 15);
		pick(theft, "tvfromtime", 23, 0);
		pick(theft, "tvtotime", 23, 30);
		// Times are shown on a 12-hour clock with AM or PM and no space.
		assertEquals("11:00PM", text(theft, "tvfromtime"));
		click(theft, "btnsubmit");
		layOut(theft);
		shown = screenText(theft);
		assertTrue(shown, shown.contains("96.0") && shown.contains("71.5") && shown.contains("24.5") && shown.contains("Hinjewadi, Pune"));
		pick(theft, "tvtotime", 22, 0); // 23:05 is after the window's end
		pick(theft, "tvfromtime", 21, 0);
		click(theft, "btnsubmit");
		assertEquals(0, ((ListView) view(theft, "lvfuelreport")).getCount());
		assertEquals(View.VISIBLE, view(theft, "tvnorecord").getVisibility());
	}

	@Test
	public void fromAfterToAndFutureDatesAreRefused() {
		Activity activity = report("imgFuelFilling", 0);
		pick(activity, "tvfromdate", 2026, 11, 17);
		pick(activity, "tvtodate", 2026, 11, 15);
		click(activity, "btnsubmit");
		// The order is checked on submit and reported in a dialog, and no rows are loaded.
		assertTrue(screenText(activity).contains("From date should be less than To date."));
		assertEquals(0, ((ListView) view(activity, "lvfuelreport")).getCount());
		// The dialog must be closed here; otherwise dialog() would still return it and its text
		// would count in later screenText checks.
		dialog().dismiss();
		pick(activity, "tvtodate", 2026, 11, 17);
		pick(activity, "tvfromtime", 10, 0);
		pick(activity, "tvtotime", 10, 0); // same day, same minute
		click(activity, "btnsubmit");
		assertTrue(screenText(activity).contains("From date should be less than To date."));
		dialog().dismiss();
		// A future date is refused as soon as it is picked, not on submit, and the field keeps the
		// date it had.
		pick(activity, "tvtodate", 2099, 0, 1);
		assertTrue(screenText(activity).contains("You are not allowed to select future date"));
		assertEquals("Dec 17, 2026", text(activity, "tvtodate"));
	}

	@Test
	@Config(qualifiers = "es")
	public void fillingReportTakesItsDatesAndTimesInASpanishLocale() {
		Activity filling = report("imgFuelFilling", 0);
		pick(filling, "tvfromdate", 2026, 11, 15);
		pick(filling, "tvfromtime", 7, 0);
		// Under the Spanish qualifier the fields still show English month names and AM. Submitting
		// still finds the one event, so the fields are read back in the same form they are
		// written.
		assertEquals("Dec 15, 2026 7:00AM", text(filling, "tvfromdate") + " " + text(filling, "tvfromtime"));
		click(filling, "btnsubmit");
		assertEquals(1, ((ListView) view(filling, "lvfuelreport")).getCount());
	}
}
