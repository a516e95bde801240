/*
 * Shows a vehicle daily report for one chosen day and time range, fetched from a server and listed
 * with a vehicle-name search box. onCreate sets today's date and a whole-day range, then calls
 * callForPostService. That method turns the displayed date and times into a GET query and starts
 * ServiceCalls, which reports back through onCallComplete. onCallComplete parses the JSON rows
 * into mDailyReportList and rebuilds DailyReportAdapter. The date and time pickers share mCalendar
 * and write their choice back into the text views, which callForPostService reads again when
 * Submit is pressed. The search watcher filters mDailyReportList into the adapter without another
 * request.
 */
package com.fensalio.tcs;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker1.date.DatePickerDialog;
import com.android.datetimepicker1.time.RadialPickerLayout;
import com.android.datetimepicker1.time.TimePickerDialog;
import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.list.DailyReportList;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.AnnouncementDetails;
import com.fensalio.tcs.util.Network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyReportActivity extends Activity implements
		View.OnClickListener, ServiceCallInterface {

	/**
	 * Holds the most recent AlertClass; it is replaced on each error or warning and never read
	 * back.
	 */
	AlertClass alert;

	// Define objects...
	TextView mTxtSelectDate;
	TextView mTxtFromTime;
	TextView mTxtToTime;
	TextView mTxtNoRecord;
	ListView mListView;
	EditText mEdtSearch;
	Button mBtnSubmit;
	SharedPreferences mPrefs;
	/**
	 * Shared by both pickers: each dialog opens at its values and each callback writes into it, so
	 * a chosen time keeps the chosen day and the next dialog reopens at the last choice.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
	private LinearLayout mDrawerList;
	private DrawerLayout mDrawerLayout;
	/**
	 * Built again on every non-empty response; the search watcher clears and refills this same
	 * instance.
	 */
	public DailyReportAdapter mDailyReportAdapter;
	/**
	 * Full rows from the last response and the source the search filters; Submit replaces it with
	 * an empty list until the new response arrives.
	 */
	ArrayList<DailyReportList> mDailyReportList;
	/**
	 * Scratch list for search matches; set to null after a successful match so the next keystroke
	 * starts from an empty list.
	 */
	ArrayList<DailyReportList> mSearchList;

	// ActionBar object
	ActionBar actionBar;

	// Declare variable to get values from default shared preference
	String mUserID;
	String finalDate;
	// Values of the current report row
	String mVehicleName, mDriverName, mDistance, mMaxSpeed, mStoppageTime,
			mOverSpeedings, mStartLoc, mStopLoc, mOverStoppages;
	String mIgnitionStartTime, mIgnitionStopTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// create object for ActionBar
		actionBar = getActionBar();
		// Hide the ActionBar
		actionBar.hide();

		// Set content view to the layout
		setContentView(R.layout.activity_dailyreport);

		// Find objects by Ids...
		mTxtSelectDate = (TextView) findViewById(R.id.tvdailydate);
		mTxtFromTime = (TextView) findViewById(R.id.tvdailyfromtime);
		mTxtToTime = (TextView) findViewById(R.id.tvdailytotime);
		mBtnSubmit = (Button) findViewById(R.id.btndailysubmit);
		mTxtNoRecord = (TextView) findViewById(R.id.tvdailyreportnorecord);
		mListView = (ListView) findViewById(R.id.lvdailyreport);
		mEdtSearch = (EditText) findViewById(R.id.edtdailysearch);
		TextView tvScrollValue = (TextView) findViewById(R.id.tvScroll);

		// The instance is not kept; the constructor gets the activity and the scrolling text view.
		new AnnouncementDetails(this,
				tvScrollValue);

		// call method for initialize views
		inItViews(savedInstanceState);

		// A missing customer_id gives an empty string, so the request is sent with an empty custid
		// value.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Get customer id from the default shared preferences
		mUserID = mPrefs.getString("customer_id", "");

		// Set click listeners on the views...
		mTxtSelectDate.setOnClickListener(this);
		mTxtFromTime.setOnClickListener(this);
		mTxtToTime.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);

		// To show current date
		Calendar c = Calendar.getInstance();
		// The same "MMM dd, yyyy" pattern is parsed in callForPostService and DateCallBack, so the
		// three must stay in step.
		final SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
		String formattedDate = df.format(c.getTime());
		mTxtSelectDate.setText(formattedDate);
		// The defaults cover the whole day and use the no-space "hh:mmaa" form that
		// callForPostService parses, e.g. "12:00AM" becomes "00:00:00" and "11:59PM" becomes
		// "23:59:00".
		mTxtToTime.setText("11:59PM");
		mTxtFromTime.setText("12:00AM");
		getWindow()
				.setSoftInputMode(
						android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The bar was hidden just above, so this branch runs on each create; it sets up the white
		// title bar and shows it after a delay.
		if (!getActionBar().isShowing()) {
			showActionBar();
			getActionBar().setDisplayShowTitleEnabled(true);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setCustomView(R.layout.without_logo_action_bar);
			TextView mTxtTitle = (TextView) getActionBar().getCustomView()
					.findViewById(R.id.textView1);
			mTxtTitle.setText("Daily Report");
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(
							android.R.color.white)));
		}

		// To show edit text search icon
		mEdtSearch
				.setCompoundDrawablesWithIntrinsicBounds(
						android.R.drawable.ic_menu_search, 0, 0, 0);
		// Filters on every keystroke against the full list, and only once a response has filled
		// it.
		mEdtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Show search result based on user input...
				if (mDailyReportList != null && mDailyReportList.size() > 0) {
					if (mSearchList == null) {
						mSearchList = new ArrayList<DailyReportList>();
					}
					// Collect the report items whose vehicle name contains the
					// user input
					for (DailyReportList report : mDailyReportList) {
						// The match is a case-insensitive substring test, so an empty query
						// matches every row and puts the full list back, and "ab" matches a
						// vehicle named "TAB-1".
						if (report.getVehicleName().toLowerCase()
								.contains(s.toString().toLowerCase())) {
							mSearchList.add(report);
						}
					}

					// If search list has data, clear adapter and add search
					// list data into adapter
					if (mSearchList.size() > 0) {
						// The adapter is cleared before refilling, so rows from the previous query
						// do not pile up.
						mDailyReportAdapter.clear();
						mDailyReportAdapter.addAll(mSearchList);
						mDailyReportAdapter.notifyDataSetChanged();
						mSearchList = null;
					} else {
						// With no match the list is emptied and the no-record text becomes its
						// empty view; mSearchList stays empty for the next keystroke.
						mDailyReportAdapter.clear();
						mListView.setEmptyView(mTxtNoRecord);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// To hide edit text search icon...
				if (s.toString().length() > 0) {

					// The search icon is shown only while the box is empty.
					mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							0);

				} else {
					mEdtSearch
							.setCompoundDrawablesWithIntrinsicBounds(
									android.R.drawable.ic_menu_search, 0, 0, 0);
				}

			}
		});

		// The first load uses today's date and the 12:00AM to 11:59PM defaults set above.
		callForPostService();

	}

	// Method to show the action bar with delay
	private void showActionBar() {
		// The Handler is created on the main thread during onCreate, so the bar is shown on that
		// thread 2000 ms later.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				getActionBar().show();
			}
		}, 2000);
	}

	// Initializes all views required for drawer layout
	@SuppressLint("NewApi")
	private void inItViews(Bundle savedInstanceState) {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_daily_layout);
		mDrawerList = (LinearLayout) findViewById(R.id.right_daily_drawer);
		// The shadow is set for the START edge; the panel is opened and closed from the filter
		// menu item and by Submit.
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

	}

	// To show date from calendar, time from clock...
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// To call date picker dialog...
		case R.id.tvdailydate:
			showDateDialog("date");
			break;

		// To call time picker dialog...
		case R.id.tvdailyfromtime:
			showTimeDialog("Time", "FromTime");
			break;

		// To call time picker dialog...
		case R.id.tvdailytotime:
			showTimeDialog("Time", "ToTime");
			break;

		// Submit closes the filter drawer and empties the list so the search box has nothing to
		// filter until the new rows arrive.
		case R.id.btndailysubmit:
			// To reload the report...
			mDrawerLayout.closeDrawer(mDrawerList);
			mDailyReportList = new ArrayList<DailyReportList>();
			callForPostService();
			break;

		}

	}

	/**
	 * Builds the query from the visible text views, not from mCalendar. For example, the start
	 * time "12:00AM" on a chosen day becomes fromdate "yyyy-MM-dd 00:00:00", and Todate uses the
	 * same day with the end time.
	 */
	private void callForPostService() {
		// Get date from textview...
		String selectDate = mTxtSelectDate.getText().toString();
		// Date format...
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

		// Convert string to date...

		Date selectedDate = new Date();
		// If the text cannot be parsed, selectedDate keeps its initial value, the current moment,
		// so the query falls back to today.
		try {
			selectedDate = sdf.parse(selectDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long milliseconds = selectedDate.getTime();
		String newDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
				.format(new Date(milliseconds));

		// Get time from textview...
		String fromTime = mTxtFromTime.getText().toString();
		String toTime = mTxtToTime.getText().toString();

		// Convert 12hrs to 24hrs time format...
		SimpleDateFormat in = new SimpleDateFormat("hh:mmaa", Locale.ENGLISH);
		// A parse failure keeps the original 12-hour text for both values, and that text is then
		// sent as is.
		try {
			Date from = in.parse(fromTime);
			Date to = in.parse(toTime);
			SimpleDateFormat out = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
			fromTime = out.format(from);
			toTime = out.format(to);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Post method URL...
		String postURL = "report/daily/?fromdate="
				+ newDate + " " + fromTime + "&Todate=" + newDate + " "
				+ toTime + "&custid=" + mUserID;
		// Only spaces are encoded, so "date 00:00:00" becomes "date%2000:00:00"; other characters
		// pass through unchanged.
		postURL = postURL.replaceAll(" ", "%20");

		// To check internet connectivity and executes background list task...
		if (Network.isNetworkAvailable(this)) {
			new ServiceCalls(this, this, postURL, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(this, "No Network Connection");
		}

	}

	private void showDateDialog(String dateType) {

		// Any dialog still under the same tag is removed first, so repeated taps leave a single
		// picker.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		// Putting the transaction on the back stack lets Back dismiss the picker.
		ft.addToBackStack(null);

		// The picker opens on the day held in mCalendar, which is today at first and the last
		// picked day afterwards.
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
				new DateCallBack(), mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show(ft, "date_dialog");
	}

	private void showTimeDialog(String timeType, String CallerType) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("time_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Both the From and To pickers start from mCalendar's current hour and minute, which is
		// the last time picked on either field.
		TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
				new TimeCallBack(CallerType),
				mCalendar.get(Calendar.HOUR_OF_DAY),
				mCalendar.get(Calendar.MINUTE), false, 1);
		timePickerDialog.show(ft, "time_dialog");

	}

	/**
	 * Writes the picked day into mCalendar and shows it, unless it falls after the current moment.
	 */
	private class DateCallBack implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePickerDialog dialog, int year,
				int monthOfYear, int dayOfMonth) {
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, monthOfYear);
			mCalendar.set(Calendar.DATE, dayOfMonth);

			// Formatting and then parsing drops the time of day, so the result is midnight of the
			// picked day.
			String newDate = new SimpleDateFormat("MMM dd, yyyy",
					Locale.ENGLISH).format(mCalendar.getTime());
			Date now = new Date();

			SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
			try {
				Date date = formatter.parse(newDate);
				// Today's midnight is before now, so today is allowed; any later day's midnight is
				// after now and is rejected. mCalendar has already been changed either way.
				if (now.compareTo(date) < 0) {
					alert = new AlertClass(DailyReportActivity.this,
							"You are not allowed to select future date");
				} else {

					mTxtSelectDate.setText(newDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Routes the picked time to the From or To field, depending on the caller tag given at
	 * construction.
	 */
	private class TimeCallBack implements TimePickerDialog.OnTimeSetListener {
		@Override
		public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
			mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mCalendar.set(Calendar.MINUTE, minute);

			String newTime = new SimpleDateFormat("h:mm a", Locale.ENGLISH)
					.format(mCalendar.getTime());
			// Removing the space turns "9:05 PM" into "9:05PM", the "hh:mmaa" shape
			// callForPostService parses.
			newTime = newTime.replace(" ", "");

			if (CallerType.equalsIgnoreCase("FromTime")) {
				mTxtFromTime.setText(newTime);
			}
			if (CallerType.equalsIgnoreCase("ToTime")) {
				mTxtToTime.setText(newTime);
			}

		}

		TimeCallBack(String CallerType) {
			this.CallerType = CallerType;
		}

		String CallerType;
	}

	// Adds the filter item to the options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the filter icon that onOptionsItemSelected maps to the drawer toggle.
		menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.ic_filter).setShowAsActionFlags(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	// Called when item in filter menu is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Called when home menu is clicked
		case android.R.id.home:
			// Home goes to HomeActivity and finishes this screen, so it is not left on the stack.
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			return true;

		case 1:

			// Toggles the right-hand filter drawer.
			boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
			if (drawerOpen) {
				mDrawerLayout.closeDrawer(mDrawerList);

			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Receives the ServiceCalls result as a Bundle with MESSAGE and RESPONSE strings; RESPONSE
	 * must be a JSON object holding the objDailyReport array.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCallComplete(Bundle result) {

		if (result == null) {
			Toast("nothing returned");
		} else {

			// Any MESSAGE without "OK" is reported as a connectivity problem and the current list
			// is left as it is.
			if (!result.getString("MESSAGE").contains("OK")) {
				alert = new AlertClass(this,
						"Internet Connectivity issue, Please retry!");
			} else {

				try {
					JSONObject jResult = new JSONObject(result
							.getString("RESPONSE"));

					// A missing key here, or in any row below, throws JSONException and ends in
					// the connectivity alert.
					JSONArray jsonArray = jResult.getJSONArray("objDailyReport");

					if (jsonArray.length() > 0) {
						mDailyReportList = new ArrayList<DailyReportList>();

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject response = jsonArray.getJSONObject(i);

							// Each field shows "-" when it is empty or the literal text "null";
							// the m* fields are only scratch values reused for each row.
							if (!TextUtils.isEmpty(response
									.getString("VehicleName"))
									&& !response.getString("VehicleName")
											.equalsIgnoreCase("null")) {
								mVehicleName = response.get("VehicleName")
										.toString();

							} else {
								mVehicleName = "-";
							}

							if (!TextUtils.isEmpty(response
									.getString("DriverName"))
									&& !response.getString("DriverName")
											.equalsIgnoreCase("null")) {
								mDriverName = response.get("DriverName")
										.toString();
							} else {
								mDriverName = "-";
							}

							if (!TextUtils.isEmpty(response
									.getString("Distance"))
									&& !response.getString("Distance")
											.equalsIgnoreCase("null")) {
								mDistance = response.get("Distance").toString();

							} else {
								mDistance = "-";
							}

							if (!TextUtils.isEmpty(response
									.getString("MaxSpeed"))
									&& !response.getString("MaxSpeed")
											.equalsIgnoreCase("null")) {
								mMaxSpeed = response.get("MaxSpeed").toString();
							} else {
								mMaxSpeed = "-";
							}

							if (!TextUtils.isEmpty(response
									.getString("StoppageTime"))
									&& !response.getString("StoppageTime")
											.equalsIgnoreCase("null")) {
								mStoppageTime = response.get("StoppageTime")
										.toString();
							} else {
								mStoppageTime = "-";
							}

							if (!TextUtils.isEmpty(response
									.getString("OverStoppages"))
									&& !response.getString("OverStoppages")
											.equalsIgnoreCase("null")) {
								mOverStoppages = response.get("OverStoppages")
										.toString();
							} else {
								mOverStoppages = "-";
							}

							if (!TextUtils.isEmpty(response
									.getString("OverSpeedings"))
									&& !response.getString("OverSpeedings")
											.equalsIgnoreCase("null")) {
								mOverSpeedings = response.get("OverSpeedings")
										.toString();
							} else {
								mOverSpeedings = "-";
							}

							if (!TextUtils.isEmpty(response
									.getString("StartLocation"))
									&& !response.getString("StartLocation")
											.equalsIgnoreCase("null")) {
								mStartLoc = response.get("StartLocation")
										.toString();
							} else {
								mStartLoc = "-";
							}

							if (!TextUtils.isEmpty(response
									.getString("StopLocation"))
									&& !response.getString("StopLocation")
											.equalsIgnoreCase("null")) {
								mStopLoc = response.get("StopLocation")
										.toString();
							} else {
								mStopLoc = "-";
							}

							// Arguments go in the constructor's order, with OverStoppages before
							// OverSpeedings.
							mDailyReportList.add(new DailyReportList(
									mVehicleName, mDriverName, mDistance,
									mMaxSpeed, mStoppageTime, mOverStoppages,
									mOverSpeedings, mStartLoc, mStopLoc));
						}

						// A fresh adapter is built for every non-empty response and replaces the
						// old one on the list.
						mDailyReportAdapter = new DailyReportAdapter(this,
								R.layout.set_dailyreportlistview);
						mDailyReportAdapter.clear();
						mDailyReportAdapter.addAll(mDailyReportList);
						mDailyReportAdapter.notifyDataSetChanged();
						mListView.setAdapter(mDailyReportAdapter);
						mTxtNoRecord.setVisibility(View.GONE);

					} else {
						// An empty array detaches the adapter and shows the no-record text.
						mListView.setAdapter(null);
						mTxtNoRecord.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					// A malformed RESPONSE or a row missing a key lands here, so the user sees the
					// retry alert.
					e.printStackTrace();
					alert = new AlertClass(this,
							"Internet Connectivity issue, Please retry!");
				}

			}
		}
	}

	/**
	 * Shows a short toast; used when the service returns no bundle.
	 */
	private void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {

		// Back works like Home: it opens HomeActivity and finishes this screen instead of
		// returning to the previous one.
		getActionBar().hide();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * CustomAdapter class to populate list view
	 * 
	 */
	public class DailyReportAdapter extends ArrayAdapter<DailyReportList> {
		/**
		 * Used to get the layout inflater in getView.
		 */
		Context context;

		/**
		 * Customadapter constructor
		 * 
		 * @param ctx
		 * @param resource
		 *            :layout
		 */
		public DailyReportAdapter(Context ctx, int resource) {
			super(ctx, resource);
			context = ctx;
		}

		/**
		 * Builds one row view per report entry and reuses recycled views through a tagged
		 * ViewHolder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final ViewHolder holder;
			// A new row is inflated and its text views are looked up once; recycled rows get them
			// from the tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.set_dailyreportlistview, parent, false);

				holder.mTxtVehicleName = (TextView) convertView
						.findViewById(R.id.tvdailyVehicleName);
				holder.mTxtDistance = (TextView) convertView
						.findViewById(R.id.tvdailydistance);
				holder.mTxtMaxSpeed = (TextView) convertView
						.findViewById(R.id.tvdailymaxSpeed);
				holder.mTxtStoppageTime = (TextView) convertView
						.findViewById(R.id.tvdailystoppagetime);
				holder.mTxtOverStoppages = (TextView) convertView
						.findViewById(R.id.tvdailyoverstoppages);
				holder.mTxtOverSpeedings = (TextView) convertView
						.findViewById(R.id.tvdailyoverspeedings);
				holder.mTxtStartLoc = (TextView) convertView
						.findViewById(R.id.tvdailystartloc);
				holder.mTxtStopLoc = (TextView) convertView
						.findViewById(R.id.tvdailystoploc);

				convertView.setTag(holder);
			} else {
				// view already defined, retrieve view holder
				holder = (ViewHolder) convertView.getTag();

			}
			// The driver name stored in the row is not shown by this layout.
			final DailyReportList dailyReportList = getItem(position);

			holder.mTxtVehicleName.setText(dailyReportList.getVehicleName());
			// Units are added to the text as is, so a missing distance shows ": - km".
			holder.mTxtDistance.setText(": " + dailyReportList.getDistance()
					+ " km");
			holder.mTxtMaxSpeed.setText(": " + dailyReportList.getMaxSpeed()
					+ " km/h");
			holder.mTxtStoppageTime.setText(": "
					+ dailyReportList.getStoppageTime());
			holder.mTxtOverStoppages.setText(": "
					+ dailyReportList.getOverStoppages());
			holder.mTxtOverSpeedings.setText(": "
					+ dailyReportList.getOverSpeedings());

			// Start and stop locations fall back to a bare ": " when the text is empty or "null".
			if (!TextUtils.isEmpty(dailyReportList.getStartLoc())
					&& !dailyReportList.getStartLoc().equalsIgnoreCase("null")) {
				holder.mTxtStartLoc
						.setText(": " + dailyReportList.getStartLoc());
			} else {
				holder.mTxtStartLoc.setText(": ");
			}

			if (!TextUtils.isEmpty(dailyReportList.getStopLoc())
					&& !dailyReportList.getStopLoc().equalsIgnoreCase("null")) {
				holder.mTxtStopLoc.setText(": " + dailyReportList.getStopLoc());
			} else {
				holder.mTxtStopLoc.setText(": ");
			}
			return convertView;

		}

		/**
		 * ViewHolder class to hold the custom listview objects
		 * 
		 */
		private class ViewHolder {
			/**
			 * Cached views of one row, so recycled rows skip findViewById.
			 */
			TextView mTxtVehicleName;
			TextView mTxtDistance;
			TextView mTxtMaxSpeed;
			TextView mTxtStoppageTime;
			TextView mTxtOverStoppages;
			TextView mTxtOverSpeedings;
			TextView mTxtStartLoc;
			TextView mTxtStopLoc;

		}
	}
}
