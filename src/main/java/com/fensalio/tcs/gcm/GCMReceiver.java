/*
 * Points the GCM broadcast receiver at GCMIntentService by its fully qualified class name, so that
 * service handles the intents.
 */
package com.fensalio.tcs.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.fensalio.tcs.gcm.GCMIntentService";
	}

}
