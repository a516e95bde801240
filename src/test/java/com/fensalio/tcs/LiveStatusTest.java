/*
 * Drives the live-status list and the fleet map as a signed-in user. Robolectric builds each
 * activity, and the shared test base supplies sign-in, lookup of views by id name, settling and a
 * fake backend whose vehicle data the tests edit. Each test opens a screen and may rewrite fields
 * of a vehicle on the backend. It then fires a click, a timer tick or a text change, and reads
 * adapter rows, counter labels or map markers. Every backend edit made while a screen is open is
 * followed by a refresh click, a timer tick or a new activity before anything is asserted.
 */
package com.fensalio.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class LiveStatusTest extends AppTest {

	/**
	 * Signs in, builds a fully set-up LiveStatusActivity and settles, so the first vehicle load
	 * has answered before the caller reads counters or rows.
	 */
	private LiveStatusActivity live() {
		signIn("1001", false, true, "");
		LiveStatusActivity a = Robolectric.buildActivity(LiveStatusActivity.class).setup().get();
		settle();
		return a;
	}

	/**
	 * Joins each current adapter row's vehicle name with a trailing comma. An empty list yields ""
	 * and two rows yield e.g. "Van 11,Van 12,".
	 */
	private static String names(LiveStatusActivity a) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.mLiveStatusAdapter.getCount(); i++)
			s.append(a.mLiveStatusAdapter.getItem(i).getCurrVehicleName()).append(',');
		return s.toString();
	}

	private static String text(Object v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * True only for VISIBLE; GONE and INVISIBLE both count as not shown.
	 */
	private static boolean shown(LiveStatusActivity a, String id) {
		return view(a, id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Rewrites one field of the vehicle keyed by box in the backend's data, under the backend's
	 * lock as every data access in these tests is. Callers follow it with a refresh, a timer tick
	 * or a new activity before reading the screen.
	 */
	private void setVehicle(String box, String key, Object value) throws Exception {
		synchronized (backend) {
			backend.data().getJSONObject("vehicles").getJSONObject(box).put(key, value);
		}
	}

	/**
	 * Counters come from the first load: 12 vehicles split by status. Filters replace one another
	 * rather than combine, so Hispeed after Ignition ON lists only the two vans.
	 */
	@Test
	public void liveStatusCountsFiltersSearchAndCompactView() {
		LiveStatusActivity a = live();
		String[] ids = { "txtAll", "txtMoving", "txtIgnitionOn", "txtUnreachable", "txtStopped", "txtHiSpeed" };
		String[] counts = { "All(12)", "Moving(3)", "Ignition ON(2)", "Unreachable(2)", "Stopped(3)", "Hispeed(2)" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(counts[i], text(view(a, ids[i])));
		// Tapping a counter narrows the adapter to that status.
		click(a, "txtIgnitionOn");
		assertEquals("Truck 04,Truck 05,", names(a));
		click(a, "txtHiSpeed");
		assertEquals("Van 11,Van 12,", names(a));
		// Spinner position 4 narrows the list to a different set of three trucks.
		a.navSpinner.setSelection(4);
		settle();
		assertEquals("Truck 08,Truck 09,Truck 10,", names(a));
		((EditText) view(a, "edtlivesearch")).setText("TRUCK 0");
		// The search applies without a settle and spans all 12 vehicles, not just the three left
		// by the spinner. "TRUCK 0" matches Truck 01 to Truck 09 whatever the case, which is 9,
		// while "Truck 10" has no "0" right after the space.
		assertEquals(9, a.mLiveStatusAdapter.getCount());
		((EditText) view(a, "edtlivesearch")).setText("zzz");
		// No match empties the list and brings up the no-record text.
		settle();
		assertEquals("", names(a));
		assertTrue(shown(a, "tvnorecord"));
		((EditText) view(a, "edtlivesearch")).setText("");
		// Clearing the search restores all 12 rows and hides the no-record text again.
		settle();
		assertEquals(12, a.mLiveStatusAdapter.getCount());
		assertFalse(shown(a, "tvnorecord"));
		// a recycled row shows its own vehicle's AC, not the last one's (Truck 06 has none)
		ListView list = view(a, "lvlivestatus");
		// Row 0's view goes in as convertView for position 5, so any field getView leaves unset
		// would still carry the first truck's text.
		View row = a.mLiveStatusAdapter.getView(5, a.mLiveStatusAdapter.getView(0, null, list), list);
		assertEquals(": ", text(row.findViewById(R.id.tvacStatus)));
		// imageView1 switches rows to the compact layout. There tv1 holds the timestamp and the
		// location joined by " - ", and the status line is GONE.
		click(a, "imageView1");
		row = a.mLiveStatusAdapter.getView(5, null, list);
		assertEquals("Tue, Dec 15 2026, 10:10 PM - Talegaon Dabhade", text(row.findViewById(R.id.tv1)));
		assertEquals(View.GONE, row.findViewById(R.id.tvCurrentStatus).getVisibility());
	}

	/**
	 * Worked counts: setting 860001 to Stopped and pressing refresh gives Moving(3-1=2) and
	 * Stopped(3+1=4). Setting 860002 to Hispeed and letting the timer fire gives Moving(1) and
	 * Hispeed(2+1=3), while All stays 12.
	 */
	@Test
	public void refreshIconAndTheMinuteTimerReloadTheCounts() throws Exception {
		LiveStatusActivity a = live();
		setVehicle("860001", "status", "Stopped");
		// The refresh icon sits in the action bar's custom view, not the activity content, so the
		// lookup starts there.
		click(a.getActionBar().getCustomView(), "imgRefresh");
		assertEquals("Moving(2)", text(view(a, "txtMoving")));
		assertEquals("Stopped(4)", text(view(a, "txtStopped")));
		setVehicle("860002", "status", "Hispeed");
		// Just over a minute passes, so the periodic reload runs once with no click.
		settle(61);
		assertEquals("Moving(1)", text(view(a, "txtMoving")));
		assertEquals("Hispeed(3)", text(view(a, "txtHiSpeed")));
		assertEquals("All(12)", text(view(a, "txtAll")));
	}

	/**
	 * Signed in as "1002", the Ignition ON filter starts empty and shows the no-record text. A
	 * search must bring rows back and hide it. After a second tap on the same counter and a
	 * refresh, the two cars must still show without it.
	 */
	@Test
	public void noRecordTextGoesWhenASearchOrReloadShowsRowsAgain() {
		signIn("1002", false, false, "");
		LiveStatusActivity a = Robolectric.buildActivity(LiveStatusActivity.class).setup().get();
		settle();
		assertEquals("Ignition ON(0)", text(view(a, "txtIgnitionOn")));
		click(a, "txtIgnitionOn");
		assertEquals("", names(a));
		assertTrue(shown(a, "tvnorecord"));
		((EditText) view(a, "edtlivesearch")).setText("car");
		assertEquals("Car 21,Car 22,", names(a));
		assertFalse(shown(a, "tvnorecord"));
		click(a, "txtIgnitionOn");
		click(a.getActionBar().getCustomView(), "imgRefresh");
		assertEquals("Car 21,Car 22,", names(a));
		assertFalse(shown(a, "tvnorecord"));
	}

	/**
	 * Finds the view by id name under root, clicks it and settles before the caller asserts.
	 */
	private static void click(View root, String id) {
		root.findViewById(id(id)).performClick();
		settle();
	}

	/**
	 * The map opened from a row fetches the vehicle again. The latitude and location changed on
	 * the backend after the list loaded appear on its single marker and info window, next to
	 * unchanged fields such as the speed.
	 */
	@Test
	public void rowMapIconOpensThatVehiclesMapRefreshedFromTheServer() throws Exception {
		LiveStatusActivity a = live();
		setVehicle("860001", "lat", 18.6);
		setVehicle("860001", "loc", "Yerwada, Pune");
		ListView list = view(a, "lvlivestatus");
		// Row 0 is Truck 01, box 860001, the vehicle just edited.
		a.mLiveStatusAdapter.getView(0, null, list).findViewById(R.id.ivMapIcon).performClick();
		LocationOnMapActivity m = (LocationOnMapActivity) next(a);
		GoogleMap map = m.mMap;
		assertEquals(1, map.getMarkers().size());
		Marker mk = map.getMarkers().get(0);
		assertEquals(18.6, mk.getPosition().latitude, 1e-9);
		assertEquals(R.drawable.marker_moving, mk.getIcon().getResourceId());
		// The camera is centred on that single marker.
		assertEquals(mk.getPosition(), map.getCameraTarget());
		mk.showInfoWindow();
		View w = map.getInfoWindowView();
		assertEquals("Truck 01", text(w.findViewById(R.id.tvmVehicleName)));
		assertEquals("Yerwada, Pune", text(w.findViewById(R.id.tvmCurrentLocation)));
		assertEquals("46 km/h", text(w.findViewById(R.id.tvmCurrentSpeed)));
		assertEquals("Dec 17 2026, 06:42 PM", text(w.findViewById(R.id.tvmCurrenttime)));
	}

	/**
	 * Opens the fleet map directly, with one marker per vehicle in list order, so index 5 is Truck
	 * 06. The search rebuilds the markers and recentres on the middle of what remains. The two
	 * vans at latitudes 18.7112 and 18.5515 give a centre of 18.63135.
	 */
	@Test
	public void fleetMapMarkersInfoWindowNameFilterMapTypeAndMyLocation() {
		signIn("1001", false, true, "");
		LocationOnMapActivity m = Robolectric.buildActivity(LocationOnMapActivity.class).setup().get();
		settle();
		GoogleMap map = m.mMap;
		assertEquals(12, map.getMarkers().size());
		Marker truck6 = map.getMarkers().get(5);
		assertEquals(R.drawable.marker_unreachable, truck6.getIcon().getResourceId());
		truck6.showInfoWindow();
		View w = map.getInfoWindowView();
		assertEquals("Truck 06", text(w.findViewById(R.id.tvmVehicleName)));
		assertEquals("Dec 15 2026, 10:10 PM", text(w.findViewById(R.id.tvmCurrenttime)));
		EditText search = view(m, "edtlivesearch");
		search.setText("van");
		assertEquals(2, map.getMarkers().size());
		assertEquals((18.7112 + 18.5515) / 2, map.getCameraTarget().latitude, 1e-9);
		search.setText("zzz");
		assertEquals(0, map.getMarkers().size());
		assertTrue(view(m, "tvmapnorecord").getVisibility() == View.VISIBLE);
		search.setText("");
		assertEquals(12, map.getMarkers().size());
		assertFalse(view(m, "tvmapnorecord").getVisibility() == View.VISIBLE);
		// Each click toggles between hybrid and normal.
		view(m, "maptype").performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		view(m, "maptype").performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		// Menu item 1 is the location item; before the permission is granted, pressing it shows a
		// dialog.
		m.onOptionsItemSelected(new RoboMenuItem(1));
		assertNotNull(dialog());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(18.52);
		here.setLongitude(73.85);
		// With the permission granted and a GPS fix fed in, the next press adds a 13th marker
		// (index 12) titled Current Location, with the camera on it at zoom 10.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		m.onOptionsItemSelected(new RoboMenuItem(1));
		Marker me = map.getMarkers().get(12);
		assertEquals("Current Location", me.getTitle());
		assertEquals(me.getPosition(), map.getCameraTarget());
		assertEquals(10f, map.getCameraZoom(), 0);
		// A third press removes that marker and zooms back out to 5.
		m.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(12, map.getMarkers().size());
		assertEquals(5f, map.getCameraZoom(), 0);
	}

	/**
	 * The location item must work even when the vehicle list failed to load. The centre is a plain
	 * average that stays right for negative latitudes and longitudes.
	 */
	@Test
	public void fleetMapCentresOnVehiclesSouthAndWestAndItsLocationItemNeedsNoList() throws Exception {
		signIn("1001", false, true, "");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(18.52);
		here.setLongitude(73.85);
		// Permission and GPS fix are set before the activity is built, so the first press already
		// has a location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// the list call fails (the server errs on a vehicle without a location), then the location item is pressed twice
		Object loc;
		synchronized (backend) {
			// remove returns the value it took out; it is kept in loc to put back later.
			loc = backend.data().getJSONObject("vehicles").getJSONObject("860001").remove("loc");
		}
		LocationOnMapActivity m = Robolectric.buildActivity(LocationOnMapActivity.class).setup().get();
		settle();
		// With no vehicle markers, the first press adds only the location marker and the second
		// removes it.
		m.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(1, m.mMap.getMarkers().size());
		m.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(0, m.mMap.getMarkers().size());
		// vans south and west of 0,0; a truck whose longitude alone is zero
		setVehicle("860001", "loc", loc);
		setVehicle("860001", "lon", 0);
		setVehicle("860011", "lat", -23.55);
		setVehicle("860011", "lon", -46.63);
		setVehicle("860012", "lat", -22.91);
		setVehicle("860012", "lon", -43.17);
		// A fresh activity loads the edited positions.
		m = Robolectric.buildActivity(LocationOnMapActivity.class).setup().get();
		settle();
		((EditText) view(m, "edtlivesearch")).setText("van");
		// Worked centre: (-23.55 + -22.91) / 2 = -23.23 and (-46.63 + -43.17) / 2 = -44.9.
		assertEquals((-23.55 - 22.91) / 2, m.mMap.getCameraTarget().latitude, 1e-9);
		assertEquals((-46.63 - 43.17) / 2, m.mMap.getCameraTarget().longitude, 1e-9);
		// The first press moves the camera to the GPS fix; the second puts it back on the vans'
		// centre.
		m.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(18.52, m.mMap.getCameraTarget().latitude, 1e-9);
		m.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals((-23.55 - 22.91) / 2, m.mMap.getCameraTarget().latitude, 1e-9);
		assertEquals((-46.63 - 43.17) / 2, m.mMap.getCameraTarget().longitude, 1e-9);
	}
}
