/*
 * Lets the user choose a vehicle and a begin and end date and time, fetches that vehicle's
 * recorded positions for the span, and draws them on a map as start and end markers joined by red
 * line segments. onCreate requests the customer's vehicle list through ServiceCalls, and
 * onCallComplete fills the spinner, whose selection sets bbid and vehicleName. Submit checks the
 * span, builds a query and runs the inner Connection task. Its reply also lands in onCallComplete,
 * which tells the two replies apart by the MESSAGE_TYPE key that Connection sets on success. The
 * route branch parses points into mRoutePlayBackList and calls startTracking, which hands the list
 * to ParserTask for drawing; the mBar dialog is shared by these steps.
 */
package com.fensalio.tcs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker1.date.DatePickerDialog;
import com.android.datetimepicker1.time.RadialPickerLayout;
import com.android.datetimepicker1.time.TimePickerDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.list.RoutePlayBackList;
import com.fensalio.tcs.list.RoutePlayBackSpinner;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.AnnouncementDetails;
import com.fensalio.tcs.util.DateFormatter;
import com.fensalio.tcs.util.GpsTracker;
import com.fensalio.tcs.util.Network;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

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

public class RoutePlayBackActivity extends FragmentActivity implements View.OnClickListener, ServiceCallInterface {
	TextView mTxtBeginDate, mTxtBeginTime, mTxtEndDate, mTxtEndTime,
			mTxtNoRecord, mTxtDistanceCovered;

	public String mUserID;
	public GoogleMap mMap;
	SharedPreferences prefs;
	ActionBar actionBar;
	Button mBtnSubmit;
	/**
	 * Relative path only; serviceForGetData appends mUserID to it before handing it to
	 * ServiceCalls.
	 */
	String url = "blackbox/live/?id=";
	AlertClass alert;

	ImageView mImgPlayTracking;
	private ProgressDialog mBar;
	/**
	 * Scratch fields reused across rows while parsing replies; a row whose value is empty or
	 * "null" keeps the value left by the previous row.
	 */
	String mBbID, mDateTime, mLatitude, mLongitude, mLocation, mSpeed,
			mVehicleName;

	private DrawerLayout mDrawerLayout;
	private LinearLayout mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Adapter behind navVehicleSpinner, rebuilt each time a vehicle-list reply is parsed.
	 */
	RoutePlayBack mRoutePlayBack;

	Spinner navVehicleSpinner;
	/**
	 * Set only by the spinner's selection listener and null until the first selection; submit
	 * refuses to run while vehicleName is null or the placeholder.
	 */
	String bbid, vehicleName;

	ArrayList<String> spinnerList;
	/**
	 * Rebuilt on every vehicle-list reply, with the "Choose Vehicle" placeholder always at
	 * position 0.
	 */
	ArrayList<RoutePlayBackSpinner> mRouteSpinner;
	ArrayList<RoutePlayBackSpinner> mSpinner;
	/**
	 * Null until a route reply with at least one point is parsed, and reset to null on "Data not
	 * found"; startTracking relies on this null check.
	 */
	ArrayList<RoutePlayBackList> mRoutePlayBackList;

	/**
	 * Socket and connection timeouts in milliseconds (150 s and 100 s), applied by getHTTPParams
	 * to the route request.
	 */
	static final int mTimeOutSocket = 150000;
	static final int mTimeOutConn = 100000;

