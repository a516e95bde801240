/*
 * Shows a fuel-filling or fuel-theft report for one vehicle over a chosen date and time range.
 * onCreate reads the vehicle id, name and report type from the launching Intent. It fills the
 * range fields with today from 12:00AM to 11:59PM and requests the report at once. The date and
 * time pickers rewrite those fields, and Submit checks the range, empties the list and requests
 * again. getFuelListing turns the field text into a GET query, onCallComplete parses the JSON
 * reply into list items, and CustFuelAdapter draws each item; fuelType picks both the endpoint and
 * the JSON array that is read.
 */
package com.fensalio.tcs;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker1.date.DatePickerDialog;
import com.android.datetimepicker1.time.RadialPickerLayout;
import com.android.datetimepicker1.time.TimePickerDialog;
import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.list.FuelFillingCumTheftListItem;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.Network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four range fields and Submit, and as the callback that
 * receives the ServiceCalls result.
 */
public class FuelFillingCumTheftActivity extends Activity implements View.OnClickListener, ServiceCallInterface {

	private ActionBar actionBar;
	private Bundle args;
	private TextView mTxtFromDate, mTxtToDate, mTxtFromTime, mTxtToTime, mTxtNoRecord, mTxtFuelTitle;
	private Button mBtnSubmit;
	/**
	 * Rows parsed from replies. It is null until the first reply or the first Submit. Each Submit
	 * replaces it with a fresh list, so rows from an earlier query are not added to the adapter
	 * again.
	 */
	private ArrayList<FuelFillingCumTheftListItem> mArrFuelList;
	private CustFuelAdapter mAdapter;
	private ListView mListView;
	private AlertClass alert;
	private LinearLayout mDrawerList;
	private DrawerLayout mDrawerLayout;
	/**
	 * c and df only produce today's date text for the initial range, as month abbreviation,
	 * two-digit day and four-digit year.
	 */
	private Calendar c = Calendar.getInstance();
	private SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
	private String bbID, vehicleName, URL, title;
	/**
	 * Values expected in the "fuelType" extra. onCreate treats anything other than FUEL_FILLING,
	 * including a missing extra read as 0, as the theft report.
	 */
	public static int FUEL_FILLING = 1, FUEL_THEFT = 2;
	private int fuelType;
	/**
	 * Shared by both pickers. It seeds each dialog's initial value and keeps the last picked date
	 * and time, so a dialog opens where the previous one left off, whichever field that was for.
	 */
	private final Calendar mCalendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_daily_fuel_status);
		args = this.getIntent().getExtras();
		actionBar = this.getActionBar();
		actionBar.hide();

		// Without extras, bbID and vehicleName stay null and fuelType stays 0, which the branch
		// below takes as the theft report.
		if (args != null) {
			bbID = args.getString("BBID");
			vehicleName = args.getString("Vehicle_Name");
			fuelType = args.getInt("fuelType");
		}
		
		if(fuelType == FUEL_FILLING) {
			URL = "kpit/Fuel-Filling";
			title = "Fuel Filling";
		}
		else {
			URL = "kpit/Fuel-Theft";
			title = "Fuel Theft";
		}

		mTxtFromDate = (TextView) findViewById(R.id.tvfromdate);
		mTxtFromTime = (TextView) findViewById(R.id.tvfromtime);
		mTxtToDate = (TextView) findViewById(R.id.tvtodate);
		mTxtToTime = (TextView) findViewById(R.id.tvtotime);
		mBtnSubmit = (Button) findViewById(R.id.btnsubmit);
		mTxtNoRecord = (TextView) findViewById(R.id.tvnorecord);
		mListView = (ListView) findViewById(R.id.lvfuelreport);
		mTxtFuelTitle = (TextView) findViewById(R.id.txtFuelTitle);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_daily_layout);
		mDrawerList = (LinearLayout) findViewById(R.id.right_daily_drawer);
		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		mTxtFromDate.setOnClickListener(this);
		mTxtFromTime.setOnClickListener(this);
		mTxtToDate.setOnClickListener(this);
		mTxtToTime.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);

		mAdapter = new CustFuelAdapter(this, R.layout.set_fuel_item);
		mListView.setAdapter(mAdapter);

		// update in textview.
		String formattedDate = df.format(c.getTime());
		mTxtFromDate.setText(formattedDate);
		mTxtToDate.setText(formattedDate);
		mTxtToTime.setText("11:59PM");
		mTxtFromTime.setText("12:00AM");

		mTxtFuelTitle.setText(vehicleName);

		// The bar is hidden just above. When it reports itself not showing, this block sets up the
		// custom title view with the report name, while showActionBar reveals the bar two seconds
		// later.
		if (!getActionBar().isShowing()) {
			showActionBar();

			getActionBar().setDisplayShowTitleEnabled(true);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setCustomView(R.layout.without_logo_action_bar);
			TextView mTxtTitle = (TextView) (getActionBar().getCustomView()
					.findViewById(R.id.textView1));
			mTxtTitle.setText(title);// Fuel Filling or Fuel Theft
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(
							android.R.color.white)));
		}

		// The first request uses the default range without going through validateDate.
		// mArrFuelList is still null here, and onCallComplete creates it.
		getFuelListing();

	}
	private void showActionBar() {
		// The Handler is created on the UI thread, so the delayed show runs there after 2000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				getActionBar().show();
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvfromdate:
			showDateDialog("FromDate");
			break;
		case R.id.tvfromtime:
			showTimeDialog("FromTime");
			break;
		case R.id.tvtodate:
			showDateDialog("ToDate");
			break;
		case R.id.tvtotime:
			showTimeDialog("ToTime");
			break;
		case R.id.btnsubmit:
			// Submit hides the filter drawer before checking the range, so the list area is
			// visible whether or not a request goes out.
			mDrawerLayout.closeDrawer(mDrawerList);
			// Clearing the adapter and replacing mArrFuelList together keeps them in step, since
			// onCallComplete appends to the list and then adds the whole list to the adapter.
			if (validateDate()) {
				mAdapter.clear();
				mArrFuelList = new ArrayList<FuelFillingCumTheftListItem>();
				getFuelListing();

			}
			else{
				alert = new AlertClass(this, "From date should be less than To date.");
			}
			break;
		}
	}
	/**
	 * Returns true only when the start moment is strictly earlier than the end. Equal moments,
	 * such as both 12:00AM on the same day, give false, and so does text that fails to parse; both
	 * lead to the same alert in onClick.
	 */
	private boolean validateDate(){

		boolean isValid = false;

		String startDataTime = mTxtFromDate.getText() + " " + mTxtFromTime.getText() ;     
		String endDateTime = mTxtToDate.getText() + " " + mTxtToTime.getText();

		// "hh:mma" matches field text with no space before the marker, such as "11:59PM", which is
		// the shape showTimeDialog writes.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mma", Locale.ENGLISH);
		Date startDT = null;     
		Date endDT = null;    


		try {

			startDT = simpleDateFormat.parse(startDataTime);     
			endDT = simpleDateFormat.parse(endDateTime); 

			if(startDT.getTime() <  endDT.getTime())
				isValid = true;

		} catch (ParseException e) {
			e.printStackTrace();
		}                               

		return isValid ;
	}

	private void showDateDialog(final String dateType) {
		// Any dialog still registered under the same tag is removed in the same transaction, so an
		// earlier date picker is not left behind. Adding to the back stack lets Back pop the
		// dialog.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePickerDialog datePickerDialog, int year,
					int month, int day) {

				// mCalendar is updated before the future-date check, so a rejected date still
				// becomes the starting value of the next picker.
				mCalendar.set(Calendar.YEAR, year);
				mCalendar.set(Calendar.MONTH, month);
				mCalendar.set(Calendar.DAY_OF_MONTH, day);

				// Formatting and then parsing back drops the time of day, giving midnight of the
				// chosen day. Comparing that with now allows today, whose midnight is not after
				// now, and rejects any later day.
				String newDate = new SimpleDateFormat(
						"MMM dd, yyyy", Locale.ENGLISH).format(mCalendar.getTime());

				Date now = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
				Date date;

				try {
					date = formatter.parse(newDate);
					if (now.compareTo(date) < 0) {
						alert = new AlertClass(FuelFillingCumTheftActivity.this,
								"You are not allowed to select future date");
					} else {
						// Only the field named by dateType changes; the other date and both times
						// keep their text.
						if (dateType.equalsIgnoreCase("FromDate"))
							mTxtFromDate.setText(newDate);

						if (dateType.equalsIgnoreCase("ToDate"))
							mTxtToDate.setText(newDate);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		},

				mCalendar.get(Calendar.YEAR), // Initial year selection
				mCalendar.get(Calendar.MONTH), // Initial month selection
				mCalendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
				).show(ft, "date_dialog");
	}

	private void showTimeDialog(final String timeType) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Same tag handling as the date dialog, under its own tag.
		Fragment prev = getFragmentManager().findFragmentByTag("time_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay,
					int minute) {

				// Only hour and minute change, and the calendar's date part stays whatever the
				// date picker last set.
				mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				mCalendar.set(Calendar.MINUTE, minute);

				// For example, hourOfDay 13 and minute 5 format as "1:05 PM" and become "1:05PM"
				// once the space is removed, matching the shape validateDate parses.
				String newTime = new SimpleDateFormat("h:mm a",
						Locale.ENGLISH).format(mCalendar.getTime()).replace(" ", "");

				if (timeType.equalsIgnoreCase("FromTime"))
					mTxtFromTime.setText(newTime);

				if (timeType.equalsIgnoreCase("ToTime"))
					mTxtToTime.setText(newTime);

			}
		}, mCalendar.get(Calendar.HOUR_OF_DAY) // Initial hour selection
				, mCalendar.get(Calendar.MINUTE) // Inital minute selection
				, false /* 24 HOUR mode, true = 24hr, false = AM/PM */
				, 1
				).show(ft, "time_dialog");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 1 is the drawer toggle and id 2 the back action, matched by number in
		// onOptionsItemSelected. The filter drawer is also opened each time the menu is built.
		MenuItem filterItem = menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.ic_filter);
		filterItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mDrawerLayout.openDrawer(mDrawerList);

		MenuItem backItem = menu.add(Menu.NONE, 2, 1, "").setIcon(R.drawable.back);
		backItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {

		// Id 1 toggles the filter drawer between open and closed.
		case 1:
			boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
			if (drawerOpen) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			break;
		// The home button starts HomeActivity and finishes this one, while item 2 only finishes.
		case android.R.id.home:
			Intent intent = new Intent(FuelFillingCumTheftActivity.this,
					HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		case 2:
			finish();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void getFuelListing() {

		// Dates are read back from the field text, not from mCalendar.
		String fromDate = mTxtFromDate.getText().toString();
		String toDate = mTxtToDate.getText().toString();

		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
		// Both dates default to now. A parse failure stops the try at that field, so a bad
		// from-date leaves both at now, and a bad to-date leaves only the end at now.
		Date objFromDate = new Date();
		Date objToDate = new Date();
		try {
			objFromDate = sdf.parse(fromDate);
			objToDate = sdf.parse(toDate);	
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long millisecondsFrom = objFromDate.getTime();
		long millisecondsTo = objToDate.getTime();
		// The server receives dates as "MM-dd-yyyy", so month 3 and day 7 become "03-07-" followed
		// by the four-digit year.
		String newFromDate = new SimpleDateFormat("MM-dd-yyyy",
				Locale.ENGLISH).format(new Date(millisecondsFrom));
		String newToDate = new SimpleDateFormat("MM-dd-yyyy",
				Locale.ENGLISH).format(new Date(millisecondsTo));
		String fromTime = mTxtFromTime.getText().toString();
		String toTime = mTxtToTime.getText().toString();


		// Parses the 12-hour picker text into the 24-hour form sent to the server, e.g. "12:00AM"
		// gives "00:00:00" and "11:59PM" gives "23:59:00". As in validateDate, the AM/PM markers are
		// English.
		SimpleDateFormat inFormat = new SimpleDateFormat("hh:mmaa", Locale.ENGLISH);

		// If either time fails to parse, both keep their original 12-hour text, because the
		// assignments come only after both parses succeed.
		try {
			Date parsedFrom = inFormat.parse(fromTime);
			Date parsedTo = inFormat.parse(toTime);
			SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
			fromTime = outFormat.format(parsedFrom);
			toTime = outFormat.format(parsedTo);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Both time parameters carry a space after "=". For the theft report every space becomes
		// "%20", giving "time3=%2000:00:00". For the filling report spaces are removed, giving
		// "time3=00:00:00".
		String postURL = URL + "?date3=" + newFromDate + "&time3= "
				+ fromTime + "&date4=" + newToDate + "&time4= " + toTime
				+ "&veh3=" + bbID;
		if(fuelType == FUEL_THEFT)
			postURL = postURL.replaceAll(" ", "%20");
		else
			postURL = postURL.replaceAll(" ", "");

		// With no connection an alert is shown instead of a request, and the list keeps whatever
		// the adapter holds, which is nothing after a Submit.
		if (Network.isNetworkAvailable(FuelFillingCumTheftActivity.this)) {
			// This activity is passed both as the context and as the ServiceCallInterface listener
			// whose onCallComplete handles the GET result.
			new ServiceCalls(FuelFillingCumTheftActivity.this,
					FuelFillingCumTheftActivity.this, postURL,
					ServiceCalls.ServerURLType.FENSALIO, true).execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(FuelFillingCumTheftActivity.this,
					"No Network Connection");
		}

	}

	@Override
	public void onCallComplete(Bundle resultData) {

		// A null bundle gives a fixed toast, and a MESSAGE other than "Ok" (case ignored) is shown
		// as a toast. Only an "Ok" reply reaches the JSON parsing.
		if (resultData == null)
			Toast.makeText(FuelFillingCumTheftActivity.this, "Nothing returned",
					Toast.LENGTH_SHORT).show();
		else if (!resultData.getString("MESSAGE").equalsIgnoreCase("Ok"))
			Toast.makeText(FuelFillingCumTheftActivity.this,
					resultData.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
		else {
			try {
				JSONObject responseObj = new JSONObject(
						resultData.getString("RESPONSE"));
				JSONArray jsonArray;

				// The array key follows the same fuelType choice as the endpoint in onCreate.
				if(fuelType == FUEL_FILLING)
				{
					jsonArray = responseObj.getJSONArray("objFillingFuelReport");
				}
				else
				{
					jsonArray = responseObj.getJSONArray("objFuelTheftReport");
				}
				int itemLength = jsonArray.length();

				if (itemLength > 0) {

					mTxtNoRecord.setVisibility(View.GONE);

					if (mArrFuelList == null)
						mArrFuelList = new ArrayList<FuelFillingCumTheftListItem>();

					// Each object must carry all ten keys, spelled as here, including
					// "EndateTime". A missing key throws, the catch below ends the parsing, and
					// the adapter gets none of this reply's rows.
					for (int i = 0; i < itemLength; i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						mArrFuelList.add(new FuelFillingCumTheftListItem(obj
								.getString("StartFuelLevel"), obj
								.getString("EndFuelLevel"), obj
								.getString("DifferenceFuelLevel"), obj
								.getString("Duration"), obj
								.getString("Distance"), obj
								.getString("ActualDistance"), obj
								.getString("StartDateTime"), obj
								.getString("EndateTime"), obj
								.getString("StartLocation"), obj
								.getString("EndLocation")));
					}
					mAdapter.addAll(mArrFuelList);
					mAdapter.notifyDataSetChanged();
				} else {

					// An empty array shows the no-record text. After a Submit the adapter was
					// already cleared, so the list is empty as well.
					mTxtNoRecord.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Inner class adapter to bind the view
	 */
	@SuppressLint("ResourceAsColor")
	private class CustFuelAdapter extends
	ArrayAdapter<FuelFillingCumTheftListItem> {

		/**
		 * Built without items; rows arrive only through addAll in onCallComplete.
		 */
		public CustFuelAdapter(Context context, int resource) {
			super(context, resource);
		}

		/**
		 * Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when a
		 * row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.set_fuel_item, parent, false);
				holder.txtStartFuelLevel = (TextView) convertView
						.findViewById(R.id.tvstartfuellevel);
				holder.txtEndFuelLevel = (TextView) convertView
						.findViewById(R.id.tvendfuellevel);
				holder.txtDiffFuelLevel = (TextView) convertView
						.findViewById(R.id.tvdifferencefuellevel);
				holder.txtDuration = (TextView) convertView
						.findViewById(R.id.tvduration);
				holder.txtDistance = (TextView) convertView
						.findViewById(R.id.tvdistance);
				holder.txtActualDistance = (TextView) convertView
						.findViewById(R.id.tvactualdistance);
				holder.txtStartDT = (TextView) convertView
						.findViewById(R.id.tvstartdatetime);
				holder.txtEndDT = (TextView) convertView
						.findViewById(R.id.tvenddatetime);
				holder.txtStartLocation = (TextView) convertView
						.findViewById(R.id.tvstartlocation);
				holder.txtEndLocation = (TextView) convertView
						.findViewById(R.id.tvendlocation);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FuelFillingCumTheftListItem item = getItem(position);

			// Each field shows "-" when its value is null or empty, since TextUtils.isEmpty covers
			// both cases.
			holder.txtActualDistance
			.setText(TextUtils.isEmpty(item.ACTUAL_DISTANCE) ? "-"
					: item.ACTUAL_DISTANCE);
			holder.txtDistance.setText(TextUtils.isEmpty(item.DISTANCE) ? "-"
					: item.DISTANCE);
			holder.txtDuration.setText(TextUtils.isEmpty(item.DURATION) ? "-"
					: item.DURATION);
			holder.txtStartFuelLevel
			.setText(TextUtils.isEmpty(item.START_FUEL_LEVEL) ? "-"
					: item.START_FUEL_LEVEL);
			holder.txtEndFuelLevel
			.setText(TextUtils.isEmpty(item.END_FUEL_LEVEL) ? "-"
					: item.END_FUEL_LEVEL);
			holder.txtDiffFuelLevel
			.setText(TextUtils.isEmpty(item.DIFFERENCE_FUEL_LEVEL) ? "-"
					: item.DIFFERENCE_FUEL_LEVEL);
			holder.txtStartDT
			.setText(TextUtils.isEmpty(item.START_DATE_TIME) ? "-"
					: item.START_DATE_TIME);
			holder.txtEndDT
			.setText(TextUtils.isEmpty(item.END_DATE_TIME) ? "-"
					: item.END_DATE_TIME);
			holder.txtStartLocation
			.setText(TextUtils.isEmpty(item.START_LOCATION) ? "-"
					: item.START_LOCATION);
			holder.txtEndLocation
			.setText(TextUtils.isEmpty(item.END_LOCATION) ? "-"
					: item.END_LOCATION);

			return convertView;
		}

		/**
		 * Holds the ten text views of one row, one for each list-item field.
		 */
		private class ViewHolder {
			TextView txtStartFuelLevel, txtEndFuelLevel, txtDiffFuelLevel,
			txtDuration, txtDistance, txtActualDistance, txtStartDT,
			txtEndDT, txtStartLocation, txtEndLocation;
		}
	}
}
