package com.fensalio.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fensalio.tcs.gcm.GCMIntentService;
import com.fensalio.tcs.network.ServiceCalls;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class NotificationTest extends AppTest {

	private static Activity open(Class<? extends Activity> type, int key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("notification_key", key);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	private static View row(Activity activity, String list, int position) {
		return ((ListView) view(activity, list)).getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Whether the view's background (or the image's background) is the given drawable. */
	private static boolean shows(View view, int drawable) {
		return view.getBackground().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
	}

	private JSONArray alerts(String box) throws Exception {
		synchronized (backend) {
			return new JSONArray(backend.data().getJSONObject("vehicles").getJSONObject(box).getJSONArray("alerts").toString());
		}
	}

	private String vehicles() throws Exception {
		synchronized (backend) {
			return backend.data().getJSONObject("vehicles").toString();
		}
	}

	private static String badge() {
		return new ServiceCalls(RuntimeEnvironment.getApplication(), null, "blackbox/badgenotification/?custid=1001", 1)
				.getWithOutAnotherThread().getString("RESPONSE").trim();
	}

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

		list.performItemClick(first, 0, 0);
		settle();
		assertTrue(shows(row(history, "lvnotify", 0), R.drawable.listview_layoutbackground));
		assertEquals("2", badge());
		// a row already read sends nothing
		list.performItemClick(row(history, "lvnotify", 3), 3, 3);
		settle();
		assertEquals("2", badge());
	}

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

	@Test
	public void overSpeedSettingsSwitchAndLimitsPerVehicleAndForAll() throws Exception {
		signIn("1001", false, true, "");
		Activity settings = open(NotificationOnOffActivity.class, 0);
		click(settings, "relativeLayout3");
		Activity list = next(settings);
		assertEquals("Over Speed Alert", ((TextView) list.getActionBar().getCustomView().findViewById(R.id.textView1)).getText());
		View truck3 = row(list, "listView", 2);
		assertEquals("Truck 03", text(truck3, R.id.textView1));
		assertFalse(((Switch) truck3.findViewById(R.id.switch1)).isChecked());

		((Switch) truck3.findViewById(R.id.switch1)).toggle();
		settle();
		assertEquals(true, alerts("860003").get(2));
		assertTrue(((Switch) row(list, "listView", 2).findViewById(R.id.switch1)).isChecked());

		EditText limit = (EditText) row(list, "listView", 2).findViewById(R.id.edittext1);
		limit.setText("95");
		limit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals(95, alerts("860003").getInt(6));
		assertEquals(80, alerts("860001").getInt(6));
		assertEquals("95", ((EditText) row(list, "listView", 2).findViewById(R.id.edittext1)).getText().toString());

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
		for (int i = 1; i <= 12; i++)
			assertEquals(true, alerts(String.format("8600%02d", i)).get(2));
		assertTrue(((Switch) row(list, "listView", 4).findViewById(R.id.switch1)).isChecked());
		assertTrue(((Switch) view(list, "switch1")).isChecked());
		assertEquals(null, dialog());
	}

	@Test
	public void openingAListChangesNothingAndEachSwitchSendsItsAlertsType() throws Exception {
		signIn("1001", false, true, "");
		// screen key -> index of its flag in the server's alerts; over-stop (5) is sent as type 6
		int[] flag = { 0, 0, 1, 2, 3, 5 };
		for (int key = 1; key <= 5; key++) {
			String before = vehicles();
			ShadowLog.clear();
			Activity list = open(NotificationListActivity.class, key);
			assertEquals("key " + key, before, vehicles());
			assertTrue("key " + key + " sent " + ShadowLog.getLogsForTag("overSpeed"), ShadowLog.getLogsForTag("overSpeed").isEmpty());

			JSONArray was = alerts("860002");
			((Switch) row(list, "listView", 1).findViewById(R.id.switch1)).toggle();
			settle();
			JSONArray now = alerts("860002");
			for (int i = 0; i < 8; i++)
				assertEquals("key " + key + " field " + i, i == flag[key] ? !was.getBoolean(i) : was.get(i), now.get(i));
			list.finish();
		}
	}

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
		Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
		Intent opens = tap[tap.length - 1];
		assertEquals(NotificationHandlerActivity.class.getName(), opens.getComponent().getClassName());
		Activity history = Robolectric.buildActivity(NotificationHandlerActivity.class, opens).setup().get();
		settle();
		assertEquals(6, ((ListView) view(history, "lvnotify")).getAdapter().getCount());
	}
}
