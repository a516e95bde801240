/*
 * Covers the notification history, the per-alert settings lists and push delivery, each driven
 * with Robolectric against the fake backend. Settings changes are checked on the server by reading
 * a vehicle's alerts array, where fixed indexes hold flags and limits, e.g. 2 for the over-speed
 * switch and 6 for its limit. They are checked on screen through the switches and fields of
 * visible rows. Network loss is simulated by clearing the shadow ConnectivityManager's active
 * network, and a silent server by pointing the tcs.server property elsewhere; the tests switch
 * both back.
 */
package com.fensalio.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fensalio.tcs.gcm.GCMIntentService;
import com.fensalio.tcs.network.ServiceCalls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class NotificationTest extends AppTest {

	/**
	 * Builds the activity with notification_key set. The settings list uses it to pick the alert
	 * type it edits (keys 1 to 5 below); the history tests pass 0.
	 */
	private static Activity open(Class<? extends Activity> type, int key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("notification_key", key);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * getChildAt counts only attached views, so position is an index among visible rows, not an
	 * adapter position. After scrolling, adapter position p is child p -
	 * getFirstVisiblePosition().
	 */
	private static View row(Activity activity, String list, int position) {
		return ((ListView) view(activity, list)).getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Whether the view's background (or the image's background) is the given drawable. */
	private static boolean shows(View view, int drawable) {
		// Each getDrawable call returns a new Drawable, but drawables from one resource share a
		// ConstantState, so comparing those tells which resource is shown.
		return view.getBackground().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
	}

	/**
	 * Reparses the JSON text, so the caller gets a copy. A snapshot taken before a change
	 * therefore keeps the old values for comparison afterwards.
	 */
	private JSONArray alerts(String box) throws Exception {
		synchronized (backend) {
			return new JSONArray(backend.data().getJSONObject("vehicles").getJSONObject(box).getJSONArray("alerts").toString());
		}
	}

	/**
	 * The whole vehicles object as text, for before-and-after equality.
	 */
	private String vehicles() throws Exception {
		synchronized (backend) {
			return backend.data().getJSONObject("vehicles").toString();
		}
	}

	/**
	 * Unread count from the badge endpoint, fetched on the calling thread and trimmed.
	 */
	private static String badge() {
		return new ServiceCalls(RuntimeEnvironment.getApplication(), null, "blackbox/badgenotification/?custid=1001", 1)
				.getWithOutAnotherThread().getString("RESPONSE").trim();
	}

	/**
	 * Active network saved by offline(true) and put back by offline(false). Calling offline(false)
	 * without a prior offline(true) restores null and leaves the device offline.
	 */
	private static NetworkInfo network;

	/** Turns the device's network off, or back on. */
	private static void offline(Activity activity, boolean off) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (off)
			network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(off ? null : network);
	}

	/**
	 * True while any ProgressDialog ever shown is still showing, i.e. a loading dialog left open.
	 */
	private static boolean loading() {
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown instanceof ProgressDialog && shown.isShowing())
				return true;
		return false;
	}

	/**
	 * position is a visible child index, as in row.
	 */
	private static boolean checked(Activity list, int position) {
		return ((Switch) row(list, "listView", position).findViewById(R.id.switch1)).isChecked();
	}

	/**
	 * Of the six notifications for customer 1001, three are unread. Tapping the unread top row
	 * switches its background to the read one and drops the badge from 3 to 2.
	 */
	@Test
	public void historyShowsRowsAndTappingAnUnreadOneMarksItRead() {
		signIn("1001", false, true, "Welcome");
		Activity history = open(NotificationHandlerActivity.class, 0);
		ListView list = view(history, "lvnotify");
		assertEquals(6, list.getAdapter().getCount());
		View first = row(history, "lvnotify", 0);
		assertEquals("Over-speed", text(first, R.id.textView1));
		assertEquals("Truck 01 crossed the speed limit of 80 km/h near Kharadi, Pune", text(first, R.id.tvnotifymsg));
		assertEquals("Thu, Dec 17 2026, 5:58 PM", text(first, R.id.tvnotifydate));
		assertTrue(shows(first, R.drawable.unread_notification_bg));
		assertEquals("3", badge());

		// performItemClick takes the row view, its adapter position and its id.
		list.performItemClick(first, 0, 0);
		settle();
		assertTrue(shows(row(history, "lvnotify", 0), R.drawable.listview_layoutbackground));
		assertEquals("2", badge());
		// a row already read sends nothing
		list.performItemClick(row(history, "lvnotify", 3), 3, 3);
		settle();
		assertEquals("2", badge());
	}

	/**
	 * Rows come from getView with no convertView, so each label and icon is bound fresh. The six
	 * types follow the server's order, and each icon is matched against the row's imageview1
	 * background.
	 */
	@Test
	public void eachTypeHasItsLabelAndIcon() {
		signIn("1001", false, true, "");
		Activity history = open(NotificationHandlerActivity.class, 0);
		String[] labels = { "Over-speed", "OverStoppage", "IgnitionOn", "Main Battery Disconnection",
				"Service Request(Complaint)", "Geofence" };
		int[] icons = { R.drawable.overspeed0ff, R.drawable.overstop, R.drawable.dailylocoff, R.drawable.battery_disconnectionoff,
				R.drawable.service_request, R.drawable.geofenceoff };
		ListView list = view(history, "lvnotify");
		for (int i = 0; i < labels.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(labels[i], text(row, R.id.textView1));
			assertTrue(labels[i], shows(row.findViewById(R.id.imageview1), icons[i]));
		}
	}

	/**
	 * Adds a seventh notification, already read, with empty date and message; it lands at adapter
	 * position 6.
	 */
	@Test
	public void historyKeepsItsPlaceAndARowWithoutMessageShowsNoOtherRowsMessage() throws Exception {
		synchronized (backend) {
			backend.data().getJSONArray("notifications")
					.put(new JSONObject().put("id", 5007).put("custId", "1001").put("type", 2).put("date", "").put("msg", "").put("read", true));
		}
		signIn("1001", false, true, "");
		Activity history = open(NotificationHandlerActivity.class, 0);
		ListView list = view(history, "lvnotify");
		// scrolled down, the list stays there when it lays itself out again
		list.scrollListBy(200);
		list.requestLayout();
		settle();
		int first = list.getFirstVisiblePosition();
		assertTrue(first > 0);
		// the tapped row is still in view after the list reloads
		list.performItemClick(row(history, "lvnotify", 2 - first), 2, 2);
		settle();
		assertEquals(2, list.getFirstVisiblePosition());
		// The added row shows empty text in both fields rather than values from another row.
		View blank = list.getAdapter().getView(6, null, list);
		assertEquals("", text(blank, R.id.tvnotifymsg));
		assertEquals("", text(blank, R.id.tvnotifydate));
	}

	/**
	 * Whether the mark-read call fails for lack of network or gets the server's refusal, the
	 * progress dialog it opened must close.
	 */
	@Test
	public void aTapThatCannotMarkReadClosesTheProgress() throws Exception {
		signIn("1001", false, true, "");
		Activity history = open(NotificationHandlerActivity.class, 0);
		offline(history, true);
		((ListView) view(history, "lvnotify")).performItemClick(row(history, "lvnotify", 0), 0, 0);
		settle();
		assertTrue(screenText(history).contains("No Network Connection"));
		assertFalse(loading());
		offline(history, false);
		// the server no longer has the message and answers 0
		synchronized (backend) {
			// Only the server's copy changes; the screen still holds and sends the id it loaded.
			backend.data().getJSONArray("notifications").getJSONObject(0).put("id", 5999);
		}
		((ListView) view(history, "lvnotify")).performItemClick(row(history, "lvnotify", 0), 0, 0);
		settle();
		assertFalse(loading());
	}

	/**
	 * relativeLayout3 opens the over-speed list, whose title sits in the action bar's custom view.
	 */
	@Test
	public void overSpeedSettingsSwitchAndLimitsPerVehicleAndForAll() throws Exception {
		signIn("1001", false, true, "");
		Activity settings = open(NotificationOnOffActivity.class, 0);
		click(settings, "relativeLayout3");
		Activity list = next(settings);
		assertEquals("Over Speed Alert", ((TextView) list.getActionBar().getCustomView().findViewById(R.id.textView1)).getText());
		// Visible row 2 is Truck 03, box 860003, whose over-speed flag (alerts index 2) starts
		// off.
		View truck3 = row(list, "listView", 2);
		assertEquals("Truck 03", text(truck3, R.id.textView1));
		assertFalse(((Switch) truck3.findViewById(R.id.switch1)).isChecked());

		((Switch) truck3.findViewById(R.id.switch1)).toggle();
		settle();
		assertEquals(true, alerts("860003").get(2));
		assertTrue(((Switch) row(list, "listView", 2).findViewById(R.id.switch1)).isChecked());

		// The limit is sent on the DONE editor action. Only box 860003's index 6 becomes 95, while
		// 860001 keeps 80.
		EditText limit = (EditText) row(list, "listView", 2).findViewById(R.id.edittext1);
		limit.setText("95");
		limit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals(95, alerts("860003").getInt(6));
		assertEquals(80, alerts("860001").getInt(6));
		assertEquals("95", ((EditText) row(list, "listView", 2).findViewById(R.id.edittext1)).getText().toString());

		// The top field sets index 6 to 100 for 860001 and 860012 alike, yet leaves each vehicle's
		// on/off flag as it was, so 860005 stays off.
		EditText all = view(list, "edittext");
		all.setText("100");
		all.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals(100, alerts("860001").getInt(6));
		assertEquals(100, alerts("860012").getInt(6));
		assertEquals(false, alerts("860005").get(2));

		// the master switch turns it on for all 12; the server answers the count and the list reloads
		((Switch) view(list, "switch1")).toggle();
		settle();
		// String.format("8600%02d", i) builds the boxes 860001 to 860012.
		for (int i = 1; i <= 12; i++)
			assertEquals(true, alerts(String.format("8600%02d", i)).get(2));
		assertTrue(((Switch) row(list, "listView", 4).findViewById(R.id.switch1)).isChecked());
		assertTrue(((Switch) view(list, "switch1")).isChecked());
		// No dialog remains once the reload is done.
		assertEquals(null, dialog());
	}

	/**
	 * Each settings list must open without writing to the server. Each switch must then flip only
	 * its own alert type's flag.
	 */
	@Test
	public void openingAListChangesNothingAndEachSwitchSendsItsAlertsType() throws Exception {
		signIn("1001", false, true, "");
		// screen key -> index of its flag in the server's alerts; over-stop (5) is sent as type 6
		int[] flag = { 0, 0, 1, 2, 3, 5 };
		for (int key = 1; key <= 5; key++) {
			// The log is cleared first, so lines under the overSpeed tag from earlier activities
			// do not count as sent by this opening.
			String before = vehicles();
			ShadowLog.clear();
			Activity list = open(NotificationListActivity.class, key);
			assertEquals("key " + key, before, vehicles());
			assertTrue("key " + key + " sent " + ShadowLog.getLogsForTag("overSpeed"), ShadowLog.getLogsForTag("overSpeed").isEmpty());

			JSONArray was = alerts("860002");
			((Switch) row(list, "listView", 1).findViewById(R.id.switch1)).toggle();
			settle();
			JSONArray now = alerts("860002");
			// Toggling visible row 1, box 860002, must flip exactly the field for this key and
			// leave the other seven as they were.
			for (int i = 0; i < 8; i++)
				assertEquals("key " + key + " field " + i, i == flag[key] ? !was.getBoolean(i) : was.get(i), now.get(i));
			list.finish();
		}
	}

	/**
	 * Key 3 edits alerts index 2, checked on 860003 at the end. A failed change, whether offline
	 * or to a silent server, must leave the switch unchecked and close the progress dialog.
	 */
	@Test
	public void aChangeThatDoesNotReachTheServerShowsTheLoadedSettingsAgain() throws Exception {
		signIn("1001", false, true, "");
		Activity list = open(NotificationListActivity.class, 3);
		// Offline, the toggled switch returns to its loaded unchecked state once the message
		// appears.
		offline(list, true);
		((Switch) row(list, "listView", 2).findViewById(R.id.switch1)).toggle();
		settle();
		assertTrue(screenText(list).contains("No Network Connection"));
		assertFalse(loading());
		assertFalse(checked(list, 2));
		offline(list, false);
		// the server does not answer
		System.setProperty("tcs.server", "http://127.0.0.1:9");
		((Switch) row(list, "listView", 2).findViewById(R.id.switch1)).toggle();
		settle();
		assertFalse(loading());
		assertFalse(checked(list, 2));
		((Switch) view(list, "switch1")).toggle();
		settle();
		// The property is set back before the asserts, so later calls reach the fake backend. The
		// master switch's failed call shows the connectivity message and leaves the server's flag
		// off.
		System.setProperty("tcs.server", backend.url());
		assertTrue(screenText(list).contains("Internet Connectivity issue, Please retry!"));
		assertFalse(loading());
		assertFalse(((Switch) view(list, "switch1")).isChecked());
		assertEquals(false, alerts("860003").get(2));
	}

	/**
	 * The second customer, signed in as "1002", gets only box 860022. The master switch turns
	 * alert index 0 off for that one vehicle, the list reloads and its row 0 is unchecked. With no
	 * vehicles the list shows textNoRecord.
	 */
	@Test
	public void oneVehicleSwitchedForAllReloadsAndNoVehicleShowsNoRecord() throws Exception {
		JSONObject greencabs;
		synchronized (backend) {
			greencabs = backend.data().getJSONArray("customers").getJSONObject(1).put("vehicles", new JSONArray().put("860022"));
		}
		signIn("1002", false, false, "");
		Activity list = open(NotificationListActivity.class, 1);
		((Switch) view(list, "switch1")).toggle();
		settle();
		assertEquals(false, alerts("860022").get(0));
		assertFalse(loading());
		assertFalse(checked(list, 0));
		// Finished and reopened, the list loads the emptied vehicle list.
		list.finish();
		synchronized (backend) {
			greencabs.put("vehicles", new JSONArray());
		}
		list = open(NotificationListActivity.class, 1);
		assertEquals(View.VISIBLE, view(list, "textNoRecord").getVisibility());
	}

	/**
	 * Box 860003's over-speed limit becomes 50, and both of box 860012's limits become 0, which a
	 * row must show as an empty field. Keys 3 and 5 read limit indexes 6 and 7.
	 */
	@Test
	public void aScrolledRowShowsItsOwnLimit() throws Exception {
		synchronized (backend) {
			JSONObject vehicles = backend.data().getJSONObject("vehicles");
			vehicles.getJSONObject("860003").getJSONArray("alerts").put(6, 50);
			vehicles.getJSONObject("860012").getJSONArray("alerts").put(6, 0).put(7, 0);
		}
		signIn("1001", false, true, "");
		// key += 2 runs keys 3 and 5 only.
		for (int key = 3; key <= 5; key += 2) {
			Activity list = open(NotificationListActivity.class, key);
			ListView rows = view(list, "listView");
			// scrolled down as a finger does, the rows leaving the top are bound to the last vehicles
			while (rows.getLastVisiblePosition() < 11)
				rows.scrollListBy(100);
			settle();
			// Visible child i is adapter position first + i, i.e. box number 860000 + first + i +
			// 1, so every recycled row is checked against its own vehicle's limit.
			for (int i = 0; i < rows.getChildCount(); i++) {
				int limit = alerts(String.format("8600%02d", rows.getFirstVisiblePosition() + i + 1)).getInt(key == 3 ? 6 : 7);
				View row = rows.getChildAt(i);
				assertEquals(text(row, R.id.textView1), limit == 0 ? "" : String.valueOf(limit), text(row, R.id.edittext1));
			}
			list.finish();
		}
	}

	/**
	 * Signed in as "1002", the geofence list asks for a geofence first. OK finishes it and starts
	 * HomeActivity.
	 */
	@Test
	public void geofenceListWithAVehicleOffAsksToCreateAGeofence() {
		signIn("1002", false, false, "");
		Activity list = open(NotificationListActivity.class, 2);
		assertTrue(screenText(list).contains("To enable Geo fence Alerts, kindly first create Geofence"));
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(list.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A RECEIVE broadcast starts GCMIntentService, which the test runs by hand because Robolectric
	 * only records the start. The posted notification, id 0, shows the app title and the pushed
	 * text, and its tap opens the history.
	 */
	@Test
	public void pushMessageBecomesANotificationThatOpensTheHistory() {
		signIn("1001", false, true, "");
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.fensalio.tcs")
				.putExtra("message", "Truck 05 crossed the speed limit");
		app.sendBroadcast(push);
		settle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(0);
		assertNotNull(shown);
		assertEquals("TCS", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Truck 05 crossed the speed limit", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntents can hold several intents for a back stack; the last is the activity
		// brought to the front.
		Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
		Intent opens = tap[tap.length - 1];
		assertEquals(NotificationHandlerActivity.class.getName(), opens.getComponent().getClassName());
		Activity history = Robolectric.buildActivity(NotificationHandlerActivity.class, opens).setup().get();
		settle();
		assertEquals(6, ((ListView) view(history, "lvnotify")).getAdapter().getCount());
	}
}
