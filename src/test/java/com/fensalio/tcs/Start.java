package com.fensalio.tcs;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The start command (see README): starts the app on Robolectric as a launcher does, with the
 * replacement backend, then runs the user's steps, printing each screen and saving its picture.
 * -Dtcs.session=CUSTID[,sub][,fuel] stores a signed-in session first; -Dtcs.activity=Name opens that
 * screen instead of the launcher's; -Dtcs.do="step; step" with steps: type ID TEXT | click ID |
 * check ID | item ID POSITION | menu ITEMID | button positive|negative | back | wait SECONDS.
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

	private void run(String[] step) {
		Activity activity = screens.peek();
		Dialog dialog = dialog();
		View root = dialog != null && !step[0].equals("back") && find(dialog.getWindow().getDecorView(), step) != null
				? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		switch (step[0]) {
		case "type":
			((EditText) find(root, step)).setText(step.length > 2 ? step[2] : "");
			break;
		case "click":
			find(root, step).performClick();
			break;
		case "check":
			((CompoundButton) find(root, step)).toggle();
			break;
		case "item":
			AdapterView<?> list = (AdapterView<?>) find(root, step);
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
		case "wait":
			settle(Integer.parseInt(step[1]));
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step[0]);
		}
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
	}
}
