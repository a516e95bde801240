package com.fensalio.tcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import com.fensalio.tcs.gcm.GCMIntentService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The start command (see README): starts the app on Robolectric as a launcher does, with the
 * replacement backend, then runs the user's steps, printing each screen and saving its picture.
 * -Dtcs.session=CUSTID[,sub][,fuel] stores a signed-in session first; -Dtcs.activity=Name opens that
 * screen instead of the launcher's; -Dtcs.do="step; step" with steps: type ID TEXT | click ID |
 * check ID | item ID POSITION | menu ITEMID | button positive|negative | back | wait SECONDS |
 * allow (accept the permissions the screen asked for) | pick yyyy-MM-dd or HH:mm (the open picker, then OK) |
 * push TEXT (a push message arrives) | notification (tap the status-bar notification).
 */
public class Start extends AppTest {

	private final Deque<Activity> screens = new ArrayDeque<>();
	private int shot;

	@Test
	public void start() throws Exception {
		String session = System.getProperty("tcs.session", "");
		if (!session.isEmpty())
			signIn(session.split(",")[0], session.contains(",sub"), session.contains(",fuel"), "Welcome to TCS");
		String name = System.getProperty("tcs.activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fensalio.tcs");
		} else {
			intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.fensalio.tcs." + name));
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screens.push(Robolectric.buildActivity(type, intent).setup().get());
		settle();
		show("start");
		for (String step : System.getProperty("tcs.do", "").split(";")) {
			step = step.trim();
			if (step.isEmpty())
				continue;
			run(step.split(" ", 3));
			settle();
			show(step);
		}
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void run(String[] step) throws Exception {
		Activity activity = screens.peek();
		Dialog dialog = dialog();
		View root = dialog != null && step.length > 1 && find(dialog.getWindow().getDecorView(), step) != null
				? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		switch (step[0]) {
		case "type":
			((EditText) target(root, step)).setText(step.length > 2 ? step[2] : "");
			break;
		case "click":
			target(root, step).performClick();
			break;
		case "check":
			((CompoundButton) target(root, step)).toggle();
			break;
		case "item":
			AdapterView<?> list = (AdapterView<?>) target(root, step);
			int position = Integer.parseInt(step[2]);
			if (list instanceof android.widget.Spinner)
				list.setSelection(position);
			else
				list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
			break;
		case "menu":
			activity.onOptionsItemSelected(new RoboMenuItem(Integer.parseInt(step[1])));
			break;
		case "button":
			((AlertDialog) dialog).getButton(step[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
					: step[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
			break;
		case "back":
			activity.onBackPressed();
			break;
		case "allow":
			// The user accepts the permissions the screen asked for
			ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
			shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
			activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
			break;
		case "pick":
			// Sets the open date (yyyy-MM-dd) or time (HH:mm) picker and presses its OK
			String[] value = step[1].split("[-:]");
			View box = dialog.getWindow().getDecorView();
			if (find(box, DatePicker.class) != null) {
				((DatePicker) find(box, DatePicker.class)).updateDate(Integer.parseInt(value[0]), Integer.parseInt(value[1]) - 1,
						Integer.parseInt(value[2]));
			} else {
				((TimePicker) find(box, TimePicker.class)).setHour(Integer.parseInt(value[0]));
				((TimePicker) find(box, TimePicker.class)).setMinute(Integer.parseInt(value[1]));
			}
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			break;
		case "push":
			// A push message arrives as the device receives it; the service the receiver starts handles it
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.fensalio.tcs")
					.putExtra("message", String.join(" ", Arrays.copyOfRange(step, 1, step.length)));
			activity.sendBroadcast(push);
			settle();
			Intent service = shadowOf(activity.getApplication()).getNextStartedService();
			Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
			break;
		case "notification":
			// The user taps the status-bar notification
			Intent[] tap = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntents();
			Intent opens = tap[tap.length - 1];
			screens.push(Robolectric.buildActivity(Class.forName(opens.getComponent().getClassName()).asSubclass(Activity.class), opens)
					.setup().get());
			break;
		case "wait":
			settle(Integer.parseInt(step[1]));
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step[0]);
		}
	}

	private static View find(View root, Class<?> type) {
		if (type.isInstance(root))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static View target(View root, String[] step) {
		View view = find(root, step);
		if (view == null)
			throw new IllegalArgumentException("no view " + step[1] + " on this screen");
		return view;
	}

	private static View find(View root, String[] step) {
		return root.findViewById(id(step[1]));
	}

	/** Follows the screens the app opened and closed, then prints the one showing and saves its picture. */
	private void show(String step) throws Exception {
		Activity started;
		while ((started = next(screens.peek())) != null)
			screens.push(started);
		while (screens.size() > 1 && screens.peek().isFinishing())
			screens.pop();
		Activity activity = screens.peek();
		File file = new File("target/screen-" + (++shot) + ".png");
		savePicture(activity, file.getPath());
		System.out.println("== " + step + " -> " + activity.getClass().getSimpleName()
				+ (activity.isFinishing() ? " (finished)" : "") + ", picture " + file.getPath());
		System.out.print(screenText(activity));
		for (Notification shown : notifications().getAllNotifications())
			System.out.println("[status bar] " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
					+ shown.extras.getCharSequence(Notification.EXTRA_TEXT));
		// The map stand-in draws nothing: print what the screen's map would show
		for (java.lang.reflect.Field field : activity.getClass().getDeclaredFields()) {
			if (field.getType() != GoogleMap.class)
				continue;
			field.setAccessible(true);
			GoogleMap map = (GoogleMap) field.get(activity);
			if (map == null)
				continue;
			for (Marker marker : map.getMarkers())
				System.out.println("[map marker] " + marker.getTitle() + " at " + marker.getPosition());
			System.out.println("[map] " + map.getPolylines().size() + " route lines, camera " + map.getCameraTarget());
		}
	}
}
