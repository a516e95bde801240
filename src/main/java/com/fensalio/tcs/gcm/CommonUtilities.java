package com.fensalio.tcs.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class used to communicate data between activities.
 */
public final class CommonUtilities {

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.fensalio.tcs.DISPLAY_MESSAGE";
	/**
	 * Boolean extras. Receivers tell the two broadcast kinds apart by which of these keys is
	 * present.
	 */
	public static final String EXTRA_COMPLETE = "complete";
	public static final String EXTRA_START_PRO = "start_progress";

	/**
	 * Notifies UI to display a message.
	 */
	static void displayMessage(Context context, String message,
			boolean isComplete) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_COMPLETE, isComplete);
		context.sendBroadcast(intent);
	}
	/**
	 * Sends only the progress flag, with no message and no completion extra.
	 */
	public static void displayMessage(Context context, boolean startAni) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_START_PRO, startAni);
		context.sendBroadcast(intent);
	}
}
