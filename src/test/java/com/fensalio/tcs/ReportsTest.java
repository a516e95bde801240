/*
 * Checks route playback and the daily report through their vehicle, date and time pickers. Results
 * are read from map markers and polylines, the distance text, list rows and the app's message
 * dialogs. Pickers are driven by finding the DatePicker or TimePicker in the dialog's view tree,
 * setting it and pressing OK; messages are read from the screen text and dismissed in one step.
 * Days with data, with none and with other data are requested in turn to check that each answer
 * replaces the last.
 */
package com.fensalio.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Route playback and daily report, run as a user with a signed-in session (location granted at Home). */
public class ReportsTest extends AppTest {

	/**
	 * Signs in and grants fine location before building, so the screen starts with the permission
	 * already held.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		signIn("1001", false, true, "Welcome to TCS");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		T activity = Robolectric.buildActivity(type).setup().get();
		settle();
		return activity;
	}

	/**
	 * Depth-first search for the first view of the given type, the root included, returning null
	 * if there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Clicks, then idles the main looper so the dialog's listeners run.
	 */
	private static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the picker from the text view, sets the date (month from 1) and presses OK. */
	private static void pickDate(Activity activity, String idName, int year, int month, int day) {
		tap(view(activity, idName));
		AlertDialog picker = (AlertDialog) dialog();
		// DatePicker months count from 0, hence month - 1.
		find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
		tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/**
	 * setCurrentHour and setCurrentMinute are deprecated, hence the suppression; minutes are
	 * always set to 0.
	 */
	@SuppressWarnings("deprecation")
	private static void pickTime(Activity activity, String idName, int hour) {
		tap(view(activity, idName));
		AlertDialog picker = (AlertDialog) dialog();
		TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
		time.setCurrentHour(hour);
		time.setCurrentMinute(0);
		tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/**
	 * Begin and end on the same day, with whatever times are already set, then submit.
	 */
	private static void routeDay(Activity route, int day) {
		pickDate(route, "tvroutebegindate", 2026, 12, day);
		pickDate(route, "tvrouteenddate", 2026, 12, day);
		click(route, "btnroutesubmit");
	}

	/** Presses OK on the message the app shows and returns its text. */
	private static String message(Activity activity) {
		String text = screenText(activity);
		tap(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		// "[dialog]" is 8 characters, so the substring starts right after the marker and the split
		// keeps its first line. The text is captured before OK dismisses the dialog.
		return text.substring(text.indexOf("[dialog]") + 8).split("\n")[0];
	}

	@Test
	public void routePlaybackDrawsEachAnswerInPlaceOfTheLast() {
		RoutePlayBackActivity route = open(RoutePlayBackActivity.class);
		GoogleMap map = route.mMap;
		click(route, "mapplay");
		assertEquals("Submit Details First", message(route));
		// Refusing playback must not leave a loading dialog open.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse("no loading left over", shown.isShowing());

		((Spinner) view(route, "spinnerrouteplay")).setSelection(1);
		// Spinner position 1 is the first vehicle. At position 0 none is chosen, which is why a
		// submit with nothing selected is refused.
		settle();
		routeDay(route, 17);
		// A day with data gives two end markers and nine red polyline segments.
		assertEquals("Distance Covered: 31.84 km", ((TextView) view(route, "txtDistanceCovered")).getText().toString());
		assertEquals(2, map.getMarkers().size());
		assertEquals("Start Location :Shivaji Nagar, Pune", map.getMarkers().get(0).getTitle());
		assertEquals("End Location :Viman Nagar, Pune", map.getMarkers().get(1).getTitle());
		assertEquals(9, map.getPolylines().size());
		for (PolylineOptions line : map.getPolylines())
			assertEquals(Color.RED, line.getColor());

		// A day without data clears the previous markers and lines, and play again asks for a
		// submit.
		routeDay(route, 16);
		assertEquals("Data not found", message(route));
		assertTrue(map.getMarkers().isEmpty());
		click(route, "mapplay");
		assertEquals("Submit Details First", message(route));
		assertTrue(map.getPolylines().isEmpty());

		routeDay(route, 15);
		assertEquals("Distance Covered: 21.38 km", ((TextView) view(route, "txtDistanceCovered")).getText().toString());
		assertEquals("End Location :Pimpri", map.getMarkers().get(1).getTitle());
		assertEquals(7, map.getPolylines().size());
		// After the map is cleared by hand, play redraws the 7 segments, so playback draws from
		// the kept answer, not from the map.
		map.clear();
		click(route, "mapplay");
		assertEquals(7, map.getPolylines().size());
	}

	/**
	 * A begin day one before the end day, starting at 22:00, exceeds 24 hours. Moving the begin
	 * day past the end day fails the order check instead, and nothing is drawn.
	 */
	@Test
	public void routePlaybackRefusesBadRequests() {
		RoutePlayBackActivity route = open(RoutePlayBackActivity.class);
		click(route, "btnroutesubmit");
		assertEquals("Please select a vehicle first", message(route));
		((Spinner) view(route, "spinnerrouteplay")).setSelection(2);
		settle();
		pickTime(route, "tvroutebegintime", 22);
		pickDate(route, "tvroutebegindate", 2026, 12, 14);
		pickDate(route, "tvrouteenddate", 2026, 12, 15);
		click(route, "btnroutesubmit");
		assertEquals("Time difference can not exceed 24 hours.", message(route));
		pickDate(route, "tvroutebegindate", 2026, 12, 16);
		click(route, "btnroutesubmit");
		assertEquals("From date should be less than To date.", message(route));
		assertTrue(route.mMap.getMarkers().isEmpty());
	}

	/**
	 * Picks a day two ahead in both screens; the refusal leaves the date text that was shown
	 * before.
	 */
	@Test
	public void futureDatesAreRefused() {
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DATE, 2);
		// Both activities are opened, each with its own sign-in, before the loop runs.
		for (Activity activity : new Activity[] { open(RoutePlayBackActivity.class), open(DailyReportActivity.class) }) {
			String field = activity instanceof DailyReportActivity ? "tvdailydate" : "tvroutebegindate";
			String shown = ((TextView) view(activity, field)).getText().toString();
			// Calendar.MONTH counts from 0 while pickDate takes months from 1, hence + 1.
			pickDate(activity, field, later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1, later.get(Calendar.DATE));
			assertEquals("You are not allowed to select future date", message(activity));
			assertEquals(shown, ((TextView) view(activity, field)).getText().toString());
		}
	}

	private static String rows(DailyReportActivity daily) {
		ListView list = view(daily, "lvdailyreport");
		StringBuilder names = new StringBuilder();
		// Before the first submit the list has no adapter, which reads as no rows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.append(((TextView) row.findViewById(R.id.tvdailyVehicleName)).getText()).append(',');
		}
		return names.toString();
	}

	/**
	 * Ten of the twelve vehicles have rows on the first day, none on the next and five on the
	 * third; the no-record text follows each answer.
	 */
	@Test
	public void dailyReportShowsEachDayInPlaceOfTheLastAndFilters() {
		DailyReportActivity daily = open(DailyReportActivity.class);
		View noRecord = view(daily, "tvdailyreportnorecord");
		assertEquals(View.VISIBLE, noRecord.getVisibility());

		pickDate(daily, "tvdailydate", 2026, 12, 17);
		click(daily, "btndailysubmit");
		assertEquals("Truck 01,Truck 02,Truck 03,Truck 04,Truck 05,Truck 08,Truck 09,Truck 10,Van 11,Van 12,", rows(daily));
		assertEquals(View.GONE, noRecord.getVisibility());
		String first = screenText(daily);
		for (String value : new String[] { ": 84.2 km", ": 62 km/h", ": 02:35:00", ": Shivaji Nagar, Pune", ": Viman Nagar, Pune" })
			assertTrue(value, first.contains(value));

		((EditText) view(daily, "edtdailysearch")).setText("truck 02");
		// The search matches "truck 02" whatever the case.
		assertEquals("Truck 02,", rows(daily));
		((EditText) view(daily, "edtdailysearch")).setText("");

		pickDate(daily, "tvdailydate", 2026, 12, 16);
		click(daily, "btndailysubmit");
		assertEquals("", rows(daily));
		assertEquals(View.VISIBLE, noRecord.getVisibility());

		pickDate(daily, "tvdailydate", 2026, 12, 15);
		click(daily, "btndailysubmit");
		assertEquals("Truck 01,Truck 02,Truck 03,Truck 06,Truck 07,", rows(daily));
		assertEquals(View.GONE, noRecord.getVisibility());
	}

	/**
	 * Box 860002 loses its name. Fields 3 to 9 of its daily row become JSON null (odd i) and ""
	 * (even i) in turn, so both empty forms are checked. Each must print as a dash behind its
	 * prefix and unit.
	 */
	@Test
	public void dailyReportRowWithEmptyFieldsShowsDashesNotThePreviousRowsValues() throws Exception {
		synchronized (backend) {
			backend.data().getJSONObject("vehicles").getJSONObject("860002").put("name", "");
			JSONArray truck02 = backend.data().getJSONArray("daily").getJSONArray(7); // its row of Dec 17
			for (int i = 3; i < 10; i++)
				truck02.put(i, i % 2 == 0 ? "" : JSONObject.NULL);
		}
		DailyReportActivity daily = open(DailyReportActivity.class);
		pickDate(daily, "tvdailydate", 2026, 12, 17);
		click(daily, "btndailysubmit");
		ListView list = view(daily, "lvdailyreport");
		// Truck 02 is the second row, adapter position 1.
		View row = list.getAdapter().getView(1, null, list);
		StringBuilder shown = new StringBuilder();
		for (String field : new String[] { "tvdailyVehicleName", "tvdailydistance", "tvdailymaxSpeed", "tvdailystoppagetime",
				"tvdailyoverstoppages", "tvdailyoverspeedings", "tvdailystartloc", "tvdailystoploc" })
			shown.append(((TextView) row.findViewById(id(field))).getText()).append(',');
		assertEquals("-,: - km,: - km/h,: -,: -,: -,: -,: -,", shown.toString());
	}

	/**
	 * Under the Spanish qualifier, the same picks must still give 31.84 km, 9 polylines and the
	 * same five vehicles as the default locale.
	 */
	@Test
	@Config(qualifiers = "es")
	public void routeAndDailyReportTakeTheirDatesAndTimesInASpanishLocale() {
		RoutePlayBackActivity route = open(RoutePlayBackActivity.class);
		((Spinner) view(route, "spinnerrouteplay")).setSelection(1);
		settle();
		pickTime(route, "tvroutebegintime", 7);
		routeDay(route, 17);
		assertEquals("Distance Covered: 31.84 km", ((TextView) view(route, "txtDistanceCovered")).getText().toString());
		assertEquals(9, route.mMap.getPolylines().size());

		DailyReportActivity daily = open(DailyReportActivity.class);
		pickDate(daily, "tvdailydate", 2026, 12, 15);
		pickTime(daily, "tvdailyfromtime", 7);
		click(daily, "btndailysubmit");
		assertEquals("Truck 01,Truck 02,Truck 03,Truck 06,Truck 07,", rows(daily));
	}
}
