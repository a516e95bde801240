// Stand-in for Google's GCM client GCMRegistrar, written for this project. Google cannot be reached from here,
// so register() asks nothing and makes up no id; the id is the one a registration answer brought to
// GCMBaseIntentService, kept in SharedPreferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";
	private static final String PREFS = "gcm";
	private static final String KEY_REG_ID = "registration_id";

	private GCMRegistrar() {
	}

	/** Nothing to check: the stand-in runs on any device. */
	public static void checkDevice(Context context) {
	}

	/** Nothing to check: the stand-in needs no manifest entries. */
	public static void checkManifest(Context context) {
	}

	/** The kept registration id, or "" while none has arrived. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		Log.w(TAG, "GCM is not reachable here; no registration id until an answer arrives");
	}

	/** The app never tells this stand-in that a server holds its id, so this is always false. */
	public static boolean isRegisteredOnServer(Context context) {
		return false;
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(KEY_REG_ID, regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