	/**
	 * Shared by the date and time dialogs: each pick is written back here, so the next dialog
	 * opens at the last chosen value.
	 */
	private final Calendar mCalendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before the findViewById calls, and inItViews before anything
		// touches mDrawerLayout.
		super.onCreate(savedInstanceState);
		actionBar = getActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_routeplayback);

		mTxtBeginDate = (TextView) findViewById(R.id.tvroutebegindate);
		mTxtBeginTime = (TextView) findViewById(R.id.tvroutebegintime);
		mTxtEndDate = (TextView) findViewById(R.id.tvrouteenddate);
		mTxtEndTime = (TextView) findViewById(R.id.tvrouteendtime);
		navVehicleSpinner = (Spinner) findViewById(R.id.spinnerrouteplay);
		mBtnSubmit = (Button) findViewById(R.id.btnroutesubmit);
		mImgPlayTracking = (ImageView) findViewById(R.id.mapplay);
		mTxtNoRecord = (TextView) findViewById(R.id.tvrouteplaymapnorecord);
		mTxtDistanceCovered = (TextView) findViewById(R.id.txtDistanceCovered);

		inItViews(savedInstanceState);

		TextView mTextViewScroll = (TextView) findViewById(R.id.tvScroll);
		new AnnouncementDetails(this,
				mTextViewScroll);

		mBar = new ProgressDialog(this);
		// The bar was hidden above; this branch styles it with the custom title view now, and
		// showActionBar reveals it 2000 ms later.
		if (!getActionBar().isShowing()) {
			showActionBar();

			getActionBar().setDisplayShowTitleEnabled(true);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setCustomView(R.layout.without_logo_action_bar);

			getActionBar().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(
							android.R.color.white)));
			TextView mtxtTitle = (TextView) getActionBar().getCustomView()
					.findViewById(R.id.textView1);
			mtxtTitle.setText("Route Play Back");
		}
		MapsInitializer.initialize(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to an empty string when no customer id is stored, so the vehicle-list URL
		// then ends in "?id=".
		mUserID = prefs.getString("customer_id", "");

		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.routemap);
		// getMap can return null; every later map call is guarded by a null check on mMap.
		mMap = fm.getMap(); // getting Map

		// Listeners, default dates and the first fetch are set up only when this condition holds;
		// otherwise the screen stays inert.
		if (mMap == null
				|| ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			if (mMap != null) {
				mMap.setMyLocationEnabled(true);
			}

			mTxtBeginDate.setOnClickListener(this);
			mTxtBeginTime.setOnClickListener(this);
			mTxtEndDate.setOnClickListener(this);
			mTxtEndTime.setOnClickListener(this);
			mBtnSubmit.setOnClickListener(this);
			mImgPlayTracking.setOnClickListener(this);

			// Defaults cover today from 12:00AM to 11:59PM, in the same formats validateDate
			// parses; that span is 23 h 59 min, so toHours gives 23 and the 24-hour check passes.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
			String formattedDate = df.format(c.getTime());
			mTxtBeginDate.setText(formattedDate);
			mTxtEndDate.setText(formattedDate);
			mTxtBeginTime.setText("12:00AM");
			mTxtEndTime.setText("11:59PM");

			GpsTracker gps = new GpsTracker(RoutePlayBackActivity.this);

			// Centers the map at zoom 10 on the device's position when one is available; otherwise
			// the camera is left as is.
			if (gps.canGetLocation() && mMap != null) {

				double latitude = gps.getLatitude();
				double longitude = gps.getLongitude();

				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						latitude, longitude), 10));
			}
			// Starts the vehicle-list request; its reply arrives in onCallComplete without
			// MESSAGE_TYPE.
			serviceForGetData();
		}

	}

	/**
	 * Posts a Runnable to a Handler created on the UI thread, so the bar is shown on that thread
	 * 2000 ms later.
	 */
	private void showActionBar() {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				getActionBar().show();

			}
		}, 2000);

	}

	/**
	 * Wires the right-hand drawer holding the vehicle spinner, date and time fields and submit
	 * button to an ActionBarDrawerToggle.
	 */
	@SuppressLint("NewApi")
	private void inItViews(Bundle savedInstanceState) {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_route_layout);
		mDrawerList = (LinearLayout) findViewById(R.id.right_drawer);

		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_menu_signout, /* nav drawer icon to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description */
		R.string.drawer_close /* "close drawer" description */
		) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
			}

			// Bringing the drawer to the front and relaying out on each slide step keeps it drawn
			// above the map while it moves.
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				mDrawerLayout.bringChildToFront(drawerView);
				mDrawerLayout.requestLayout();
			}

		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	public void onClick(View v) {
		// Date and time fields open pickers, the play icon replays the loaded route, and submit
		// validates the form and requests a route.
		switch (v.getId()) {

		case R.id.mapplay:
			startTracking();
			break;
		case R.id.tvroutebegindate:
			showDateDialog("date", "beginDate");
			break;
		case R.id.tvroutebegintime:
			showTimeDialog("Time", "beginTime");
			break;
		case R.id.tvrouteenddate:
			showDateDialog("date", "endDate");
			break;
		case R.id.tvrouteendtime:
			showTimeDialog("Time", "endTime");
			break;
		case R.id.btnroutesubmit:
			// The drawer is closed and the map cleared before validation, so a rejected submit
			// still leaves the map empty.
			mDrawerLayout.closeDrawer(mDrawerList);
			if (mMap != null) {
				mMap.clear();
			}
			// Position 0 is the placeholder whose name is "Choose Vehicle"; selecting it, or never
			// selecting, blocks the request.
			if (vehicleName != null && !vehicleName.equalsIgnoreCase("Choose Vehicle")) {
				// The 24-hour limit is checked before the order check, so a span that fails both
				// reports the 24-hour message.
				if (validateDate()) {
					if (validateFromDate()) {
						callForPostService();
					} else {
						alert = new AlertClass(this,
								"From date should be less than To date.");
					}

				} else {
					alert = new AlertClass(this,
							"Time difference can not exceed 24 hours.");
				}

			} else {
				alert = new AlertClass(this, "Please select a vehicle first");
				mDrawerLayout.openDrawer(mDrawerList);

			}
			break;
		}
	}

	/**
	 * Parses both date and time fields with "MMM dd, yyyy hh:mma". toHours truncates, so 24 h 30
	 * min becomes 24 and passes, while 25 h fails. A negative span also passes here and is left to
	 * validateFromDate. A parse failure leaves the result false, which shows the 24-hour message.
	 */
	private boolean validateDate() {
		boolean checkHours = false;
		String startDataTime = mTxtBeginDate.getText() + " "
				+ mTxtBeginTime.getText();
		String endDateTime = mTxtEndDate.getText() + " "
				+ mTxtEndTime.getText();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"MMM dd, yyyy hh:mma", Locale.ENGLISH);

		try {
			Date startDT = simpleDateFormat.parse(startDataTime);
			Date endDT = simpleDateFormat.parse(endDateTime);
			// get difference in milliseconds
			long diffInMs = endDT.getTime() - startDT.getTime();
			if (TimeUnit.MILLISECONDS.toHours(diffInMs) > 24) {
				checkHours = false;
			} else {
				checkHours = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return checkHours;
	}
	
	/**
	 * Strict comparison: equal begin and end times return false, as does a parse failure.
	 */
	private boolean validateFromDate() {
		boolean isBefore = false;
		String startDataTime = mTxtBeginDate.getText() + " "
				+ mTxtBeginTime.getText();
		String endDateTime = mTxtEndDate.getText() + " "
				+ mTxtEndTime.getText();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"MMM dd, yyyy hh:mma", Locale.ENGLISH);

		try {
			Date startDT = simpleDateFormat.parse(startDataTime);
			Date endDT = simpleDateFormat.parse(endDateTime);
			if (startDT.getTime() < endDT.getTime()){
				isBefore = true;
			} else {
				isBefore = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isBefore;
	}

	/**
	 * Called from the play icon and right after a route reply is parsed. The dialog shown here is
	 * dismissed either below, when nothing is loaded, or by ParserTask.onPostExecute.
	 */
	private void startTracking() {
		mBar.show();
		mBar.setMessage("Loading depends on your connection speed.");
		if (mRoutePlayBackList == null) {
			mBar.dismiss();
			mDrawerLayout.openDrawer(mDrawerList);
			alert = new AlertClass(this, "Submit Details First");
		} else {
			new ParserTask().execute(mRoutePlayBackList);
		}
	}

	/**
	 * Network.isNetworkAvailable gates the request; without a connection only an alert is shown.
	 */
	private void serviceForGetData() {

		String newURL = url + mUserID;

		if (Network.isNetworkAvailable(this)) {
			new ServiceCalls(this, this, newURL, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);
		} else {

			alert = new AlertClass(this, "No Network Connection");
		}
	}

	/**
	 * Converts the display formats into the "yyyy-MM-dd HH:mm:ss" form the route query uses and
	 * sends it through Connection. For example, begin "12:00AM" becomes "00:00:00" and end
	 * "11:59PM" becomes "23:59:00", since the picker has no seconds.
	 */
	private void callForPostService() {

		String postURL = "";
		String messageType = "Tracking";

		String selectBeginDate = mTxtBeginDate.getText().toString();
		String selectEndDate = mTxtEndDate.getText().toString();

		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
		Date beginDate = new Date();
		Date endDate = new Date();

		// If a date fails to parse, beginDate or endDate keeps the current moment from new Date().
		try {
			beginDate = sdf.parse(selectBeginDate);
			endDate = sdf.parse(selectEndDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long beginMillis = beginDate.getTime();
		long endMillis = endDate.getTime();

		selectBeginDate = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH).format(new Date(beginMillis));
		selectEndDate = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH).format(new Date(endMillis));
		// Dialog and default times are already space-free; this also strips any space from other
		// time text.
		String beginTime = mTxtBeginTime.getText().toString().replace(" ", "");
		String endTime = mTxtEndTime.getText().toString().replace(" ", "");

		// "hh:mmaa" accepts a one-digit hour such as "2:05PM" when parsing. If parsing fails,
		// beginTime and endTime keep their display text.
		SimpleDateFormat in = new SimpleDateFormat("hh:mmaa", Locale.ENGLISH);
		try {

			Date begin = in.parse(beginTime); // parse input
			Date end = in.parse(endTime); // parse input

			SimpleDateFormat out = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
			beginTime = out.format(begin);
			endTime = out.format(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// "%20" joins date and time inside each parameter, and bbid comes from the spinner
		// selection.
		postURL = "http://tracking.example/api/blackbox/RoutePlayBackWithDistanceCovered/?Bbid="
				+ bbid
				+ "&From="
				+ selectBeginDate
				+ "%20"
				+ beginTime
				+ "&To="
				+ selectEndDate
				+ "%20" + endTime;
		// Encodes any space still left in the string, so the URL stays well formed.
		String encodedURL = postURL.replaceAll(" ", "%20");
		if (Network.isNetworkAvailable(this)) {
			// The "Tracking" message type sends the reply into the route branch of onCallComplete;
			// the integer argument is not read by doInBackground.
			new Connection(RoutePlayBackActivity.this, this, encodedURL,
					messageType).execute(1);
		} else {// No Network

			alert = new AlertClass(this, "No Network Connection");
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Empty override: titles are ignored here, and the visible title comes from the custom action
	 * bar view set in onCreate.
	 */
	@Override
	public void setTitle(CharSequence title) {
	}

	/* Called whenever we call invalidateOptionsMenu() */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content
		// view
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		// Every menu item is hidden while the drawer is open and shown again when it closes.
		int size = menu.size();
		for (int i = 0; i < size; i++) {
			menu.getItem(i).setVisible(!drawerOpen);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the filter icon that onOptionsItemSelected treats as a drawer toggle;
		// opening the drawer here presents the form when the menu is first built.
		menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.ic_filter)
				.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mDrawerLayout.openDrawer(mDrawerList);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {

		case 1:
			boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
			if (drawerOpen) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			break;
		// Home goes back to HomeActivity and finishes this screen instead of going up.
		case android.R.id.home:
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Any earlier dialog with the "date_dialog" tag is removed in the same transaction, so only
	 * one date picker is open at a time. The picker opens at mCalendar's date.
	 */
	private void showDateDialog(String title, final String calltype) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");

		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		final DatePickerDialog datePickerDialog = DatePickerDialog
				.newInstance(
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePickerDialog dialog,
									int year, int monthOfYear, int dayOfMonth) {
								mCalendar.set(Calendar.YEAR, year);
								mCalendar.set(Calendar.MONTH, monthOfYear);
								mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								// Formatting and parsing back gives midnight of the picked day.
								// Midnight today is not after now, so today is allowed, while any
								// later day draws the alert and leaves the field unchanged.
								String newDate = new SimpleDateFormat(
										"MMM dd, yyyy", Locale.ENGLISH)
										.format(mCalendar.getTime());
								Date now = new Date();

								SimpleDateFormat sdfo = new SimpleDateFormat(
										"MMM dd, yyyy", Locale.ENGLISH);
								Date date;
								try {
									date = sdfo.parse(newDate);

								if (now.compareTo(date) < 0) {
									alert = new AlertClass(
											RoutePlayBackActivity.this,
											"You are not allowed to select future date");
								} else {
									// calltype chooses which field receives the date; any other
									// value changes neither.
									if (calltype.equalsIgnoreCase("beginDate")) {
										mTxtBeginDate.setText(newDate);
									}
									if (calltype.equalsIgnoreCase("endDate")) {
										mTxtEndDate.setText(newDate);
									}
								}}catch (ParseException e) {
										e.printStackTrace();
									}

							}
						}, mCalendar.get(Calendar.YEAR),
						mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.show(ft, "date_dialog");
	}

	/**
	 * Same single-dialog handling as showDateDialog, under the "time_dialog" tag. false opens the
	 * picker in 12-hour mode, starting at mCalendar's hour and minute.
	 */
	private void showTimeDialog(String title, final String calltype) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("time_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(RadialPickerLayout view,
							int hourOfDay, int minute) {
						mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						mCalendar.set(Calendar.MINUTE, minute);

						// Removing the space gives text such as "2:05PM" for 14:05, matching the
						// "hh:mma" parse used by validateDate and callForPostService.
						String newTime = new SimpleDateFormat("h:mm a",
								Locale.ENGLISH).format(mCalendar.getTime())
								.replace(" ", "");

						if (calltype.equalsIgnoreCase("beginTime")) {
							mTxtBeginTime.setText(newTime);
						}
						if (calltype.equalsIgnoreCase("endTime")) {
							mTxtEndTime.setText(newTime);
						}

					}
				}, mCalendar.get(Calendar.HOUR_OF_DAY),
				mCalendar.get(Calendar.MINUTE),
				false, // set to true to support for 24 hours
				1);
		timePickerDialog.show(ft, "time_dialog");
	}

	/**
	 * A null result shows a toast, and a MESSAGE without "OK" shows a connectivity alert.
	 * Otherwise, a MESSAGE_TYPE key marks a route reply from Connection, and its absence marks the
	 * vehicle list.
	 */
	@Override
	public void onCallComplete(Bundle result) {

		if (result == null) {
			Toast("nothing returned");

		} else if (!result.getString("MESSAGE").contains("OK")) {
			alert = new AlertClass(this,
					"Internet Connectivity issue, Please retry!");
		} else {
			if (result.containsKey("MESSAGE_TYPE")) {

				JSONArray jsonArray;

				try {
					// The route reply is an object with a routePlaybackList array of points and a
					// distanceTravelled value, shown as is in the distance text.
					JSONObject jsonObj = new JSONObject(
							result.getString("RESPONSE"));
					jsonArray = new JSONArray(jsonObj
							.getString("routePlaybackList"));
					String distanceCovered = jsonObj
							.getString("distanceTravelled");
					mTxtDistanceCovered.setText("Distance Covered: "
							+ distanceCovered);
					if (jsonArray.length() > 0) {
						mRoutePlayBackList = new ArrayList<RoutePlayBackList>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject response = jsonArray.getJSONObject(i);

							JSONObject responseStatus = new JSONObject(
									response.getString("ResponseStatus"));
							String status = responseStatus.getString("Status");

							// A single row whose Status is not "true" discards the whole list and
							// returns before anything is drawn.
							if (status.equalsIgnoreCase("true")) {
								if (!TextUtils.isEmpty(response
										.getString("DateTime"))
										&& !response.getString("DateTime")
												.equalsIgnoreCase("null")) {
									// The server timestamp, e.g. "...T14:05:00", is turned into
									// millis and re-formatted as "EEE, MMM dd yyyy, h:mm a" for
									// the marker snippets.
									Date date = null;
									String dateTimeText = response.get("DateTime")
											.toString();
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyy-MM-dd'T'HH:mm:ss");
									try {
										date = format.parse(dateTimeText);

									} catch (ParseException e) {
										e.printStackTrace();
									}
									long milliseconds = date.getTime();
									mDateTime = DateFormatter.getCurrentDateTime(
											"EEE, MMM dd yyyy, h:mm a",
											milliseconds, null, -1);

								}
								if (!TextUtils.isEmpty(response
										.getString("Latitude"))
										&& !response.getString("Latitude")
												.equalsIgnoreCase("null")) {
									mLatitude = response.get("Latitude")
											.toString();
								}
								if (!TextUtils.isEmpty(response
										.getString("Longitude"))
										&& !response.getString("Longitude")
												.equalsIgnoreCase("null")) {
									mLongitude = response.get("Longitude")
											.toString();
								}
								if (!TextUtils.isEmpty(response
										.getString("Location"))
										&& !response.getString("Location")
												.equalsIgnoreCase("null")) {
									mLocation = response.get("Location")
											.toString();
								}
								if (!TextUtils.isEmpty(response
										.getString("Speed"))
										&& !response.getString("Speed")
												.equalsIgnoreCase("null")) {
									mSpeed = response.get("Speed").toString();
								}

								// Latitude and longitude are stored as text and parsed to doubles
								// only when ParserTask draws them.
								mRoutePlayBackList.add(new RoutePlayBackList(
										mDateTime, mLatitude, mLongitude,
										mLocation, mSpeed));

							} else {
								mRoutePlayBackList = null;
								alert = new AlertClass(this, "Data not found");
								return;
							}

						}
						// Once every row passed, the list is non-empty, which ParserTask needs for
						// its first and last points.
						startTracking();

					} else {
						mRoutePlayBackList = null;
						alert = new AlertClass(this, "Data not found");
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					alert = new AlertClass(this,
							"Internet Connectivity issue, Please retry!");
				}

			} else {

				// The vehicle list is a bare array, with one entry per vehicle carrying VehName
				// and BoxId.
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(result.getString("RESPONSE"));
					if (jsonArray.length() > 0) {
						spinnerList = new ArrayList<String>();
						mRouteSpinner = new ArrayList<RoutePlayBackSpinner>();

						// Placeholder entry shown before a vehicle is chosen
						mRouteSpinner.add(new RoutePlayBackSpinner(
								"Choose Vehicle", ""));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject response = jsonArray.getJSONObject(i);

							JSONObject responseStatus = new JSONObject(
									response.getString("ResponseStatus"));
							String status = responseStatus.getString("Status");

							// A row whose status is not "true" shows an alert and returns before
							// the spinner is rebuilt, so the previous adapter stays.
							if (status.equalsIgnoreCase("true")) {
								if (!TextUtils.isEmpty(response
										.getString("VehName"))
										&& !response.getString("VehName")
												.equalsIgnoreCase("null")) {
									mVehicleName = response.get("VehName")
											.toString();
								}
								if (!TextUtils.isEmpty(response
										.getString("BoxId"))
										&& !response.getString("BoxId")
												.equalsIgnoreCase("null")) {
									mBbID = response.get("BoxId").toString();
								}
								mRouteSpinner.add(new RoutePlayBackSpinner(
										mVehicleName, mBbID));
							} else {
								alert = new AlertClass(this,
										"Internet Connectivity issue, Please retry!");
								return;
							}

						}
						mRoutePlayBack = new RoutePlayBack(this,
								android.R.layout.simple_spinner_item);

						mRoutePlayBack
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mRoutePlayBack.addAll(mRouteSpinner);
						mRoutePlayBack.notifyDataSetChanged();
						navVehicleSpinner.setAdapter(mRoutePlayBack);
						navVehicleSpinner
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> adapter, View arg1,
											int position, long id) {
										// Stores the box id and name that callForPostService and
										// the submit check read; the placeholder yields "Choose
										// Vehicle" and an empty id.
										RoutePlayBackSpinner vehicle = (RoutePlayBackSpinner) adapter
												.getItemAtPosition(position);
										bbid = vehicle.getBoxID();
										vehicleName = vehicle.getVehicleName();
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> arg0) {

									}
								});
					} else {

						// With an empty vehicle list the spinner is left as it was and the
						// no-record text is shown.
						mTxtNoRecord.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Short toast helper, used when a reply comes back null.
	 */
	private void Toast(String mssage) {
		Toast.makeText(this, mssage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Spinner adapter that shows each entry's vehicle name in the logo color, in both the closed
	 * view and the drop-down list.
	 */
	class RoutePlayBack extends ArrayAdapter<RoutePlayBackSpinner> {
		public RoutePlayBack(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		private class ViewHolder {
			TextView mSpinnerText;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view already carries its ViewHolder in the tag, so the lookup by
			// android.R.id.text1 runs only once per inflated view.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getContext()).inflate(
						android.R.layout.simple_spinner_item, parent, false);
				holder.mSpinnerText = (TextView) view
						.findViewById(android.R.id.text1);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			RoutePlayBackSpinner item = getItem(position);
			String txt = item.getVehicleName();
			holder.mSpinnerText.setTextColor(getResources().getColor(
					R.color.logo));
			holder.mSpinnerText.setText(txt);
			return view;
		}

		@Override
		public View getDropDownView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getContext()).inflate(
						android.R.layout.simple_spinner_dropdown_item, parent,
						false);
				holder.mSpinnerText = (TextView) view
						.findViewById(android.R.id.text1);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			RoutePlayBackSpinner item = getItem(position);
			String txt = item.getVehicleName();
			holder.mSpinnerText.setTextColor(getResources().getColor(
					R.color.logo));
			holder.mSpinnerText.setText(txt);
			return view;
		}
	}

	/**
	 * The argument is not used; every call returns fresh params with the class timeouts.
	 */
	private HttpParams getHTTPParams(int i) {
		HttpParams httpParemeters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParemeters, mTimeOutConn);
		HttpConnectionParams.setSoTimeout(httpParemeters, mTimeOutSocket);
		return httpParemeters;
	}

	/**
	 * Performs the route GET off the UI thread. If a protocol or I/O error occurs, the result has
	 * no RESPONSE key and a MESSAGE other than "OK", which onCallComplete shows as a failed call.
	 */
	private class Connection extends AsyncTask<Object, Void, Bundle> {
		private ServiceCallInterface intefaceObj;
		Bundle result = new Bundle();
		String responseBody = "", postUrl, MESSAGE_TYPE;

		public Connection(Context context,
				ServiceCallInterface serviceCallInterface, String postURL,
				String messageType) {
			this.intefaceObj = serviceCallInterface;
			// The given URL is passed through ServiceCalls.withServer before use.
			this.postUrl = ServiceCalls.withServer(postURL);
			this.MESSAGE_TYPE = messageType;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBar.setMessage("Loading depends on your connection speed.");
			mBar.show();

		}

		@Override
		protected Bundle doInBackground(Object... arg0) {

			try {

				HttpClient cl = new DefaultHttpClient(getHTTPParams(0));
				HttpGet get = new HttpGet(this.postUrl);

				HttpResponse response = cl.execute(get);
				responseBody = EntityUtils.toString(response.getEntity());

				// All three keys are set only on success; MESSAGE_TYPE is what steers
				// onCallComplete into the route branch.
				result.putString("RESPONSE", responseBody);
				result.putString("MESSAGE", "OK");
				result.putString("MESSAGE_TYPE", this.MESSAGE_TYPE);

			} catch (ClientProtocolException ec) {
				result.putString("MESSAGE", "Internet Connectivity issue, Please retry!");
			} catch (IOException e) {
				result.putString("MESSAGE", "Internet Connectivity issue, Please retry!");
			}

			return result;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);

			// Dismisses the dialog before onCallComplete; a route reply with points shows it again
			// through startTracking.
			if (mBar != null && mBar.isShowing()) {
				mBar.dismiss();
			}

			// A failed Connection reaches onCallComplete too, with its MESSAGE and no RESPONSE.
			if (result.containsKey("MESSAGE")) {
				intefaceObj.onCallComplete(result);
			}
		}

	}

	/**
	 * doInBackground returns the list unchanged, so all parsing and map drawing happen on the UI
	 * thread in onPostExecute. It expects a non-empty list, which startTracking and onCallComplete
	 * provide.
	 */
	public class ParserTask
			extends
			AsyncTask<ArrayList<RoutePlayBackList>, Integer, ArrayList<RoutePlayBackList>> {

		@SafeVarargs
		@Override
		protected final ArrayList<RoutePlayBackList> doInBackground(
				ArrayList<RoutePlayBackList>... data) {

			return data[0];
		}

		@Override
		protected void onPostExecute(
				ArrayList<RoutePlayBackList> route) {

			if (mMap != null) {
				mMap.clear();
			}

			// The start marker uses the first point and the end marker the last; a list of one
			// point puts both markers on the same spot and draws no lines.
			double startLati = Double.parseDouble(route.get(0)
					.getLatitude());
			double startLogi = Double.parseDouble(route.get(0)
					.getLongitude());

			// Adding starting point
			if (mMap != null) {
				Marker startMarker = mMap.addMarker(new MarkerOptions()
						.title("Start Location :"
								+ route.get(0).getLocation())
						.snippet(route.get(0).getDateTime())
						.position(new LatLng(startLati, startLogi)));
				startMarker.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.route_start));
				// Opens the start marker's info window at once; the end marker's window opens only
				// when tapped.
				startMarker.showInfoWindow();
				// Marker end
				double endLati = Double.parseDouble(route.get(
						route.size() - 1).getLatitude());
				double endLogi = Double.parseDouble(route.get(
						route.size() - 1).getLongitude());

				Marker endMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(endLati, endLogi)));
						
				endMarker.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.route_end));
				endMarker.setTitle("End Location :"
						+ route.get(route.size() - 1)
								.getLocation());
				endMarker.setSnippet(route.get(
						route.size() - 1).getDateTime());
			}

			// Draws one two-point red polyline, 4 px wide, per consecutive pair, so n points give
			// n - 1 segments. The camera moves to each segment's end, so it finishes on the last
			// point at zoom 10.
			for (int i = 0; i < route.size() - 1; i++) {
				ArrayList<LatLng> points = new ArrayList<LatLng>();
				PolylineOptions lineOptions = new PolylineOptions();

				double lati1 = Double.parseDouble(route.get(i)
						.getLatitude());
				double logi1 = Double.parseDouble(route.get(i)
						.getLongitude());

				double lati2 = Double.parseDouble(route.get(i + 1)
						.getLatitude());
				double logi2 = Double.parseDouble(route.get(i + 1)
						.getLongitude());

				LatLng from = new LatLng(lati1, logi1);
				LatLng to = new LatLng(lati2, logi2);

				points.add(from);
				points.add(to);

				lineOptions.addAll(points);
				lineOptions.width(4);
				lineOptions.color(Color.RED);
				if (mMap != null) {
				mMap.addPolyline(lineOptions);
				
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(lati2, logi2), 10));
				}
			}
			// Closes the dialog that startTracking opened before starting this task.
			if (mBar != null && mBar.isShowing()) {
				mBar.dismiss();

			}
		}
	}

	/**
	 * Back opens HomeActivity and finishes this screen instead of returning to whatever was below
	 * it.
	 */
	@Override
	public void onBackPressed() {
		getActionBar().hide();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

}
