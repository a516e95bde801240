/*
 * Shows and edits, for one alert type chosen by the notification_key extra (1 ignition, 2
 * geofence, 3 over speed, 4 battery disconnection, 5 over stoppage), each vehicle's on/off setting
 * and, for types 3 and 5, its limit. onCreate starts a GET through ServiceCalls, and
 * onCallComplete parses the returned JSON array into NotificationListItem rows and sets the master
 * switch. Row and master controls write shared fields (boxId, messageType, notificationstatus,
 * SelectAll, overspeed, overStop) and then call StartNotificationAlert, whose Connection task
 * reports back to onCallComplete. A success reply triggers a fresh load. ignoreCheckChange must be
 * raised around every programmatic setChecked so that rebinding does not send requests.
 */
package com.fensalio.tcs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.list.NotificationListItem;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.AnnouncementDetails;
import com.fensalio.tcs.util.Network;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListActivity extends Activity implements
		ServiceCallInterface {

	ListView mListView;
	TextView mTxtSpeedTitle;
	EditText mEdtAllSpeed;
	TextView tableTitle;
	Switch mSwitchAll;
	NotificationListAdapter mAdapter;
	ArrayList<NotificationListItem> mNotificationList;
	TextView mTxtNoRecord;
	LinearLayout mLinearLayout;
	String intialvalueOfAll;
	boolean mainswitch;

	boolean allStatus = false;
	boolean allCheckOn = false;
	boolean SelectAll = false;
	boolean notificationstatus = false;
	int overspeed;
	int overStop;
	private ProgressDialog mBar;
	JSONArray jsonArray;
	String mUserId;
	AlertClass alert;
	SharedPreferences prefs;
	String boxId;
	int messageType;
	int count = 0;
	boolean editChek = false;
	ActionBar actionBar;
	boolean geofenceStatus = true;
	/************Time Out Variables************/
	static final int mTimeOutConn = 100000;
	/**
	 * Socket read timeout in milliseconds (150 s). mTimeOutConn above is the 100 s connection
	 * timeout, and getHTTPParams applies both to each change request.
	 */
	static final int mTimeOutSocket = 150000;
	/*********Network Call Code Starts Here *****/
	private class Connection extends AsyncTask<Object, Void, Bundle> {
		/**
		 * Connection runs one change request off the main thread and hands a Bundle back to
		 * onCallComplete. On success the bundle holds RESPONSE with the raw body and MESSAGE "OK".
		 */
		private ServiceCallInterface intefaceObj;
		Bundle result = new Bundle();
		String responseBody = "";
		String postUrl;

		public Connection(Context context,
				ServiceCallInterface serviceCallInterface, String postURL) {
			this.intefaceObj = serviceCallInterface;
			// The address goes through ServiceCalls.withServer once, at construction, and
			// doInBackground reuses it.
			postUrl = ServiceCalls.withServer(postURL);
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Runs on a worker thread with a new client that carries the timeouts from getHTTPParams.
		 * A failure leaves result without either key, and onPostExecute then reports it as a
		 * connectivity problem.
		 */
		@Override
		protected Bundle doInBackground(Object... arg0) {
			try {
				HttpClient client = new DefaultHttpClient(getHTTPParams(0));

				HttpGet get = new HttpGet(postUrl);
				HttpResponse response = client.execute(get);
				responseBody = EntityUtils.toString(response.getEntity());
				result.putString("RESPONSE", responseBody);
				result.putString("MESSAGE", "OK");
			} catch (ClientProtocolException e) {
				// ClientProtocolException is an IOException too. Both branches only log and fall
				// through to returning the bundle without RESPONSE.
				Log.d("HTTPCLIENT", e.getLocalizedMessage());
			} catch (IOException e) {
				Log.d("HTTPCLIENT", e.getLocalizedMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			// A request that threw an IOException returns a bundle with no RESPONSE; it reaches
			// onCallComplete as a failure.
			if (result.containsKey("RESPONSE")) {
				intefaceObj.onCallComplete(result);
			} else {
				// This message does not contain "OK", so onCallComplete takes its failure branch,
				// restores the loaded settings and shows a connectivity alert.
				result.putString("MESSAGE", "Internet Connectivity issue, Please retry!");
				intefaceObj.onCallComplete(result);
			}
		}

	}

	/*********** Service Call Code Ends Here *********/
	/**************** Adapter *******************/
	private class NotificationListAdapter extends
			ArrayAdapter<NotificationListItem> {
		/**
		 * Holds one NotificationListItem per vehicle. getView binds each row for the screen's
		 * Notificationkey and wires listeners that write the activity's shared request fields.
		 */
		private final Context context;
		public NotificationListAdapter(Context context, int resourceId) {
			super(context, resourceId);
			this.context = context;
		}

		/**
		 * Caches the row's views in the row tag, so a recycled row skips the findViewById lookups.
		 */
		private class ViewHolder {
			TextView mTxtVehicleName;
			EditText mEdtSpeed;
			Switch mSwitch;
			LinearLayout mLayout;
		}

		/**
		 * Binds one row: the stripe, the name, and then, per Notificationkey, the switch state,
		 * the limit field and the listeners. As a side effect it overwrites boxId,
		 * notificationstatus, messageType and the limits with this row's values, so after a redraw
		 * these fields hold the last row bound. Each listener reads boxId and the status again
		 * from its own item before sending.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder = null;

			if (row == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(getContext());
				row = inflater.inflate(R.layout.activity_notification_list_item, parent, false);
				holder.mTxtVehicleName = (TextView) row.findViewById(R.id.textView1);
				holder.mEdtSpeed = (EditText) row.findViewById(R.id.edittext1);
				holder.mSwitch = (Switch) row.findViewById(R.id.switch1);
				holder.mLayout = (LinearLayout) row.findViewById(R.id.linearLayout);
				row.setTag(holder);

			}
			// A recycled row still carries its old listener and a new row's setChecked fires the new
			// one, so the flag is raised before the new listener and setChecked run for any row.
			ignoreCheckChange = true;
			holder = (ViewHolder) row.getTag();

			// Alternating backgrounds: positions 0, 2 and 4 get light_gray1, and 1, 3 and 5 get
			// white. The color is set on every bind because recycled rows keep their old color.
			if ((position % 2) == 0) {
				holder.mLayout
						.setBackgroundColor(NotificationListActivity.this
								.getResources().getColor(R.color.light_gray1));
			} else {
				holder.mLayout
						.setBackgroundColor(NotificationListActivity.this
								.getResources().getColor(
										android.R.color.white));
			}
			final NotificationListItem item = getItem(position);
			holder.mTxtVehicleName.setText(item.getVehicleName());
			boxId = item.getBoxId();
			switch (Notificationkey) {
			case 1: // Ignition alert
				holder.mEdtSpeed.setVisibility(View.INVISIBLE);
				notificationstatus = item.isIgnitionStatusAlert();
				overspeed = 0;
				overStop = 0;
				messageType = 1;

				// Sends only when ignoreCheckChange is false, that is, on a user toggle after
				// binding has finished. The listener does not set messageType, so it sends
				// whatever getView or another listener stored last. Both limits stay at the 0 that
				// getView stored.
				holder.mSwitch
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (!ignoreCheckChange) {
									mBar.show();
									boxId = item.getBoxId();
									Switch mSwitch = (Switch) buttonView
											.findViewById(R.id.switch1);
									mainswitch = false;
									if (mSwitch.isChecked()) {
										NotificationListActivity.this.notificationstatus = true;
									} else {
										NotificationListActivity.this.notificationstatus = false;
									}
									SelectAll = false;
									allStatus = false;
									StartNotificationAlert();
								}
							}
						});
				break;
			case 2: // GEO alert
				holder.mEdtSpeed.setVisibility(View.INVISIBLE);
				notificationstatus = item.isGeofenceAlert();
				overspeed = 0;
				messageType = 2;
				overStop = 0;
				holder.mSwitch
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								if (!ignoreCheckChange) {
									mBar.show();
									boxId = item.getBoxId();
									Switch mSwitch = (Switch) buttonView
											.findViewById(R.id.switch1);
									mainswitch = false;
									if (mSwitch.isChecked()) {
										notificationstatus = true;
									} else {
										notificationstatus = false;
									}
									SelectAll = false;
									allStatus = false;
									StartNotificationAlert();
								}
							}
						});
				break;
			case 3: // Over Speed Alert
				holder.mEdtSpeed.setVisibility(View.VISIBLE);
				notificationstatus = item.isOverSpeedAlert();

				// A limit of "0" or an empty limit leaves the field blank with a black hint "0",
				// so the user types over it. Any other value is shown as text; for example "80"
				// shows 80 and "0" shows only the hint.
				if (item.getOverSpeedLimit().equalsIgnoreCase("0") || TextUtils.isEmpty(item.getOverSpeedLimit())) {
					holder.mEdtSpeed.setText("");
					holder.mEdtSpeed.setHint("0");
					holder.mEdtSpeed.setHintTextColor(getResources().getColor(R.color.black));
				} else {
					holder.mEdtSpeed.setText(item.getOverSpeedLimit());
				}
				// The limit field is editable and black only while this vehicle's alert is on.
				// Otherwise it is disabled and gray.
				if (notificationstatus) {
					holder.mEdtSpeed.setEnabled(true);
					holder.mEdtSpeed.setTextColor(getResources().getColor(R.color.black));
					holder.mEdtSpeed.setHintTextColor(getResources().getColor(R.color.black));
				} else {
					holder.mEdtSpeed.setEnabled(false);
					holder.mEdtSpeed.setHintTextColor(getResources().getColor(
							R.color.light_gray));
					holder.mEdtSpeed.setTextColor(getResources().getColor(
							R.color.light_gray));
				}
				holder.mSwitch.setTag(item.getOverSpeedLimit());
				// The master limit field and the column title are shown as soon as a type 3 row
				// binds, and each such bind sets them again.
				mEdtAllSpeed.setVisibility(View.VISIBLE);
				tableTitle.setVisibility(View.VISIBLE);
				tableTitle.setText("Limit");
				messageType = 3;
				overStop = 0;
				// While SelectAll is true, the master field is filled from this row's limit, and
				// left blank when that limit is "0" or empty.
				if (SelectAll) {
					if ((item.getOverSpeedLimit().equalsIgnoreCase("0") || TextUtils.isEmpty(item.getOverSpeedLimit()))) {
						mEdtAllSpeed.setText("");
						mEdtAllSpeed.setHintTextColor(getResources().getColor(R.color.black));
					} else {
						mEdtAllSpeed.setText(item.getOverSpeedLimit());
					}
				}
				// Records the master field's text after this bind. The master focus listener sends
				// only when the text differs from this value.
				intialvalueOfAll = mEdtAllSpeed.getText().toString();

				// A final copy of the holder lets the listeners read this row's limit field.
				final ViewHolder holderFinal = holder;
				holder.mSwitch
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (!ignoreCheckChange) {
									mBar.show();
									boxId = item.getBoxId();
									Switch mSwitch = (Switch) buttonView
											.findViewById(R.id.switch1);
									// An empty limit field is sent as overspeed 0; otherwise the
									// typed number goes out with the new status. On this screen
									// overStop is only ever set to 0, so the request carries just
									// the speed limit.
									if(TextUtils.isEmpty(holderFinal.mEdtSpeed.getText().toString())){
										overspeed = 0;
									}else{
									overspeed = Integer
											.parseInt(holderFinal.mEdtSpeed
													.getText().toString());
									}
									mainswitch = false;
									if (mSwitch.isChecked()) {
										notificationstatus = true;
									} else {
										notificationstatus = false;
									}
									SelectAll = false;
									allStatus = false;
									StartNotificationAlert();
								}
							}
						});
				editChek = false;
				holder.mEdtSpeed
						.setOnFocusChangeListener(new OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								// Only send the new limit once the field loses focus with a changed, non-empty value
								if (!hasFocus
										&& !item.getOverSpeedLimit()
												.equalsIgnoreCase(
														holderFinal.mEdtSpeed
																.getText()
																.toString())
										&& !TextUtils.isEmpty(holderFinal.mEdtSpeed.getText().toString())) {
									String storedLimit = item
											.getOverSpeedLimit();
									String enteredLimit = holderFinal.mEdtSpeed
											.getText().toString();
									if (!storedLimit
											.equalsIgnoreCase(enteredLimit)) {
										if(TextUtils.isEmpty(holderFinal.mEdtSpeed.getText().toString())){
											overspeed = 0;
										}else{
										overspeed = Integer
												.parseInt(holderFinal.mEdtSpeed
														.getText().toString());
										}
										// messageType 7 marks a limit update. Unlike the Done
										// action, this path leaves SelectAll unchanged. Example:
										// with stored "60" and "80" in the field when focus
										// leaves, the request goes out with overspeedlimit=80.
										boxId = item.getBoxId();
										messageType = 7;
										mBar.show();
										StartNotificationAlert();
									}
								}

							}

						});
				holder.mEdtSpeed
						.setOnEditorActionListener(new OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								// On the keyboard's Done action, the limit is sent when it differs
								// from the stored text. This includes an emptied field, which goes
								// out as 0: stored "60" with an empty field sends
								// overspeedlimit=0. Done is reported as handled whether or not
								// anything was sent.
								boolean handled = false;
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									String storedLimit = item
											.getOverSpeedLimit();
									String enteredLimit = holderFinal.mEdtSpeed
											.getText().toString();
									if (!storedLimit
											.equalsIgnoreCase(enteredLimit)) {
										if(TextUtils.isEmpty(holderFinal.mEdtSpeed.getText().toString())){
											overspeed = 0;
										}else{
										overspeed = Integer
												.parseInt(holderFinal.mEdtSpeed
														.getText().toString());
										}
										boxId = item.getBoxId();
										messageType = 7;
										SelectAll = false;
										allStatus = false;
										mBar.show();
										StartNotificationAlert();
									}
									handled = true;
								}
								return handled;
							}
						});
				break;
			case 4: // Battery Disconnection Alert
				holder.mEdtSpeed.setVisibility(View.INVISIBLE);
				notificationstatus = item.isBatteryDisconnection();
				overspeed = 0;
				overStop = 0;
				messageType = 4;

				// Battery rows have no limit field. The toggle is sent with both limits at the 0
				// that getView stored, which nothing else changes on this screen.
				holder.mSwitch
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								if (!ignoreCheckChange) {
									boxId = item.getBoxId();
									Switch mSwitch = (Switch) buttonView
											.findViewById(R.id.switch1);
									mainswitch = false;
									if (mSwitch.isChecked()) {
										notificationstatus = true;
									} else {
										notificationstatus = false;
									}
									SelectAll = false;
									allStatus = false;
									mBar.show();
									StartNotificationAlert();
								}
							}
						});
				break;
			case 5: // OverStop
				holder.mEdtSpeed.setVisibility(View.VISIBLE);
				notificationstatus = item.isOverStopAlert();
				
				// Uses the same display rules as the over speed case, but with the stop limit.
				if (item.getOverStopLimit().equalsIgnoreCase("0") || TextUtils.isEmpty(item.getOverStopLimit()) ) {
					holder.mEdtSpeed.setText("");
					holder.mEdtSpeed.setHint("0");
					holder.mEdtSpeed.setHintTextColor(getResources().getColor(R.color.black));
				} else {
					holder.mEdtSpeed.setText(item.getOverStopLimit());
				}
				if (notificationstatus) {
					holder.mEdtSpeed.setEnabled(true);
					holder.mEdtSpeed.setTextColor(getResources().getColor(R.color.black));
					holder.mEdtSpeed.setHintTextColor(getResources().getColor(R.color.black));
				} else {
					holder.mEdtSpeed.setEnabled(false);
					holder.mEdtSpeed.setHintTextColor(getResources().getColor(
							R.color.light_gray));
					holder.mEdtSpeed.setTextColor(getResources().getColor(
							R.color.light_gray));
				}
				// Unlike the over speed case, the tag here holds the alert flag rather than the
				// limit text.
				holder.mSwitch.setTag(item.isOverStopAlert());
				mEdtAllSpeed.setVisibility(View.VISIBLE);
				tableTitle.setVisibility(View.VISIBLE);
				tableTitle.setText("Stoppage(min)");
				// Over stoppage toggles are sent as messageType 6, not 5. On this screen overspeed
				// is only ever set to 0, so only the stop limit travels.
				messageType = 6;
				overspeed = 0;
				if (SelectAll) {
					if ((item.getOverStopLimit().equalsIgnoreCase("0") || TextUtils.isEmpty(item.getOverStopLimit()))) {
						mEdtAllSpeed.setText("");
						mEdtAllSpeed.setHintTextColor(getResources().getColor(R.color.black));
					} else {
						mEdtAllSpeed.setText(item.getOverStopLimit());
					}
				}
				intialvalueOfAll = mEdtAllSpeed.getText().toString();
				final ViewHolder holderFinal1 = holder;
				holder.mSwitch
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								if (!ignoreCheckChange) {
									boxId = item.getBoxId();
									Switch mSwitch = (Switch) buttonView
											.findViewById(R.id.switch1);
									if(TextUtils.isEmpty(holderFinal1.mEdtSpeed.getText().toString())){
										overStop = 0;
									}else{
										overStop = Integer
												.parseInt(holderFinal1.mEdtSpeed
														.getText().toString());
									}
									mainswitch = false;
									if (mSwitch.isChecked()) {
										notificationstatus = true;
									} else {
										notificationstatus = false;
									}
									SelectAll = false;
									allStatus = false;
									mBar.show();
									StartNotificationAlert();
								}
							}
						});

				holderFinal1.mEdtSpeed
						.setOnFocusChangeListener(new OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								// Only send the new limit once the field loses focus with a changed, non-empty value
								if (!hasFocus
										&& !item.getOverStopLimit()
												.equalsIgnoreCase(
														holderFinal1.mEdtSpeed
																.getText()
																.toString())
										&& !TextUtils.isEmpty(holderFinal1.mEdtSpeed.getText().toString())) {
									String storedLimit = item.getOverStopLimit();
									String enteredLimit = holderFinal1.mEdtSpeed
											.getText().toString();
									if (!storedLimit
											.equalsIgnoreCase(enteredLimit)) {
										if(TextUtils.isEmpty(holderFinal1.mEdtSpeed.getText().toString())){
											overStop =0;
										}else{
											overStop = Integer
													.parseInt(holderFinal1.mEdtSpeed
															.getText().toString());
										}
										
										
										overStop = Integer
												.parseInt(holderFinal1.mEdtSpeed
														.getText().toString());
										boxId = item.getBoxId();
										messageType = 7;
										mBar.show();
										StartNotificationAlert();
									}
								}

							}

						});
				holder.mEdtSpeed
						.setOnEditorActionListener(new OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean handled = false;
								// Same Done handling as the speed row: an emptied field is sent as
								// overstoplimit=0, and Done is always reported as handled.
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									String storedLimit = item
											.getOverStopLimit();
									String enteredLimit = holderFinal1.mEdtSpeed
											.getText().toString();

									if (!storedLimit
											.equalsIgnoreCase(enteredLimit)) {
										if(TextUtils.isEmpty(holderFinal1.mEdtSpeed.getText().toString())){
											overStop = 0;
										}else{
											overStop = Integer
													.parseInt(holderFinal1.mEdtSpeed
															.getText().toString());
										}
										boxId = item.getBoxId();
										messageType = 7;
										SelectAll = false;
										allStatus = false;
										mBar.show();
										StartNotificationAlert();
									}
									handled = true;
								}
								return handled;
							}
						});
				break;
			}

			// If Notificationkey is not 1 to 5, no case ran, and the switch takes whatever
			// notificationstatus already held.
			if (notificationstatus) {
				holder.mSwitch.setChecked(true);
			} else {
				holder.mSwitch.setChecked(false);

			}

			// Lowering the flag here lets the next user toggle send. A flag raised by
			// switchOnOffHandler or by a load stays up until some row finishes binding here, and
			// until then the master switch's listener ignores toggles.
			ignoreCheckChange = false;
			return row;
		}
	}

	/**************** Activity Code Starts Here *********/
	String url = "blackbox/blackboxnotifications/?custid=";
	/**
	 * Set true in onCreate. serviceForGetNotification reads it to decide whether switch events are
	 * suppressed during a load.
	 */
	boolean isFirstTime;
	/**
	 * When true, every switch listener skips its request. It is raised around programmatic
	 * setChecked calls and during loads, and lowered at the end of each getView.
	 */
	boolean ignoreCheckChange;
	/**
	 * Alert type from the notification_key extra, 1 to 5. It picks the row layout, the title, the
	 * status parsed per vehicle and the limit that limitValue fills. It stays 0 when the intent
	 * has no extras.
	 */
	int Notificationkey;

	/**
	 * Builds the views, starts the first load, and then reads Notificationkey. onCallComplete and
	 * getView both use the key, so it must be set before the reply is handled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_list);
		actionBar = this.getActionBar();
		actionBar.hide();

		/************Preference Intance Code ************/
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// An empty customer id is used when none is stored. The id is appended to both the load
		// URL and the change URL.
		mUserId = prefs.getString("customer_id", "");
		/************* View Intances *****************/
		mTxtNoRecord = (TextView) findViewById(R.id.textNoRecord);

		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new NotificationListAdapter(this,
				R.layout.activity_notification_list_item);
		mListView.setDivider(null);
		mListView.setDividerHeight(15);
		mListView.setAdapter(mAdapter);
		mTxtNoRecord.setVisibility(View.VISIBLE);
		mTxtSpeedTitle = (TextView) findViewById(R.id.textView2);
		mLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout1);
		// The list area stays hidden until a successful load makes it visible in onCallComplete.
		mLinearLayout.setVisibility(View.GONE);
		mTxtNoRecord.setVisibility(View.GONE);
		tableTitle = (TextView) findViewById(R.id.TextView02);
		mEdtAllSpeed = (EditText) findViewById(R.id.edittext);
		tableTitle.setVisibility(View.INVISIBLE);
		allStatus = false;
		allCheckOn = false;
		mSwitchAll = (Switch) findViewById(R.id.switch1);
		mBar = new ProgressDialog(this);
		mBar.setMessage("Loading depends on your connection speed.");
		// Passed to ServiceCalls for the load. onCallComplete sets it true again before each
		// reload.
		showProgress = true;
		new AnnouncementDetails(this, (TextView) findViewById(R.id.tvScroll));
		geofenceStatus = true;
		isFirstTime = true;
		serviceForGetNotification();
		if (getIntent().getExtras() != null) {
			Notificationkey = getIntent().getExtras().getInt("notification_key");
		}
		// The bar was hidden a few lines earlier, so this block runs on every create. The custom
		// view and the title chosen by the key are configured now, and the bar appears 2000 ms
		// later.
		if (!getActionBar().isShowing()) {
			// From handler, with a delay of some many miliseconds
			showActionBar();
			 getActionBar().setDisplayShowTitleEnabled(false);
			 getActionBar().setHomeButtonEnabled(true);
			 getActionBar().setDisplayShowCustomEnabled(true);
			 getActionBar().setCustomView(R.layout.without_logo_action_bar);
			 getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));

	        TextView title  = (TextView) getActionBar().getCustomView().findViewById(R.id.textView1);
			switch (Notificationkey) {
			case 1:
				title.setText("Ignition On Alert");
				break;
			case 2:
				title.setText("Geofence Violate Alert");
				break;

			case 3:
				title.setText("Over Speed Alert");
				break;
			case 4:
				title.setText("Battery Disconnection Alert");
				break;
			case 5:
				title.setText("Over Stoppage Alert");
				break;
			default:
				break;
			}

		}

		// A user toggle applies the new state to every vehicle: SelectAll adds allvehicle=true,
		// limitValue copies the master limit into overspeed or overStop, and boxId is whichever
		// row getView bound last. The master field's enabled state follows the switch even when
		// the toggle came from code.
		mSwitchAll
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!ignoreCheckChange) {
							mBar.show();
							SelectAll = true;
							limitValue();

							if (mSwitchAll.isChecked()) {
								notificationstatus = true;

								StartNotificationAlert();
							} else {
								notificationstatus = false;
								StartNotificationAlert();
							}
						}
						if (mSwitchAll.isChecked()) {
							mEdtAllSpeed.setEnabled(true);
						} else {
							mEdtAllSpeed.setEnabled(false);
						}
					}

				});
		// Runs on focus gain and on focus loss. A changed, non-empty master value sets SelectAll
		// and messageType 7 at once, but a request is sent only on loss, with the status taken
		// from the master switch. Example on screen 3: initial "60", typed "90", focus leaves;
		// overspeed becomes 90 and one all-vehicle request goes out.
		mEdtAllSpeed
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!intialvalueOfAll
								.equalsIgnoreCase(mEdtAllSpeed.getText()
										.toString())
								&& !TextUtils.isEmpty(mEdtAllSpeed.getText()
										.toString())) {
							SelectAll = true;
							messageType = 7;
							limitValue();
							if (!hasFocus) {

								if (mSwitchAll.isChecked()) {
									notificationstatus = true;

									mBar.show();

									StartNotificationAlert();

								} else {
									notificationstatus = false;
									mBar.show();
									StartNotificationAlert();
								}
							}
						}
						if (mSwitchAll.isChecked()) {
							mEdtAllSpeed.setEnabled(true);
						} else {
							mEdtAllSpeed.setEnabled(false);
						}
					}
				});

		// Done on the master field always sends an all-vehicle limit update, even when the text is
		// unchanged. An empty field leaves the previous overspeed or overStop in place because
		// limitValue skips it.
		mEdtAllSpeed
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							limitValue();
							SelectAll = true;
							messageType = 7;
							if (mSwitchAll.isChecked()) {
								notificationstatus = true;
								mBar.show();
								StartNotificationAlert();
							}

							else {
								notificationstatus = false;
								mBar.show();
								StartNotificationAlert();
							}

							handled = true;
						}
						return handled;
					}
				});

	}

	/**
	 * The Handler binds to the looper of the thread that calls this method, which is the main
	 * thread in onCreate. The bar therefore reappears on that thread 2000 ms later.
	 */
	private void showActionBar() {
	    Handler h = new Handler();
	    h.postDelayed(new Runnable() {
	        public void run() {
	        	getActionBar().show();
	        }
	    }, 2000);

	}

	/**
	 * Builds the change request from the shared fields, so callers must set boxId, messageType,
	 * notificationstatus, SelectAll and the limits first. Booleans become "true" or "false" in the
	 * query. For example, box B7, type 3, on, one vehicle, limit 80 gives
	 * messagetype=3&AlertStatus=true&allvehicle=false&overspeedlimit=80&overstoplimit=0.
	 */
	public void StartNotificationAlert() {
		String newUrl = "https://api.example/api/blackbox/ActiveBlackBoxNotifications/?bbid=" + boxId + "&messagetype="
				+ messageType + "&AlertStatus=" + notificationstatus
				+ "&custid=" + mUserId + "&allvehicle=" + SelectAll
				+ "&overspeedlimit=" + overspeed + "&overstoplimit=" + overStop;
		Log.e("overSpeed", "overSpedd1"+overspeed);
		// Without a network no request starts. showLoadedSettings closes the progress dialog that
		// callers have already shown and puts the switches back to their loaded state.
		if (Network.isNetworkAvailable(this)) // Network Availability check
		{
			if (Network.isNetworkAvailable(this)) {
				new Connection(this, this, newUrl).execute(1);
			} else {
				alert = new AlertClass(this,
						"No Network Connection");
			}
		} else {
			showLoadedSettings();
			alert = new AlertClass(this,
					"No Network Connection");
		}
	}

	boolean showProgress;

	/**
	 * Loads every vehicle's settings for mUserId, and the reply arrives in onCallComplete.
	 * isFirstTime is only ever set true, in onCreate, so each load raises ignoreCheckChange and
	 * the rebinding that follows cannot send requests.
	 */
	private void serviceForGetNotification() {
		if (isFirstTime) {
			ignoreCheckChange = true;
		} else {
			ignoreCheckChange = false;
		}
		String newURL = url + mUserId;

		if (Network.isNetworkAvailable(this)) {
			new ServiceCalls(this, this, newURL, ServiceCalls.ServerURLType.FENSALIO, showProgress)
					.execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(this,
					"No Network Connection");
		}
	}

	// Adds the back menu item to the action bar
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.back)
				.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	// This method will perform action on selecting menu item
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Home has no break, so it continues into case 1 and runs that finish as well. The back
		// icon added in onCreateOptionsMenu only finishes.
		switch (item.getItemId()) {
		case android.R.id.home:
			// Closes the previous notification screen through its static reference, while it is
			// there, before opening HomeActivity.
			if (NotificationOnOffActivity.notiOnOffActivity != null)
				NotificationOnOffActivity.notiOnOffActivity.finish();
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		case 1:
			finish();

			break;
		}
		return result;
	}

	/**
	 * Starts NotificationOnOffActivity and then finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		getActionBar().hide();
		Intent intent = new Intent(NotificationListActivity.this, NotificationOnOffActivity.class);
		startActivity(intent);
		finish();
	}

	private void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/************* Handle response after service call complete ************/
	@Override
	public void onCallComplete(Bundle result) {
		// Handles both the list load and each change reply. A change reply of "1", or above 1 for
		// an all-vehicle change, only triggers a reload, and the shown data comes from that next
		// reply. Any other body with MESSAGE "OK" is parsed as the vehicle array; a MESSAGE
		// without "OK" restores the earlier settings.
		if (result == null) {
			Toast("nothing returned");
		} else if (result.getString("MESSAGE").contains("OK")) {
			try {
				// Example: toggling one vehicle returns "1". The preference is_bar_showing is
				// stored as true, SelectAll is cleared and the list reloads with progress.
				if (result.getString("RESPONSE").equals("1")) {
					showProgress = true;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("is_bar_showing", true);
					editor.commit();
					allStatus = false;
					SelectAll = false;
					ignoreCheckChange = true;
					serviceForGetNotification();
				} else if (SelectAll
						&& Integer.parseInt(result.getString("RESPONSE")) > 1) {
					// For all-vehicle changes, a count above 1 also means success, so "4" reloads.
					// parseInt is reached only when SelectAll is true, because && short-circuits.
					showProgress = true;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("is_bar_showing", true);
					editor.commit();
					allStatus = false;
					SelectAll = false;
					ignoreCheckChange = true;
					serviceForGetNotification();
					return;
				} else if (result.getString("MESSAGE").equalsIgnoreCase("OK")) {

					// The list area becomes visible and any open progress dialog closes before
					// parsing starts.
					mLinearLayout.setVisibility(View.VISIBLE);
					if (mBar != null) {
						if (mBar.isShowing())
							mBar.dismiss();
					}

					jsonArray = new JSONArray(result.getString("RESPONSE"));
					// a customer without vehicles gets no rows and the no-record text
					mTxtNoRecord.setVisibility(jsonArray.length() > 0 ? View.GONE : View.VISIBLE);
					// Each object must carry every key read below. A missing key throws
					// JSONException, which the catch only prints, and the addAll after the loop is
					// then skipped.
					if (jsonArray.length() > 0) {
						mNotificationList = new ArrayList<NotificationListItem>();
						count = 0;
						alertStatuses = new ArrayList<Boolean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);

							// The adapter is emptied here and refilled only by the addAll after
							// the loop.
							mAdapter.clear();
							
							// alertStatuses holds only the status of the alert for this screen, one
							// entry per vehicle, in reply order; it drives the master switch.
							switch (Notificationkey) {

						case 1:
							alertStatuses.add(obj
									.getBoolean("IgnitionStatusAlert"));
							break;
						case 2:
							// Any non-empty geofence reply sets geofenceStatus to false, which
							// lets switchOnOffHandler show the create-geofence dialog when some
							// vehicle's alert is off. Only onCreate sets it back to true.
							geofenceStatus = false;
							alertStatuses.add(obj
									.getBoolean("GeofenceAlert"));
							break;
						case 3:
							alertStatuses.add(obj
									.getBoolean("OverSpeedAlert"));
							break;
						case 4:
							alertStatuses.add(obj
									.getBoolean("BatteryDisconnection"));
							break;
						case 5:
							alertStatuses.add(obj
									.getBoolean("OverStopAlert"));
							break;
					}

					// Each item keeps every alert flag and both limits as strings, and getView
					// picks the ones for Notificationkey.
					mNotificationList.add(new NotificationListItem(
									obj.getString("BoxID"),
									obj.getString("VehicleName"),
									obj.getBoolean("IgnitionStatusAlert"),
									obj.getBoolean("GeofenceAlert"),
									obj.getBoolean("OverSpeedAlert"),
									obj.getBoolean("BatteryDisconnection"),
									obj.getBoolean("OnDemandSMS"),
									obj.getString("OverSpeedLimit"),
									obj.getString("OverStopLimit"),
									obj.getBoolean("OverStopAlert")));

						}

					} else {
						// An empty reply still resets alertStatuses, so allTrue sees an empty list
						// and turns the master switch on.
						mNotificationList = new ArrayList<NotificationListItem>();
						alertStatuses = new ArrayList<Boolean>();
						mAdapter.clear();
					}
					// switchOnOffHandler runs before notifyDataSetChanged, so its raised
					// ignoreCheckChange covers the master setChecked. The rows that bind
					// afterwards lower the flag again at the end of getView.
					mAdapter.addAll(mNotificationList);
					switchOnOffHandler();
					mAdapter.notifyDataSetChanged();
				} else {
					// Reached when MESSAGE contains "OK" without being exactly "OK" in any case,
					// and the body is neither "1" nor a success count.
					mTxtNoRecord.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The request failed: the earlier switch states are restored, the progress dialog
			// closes and a connectivity alert is shown.
			showLoadedSettings();
			alert = new AlertClass(this,
					"Internet Connectivity issue, Please retry!");
		}

	}

	/******************* To set value of Time out Connection and Socket ******************/
	private HttpParams getHTTPParams(int i) {
		// Both timeouts are in milliseconds: 100000 for connecting and 150000 for waiting on data.
		HttpParams httpParemeters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParemeters,
				NotificationListActivity.mTimeOutConn);
		HttpConnectionParams.setSoTimeout(httpParemeters,
				NotificationListActivity.mTimeOutSocket);
		return httpParemeters;
	}

	/**
	 * After a change or a load that did not arrive, closes the progress dialog and shows the
	 * switches and limits last loaded again; the flag keeps the master switch's setChecked from
	 * sending, and a later row change goes to its own vehicle only.
	 */
	private void showLoadedSettings() {
		mBar.dismiss();
		SelectAll = false;
		// alertStatuses is null until the first successful load, so before then the master switch
		// is left as it is.
		if (alertStatuses != null) {
			ignoreCheckChange = true;
			// Example: last loaded statuses [true, true] turn the master on; [true, false] turn it
			// off.
			mSwitchAll.setChecked(allTrue(alertStatuses));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the master field into the limit that this screen's type uses: "90" sets overspeed to
	 * 90 on screen 3 and overStop to 90 on screen 5. An empty field leaves the previous value, and
	 * other screens change nothing.
	 */
	public void limitValue() {
		switch (Notificationkey) {
		case 3:
			if (!TextUtils.isEmpty(mEdtAllSpeed.getText().toString())) {
				overspeed = Integer.parseInt(mEdtAllSpeed.getText().toString());
			}
			break;

		case 5:
			if (!TextUtils.isEmpty(mEdtAllSpeed.getText().toString())) {
				overStop = Integer.parseInt(mEdtAllSpeed.getText().toString());
			}

			break;
		}
	}

	/**
	 * Array form of allTrue: returns false at the first false entry, and true for an empty array.
	 */
	public static boolean areAllTrue(boolean[] conditions) {
		for (boolean b : conditions)
			if (!b)
				return false;
		return true;
	}

	/**
	 * One status per vehicle from the last load, in reply order. It is null before the first load.
	 */
	ArrayList<Boolean> alertStatuses;

	/**
	 * Turns the master switch on only when every vehicle's alert for this screen is on, with
	 * ignoreCheckChange raised so the change sends nothing. On the geofence screen with at least
	 * one alert off, it also shows a dialog with a tappable link, whose OK opens HomeActivity and
	 * closes this screen.
	 */
	public void switchOnOffHandler() throws JSONException {
		
		String text = "";

		if (allTrue(alertStatuses)) {
			ignoreCheckChange = true;
			mSwitchAll.setChecked(true);
		} else {
			ignoreCheckChange = true;
			mSwitchAll.setChecked(false);
			if (!geofenceStatus) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				TextView myMsg = new TextView(this);
				// LinkMovementMethod lets the anchor produced by Html.fromHtml respond to taps.
				myMsg.setMovementMethod(LinkMovementMethod.getInstance());

				 text = "To enable Geo fence Alerts, kindly first create Geofence by logging in to <a  href=https://www.tracker.example/> www.tracker.example</a>";
				
				
				builder.setCancelable(false);

				myMsg.setText(Html.fromHtml(text));
				myMsg.setTextSize(16);
				myMsg.setPadding(0, 20, 0, 0);
				myMsg.setGravity(Gravity.CENTER);
				builder.setView(myMsg);
				builder.setCancelable(true);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(
										getApplicationContext(),
										HomeActivity.class));
								finish();
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = builder.create();
				// This setCancelable(false) on the built dialog overrides the builder's earlier
				// true, so Back cannot dismiss the dialog.
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
		}
	}

	/**
	 * Returns false at the first false status, and true for an empty list. Example: [true, false,
	 * true] stops at index 1 and gives false.
	 */
	private static boolean allTrue(ArrayList<Boolean> values) {
		for (boolean value : values)
			if (!value)
				return false;
		return true;
	}
}
