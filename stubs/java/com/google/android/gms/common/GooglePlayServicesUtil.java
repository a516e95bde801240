// Stand-in for Google Play services' GooglePlayServicesUtil, written for this project. The maps here are the
// stand-in in com.google.android.gms.maps, so the services always count as available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * A plain dialog naming the error code; requestCode is unused here.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services unavailable (" + errorCode + ")")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
