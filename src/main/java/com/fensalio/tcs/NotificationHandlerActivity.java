/*
 * Shows the customer's notification history and marks an unread notification as read when it is
 * tapped. onCreate reads the customer id from the default shared preferences, sets up the action
 * bar and requests the history with a GET through ServiceCalls; both requests report back to
 * onCallComplete. A response body of "1" is the mark-read reply and triggers a fresh history
 * request, while any other body is parsed as the history array and placed in a newly built
 * adapter. Tapping an unread row stores its message id and position, shows the progress dialog and
 * sends the mark-read request, so the following reload restores the list at that row. Back and
 * Home both open HomeActivity and finish this activity.
 */
package com.fensalio.tcs;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.list.NotificationHandlerList;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.AnnouncementDetails;
import com.fensalio.tcs.util.DateFormatter;
import com.fensalio.tcs.util.Network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHandlerActivity extends Activity implements
		ServiceCallInterface, AdapterView.OnItemClickListener {

	/**
	 * The customer id is appended to this path in serviceForNotificationHandling.
	 */
	String mGetURL = "pumas/getnotificationshistory/?custid=";
	/**
	 * messageID is the id sent by the mark-read request; mMessageID below is scratch space reused
	 * for every item while parsing.
	 */
	String messageID;
	AlertClass alert;
	TextView mTxtNoRecord;
	String mUserID;
	SharedPreferences mPrefs;
	ListView mListView;
	/**
	 * Both request methods overwrite this with the path they send.
	 */
	String mCompleteURL = "";
	String mNotificationMessage, mNotificationDate;
	public NotificationHandlerAdapter mNotificationHandlerAdapter;
	ArrayList<NotificationHandlerList> mNotificationHandlerList;
	String mMessageID;
	/**
	 * Row index of the last tapped notification; it stays 0 until a tap, so the first load selects
	 * the top row.
	 */
	int position;
	private ProgressDialog mBar;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// custom action bar
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		bar.setDisplayShowTitleEnabled(false);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_handler);
		mTxtNoRecord = (TextView) findViewById(R.id.tvnotifynorecord);
		mListView = (ListView) findViewById(R.id.lvnotify);

		// get value from SharePrefes
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mUserID = mPrefs.getString("customer_id", "");


		// The extra is optional; a tapped item's id replaces messageID before any mark-read
		// request is sent.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("message_ID")) {
				messageID = getIntent().getExtras().getString("message_ID");
			}
		}

		mBar = new ProgressDialog(this);
		// This dialog is shown only after an item is tapped. It is dismissed when the reloaded list
		// arrives, or when the mark-read or the reload fails or finds no network.
		mBar.setMessage("Loading depends on your connection speed");

		// custom action bar
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources()
						.getColor(android.R.color.white)));
		getActionBar().setCustomView(R.layout.without_logo_action_bar);
		TextView title = (TextView) getActionBar().getCustomView()
				.findViewById(R.id.textView1);
		new AnnouncementDetails(this, (TextView) findViewById(R.id.tvScroll));
		title.setText("Notifications");

		serviceForNotificationHandling();
		mListView.setOnItemClickListener(this);

	}

	private void serviceForUpdateBadge() {
		// The message id is appended as is, with no encoding.
		mCompleteURL = "pumas/NotificationMarkRead/?messageid=" + messageID;
		Log.e("url", "is:" + mCompleteURL);
		// When there is no network, no request is sent and onCallComplete is not called; the
		// dialog is dismissed and an alert is shown instead.
		if (Network.isNetworkAvailable(getBaseContext())) {
			new ServiceCalls(NotificationHandlerActivity.this,
					NotificationHandlerActivity.this, mCompleteURL, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);
		} else {
			// Dismissing a dialog that is not showing does nothing, so this also holds when no tap
			// opened it.
			mBar.dismiss();
			alert = new AlertClass(NotificationHandlerActivity.this,
					"No Network Connection");
		}

	}

	private void serviceForNotificationHandling() {
		mCompleteURL = mGetURL + mUserID;
		// Every load, including the reload after a mark-read, goes through this same check.
		if (Network.isNetworkAvailable(getBaseContext())) {
			new ServiceCalls(NotificationHandlerActivity.this,
					NotificationHandlerActivity.this, mCompleteURL, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);
		} else {
			mBar.dismiss();
			alert = new AlertClass(NotificationHandlerActivity.this,
					"No Network Connection");
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCallComplete(Bundle result) {
		String response_string = null;
		if (result == null) {
			Toast("nothing returned");
		} else {
			// The check is case-sensitive; on failure the current list stays, and the no-record
			// text and an alert are added.
			if (!result.getString("MESSAGE").contains("OK")) {
				mBar.dismiss();
				mTxtNoRecord.setVisibility(View.VISIBLE);
				alert = new AlertClass(this,
						"Internet Connectivity issue, Please retry!");
			} else {
				try {
					response_string = result.getString("RESPONSE");

					// a response of "1" means the message was marked as read
					if (response_string.equalsIgnoreCase("1")) {
						SharedPreferences.Editor editor = mPrefs.edit();
						editor.putBoolean("is_bar_showing", true);
						// commit writes synchronously, so the flag is stored before the reload
						// request starts.
						editor.commit();
						// The dialog stays up through this reload and is dismissed when a
						// non-empty list arrives, or on an empty list, a failure or no network.
						serviceForNotificationHandling();

					} else {

						// A body that is neither "1" nor a JSON array throws here and ends in the
						// catch, which shows the no-record text.
						JSONArray jsonArray = new JSONArray(result
								.getString("RESPONSE"));

						mNotificationHandlerList = new ArrayList<NotificationHandlerList>();
						if (jsonArray.length() > 0) {

							// The dialog is dismissed before the loop, so an early return from the
							// loop leaves it closed.
							if (mBar != null) {
								if (mBar.isShowing()) {
									mBar.dismiss();
								}
							}

							for (int i = 0; i < jsonArray.length(); i++) {
								final JSONObject notification = jsonArray
										.getJSONObject(i);
								// an empty or "null" value leaves the field empty, not the last item's
								mMessageID = mNotificationMessage = mNotificationDate = "";

								// To get ResponceStatus

								JSONObject status = new JSONObject(
										notification.getString("ResponseStatus"));
								String statusValue = status.getString("Status");
								if (!statusValue.equalsIgnoreCase("true")) {
									mTxtNoRecord.setVisibility(View.VISIBLE);
									return;
								}

								// To get Message Id

								if (!TextUtils.isEmpty(notification.get("MessageId")
										.toString())
										&& !notification.get("MessageId")
												.toString()
												.equalsIgnoreCase("null")) {
									mMessageID = notification.get("MessageId")
											.toString();
								}

								// To get notification

								if (!TextUtils.isEmpty(notification
										.getString("NotificationMsg"))
										&& !notification
												.getString("NotificationMsg")
												.equalsIgnoreCase("null")) {
									mNotificationMessage = notification
											.getString("NotificationMsg");
								}

								// To get notification date

								if (!TextUtils.isEmpty(notification
										.getString("NotificationDate"))
										&& !notification
												.getString("NotificationDate")
												.equalsIgnoreCase("null")) {
									Date date = null;
									// The pattern has no zone, so the time is read in the device's
									// time zone; trailing text such as fractional seconds is
									// ignored because parse needs only a matching prefix.
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyy-MM-dd'T'HH:mm:ss");
									try {
										date = format.parse(notification.get(
												"NotificationDate").toString());
									} catch (ParseException e) {
										e.printStackTrace();
									}

									mNotificationDate = DateFormatter
											.getCurrentDateTime(
													"EEE, MMM dd yyyy, h:mm a",
													date.getTime(), null, -1);
								}

								// TypeId and NotificationRead are read with getString, so an item
								// missing either key throws and sends the whole response to the
								// catch.
								mNotificationHandlerList
										.add(new NotificationHandlerList(
												mMessageID,
												mNotificationMessage,
												mNotificationDate,
												notification.getString("TypeId"),
												notification.getString("NotificationRead")));

							}

							// A new adapter is built and set for each response, so onItemClick
							// always reads from the list shown last.
							mNotificationHandlerAdapter = new NotificationHandlerAdapter(
									NotificationHandlerActivity.this,
									R.layout.set_notificationhandlerlistview);
							mNotificationHandlerAdapter.clear();
							mNotificationHandlerAdapter
									.addAll(mNotificationHandlerList);
							mNotificationHandlerAdapter
									.notifyDataSetChanged();
							mListView
									.setAdapter(mNotificationHandlerAdapter);
							// the tapped item stays in view after the reload
							mListView.setSelection(NotificationHandlerActivity.this.position);
							mListView.requestFocus();

						} else {
							// An empty array closes the dialog and shows the no-record text, but
							// it leaves the previous adapter and rows in place.
							mBar.dismiss();
							mTxtNoRecord.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					// Any parse failure also closes the dialog, so it is not left showing after a
					// tap.
					mBar.dismiss();
					mTxtNoRecord.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
		}
	}

	private void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Only Home is handled here; other items go to the default handling.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:

			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();

			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; HomeActivity is still started
		// afterwards.
		super.onBackPressed();
		getActionBar().hide();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		// The listener is set on a list that has no adapter until the first history arrives, so a
		// click always finds the adapter built.
		NotificationHandlerList item = mNotificationHandlerAdapter
				.getItem(position);
		// Rows already marked "Read", in any letter case, trigger nothing.
		if (!(item.getNotificationRead().equalsIgnoreCase("Read"))) {
			messageID = item.getmMessageID();
			this.position = position;
			// mark the bar as showing before marking the message read
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("is_bar_showing", true);
			editor.commit();
			// The dialog is shown before the request so that it covers both the mark-read and the
			// reload that follows.
			mBar.show();
			serviceForUpdateBadge();
		}

	}

	public class NotificationHandlerAdapter extends
			ArrayAdapter<NotificationHandlerList> {
		Context context;

		private class ViewHolder {
			TextView mTxtMessage, mTxtDate, mTxtNotifacationType;
			LinearLayout mLayout;
			ImageView mImgnotification;

		}

		public NotificationHandlerAdapter(Context context, int resourceId) {
			super(context, resourceId);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// The inflater comes from the application context and is fetched on every call, even
			// when a recycled row is reused.
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {

				// layout inflater

				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.set_notificationhandlerlistview, parent,
						false);
				// find the row's views
				holder.mTxtMessage = (TextView) convertView
						.findViewById(R.id.tvnotifymsg);
				holder.mTxtDate = (TextView) convertView
						.findViewById(R.id.tvnotifydate);
				holder.mTxtNotifacationType = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.mImgnotification = (ImageView) convertView
						.findViewById(R.id.imageview1);
				holder.mLayout = (LinearLayout) convertView
						.findViewById(R.id.LinearLayout1);
				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}

			NotificationHandlerList notification = getItem(position);
			holder.mTxtMessage.setText(notification.getmNotificationMessage());
			holder.mTxtDate.setText(notification.getmNotificationDate());

			// TypeId must be numeric; Integer.parseInt throws NumberFormatException for any other
			// text.
			int TypeId = Integer.parseInt(notification.getTypeId());
			String NotificationRead = notification.getNotificationRead();
			// With an empty read flag neither background is set, so a recycled row keeps the one
			// it had before.
			if (!TextUtils.isEmpty(NotificationRead)) {
				if (NotificationRead.equalsIgnoreCase("Read")) {
					holder.mLayout
							.setBackgroundResource(R.drawable.listview_layoutbackground);
				} else {
					holder.mLayout
							.setBackgroundResource(R.drawable.unread_notification_bg);
				}
			}

			// Type ids not listed here show no type label and icon.
			switch (TypeId) {

			case 70:

				// Daily Log Off
				holder.mTxtNotifacationType.setText("IgnitionOn");
				holder.mImgnotification.setBackgroundResource(R.drawable.dailylocoff);

				break;

			case 9:

				// Main Battery Disconnection
				holder.mTxtNotifacationType.setText("Main Battery Disconnection");
				holder.mImgnotification.setBackgroundResource(R.drawable.battery_disconnectionoff);

				break;
			case 1:

				// Geofence Off
				holder.mTxtNotifacationType.setText("Geofence");
				holder.mImgnotification.setBackgroundResource(R.drawable.geofenceoff);

				break;
			case 2:

				// Over Speed
				holder.mTxtNotifacationType.setText("Over-speed");
				holder.mImgnotification.setBackgroundResource(R.drawable.overspeed0ff);

				break;
				
			case 68:
				// OverStoppage
				holder.mTxtNotifacationType.setText("OverStoppage");
				holder.mImgnotification.setBackgroundResource(R.drawable.overstop);
				break;
			case 78:
				// Service Request
				holder.mTxtNotifacationType.setText("Service Request(Complaint)");
				holder.mImgnotification
						.setBackgroundResource(R.drawable.service_request);
				break;
			// Clearing the label and the icon stops a recycled row from keeping a previous row's
			// type.
			default:
				holder.mTxtNotifacationType.setText("");
				holder.mImgnotification.setBackgroundResource(0);
				break;

			}
			return convertView;
		}
	}
}
