package com.fensalio.tcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TcsBackend;

/**
 * Base of the app's tests and of the start command: a fresh replacement backend for each run (the
 * tcs.server setting points the app at it), a signed-in session as LogInActivity stores it, and ways
 * to let the app's calls finish, find views by their id names and read what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	protected TcsBackend backend;

	@Before
	public void startBackend() throws Exception {
		backend = TcsBackend.start("stubs/backend-data.json");
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Stores a signed-in session the way LogInActivity does after a login and the trial answer. */
	protected static void signIn(String custId, boolean subUser, boolean fuel, String announcement) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		editor.putBoolean("is_user_login", true);
		editor.putString("customer_id", custId);
		editor.putString("custkey", "KEY" + custId);
		editor.putString("customer_type", "1");
		editor.putString("announcement_details", announcement);
		editor.putBoolean("is_sub_user", subUser);
		editor.putBoolean("is_fuel_feature_enabled", fuel);
		editor.commit();
	}

	/** Runs the main looper, timers up to the given seconds, and waits for the app's background calls. */
	protected static void settle(int seconds) {
		drain();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		drain();
	}

	private static void drain() {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected static void settle() {
		settle(3);
	}

	protected static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.fensalio.tcs");
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Activity activity, String idName) {
		return (T) activity.findViewById(id(idName));
	}

	protected static void click(Activity activity, String idName) {
		view(activity, idName).performClick();
		settle();
	}

	/** Opens the screen that the activity started last, as Android would, or returns null. */
	protected static Activity next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null)
			return null;
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity started = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			return started;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	protected static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The texts a user sees: the screen's, an open dialog's and the last toast. */
	protected static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		Dialog dialog = dialog();
		if (dialog != null) {
			text.append("[dialog]");
			collect(dialog.getWindow().getDecorView(), text);
		}
		if (ShadowToast.getTextOfLatestToast() != null)
			text.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			if (textView.getText().length() > 0)
				text.append(textView.getText()).append('\n');
			if (textView instanceof EditText && textView.getError() != null)
				text.append("[error] ").append(textView.getError()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), text);
		}
	}

	/** Saves a picture of the screen, with an open dialog drawn over it. */
	protected static void savePicture(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = 480, height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View box = dialog.getWindow().getDecorView();
			box.measure(View.MeasureSpec.makeMeasureSpec(width - 40, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
			box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
			canvas.drawARGB(120, 0, 0, 0);
			canvas.translate(20, (height - box.getMeasuredHeight()) / 2f);
			box.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
