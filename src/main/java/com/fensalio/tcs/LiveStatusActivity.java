/*
 * Shows the live state of the customer's vehicles in a list that is fetched from the server,
 * filtered and refreshed. onCreate wires the views, the action-bar spinner and the refresh icon,
 * then requests data through callServiceForLiveStatus and starts a one-minute timer. The activity
 * passes itself to ServiceCalls as the ServiceCallInterface and handles the reply in
 * onCallComplete, which parses it into liveStatusList, updates the per-status counts and rebuilds
 * mLiveStatusAdapter. The search box, the spinner and the six status labels each refill that
 * adapter from liveStatusList, and the compact-view icon switches how LiveStatusAdapter lays out
 * rows. Filters do nothing until a first reply has been kept, because liveStatusList starts as
 * null.
 */
package com.fensalio.tcs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.list.LiveStatusList;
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

/**
 * Implements ServiceCallInterface to receive the server reply in onCallComplete, and
 * View.OnClickListener so that a single onClick handles the compact-view icon and the six status
 * labels.
 */
public class LiveStatusActivity extends Activity implements ServiceCallInterface, View.OnClickListener{
	/**
	 * Adapter shown by mListView. It is null until the first reply with records is kept, and a new
	 * instance replaces it on every kept reply, so filters always refill the one currently
	 * attached.
	 */
	public LiveStatusAdapter mLiveStatusAdapter;
	AlertClass alert;
	Spinner navSpinner;
	ActionBar actionBar;
	/**
	 * Per-status counts shown in the label texts. They are zeroed before each request and
	 * recounted from each kept reply.
	 */
	int ignition;
	int unreachable;
	int stopped;
	int moving;
	ListView mListView;
	EditText mEdtSearch;
	/**
	 * liveStatusList is the full list from the last kept reply and the source for every filter.
	 * mSearchList is scratch space for one filter pass: it is created on demand and set back to
	 * null after a non-empty result.
	 */
	ArrayList<LiveStatusList> liveStatusList, mSearchList;
	public String mUserID;
	SharedPreferences prefs;
	TextView mTxtNoRecord;
	/**
	 * Cached API level, used to pick the background setter in onCreate and onClick.
	 */
	int sdk;
	TextView mTxtMoving, mTxtAll, mTxtIgnitionOn, mTxtUnreachable,
			mTxtStopped, mTxtHiSpeed;
	ImageView imgRefresh;
	/**
	 * Created on the main thread while the activity is built, so the refresh timer's posts run on
	 * the UI thread.
	 */
	final Handler handler = new Handler();
	private Runnable statusRunnable;
	boolean mShouldShowMenu;
	/**
	 * Scratch values for the record being parsed in onCallComplete. Each kept record is built from
	 * them.
	 */
	String currVehicleName, blackBoxID, currDateTime, currStatus, currSpeed,
			distance, currLocation, currLatitude, currLongitude;
	ImageView mImgCompactView;
	/**
	 * Read by LiveStatusAdapter.getView for every row it binds, and flipped by the compact-view
	 * icon.
	 */
	boolean isCompactView;

	/**
	 * Spinner labels, in the order handled by onItemSelected: 0 All, 1 Moving, 2 Ignition ON, 3
	 * Unreachable, 4 Stopped, 5 HiSpeed. icon must have the same length and order, since
	 * NavAdapter indexes both arrays with the same position.
	 */
	final String[] text = new String[] { "All", "Moving", "Ignition ON",
			"Unreachable", "Stopped", "HiSpeed" };
	final int[] icon = new int[] { R.drawable.marker_all, R.drawable._moving,
			R.drawable._ignitionon, R.drawable._unreachable, R.drawable._stopped,
			R.drawable._hispeed };
	/**
	 * Request path. callServiceForLiveStatus appends the customer id read from preferences.
	 */
	String url = "blackbox/live/?id=";
	/**
	 * True until a reply is kept. While it is true, timer ticks skip the request. The refresh icon
	 * sets it back to true before asking again.
	 */
	boolean isFirstTime = true;
	int hispeed = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getActionBar();
		// Hidden first. The check further down then finds the bar hidden and calls showActionBar,
		// which shows it again two seconds later.
		actionBar.hide();
		setContentView(R.layout.activity_livestatus);
		isCompactView=false;
		mImgCompactView=(ImageView) findViewById(R.id.imageView1);
		mImgCompactView.setOnClickListener(this);
		mImgCompactView.setVisibility(View.GONE);
		prefs = PreferenceManager.getDefaultSharedPreferences(LiveStatusActivity.this);
		// Read once here, so every later refresh uses this same id.
		mUserID = prefs.getString("customer_id", "");
		new AnnouncementDetails(
				LiveStatusActivity.this, (TextView) findViewById(R.id.tvScroll));
		isFirstTime = true;
		mListView = (ListView) findViewById(R.id.lvlivestatus);
		mEdtSearch = (EditText) findViewById(R.id.edtlivesearch);
		mTxtAll = (TextView) findViewById(R.id.txtAll);
		mTxtMoving = (TextView) findViewById(R.id.txtMoving);
		mTxtIgnitionOn = (TextView) findViewById(R.id.txtIgnitionOn);
		mTxtUnreachable = (TextView) findViewById(R.id.txtUnreachable);
		mTxtStopped = (TextView) findViewById(R.id.txtStopped);
		mTxtHiSpeed = (TextView) findViewById(R.id.txtHiSpeed);
		mTxtAll.setOnClickListener(this);
		mTxtMoving.setOnClickListener(this);
		mTxtIgnitionOn.setOnClickListener(this);
		mTxtUnreachable.setOnClickListener(this);
		mTxtStopped.setOnClickListener(this);
		mTxtHiSpeed.setOnClickListener(this);
		sdk = android.os.Build.VERSION.SDK_INT;

		// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
		// setBackgroundDrawable. All starts highlighted because a kept reply always shows the full
		// list first.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mTxtAll.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.signal_btn_color_background));
		} else {
			mTxtAll.setBackground(getResources().getDrawable(
					R.drawable.signal_btn_color_background));
		}
		mTxtAll.setTextColor(getResources().getColor(R.color.white));
		mTxtNoRecord = (TextView) findViewById(R.id.tvnorecord);
		// Keeps the keyboard closed on entry even though the search box can take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(
				android.R.drawable.ic_menu_search, 0, 0, 0);

		mEdtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Filters on every keystroke by a case-insensitive substring of the vehicle name,
				// over the full list rather than a status-filtered one. Example: names Truck AB1
				// and Van 2 with typed text ab keep only Truck AB1. An empty text matches every
				// name and restores the full list.
				if (liveStatusList != null && liveStatusList.size() > 0) {
					if (mSearchList == null) {
						mSearchList = new ArrayList<LiveStatusList>();
					}
					for (LiveStatusList item : liveStatusList) {
						if (item.getCurrVehicleName().toLowerCase()
								.contains(s.toString().toLowerCase())) {
							mSearchList.add(item);
						}
					}

					if (mSearchList.size() > 0) {
						mTxtNoRecord.setVisibility(View.GONE);
						mLiveStatusAdapter.clear();
						mLiveStatusAdapter.addAll(mSearchList);
						mLiveStatusAdapter.notifyDataSetChanged();
						// ArrayAdapter.addAll copies the items, so the scratch list can be dropped
						// here. This makes the next pass start empty; without it, matches from
						// earlier passes would pile up as duplicates.
						mSearchList = null;
					} else {
						mLiveStatusAdapter.clear();
						// Once registered as the empty view, mTxtNoRecord is shown by the ListView
						// itself while the adapter is empty and hidden again when rows come back.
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
				// The search icon shows only while the box is empty.
				if(s.toString().length()>0){
					mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				else{
					mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(
							android.R.drawable.ic_menu_search, 0, 0, 0);
				}
			}
		});

		if (!getActionBar().isShowing()) {
			showActionBar();
		}
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						android.R.color.white)));
		// The title, refresh icon and spinner are all looked up in this custom layout, so it must
		// be set before the lookups below.
		getActionBar().setCustomView(R.layout.actionbar_item);

		View actionBarView = getActionBar().getCustomView();
		TextView mTxtTitle = (TextView) getActionBar().getCustomView()
				.findViewById(R.id.textView1);
		mTxtTitle.setText("Live Status");

		imgRefresh = (ImageView) actionBarView.findViewById(R.id.imgRefresh);
		imgRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the flag makes the pending timer ticks skip requests until this reply is
				// kept. It also keeps this reply from reapplying the search text.
				isFirstTime = true;
				callServiceForLiveStatus();
			}
		});

		navSpinner = (Spinner) actionBarView.findViewById(R.id.spinner1);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The width is in pixels and depends on the raw screen width. Example: a 720-pixel-wide
		// screen gets 200, while a 480-pixel-wide one gets 100.
		if (size.x > 700) {
			navSpinner.getLayoutParams().width = 200;
		} else {
			navSpinner.getLayoutParams().width = 100;
		}
		NavAdapter nv = new NavAdapter(this, R.layout.set_livespinnerview,
				text, icon);
		navSpinner.setAdapter(nv);
		// Each position filters the full list the same way as the status label of the same name.
		// The labels' highlight does not change, and the search text is not combined with the
		// chosen status.
		navSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentview, View arg1,
					int position, long arg3) {

				switch (position) {
				case 0:
					// Restores the full list. Before any reply is kept there is nothing to show,
					// so nothing changes.
					if (liveStatusList != null && liveStatusList.size() > 0) {
						mTxtNoRecord.setVisibility(View.GONE);
						mLiveStatusAdapter.clear();
						mLiveStatusAdapter.addAll(liveStatusList);
						mLiveStatusAdapter.notifyDataSetChanged();
					}
					break;

				case 1:
					if (liveStatusList != null && liveStatusList.size() > 0) {
						if (mSearchList == null) {
							mSearchList = new ArrayList<LiveStatusList>();
						}
						for (LiveStatusList item : liveStatusList) {
							if (item.getCurrStatus().toLowerCase()
									.contains("Moving".toLowerCase())) {
								mSearchList.add(item);
							}
						}

						Log.e("mSearchList ", "is: " + mSearchList.size());
						if (mSearchList.size() > 0) {
							mTxtNoRecord.setVisibility(View.GONE);
							mLiveStatusAdapter.clear();
							mLiveStatusAdapter.addAll(mSearchList);
							mLiveStatusAdapter.notifyDataSetChanged();
							mSearchList = null;
						} else {
							// Unlike the search, an empty result shows mTxtNoRecord directly
							// instead of registering it as the ListView's empty view.
							mLiveStatusAdapter.clear();
							mTxtNoRecord.setVisibility(View.VISIBLE);
						}
					}

					break;

				case 2:
					if (liveStatusList != null && liveStatusList.size() > 0) {
						if (mSearchList == null) {
							mSearchList = new ArrayList<LiveStatusList>();
						}
						for (LiveStatusList item : liveStatusList) {
							// The status is lowercased and searched for ignitionon. Statuses
							// IgnitionOn or IGNITIONON match, while Ignition ON with a space does
							// not.
							if (item.getCurrStatus().toLowerCase()
									.contains("IgnitionON".toLowerCase())) {
								mSearchList.add(item);
							}
						}

						Log.e("mSearchList ", "is: " + mSearchList.size());
						if (mSearchList.size() > 0) {
							mTxtNoRecord.setVisibility(View.GONE);
							mLiveStatusAdapter.clear();
							mLiveStatusAdapter.addAll(mSearchList);
							mLiveStatusAdapter.notifyDataSetChanged();
							mSearchList = null;
						} else {
							mLiveStatusAdapter.clear();
							mTxtNoRecord.setVisibility(View.VISIBLE);
						}
					}

					break;

				case 3:
					if (liveStatusList != null && liveStatusList.size() > 0) {
						if (mSearchList == null) {
							mSearchList = new ArrayList<LiveStatusList>();
						}
						for (LiveStatusList item : liveStatusList) {
							if (item.getCurrStatus().toLowerCase()
									.contains("Unreachable".toLowerCase())) {
								mSearchList.add(item);
							}
						}

						if (mSearchList.size() > 0) {
							mTxtNoRecord.setVisibility(View.GONE);
							mLiveStatusAdapter.clear();
							mLiveStatusAdapter.addAll(mSearchList);
							mLiveStatusAdapter.notifyDataSetChanged();
							mSearchList = null;
						} else {
							mLiveStatusAdapter.clear();
							mTxtNoRecord.setVisibility(View.VISIBLE);
						}
					}
					break;

				case 4:
					if (liveStatusList != null && liveStatusList.size() > 0) {
						if (mSearchList == null) {
							mSearchList = new ArrayList<LiveStatusList>();
						}
						for (LiveStatusList item : liveStatusList) {
							if (item.getCurrStatus().toLowerCase()
									.contains("Stopped".toLowerCase())) {
								mSearchList.add(item);
							}
						}

						if (mSearchList.size() > 0) {
							mTxtNoRecord.setVisibility(View.GONE);
							mLiveStatusAdapter.clear();
							mLiveStatusAdapter.addAll(mSearchList);
							mLiveStatusAdapter.notifyDataSetChanged();
							mSearchList = null;
						} else {
							mLiveStatusAdapter.clear();
							mTxtNoRecord.setVisibility(View.VISIBLE);
						}
					}
					break;

				case 5:
					if (liveStatusList != null && liveStatusList.size() > 0) {
						if (mSearchList == null) {
							mSearchList = new ArrayList<LiveStatusList>();
						}
						for (LiveStatusList item : liveStatusList) {
							if (item.getCurrStatus().toLowerCase()
									.contains("Hispeed".toLowerCase())) {
								mSearchList.add(item);
							}
						}

						if (mSearchList.size() > 0) {
							mTxtNoRecord.setVisibility(View.GONE);
							mLiveStatusAdapter.clear();
							mLiveStatusAdapter.addAll(mSearchList);
							mLiveStatusAdapter.notifyDataSetChanged();
							mSearchList = null;
						} else {
							mLiveStatusAdapter.clear();
							mTxtNoRecord.setVisibility(View.VISIBLE);
						}
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentview) {
			}

		});
		// First request. The runnable's immediate run skips its own request because isFirstTime is
		// still true, so this is the only request until a reply is kept.
		callServiceForLiveStatus();

		// Refreshes the live status every minute after the first load
		statusRunnable = new Runnable() {
			@Override
			public void run() {
				if (!isFirstTime) {
					callServiceForLiveStatus();
				}
				// Reposts itself every 60000 ms (one minute) whether or not a request was made, so
				// the loop runs until onDestroy removes it.
				handler.postDelayed(statusRunnable, 60000);
			}
		};

		// Runs once now only to schedule the first tick a minute later.
		statusRunnable.run();
	}

	/**
	 * Shows the action bar after a 2000 ms delay, posted on a separate Handler. onCreate calls it
	 * right after hiding the bar.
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

	private void callServiceForLiveStatus() {
		// The counters are reset here, before each request, and again in onCallComplete before it
		// counts, so a refresh never adds its totals on top of the previous ones.
		moving = 0;
		ignition = 0;
		unreachable = 0;
		stopped = 0;
		hispeed = 0;
		// Example: a customer id of 42 gives blackbox/live/?id=42.
		String newURL = url + mUserID;

		// Only requests made while isFirstTime is false, which are the timer refreshes after a
		// kept reply, store is_bar_showing as true. commit writes the value synchronously before
		// the request starts.
		if (!isFirstTime) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("is_bar_showing", true);
			editor.commit();
		}
		// Without a network no request is made. The counters are left at zero, while the previous
		// list and the label counts stay on screen.
		if (Network.isNetworkAvailable(this)) {
			// Passes this activity as the ServiceCallInterface, so the reply Bundle is handled by
			// onCallComplete.
			new ServiceCalls(this, this, newURL, ServiceCalls.ServerURLType.FENSALIO,
					true).execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(this, "No Network Connection");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens ParentHome when is_sub_user is stored as true, otherwise
		// HomeActivity, and then finishes this activity. Other items fall through to the default
		// handling.
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActionBar().hide();
			Intent i;
			if (prefs.getBoolean("is_sub_user",false)) {
				i = new Intent(this, ParentHome.class);				
			} else {
				i = new Intent(this, HomeActivity.class);
			}
			startActivity(i);
			finish();

			handled = true;
			break;
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/*
	 * Receives the live status response, builds the vehicle list, updates the
	 * status counters and refreshes the list view.
	 */
	@Override
	public void onCallComplete(Bundle result) {
		// A null result only shows a toast, leaving the list, counters and labels as they were.
		if (result == null) {
			Toast("nothing returned");
		} else {
			String mMessage = result.getString("MESSAGE");
			// The reply is read only when MESSAGE contains OK, a case-sensitive substring test.
			// Any other message shows the no-record text and keeps the old list.
			if (mMessage.contains("OK")) {

				try {
					// RESPONSE must be JSON array text. A parse failure, or a missing key read
					// with getString further down, throws JSONException. It is caught below, so
					// the whole reply is dropped and the old list stays on screen.
					JSONArray jsonArray = new JSONArray(
							result.getString("RESPONSE"));
					if (jsonArray.length() > 0) {
						// The list is replaced only when the response holds at least one record
						// and every record is read. Otherwise the previous list and adapter stay
						// in place.
						ArrayList<LiveStatusList> records = new ArrayList<LiveStatusList>();

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject response = jsonArray.getJSONObject(i);
							JSONObject status = new JSONObject(
									response.getString("ResponseStatus"));
							// Records are kept only while ResponseStatus.Status is "true". The
							// first record that fails ends processing with the no-record text
							// shown, so the list, counters, labels and adapter are not updated and
							// isFirstTime keeps its value.
							if (status.getString("Status").equalsIgnoreCase(
									"true")) {

								// Android's org.json getString turns a JSON null into the text
								// null. Each field is therefore checked both for emptiness and for
								// that text before it is stored.
								if (!TextUtils.isEmpty(response.getString(
										"VehName"))
										&& !response.getString(
												"VehName")
												.equalsIgnoreCase("null")) {
									currVehicleName = response.get(
											"VehName")
											.toString();
								} else
									response.get("VehName");

								if (!TextUtils.isEmpty(response.getString(
										"BoxId"))
										&& !response.getString(
												"BoxId")
												.equalsIgnoreCase("null")) {
									blackBoxID = response.get(
											"BoxId")
											.toString();
								} else
									response.get("BoxId");

								if (!TextUtils.isEmpty(response.getString(
										"Lastdate"))
										&& !response.getString(
												"Lastdate")
												.equalsIgnoreCase("null")) {

									Date date = null;

									// The pattern has no zone, so the text is read in the device's
									// default time zone. parse stops where the pattern ends, so
									// trailing text such as fractional seconds is ignored. A value
									// that does not parse leaves date null and skips the
									// formatting below.
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyy-MM-dd'T'HH:mm:ss");
									try {
										date = format.parse(response.get(
												"Lastdate")
												.toString());
									} catch (ParseException e) {
										e.printStackTrace();
									}

									if (date != null) {
										long serviceDate = date.getTime();

										// Passes the milliseconds since the epoch and the display
										// pattern to DateFormatter.getCurrentDateTime. Its result
										// becomes the row's date text.
										currDateTime = DateFormatter
												.getCurrentDateTime("EEE, MMM dd yyyy, h:mm a",serviceDate, null, -1);
									}

								}

								if (!TextUtils.isEmpty(response.getString("VehicleStatus")) && !response.getString("VehicleStatus").equalsIgnoreCase("null")) {
									currStatus = response.get("VehicleStatus").toString();	
								}								

								if (!TextUtils.isEmpty(response.getString("Speed"))
										&& !response.getString("Speed").equalsIgnoreCase("null")) {
									currSpeed = response.get("Speed").toString();	
								}

								if (!TextUtils.isEmpty(response.getString("Distance"))
										&& !response.getString("Distance").equalsIgnoreCase("null")) {
									distance = response.get("Distance").toString();									
								}

								if (!TextUtils.isEmpty(response.getString("Location"))
										&& !response.getString("Location").equalsIgnoreCase("null")) {
									currLocation = response.get("Location").toString();									
								}

								if (!TextUtils.isEmpty(response.getString("Latitude"))
										&& !response.getString("Latitude").equalsIgnoreCase("null")) {
									currLatitude = response.get("Latitude").toString();								
								}

								if (!TextUtils.isEmpty(response.getString("Longitude"))
										&& !response.getString("Longitude").equalsIgnoreCase("null")) {
									currLongitude = response.get("Longitude").toString();								
								}

								// ACStatus is passed exactly as getString returns it, without the
								// empty or null checks applied to the other fields.
								records.add(new LiveStatusList(
										currVehicleName, blackBoxID,
										currDateTime, currStatus, currSpeed,
										distance, currLocation, currLatitude,
										currLongitude, response.getString("ACStatus")));
							} else {
								mTxtNoRecord.setVisibility(View.VISIBLE);
								return;
							}
						}
						liveStatusList = records;
						// The compact-view toggle stays hidden until a list is kept, because its
						// click handler uses mLiveStatusAdapter, which is set below.
						mImgCompactView.setVisibility(View.VISIBLE);

						// The All label counts every kept record, including statuses that match
						// none of the five counters.
						mTxtAll.setText("All" + "(" + liveStatusList.size() + ")");

						// The counters require an exact case-insensitive match of the whole
						// status, while the filters use a substring match. For example, statuses
						// Moving, moving and Stopped give All(3), Moving(2), Stopped(1). They count
						// from zero for each response, so two overlapping responses do not add up.
						moving = ignition = unreachable = stopped = hispeed = 0;
						for (LiveStatusList item : liveStatusList) {

							if (item.getCurrStatus().equalsIgnoreCase("moving")) {
								moving++;
							}

							if (item.getCurrStatus().equalsIgnoreCase("ignitionon")) {
								ignition++;
							}

							if (item.getCurrStatus().equalsIgnoreCase("unreachable")) {
								unreachable++;
							}

							if (item.getCurrStatus().equalsIgnoreCase("stopped")) {
								stopped++;
							}

							if (item.getCurrStatus().equalsIgnoreCase("hispeed")) {
								hispeed++;
							}
						}

						mTxtHiSpeed.setText("Hispeed" + "(" + hispeed + ")");
						mTxtIgnitionOn.setText("Ignition ON" + "(" + ignition+ ")");
						mTxtMoving.setText("Moving" + "(" + moving + ")");
						mTxtStopped.setText("Stopped" + "(" + stopped + ")");
						mTxtUnreachable.setText("Unreachable" + "(" + unreachable + ")");

						// Keep the scroll position across refreshes
						int index = mListView.getFirstVisiblePosition();
						View v = mListView.getChildAt(0);
						// top is the pixel offset of the first visible row, or 0 when the list has
						// no rows. Example: row 4 first visible and scrolled 30 px above the top
						// gives index 4 and top -30, and setSelectionFromTop puts row 4 back at
						// -30 in the new adapter.
						int top = (v == null) ? 0 : v.getTop();
						if (mLiveStatusAdapter != null) {
							mLiveStatusAdapter.clear();
						}
						// A new adapter is built for each kept reply and always starts with the
						// full list. A status filter chosen from a label or the spinner is
						// therefore not reapplied after a refresh.
						mLiveStatusAdapter = new LiveStatusAdapter(this,R.layout.set_livestatuslistview);
						
						mLiveStatusAdapter.addAll(liveStatusList);
						mLiveStatusAdapter.notifyDataSetChanged();
						mListView.setAdapter(mLiveStatusAdapter);
						mListView.setSelectionFromTop(index, top);
						mTxtNoRecord.setVisibility(View.GONE);

						// The search text is reapplied only after timer refreshes. On the first
						// load and after the refresh icon, isFirstTime is still true at this
						// point, so the full list shows while the search box keeps its text.
						if (!TextUtils.isEmpty(mEdtSearch.getText().toString())) {
							if(!isFirstTime){
								if (liveStatusList != null && liveStatusList.size() > 0) {
									if (mSearchList == null) {
										mSearchList = new ArrayList<LiveStatusList>();
									}
									for (LiveStatusList item : liveStatusList) {
										if (item.getCurrVehicleName().toLowerCase().contains(mEdtSearch.getText().toString().toLowerCase())) {
											mSearchList.add(item);
										}
									}

									if (mSearchList.size() > 0) {
										mLiveStatusAdapter.clear();
										mLiveStatusAdapter.addAll(mSearchList);
										mLiveStatusAdapter.notifyDataSetChanged();
										mSearchList = null;
									} else {
										mLiveStatusAdapter.clear();
										mListView.setEmptyView(mTxtNoRecord);
									}
								}
							}
							
						}
						// Clearing the flag lets the next timer tick request again and lets later
						// replies reapply the search text.
						isFirstTime = false;
					} else {
						mTxtNoRecord.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				mTxtNoRecord.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Draws the closed spinner and each drop-down row from the activity's text and icon arrays at
	 * the same position. It inflates a fresh row on each call instead of reusing convertView.
	 */
	public class NavAdapter extends ArrayAdapter<String> {

		public NavAdapter(Context context, int textViewResourceId,
				String[] objects, int[] icon) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.spinner_dropdown_item,parent,false);

			TextView mTxtSpinnerText = (TextView) row.findViewById(R.id.tvspinner1text);
			mTxtSpinnerText.setText(text[position]);

			ImageView mImgSpinnerIcon = (ImageView) row.findViewById(R.id.ivspinner1icon);
			mImgSpinnerIcon.setImageResource(icon[position]);
			return row;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The closed spinner uses set_livespinnerview, while the open list uses
			// spinner_dropdown_item, so each layout has its own view ids.
			View row = getLayoutInflater().inflate(R.layout.set_livespinnerview, parent, false);

			TextView mTxtSpinnerText = (TextView) row.findViewById(R.id.tvspinnertext);
			mTxtSpinnerText.setText(text[position]);

			ImageView mImgSpinnerIcon = (ImageView) row.findViewById(R.id.ivspinnericon);
			mImgSpinnerIcon.setImageResource(icon[position]);
			return row;
		}
	}

	/**
	 * Binds LiveStatusList records to rows in either full or compact form, chosen by the
	 * activity's isCompactView at bind time. It also reads the activity's prefs to decide which
	 * rows a sub-user sees.
	 */
	public class LiveStatusAdapter extends ArrayAdapter<LiveStatusList> {
		
		Context context;

		public LiveStatusAdapter(Context ctx, int resourceId) {
			super(ctx, resourceId);
			context = ctx;
			
		}

		/**
		 * Caches a row's child views in the row's tag, so that recycled rows skip the findViewById
		 * lookups.
		 */
		private class ViewHolder {
			TextView mTxtVehicleName, mTxtDateTime, mTxtStatus, mTxtSpeed,
					mTxtDistanse, mTxtLocation, mTxtACStatus,mTxtAcTitle,mTxtStatusTitle,mTxtSpeedTitle,mTxtDistanceTitle,mTxtLocationTitle,mTxtDateTitle;
			ImageView mImgMap, mImgStatus,mImgAcStatus;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;

			// A non-null convertView is a recycled row that already carries its ViewHolder from
			// this branch.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.set_livestatuslistview, parent, false);

				holder.mTxtVehicleName = (TextView) convertView.findViewById(R.id.tvVehicleName);
				holder.mImgStatus = (ImageView) convertView.findViewById(R.id.ivcurrentstatus);
				holder.mTxtDateTime = (TextView) convertView.findViewById(R.id.tvCurrentDateTime);
				holder.mTxtStatus = (TextView) convertView.findViewById(R.id.tvCurrentStatus);
				holder.mTxtSpeed = (TextView) convertView.findViewById(R.id.tvCurrentSpeed);
				holder.mTxtDistanse = (TextView) convertView.findViewById(R.id.tvDistance);
				holder.mTxtLocation = (TextView) convertView.findViewById(R.id.tvCurrentLocation);
				holder.mImgMap = (ImageView) convertView.findViewById(R.id.ivMapIcon);
				holder.mTxtACStatus=(TextView)convertView.findViewById(R.id.tvacStatus);
				holder.mTxtAcTitle=(TextView)convertView.findViewById(R.id.tv6);
				holder.mTxtStatusTitle=(TextView)convertView.findViewById(R.id.tv2);
				holder.mTxtSpeedTitle=(TextView)convertView.findViewById(R.id.tv3);
				holder.mTxtDistanceTitle=(TextView)convertView.findViewById(R.id.tv4);
				holder.mTxtLocationTitle=(TextView)convertView.findViewById(R.id.tv5);
				holder.mTxtDateTitle=(TextView)convertView.findViewById(R.id.tv1);
				holder.mImgAcStatus=(ImageView)convertView.findViewById(R.id.ivAcStatusIcon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// This local name shadows the activity field. Here it is the single record at
			// position, and the map click listener below captures it.
			final LiveStatusList liveStatusList = this.getItem(position);
			// Reset on every bind, because a recycled row may have hidden the icon for a record
			// without GPS.
			holder.mImgMap.setVisibility(View.VISIBLE);
			holder.mTxtVehicleName.setText(liveStatusList.getCurrVehicleName());
			holder.mTxtDateTime.setText(": "+liveStatusList.getCurrDateTime());
			holder.mTxtStatus.setText(": "+liveStatusList.getCurrStatus());
			holder.mTxtSpeed.setText(": " + liveStatusList.getCurrSpeed() + " km/h");
			holder.mTxtDistanse.setText(": " + liveStatusList.getDistance() + " km");
			holder.mTxtLocation.setText(": "+liveStatusList.getCurrLocation());
			
			
			
			// Compact mode hides the detail rows and folds date and location into the first title,
			// as time - location, widened to weight 2. Both branches give every view an explicit
			// visibility, because a recycled row may come from either mode.
			if(isCompactView){
				
				holder.mTxtDateTitle.setText(liveStatusList.getCurrDateTime()+" - "+liveStatusList.getCurrLocation());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				        0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f
				);
				holder.mTxtDateTitle.setLayoutParams(params);
				holder.mTxtDateTime.setVisibility(View.GONE);
				holder.mTxtStatus.setVisibility(View.GONE);
				holder.mTxtSpeed.setVisibility(View.GONE);
				holder.mTxtDistanse.setVisibility(View.GONE);
				holder.mTxtLocation.setVisibility(View.GONE);
				holder.mImgStatus.setVisibility(View.GONE);
				holder.mTxtStatusTitle.setVisibility(View.GONE);
				holder.mTxtSpeedTitle.setVisibility(View.GONE);
				holder.mTxtDistanceTitle.setVisibility(View.GONE);
				holder.mTxtLocationTitle.setVisibility(View.GONE);
				holder.mTxtACStatus.setVisibility(View.GONE);
				holder.mTxtAcTitle.setVisibility(View.GONE);
				holder.mImgStatus.setVisibility(View.GONE);
				holder.mImgAcStatus.setVisibility(View.VISIBLE);
				// The status is read back from the text set above. Example: ": Moving" becomes
				// Moving after removing ": " and selects the moving icon. In compact mode the icon
				// goes into mImgAcStatus, because mImgStatus is hidden.
				String checkStatus=holder.mTxtStatus.getText().toString();
				if(checkStatus.replace(": ", "").equalsIgnoreCase("Stopped")){
					holder.mImgAcStatus.setBackgroundResource(R.drawable._stopped);
				}else if(checkStatus.replace(": ", "").equalsIgnoreCase("Moving")){
					holder.mImgAcStatus.setBackgroundResource(R.drawable._moving);
				}else if(checkStatus.replace(": ", "").equalsIgnoreCase("IgnitionOn")){
					holder.mImgAcStatus.setBackgroundResource(R.drawable._ignitionon);
				}else if(checkStatus.replace(": ", "").equalsIgnoreCase("Unreachable")){
					holder.mImgAcStatus.setBackgroundResource(R.drawable._unreachable);
				}else if(checkStatus.replace(": ", "").equalsIgnoreCase("Hispeed")){
					holder.mImgAcStatus.setBackgroundResource(R.drawable._hispeed);
				}			
				
			}else{
				// INVISIBLE rather than GONE, so the icon keeps its space in the row in full mode.
				holder.mImgAcStatus.setVisibility(View.INVISIBLE);
				holder.mTxtDateTitle.setText("Date and Time ");
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
				);
				holder.mTxtDateTitle.setLayoutParams(params);				
				holder.mTxtDateTime.setVisibility(View.VISIBLE);				
				holder.mImgStatus.setVisibility(View.VISIBLE);
				holder.mTxtStatus.setVisibility(View.VISIBLE);
				holder.mTxtSpeed.setVisibility(View.VISIBLE);
				holder.mTxtDistanse.setVisibility(View.VISIBLE);
				holder.mTxtLocation.setVisibility(View.VISIBLE);
				holder.mTxtStatusTitle.setVisibility(View.VISIBLE);
				holder.mTxtSpeedTitle.setVisibility(View.VISIBLE);
				holder.mTxtDistanceTitle.setVisibility(View.VISIBLE);
				holder.mTxtLocationTitle.setVisibility(View.VISIBLE);
				holder.mTxtACStatus.setText(": "+liveStatusList.getAcStatus());
				if(!TextUtils.isEmpty(liveStatusList.getAcStatus())){
					holder.mTxtACStatus.setVisibility(View.VISIBLE);
					holder.mTxtAcTitle.setVisibility(View.VISIBLE);
				}else{
					holder.mTxtACStatus.setVisibility(View.GONE);
					holder.mTxtAcTitle.setVisibility(View.GONE);
				}

				// The final visibility of the AC rows depends on is_sub_user. Other users see the
				// AC row, while sub-users lose both the AC row and the speed row.
				if (!prefs.getBoolean("is_sub_user",false)) {
					holder.mTxtACStatus.setVisibility(View.VISIBLE);
					holder.mTxtAcTitle.setVisibility(View.VISIBLE);
				} else {
					holder.mTxtACStatus.setVisibility(View.GONE);
					holder.mTxtAcTitle.setVisibility(View.GONE);
					holder.mTxtSpeed.setVisibility(View.GONE);
					holder.mTxtSpeedTitle.setVisibility(View.GONE);
				}
				
				String checkStatus=holder.mTxtStatus.getText().toString();	
				if(checkStatus.replace(": ", "").equalsIgnoreCase("Stopped")){
					holder.mImgStatus.setBackgroundResource(R.drawable._stopped);
				}else if(checkStatus.replace(": ", "").equalsIgnoreCase("Moving")){
					holder.mImgStatus.setBackgroundResource(R.drawable._moving);
				}else if(checkStatus.replace(": ", "").equalsIgnoreCase("IgnitionOn")){
					holder.mImgStatus.setBackgroundResource(R.drawable._ignitionon);
				}else if(checkStatus.replace(": ", "").equalsIgnoreCase("Unreachable")){
					holder.mImgStatus.setBackgroundResource(R.drawable._unreachable);
				}else if(checkStatus.replace(": ", "").equalsIgnoreCase("Hispeed")){
					holder.mImgStatus.setBackgroundResource(R.drawable._hispeed);
				}			
				
			}
			
			// An exact case-insensitive match that includes the leading space. Such a record has
			// its map icon hidden.
			if (liveStatusList.getCurrLocation().equalsIgnoreCase(" GPS SIGNAL NOT AVAILABLE")) {
				holder.mImgMap.setVisibility(View.INVISIBLE);
			}

			// A new listener is set on every bind, so a recycled row always opens the map for the
			// record it now shows.
			holder.mImgMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Extras for LocationOnMapActivity. The longitude is stored under the key log,
					// next to key set to 1 and liveStatus set to true.
					Bundle bundle = new Bundle();
					bundle.putString("key", "1");
					bundle.putString("lat", liveStatusList.getCurrLatitude());
					bundle.putString("log", liveStatusList.getCurrLongitude());
					bundle.putString("vehiclename",liveStatusList.getCurrVehicleName());
					bundle.putString("status", liveStatusList.getCurrStatus());
					bundle.putString("speed", liveStatusList.getCurrSpeed());
					bundle.putString("distance", liveStatusList.getDistance());
					bundle.putString("location", liveStatusList.getCurrLocation());
					bundle.putBoolean("liveStatus", true);
					bundle.putString("time", liveStatusList.getCurrDateTime());
					bundle.putString("boxId", liveStatusList.getBBID());
					Intent intent = new Intent(LiveStatusActivity.this,LocationOnMapActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});

			return convertView;
		}

	}

	/**
	 * Short toast helper. Inside it, Toast.makeText resolves to android.widget.Toast, because no
	 * variable here is named Toast.
	 */
	private void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the home button: it opens ParentHome or HomeActivity depending on
		// is_sub_user, then finishes this activity.
		getActionBar().hide();
		Intent i;
		if (prefs.getBoolean("is_sub_user",false)) {
			i = new Intent(this, ParentHome.class);		
		} else {
			i = new Intent(this, HomeActivity.class);
		}
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id. Each label highlights itself, resets the other five to the plain
		// background and black text, then filters the full list like the spinner position of the
		// same name.
		switch (v.getId()) {

		case R.id.imageView1:
			if(isCompactView){
					isCompactView=false;
					mImgCompactView.setBackgroundResource(R.drawable.arrow_shrink);
			}else{
					isCompactView=true;
					mImgCompactView.setBackgroundResource(R.drawable.arrow_expand);
			}
			// Rebinds the visible rows so that getView applies the new mode. The icon shows
			// arrow_expand while the list is compact and arrow_shrink while it is full.
			mLiveStatusAdapter.notifyDataSetChanged();
			break;

		case R.id.txtAll:
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mTxtAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_color_background));
			} else {
				mTxtAll.setBackground(getResources().getDrawable(R.drawable.signal_btn_color_background));
			}
			mTxtAll.setTextColor(getResources().getColor(R.color.white));
			mTxtMoving.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtMoving.setTextColor(getResources().getColor(R.color.black));
			mTxtIgnitionOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtIgnitionOn.setTextColor(getResources().getColor(R.color.black));
			mTxtUnreachable.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtUnreachable.setTextColor(getResources().getColor(R.color.black));
			mTxtStopped.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtStopped.setTextColor(getResources().getColor(R.color.black));
			mTxtHiSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtHiSpeed.setTextColor(getResources().getColor(R.color.black));
			// With no kept list the label is still highlighted, but the list does not change.
			if (liveStatusList != null && liveStatusList.size() > 0) {
				mTxtNoRecord.setVisibility(View.GONE);
				mLiveStatusAdapter.clear();
				mLiveStatusAdapter.addAll(liveStatusList);
				mLiveStatusAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.txtMoving:
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mTxtMoving.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_color_background));
			} else {
				mTxtMoving.setBackground(getResources().getDrawable(R.drawable.signal_btn_color_background));
			}
			mTxtMoving.setTextColor(getResources().getColor(R.color.white));
			mTxtAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtAll.setTextColor(getResources().getColor(R.color.black));
			mTxtIgnitionOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtIgnitionOn.setTextColor(getResources().getColor(R.color.black));
			mTxtUnreachable.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtUnreachable.setTextColor(getResources().getColor(R.color.black));
			mTxtStopped.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtStopped.setTextColor(getResources().getColor(R.color.black));
			mTxtHiSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtHiSpeed.setTextColor(getResources().getColor(R.color.black));
			if (liveStatusList != null && liveStatusList.size() > 0) {
				if (mSearchList == null) {
					mSearchList = new ArrayList<LiveStatusList>();
				}
				for (LiveStatusList item : liveStatusList) {
					// Example: statuses Moving and Stopped keep one row. If no status matches, the
					// adapter is emptied and the no-record text is shown.
					if (item.getCurrStatus().toLowerCase().contains("Moving".toLowerCase())) {
						mSearchList.add(item);
					}
				}

				Log.e("mSearchList ", "is: " + mSearchList.size());
				if (mSearchList.size() > 0) {
					mTxtNoRecord.setVisibility(View.GONE);
					mLiveStatusAdapter.clear();
					mLiveStatusAdapter.addAll(mSearchList);
					mLiveStatusAdapter.notifyDataSetChanged();
					mSearchList = null;
				} else {
					mLiveStatusAdapter.clear();
					mTxtNoRecord.setVisibility(View.VISIBLE);
				}
			}
			break;

		case R.id.txtIgnitionOn:
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mTxtIgnitionOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_color_background));
			} else {
				mTxtIgnitionOn.setBackground(getResources().getDrawable(R.drawable.signal_btn_color_background));
			}
			mTxtIgnitionOn.setTextColor(getResources().getColor(R.color.white));
			mTxtAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtAll.setTextColor(getResources().getColor(R.color.black));
			mTxtMoving.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtMoving.setTextColor(getResources().getColor(R.color.black));
			mTxtUnreachable.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtUnreachable.setTextColor(getResources().getColor(R.color.black));
			mTxtStopped.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtStopped.setTextColor(getResources().getColor(R.color.black));
			mTxtHiSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtHiSpeed.setTextColor(getResources().getColor(R.color.black));
			if (liveStatusList != null && liveStatusList.size() > 0) {
				if (mSearchList == null) {
					mSearchList = new ArrayList<LiveStatusList>();
				}
				for (LiveStatusList item : liveStatusList) {
					// Uses the same test as spinner position 2, so only statuses that contain
					// ignitionon after lowercasing are kept.
					if (item.getCurrStatus().toLowerCase().contains("IgnitionON".toLowerCase())) {
						mSearchList.add(item);
					}
				}

				Log.e("mSearchList ", "is: " + mSearchList.size());
				if (mSearchList.size() > 0) {
					mTxtNoRecord.setVisibility(View.GONE);
					mLiveStatusAdapter.clear();
					mLiveStatusAdapter.addAll(mSearchList);
					mLiveStatusAdapter.notifyDataSetChanged();
					mSearchList = null;
				} else {
					mLiveStatusAdapter.clear();
					mTxtNoRecord.setVisibility(View.VISIBLE);
				}
			}
			break;

		case R.id.txtUnreachable:
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mTxtUnreachable.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_color_background));
			} else {
				mTxtUnreachable.setBackground(getResources().getDrawable(R.drawable.signal_btn_color_background));
			}
			mTxtUnreachable.setTextColor(getResources().getColor(R.color.white));
			mTxtAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtAll.setTextColor(getResources().getColor(R.color.black));
			mTxtMoving.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtMoving.setTextColor(getResources().getColor(R.color.black));
			mTxtIgnitionOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtIgnitionOn.setTextColor(getResources().getColor(R.color.black));
			mTxtStopped.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtStopped.setTextColor(getResources().getColor(R.color.black));
			mTxtHiSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtHiSpeed.setTextColor(getResources().getColor(R.color.black));
			if (liveStatusList != null && liveStatusList.size() > 0) {
				if (mSearchList == null) {
					mSearchList = new ArrayList<LiveStatusList>();
				}
				for (LiveStatusList item : liveStatusList) {
					if (item.getCurrStatus().toLowerCase().contains("Unreachable".toLowerCase())) {
						mSearchList.add(item);
					}
				}

				if (mSearchList.size() > 0) {
					mTxtNoRecord.setVisibility(View.GONE);
					mLiveStatusAdapter.clear();
					mLiveStatusAdapter.addAll(mSearchList);
					mLiveStatusAdapter.notifyDataSetChanged();
					mSearchList = null;
				} else {
					mLiveStatusAdapter.clear();
					mTxtNoRecord.setVisibility(View.VISIBLE);
				}
			}
			break;

		case R.id.txtStopped:
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mTxtStopped.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_color_background));
			} else {
				mTxtStopped.setBackground(getResources().getDrawable(R.drawable.signal_btn_color_background));
			}
			mTxtStopped.setTextColor(getResources().getColor(R.color.white));
			mTxtAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtAll.setTextColor(getResources().getColor(R.color.black));
			mTxtMoving.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtMoving.setTextColor(getResources().getColor(R.color.black));
			mTxtIgnitionOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtIgnitionOn.setTextColor(getResources().getColor(R.color.black));
			mTxtUnreachable.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtUnreachable.setTextColor(getResources().getColor(R.color.black));
			mTxtHiSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtHiSpeed.setTextColor(getResources().getColor(R.color.black));
			if (liveStatusList != null && liveStatusList.size() > 0) {
				if (mSearchList == null) {
					mSearchList = new ArrayList<LiveStatusList>();
				}
				for (LiveStatusList item : liveStatusList) {
					if (item.getCurrStatus().toLowerCase().contains("Stopped".toLowerCase())) {
						mSearchList.add(item);
					}
				}

				if (mSearchList.size() > 0) {
					mTxtNoRecord.setVisibility(View.GONE);
					mLiveStatusAdapter.clear();
					mLiveStatusAdapter.addAll(mSearchList);
					mLiveStatusAdapter.notifyDataSetChanged();
					mSearchList = null;
				} else {
					mLiveStatusAdapter.clear();
					mTxtNoRecord.setVisibility(View.VISIBLE);
				}
			}
			break;

		case R.id.txtHiSpeed:
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mTxtHiSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_color_background));
			} else {
				mTxtHiSpeed.setBackground(getResources().getDrawable(R.drawable.signal_btn_color_background));
			}
			mTxtHiSpeed.setTextColor(getResources().getColor(R.color.white));
			mTxtAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtAll.setTextColor(getResources().getColor(R.color.black));
			mTxtMoving.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtMoving.setTextColor(getResources().getColor(R.color.black));
			mTxtIgnitionOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtIgnitionOn.setTextColor(getResources().getColor(R.color.black));
			mTxtUnreachable.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtUnreachable.setTextColor(getResources().getColor(R.color.black));
			mTxtStopped.setBackgroundDrawable(getResources().getDrawable(R.drawable.signal_btn_background));
			mTxtStopped.setTextColor(getResources().getColor(R.color.black));
			if (liveStatusList != null && liveStatusList.size() > 0) {
				if (mSearchList == null) {
					mSearchList = new ArrayList<LiveStatusList>();
				}
				for (LiveStatusList item : liveStatusList) {
					// Hispeed lowercases to hispeed, so a status HiSpeed matches.
					if (item.getCurrStatus().toLowerCase().contains("Hispeed".toLowerCase())) {
						mSearchList.add(item);
					}
				}

				if (mSearchList.size() > 0) {
					mTxtNoRecord.setVisibility(View.GONE);
					mLiveStatusAdapter.clear();
					mLiveStatusAdapter.addAll(mSearchList);
					mLiveStatusAdapter.notifyDataSetChanged();
					mSearchList = null;
				} else {
					mLiveStatusAdapter.clear();
					mTxtNoRecord.setVisibility(View.VISIBLE);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing statusRunnable stops the one-minute loop. Without this, the handler would keep
		// reposting it and requesting data after the activity is gone.
		handler.removeCallbacks(statusRunnable);
	}

}
