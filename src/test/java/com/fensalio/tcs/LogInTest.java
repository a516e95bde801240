/*
 * Exercises sign-in through LogInActivity against the fake backend, the hand-off of a push
 * registration id, and the ServiceCalls request paths used without a screen. Screens are reached
 * by filling the two fields and clicking the login button. Results are read from dialog text,
 * default shared preferences, the next started activity or the backend's customer record.
 */
package com.fensalio.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.fensalio.tcs.gcm.GCMIntentService;
import com.fensalio.tcs.network.ServiceCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LogInTest extends AppTest {

	/**
	 * Builds LogInActivity with the package's launcher intent, the intent a home-screen tap
	 * delivers.
	 */
	private static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fensalio.tcs");
		return Robolectric.buildActivity(LogInActivity.class, intent).setup().get();
	}

	/**
	 * Types the credentials and clicks login. The returned login activity carries the outcome
	 * through its dialogs and preferences.
	 */
	private static Activity signInAs(String user, String password) {
		Activity login = launch();
		((EditText) view(login, "edtusername")).setText(user);
		((EditText) view(login, "edtpassword")).setText(password);
		click(login, "btnlogin");
		return login;
	}

	/**
	 * Both errors are set by one click, so validation marks every empty field instead of stopping
	 * at the first.
	 */
	@Test
	public void launcherOpensLoginAndAnEmptySignInAsksForBothFields() {
		Activity login = launch();
		click(login, "btnlogin");
		assertEquals("Enter User Name", ((EditText) view(login, "edtusername")).getError().toString());
		assertEquals("Enter Password", ((EditText) view(login, "edtpassword")).getError().toString());
	}

	@Test
	public void signInReachesTheTrialCheckWhichRefuses() {
		// The credentials are accepted and the trial check then refuses; the fuel flag is already
		// stored as true by the time the message shows.
		Activity login = signInAs("fleetadmin", "fleet123");
		assertTrue(screenText(login).contains("Your trial period has expired. Please contact your marketing executive."));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("is_fuel_feature_enabled", false));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Because the default is true, this passes only if is_user_login was actually written as
		// false, not merely left absent.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("is_user_login", true));
		assertEquals(LogInActivity.class.getName(), next(login).getClass().getName());
	}

	/**
	 * customer is the backend's own JSONObject, so the later read sees the write made while the
	 * service runs.
	 */
	@Test
	public void aPushIdThatArrivesAfterSignInIsRegisteredForTheCustomer() throws Exception {
		signInAs("fleetadmin", "fleet123");
		JSONObject customer = backend.data().getJSONArray("customers").getJSONObject(0);
		assertEquals("", customer.getString("gcmId"));
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric only records a started service, so the test builds GCMIntentService from the
		// recorded intent and runs handleIntent itself.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory("com.fensalio.tcs")
				.putExtra("registration_id", "REG-42"));
		settle();
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		assertEquals("REG-42", customer.getString("gcmId"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		Activity login = signInAs("fleetadmin", "wrong");
		assertTrue(screenText(login).contains("Username and password mismatch! Please try again."));
		// With a default of false, a refused sign-in must not leave is_user_login set to true.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("is_user_login", false));
	}

	@Test
	public void synchronousCallsReturnTheServersAnswer() {
		// Both calls run on the calling thread and return the Bundle shape the asynchronous path
		// delivers. MESSAGE holds the status and RESPONSE the body, trimmed so surrounding
		// whitespace does not matter.
		Bundle get = new ServiceCalls(RuntimeEnvironment.getApplication(), null, "blackbox/badgenotification/?custid=1001", 1)
				.getWithOutAnotherThread();
		assertEquals("OK", get.getString("MESSAGE"));
		assertEquals("3", get.getString("RESPONSE").trim());
		Bundle post = new ServiceCalls(RuntimeEnvironment.getApplication(), null, "report/LogOutforAndroid/?custid=1001", 1)
				.postWithOutAnotherThread(new JSONObject());
		assertEquals("OK", post.getString("MESSAGE"));
		assertEquals("1", post.getString("RESPONSE").trim());
	}

	@Test
	public void aCallWithoutADialogPostsItsBodyToACompleteHttpsAddress() {
		// A one-element array lets the lambda store the callback's result, since Java lambdas
		// capture only effectively final locals.
		Bundle[] answer = new Bundle[1];
		new ServiceCalls(RuntimeEnvironment.getApplication(), result -> answer[0] = result,
				"https://api.example/api/blackbox/badgenotification/", "{\"custid\":\"1001\"}", ServiceCalls.ServerURLType.FENSALIO, false).execute(ServiceCalls.ServerCallType.POST);
		// Settling runs the asynchronous request and its callback before the result is read.
		settle();
		assertEquals("OK", answer[0].getString("MESSAGE"));
		assertEquals("3", answer[0].getString("RESPONSE").trim());
	}
}
