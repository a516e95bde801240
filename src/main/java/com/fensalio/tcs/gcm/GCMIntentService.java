/*
 * Receives push messages through the GCM library's base service and turns each one into a
 * status-bar notification, and sends a new registration id to the server for the customer stored
 * in the default shared preferences. The base class drives the flow by calling the on* callbacks.
 * onMessage reads the message extras and hands them to createNotification. That method builds a
 * notification whose tap opens NotificationHandlerActivity over a back stack built from
 * HomeActivity's parents. Notification id 0 and PendingIntent request code 0 are fixed, so each
 * new message replaces the one shown before.
 */
package com.fensalio.tcs.gcm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.fensalio.tcs.HomeActivity;
import com.fensalio.tcs.LogInActivity;
import com.fensalio.tcs.NotificationHandlerActivity;
import com.fensalio.tcs.R;
import com.fensalio.tcs.network.ServiceCalls;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GCMIntentService extends GCMBaseIntentService {

		private static final String TAG = "GCMIntentService";

		public GCMIntentService() {
			// The string given to the base class is the sender id it registers with.
			super("YOUR_GCM_SENDER_ID");
		}
		/**
		 * The id arrives after the login has sent Pumas/RegisterDevice without it, so it is sent
		 * here for the stored customer.
		 */
		@Override
		protected void onRegistered(Context context, String registrationId) {
			// The customer id defaults to "" when none is stored, so before any login nothing is
			// sent.
			String custId = PreferenceManager.getDefaultSharedPreferences(context).getString("customer_id", "");
			// The request carries custid, the device id from LogInActivity.getDeviceID and the new
			// registration id as query parameters.
			if (!TextUtils.isEmpty(custId))
				new ServiceCalls(context, null, "Pumas/RegisterDevice/?custid=" + custId + "&DeviceId="
						+ LogInActivity.getDeviceID(context) + "&Gcmid=" + registrationId, ServiceCalls.ServerURLType.FENSALIO).getWithOutAnotherThread();
		}

		@Override
		protected void onUnregistered(Context context, String registrationId) {
			// This only logs; nothing is sent to the server on unregistration in either case.
			if (!GCMRegistrar.isRegisteredOnServer(context)) {
				Log.i(TAG, "Ignoring unregister callback");
			}
		}

		@Override
		protected void onMessage(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Log.e("", "Noti" + bundle);
				
			String contentTitle = bundle.getString("contentTitle");
			 String message = bundle.getString("message");
				
			/**
			 * Call the method to create the notification in the status bar
			 */
			 createNotification(contentTitle,message);
		}

		@Override
		protected void onDeletedMessages(Context context, int total) {
		}

		@Override
		public void onError(Context context, String errorId) {
		}

		@Override
		protected boolean onRecoverableError(Context context, String errorId) {
			// log message
			Log.i(TAG, "Received recoverable error: " + errorId);
			// Whether to retry is left to the base class's default decision.
			return super.onRecoverableError(context, errorId);
		}

		/****************************************************************************************** 
	        METHOD CREATE NOTIFICATION IN STATUS BAR
	      *******************************************************************************************/
	      @SuppressLint("NewApi")
	  	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	  	private void createNotification(String contentTitle, String message) {
	      // The title shown is the app name from resources, and the body is the pushed message
	      // text.
	      NotificationCompat.Builder builder = new NotificationCompat.Builder(
	      GCMIntentService.this).setSmallIcon(R.drawable.logotcs)
	      .setContentTitle(getString(R.string.app_name))
	      .setContentText(message);
	      
	      Intent resultIntent = new Intent(this, NotificationHandlerActivity.class);
			
			// Every notification carries the same fixed "message_ID" value of "2".
			resultIntent.putExtra("message_ID", "2");
			
		    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		     // Adds the back stack for the Intent (but not the Intent itself)
		    stackBuilder.addParentStack(HomeActivity.class);
		     // Adds the Intent that starts the Activity to the top of the stack
		    stackBuilder.addNextIntent(resultIntent);
		    // With FLAG_UPDATE_CURRENT and request code 0, an existing PendingIntent is reused and
		    // its extras are replaced, not duplicated.
		    PendingIntent pIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
		    builder.setContentIntent(pIntent);
		    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    Notification mNotify = builder.build();
		    // DEFAULT_ALL adds the default sound, vibration and lights, and AUTO_CANCEL removes
		    // the notification once it is tapped.
		    mNotify.defaults |= Notification.DEFAULT_ALL;
		    mNotify.flags |= Notification.FLAG_AUTO_CANCEL;
		    notificationManager.notify(0, mNotify);
		}

	}
