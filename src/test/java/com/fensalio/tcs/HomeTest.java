/*
 * Checks the sign-in entry, password reset, and the home screens of main users (HomeActivity) and
 * sub-users (ParentHome) against the backend's data. Sessions are planted with signIn and screens
 * opened with start. The result of a tap is read as the class name of the activity it started, and
 * dialogs are answered with press. Several checks rely on that data: customer 1001 has three
 * unread notifications and an expired trial, and 1003's home shows an expiry message.
 */
package com.fensalio.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

	private static <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		settle();
		return activity;
	}

	/**
	 * Reads and consumes started intents until one names a component, so each screen is reported
	 * only once. Returns null when nothing was started.
	 */
	private static String started(Activity activity) {
		Intent intent;
		do // skips the permission request
			intent = shadowOf(activity).getNextStartedActivity();
		while (intent != null && intent.getComponent() == null);
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * A dialog must be showing, since dialog() gives null otherwise and the cast and click would
	 * fail.
	 */
	private static void press(int button) {
		((AlertDialog) dialog()).getButton(button).performClick();
		settle();
	}

	@Test
	public void launcherResumesASavedSessionByUserType() {
		signIn("1001", false, true, "");
		// The same launcher screen forwards a saved session to HomeActivity for a main user, and
		// to ParentHome when is_sub_user is set.
		assertEquals(HomeActivity.class.getName(), started(Robolectric.buildActivity(LogInActivity.class).setup().get()));
		signIn("1003", true, false, "");
		assertEquals(ParentHome.class.getName(), started(Robolectric.buildActivity(LogInActivity.class).setup().get()));
	}

	@Test
	public void forgotPasswordAsksTheServerAndReturnsToLogin() {
		ForgotPassword screen = start(ForgotPassword.class);
		// An empty user name is caught on the field itself, before any request, so no dialog
		// opens.
		click(screen, "btnSend");
		assertEquals("Please enter the user name", ((EditText) view(screen, "edittext1")).getError().toString());
		assertNull(dialog());
		((EditText) view(screen, "edittext1")).setText("fleetadmin");
		click(screen, "btnSend");
		assertTrue(screenText(screen).contains("Your password has been sent to your registered mobile number"));
		// Confirming the server's answer returns to the login screen and closes this one.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(LogInActivity.class.getName(), started(screen));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void homeWithoutASessionSendsTheUserToLogIn() {
		HomeActivity home = start(HomeActivity.class);
		// Without a session the home screen opens a dialog, and its OK leads to the login screen.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(LogInActivity.class.getName(), started(home));
	}

	@Test
	public void homeShowsBadgeAnnouncementAboutAndTheRefusedTrial() {
		signIn("1001", false, true, "Welcome aboard");
		HomeActivity home = start(HomeActivity.class);
		assertEquals(View.VISIBLE, view(home, "relativeLayout1").getVisibility());
		// The badge shows this customer's count of unread notifications from the backend.
		assertEquals("3", ((TextView) view(home, "textView1")).getText().toString());
		assertEquals("Welcome aboard", ((TextView) view(home, "tvScroll")).getText().toString());
		assertTrue(screenText(home).contains("Your trial period has expired"));
		press(AlertDialog.BUTTON_POSITIVE);
		// Confirming the expiry writes is_user_login as false rather than removing it; signing out
		// removes the key outright.
		assertFalse(prefs().getBoolean("is_user_login", true));
		assertEquals(LogInActivity.class.getName(), started(home));

		// A fresh home screen is opened for the about check, since the first one has moved on to
		// login.
		home = start(HomeActivity.class);
		click(home, "imageview1");
		assertTrue(screenText(home).contains("Version :1.0\n\u00a9 Acme Systems. All Rights Reserved"));
	}

	@Test
	public void noUnreadHidesTheBadgeAndTheFuelTileFollowsTheFuelFeature() throws Exception {
		// Marks every notification read in the backend's data, under the backend object's lock,
		// before the screen asks for the count.
		synchronized (backend) {
			JSONArray notes = backend.data().getJSONArray("notifications");
			for (int i = 0; i < notes.length(); i++)
				notes.getJSONObject(i).put("read", true);
		}
		signIn("1002", false, false, "");
		HomeActivity home = start(HomeActivity.class);
		// With no unread notifications the badge is made INVISIBLE, keeping its space, not GONE.
		assertEquals(View.INVISIBLE, view(home, "relativeLayout1").getVisibility());
		// The view with id imglogout opens fuel status when the session's fuel flag is on. With
		// the flag off, the screen shows a refusal and starts nothing.
		click(home, "imglogout");
		assertTrue(screenText(home).contains("This feature is not enabled for you."));
		assertNull(started(home));

		signIn("1001", false, true, "");
		home = start(HomeActivity.class);
		click(home, "imglogout");
		assertEquals(FuelStatusActivity.class.getName(), started(home));
	}

	@Test
	public void eachHomeTileOpensItsScreenInBothOrientations() {
		String[][] tiles = { { "imglivestatus", "LiveStatusActivity" }, { "imgmap", "LocationOnMapActivity" },
				{ "imgrouteplayback", "RoutePlayBackActivity" }, { "imgdailyreport", "DailyReportActivity" },
				{ "imgnotifications", "NotificationHandlerActivity" }, { "imgsettings", "NotificationOnOffActivity" },
				{ "imgservicerequest", "ServiceRequestActivity" }, { "imgpayments", "PayAmountActivity" },
				{ "relativeLayout1", "NotificationHandlerActivity" } };
		signIn("1001", false, true, "");
		for (String qualifiers : new String[] { "port", "land" }) {
			// Switching qualifiers before each batch checks every tile in the portrait layout and
			// then in the landscape one.
			RuntimeEnvironment.setQualifiers(qualifiers);
			for (String[] tile : tiles) {
				// A new home screen is built for each tile, since each tap finishes the screen it
				// came from.
				HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
				view(home, tile[0]).performClick();
				assertEquals(qualifiers + " " + tile[0], "com.fensalio.tcs." + tile[1], started(home));
				assertTrue(home.isFinishing());
			}
		}
		// No settle runs inside the loops, so this one lets the pending work of all the screens
		// built above finish.
		settle();
	}

	@Test
	public void subUserHomeHasLiveStatusMapBadgeAndAnnouncement() {
		signIn("1003", true, false, "Depot audit on Monday.");
		String[][] tiles = { { "imglivestatus", "LiveStatusActivity" }, { "imgmap", "LocationOnMapActivity" },
				{ "relativeLayout1", "NotificationHandlerActivity" } };
		for (String[] tile : tiles) {
			ParentHome home = start(ParentHome.class);
			assertEquals("Depot audit on Monday.", ((TextView) view(home, "tvScroll")).getText().toString());
			// The expiry message is checked on each fresh screen, not only the first.
			assertTrue(screenText(home).contains("The BlackBox App has been expired"));
			view(home, tile[0]).performClick();
			assertEquals("com.fensalio.tcs." + tile[1], started(home));
		}
	}

	@Test
	public void signOutFromHomeAndFromSubUserHomeClearsTheSession() {
		signIn("1001", false, true, "Welcome aboard");
		HomeActivity home = start(HomeActivity.class);
		click(home, "imgSignout_logo");
		assertTrue(screenText(home).contains("Do you want to log out from TCS ?"));
		press(AlertDialog.BUTTON_POSITIVE);
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());
		// CLEAR_TASK on the login intent drops the signed-out screens from the back stack.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse(prefs().contains("is_user_login"));
		assertFalse(prefs().contains("customer_id"));

		signIn("1003", true, false, "");
		ParentHome parent = start(ParentHome.class);
		// On the sub-user home the same id signs out at once, with no confirmation dialog.
		click(parent, "imglogout");
		assertEquals(LogInActivity.class.getName(), started(parent));
		assertFalse(prefs().contains("is_user_login"));
		assertFalse(prefs().contains("is_sub_user"));
	}
}
