/*
 * Shows vehicle positions on a Google map. It works in one of two modes: a fleet list fetched from
 * the server, or a single vehicle passed in through intent extras. In fleet mode, onCreate
 * requests the list and onCallComplete parses the JSON array into mArrResponse. showMap then draws
 * a status-coloured marker per entry and centres the camera on their bounding box. The search box
 * re-runs showMap on a name-filtered copy of mArrResponse. In single-vehicle mode, the marker
 * comes from the extras and a handler runs getLatestLocation every minute; onCallComplete
 * recognises that reply by its "LastDate" text and redraws the one marker.
 */
package com.fensalio.tcs;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.AnnouncementDetails;
import com.fensalio.tcs.util.DateFormatter;
import com.fensalio.tcs.util.GpsTracker;
import com.fensalio.tcs.util.Network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationOnMapActivity extends FragmentActivity implements
		ServiceCallInterface {

	/**
	 * Null when the map fragment returns no map; every setup step in onCreate after the listener
	 * wiring is then skipped.
	 */
	public GoogleMap mMap;
	/**
	 * Details of the vehicle handled last. showMap overwrites them entry by entry, and the
	 * single-vehicle info window reads them directly.
	 */
	public String mVehicleName, latitude, longitude, status,
			mUserID, distance, speed, location, time, boxId;

	AlertClass alert;
	SharedPreferences prefs;

	TextView mTxtNoRecord;
	ImageView mImgMapType;
	/**
	 * Set from the "key" extra. "1" selects single-vehicle mode; the default "0" is kept when
	 * there are no extras.
	 */
	String MAP_KEY = "0";
	/**
	 * Relative request path for the fleet list; serviceForLocationOnMap appends the customer id to
	 * it.
	 */
	String url = "blackbox/live/?id=";
	/**
	 * Read from the "liveStatus" extra. When true, the back button and menu item 2 only finish
	 * this activity instead of opening a home screen.
	 */
	Boolean LiveStatus = false;
	Boolean CurrentLocation = false;
	/**
	 * Toggle for the GPS menu item. True means the next tap shows the current location; false
	 * means it returns to the vehicles' view.
	 */
	Boolean loc = true;
	GpsTracker gps;
	EditText mEdtSearch;
	/**
	 * Coordinates used to centre the camera. showMap rebuilds them and skips vehicles whose
	 * latitude or longitude is zero.
	 */
	ArrayList<Double> arrLatitude = new ArrayList<Double>(),
			arrLongitude = new ArrayList<Double>();
	/**
	 * Unfiltered list from the last non-empty array reply. The search filter always starts from
	 * this list, so narrowing the text never loses entries.
	 */
	JSONArray mArrResponse;
	/**
	 * Links each fleet marker to its own JSON entry, so an info window shows that vehicle's values
	 * instead of the shared fields.
	 */
	HashMap<Marker, Object> markerEntries;
	Boolean infoWindow = true;
	/**
	 * Id of the current-location marker. The single-vehicle adapter compares against it to leave
	 * that marker with the default window.
	 */
	String myLocId;
	Marker currentLoc = null;
	ActionBar actionBar;
	RelativeLayout mSearchLayout;
	boolean mapLocationChk;
	/**
	 * Drives the repeating refresh in single-vehicle mode; onDestroy removes the pending callback.
	 */
	final Handler handler = new Handler();
	private Runnable locationRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mArrResponse = new JSONArray();
		actionBar = getActionBar();
		// The bar is hidden before the layout is set, so the check below is true and showActionBar
		// brings it back after a delay.
		actionBar.hide();
		setContentView(R.layout.activity_locationonmap);
		if (!getActionBar().isShowing()) {
			showActionBar();
		}
		new AnnouncementDetails(this,
				(TextView) findViewById(R.id.tvScroll));
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.without_logo_action_bar);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(android.R.color.white)));
		TextView tv = (TextView) getActionBar().getCustomView().findViewById(R.id.textView1);
		tv.setText("Map");
		// Initialised before BitmapDescriptorFactory and CameraUpdateFactory are used below.
		MapsInitializer.initialize(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Falls back to an empty id when no customer_id is stored, in which case the fleet path
		// ends in "id=".
		mUserID = prefs.getString("customer_id", "");
		mTxtNoRecord = (TextView) findViewById(R.id.tvmapnorecord);

		mImgMapType = (ImageView) findViewById(R.id.maptype);

		infoWindow = true;
		SupportMapFragment fm = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map));
		mEdtSearch = (EditText) findViewById(R.id.edtlivesearch);
		mSearchLayout = (RelativeLayout) findViewById(R.id.ll1);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(
				android.R.drawable.ic_menu_search, 0, 0, 0);
		mEdtSearch.addTextChangedListener(new TextWatcher() {

			// Filters on every edit. Non-empty text keeps entries whose Status is "true" and whose
			// VehName contains the text, ignoring case, then redraws with showMap.
			@Override
			public void onTextChanged(CharSequence str, int start, int before,
					int count) {
				try {
					if (!TextUtils.isEmpty(str)) {
						JSONArray mArr = new JSONArray();
						for (int i = 0; i < mArrResponse.length(); i++) {
							JSONObject response = mArrResponse
									.getJSONObject(i);
							// ResponseStatus holds JSON as a string, so it is parsed again to read
							// Status.
							JSONObject jsonStatus = new JSONObject(response
									.getString("ResponseStatus"));
							if (jsonStatus.getString("Status")
									.equalsIgnoreCase("true")) {
								if (!TextUtils.isEmpty(response
										.getString("VehName"))
										&& !response.getString("VehName")
												.equalsIgnoreCase("null")) {
									mVehicleName = response.get("VehName")
											.toString();
									// Example: typing "ab" matches "TAB 12" and "Abc" but not
									// "XYZ". mVehicleName is overwritten as a side effect.
									if (mVehicleName.toLowerCase().contains(
											str.toString().toLowerCase())) {
										mArr.put(response);

									}
								}

							}
						}
						// An empty filtered array clears the map and makes showMap show the
						// no-record text.
						showMap(mArr);
					} else {
						// Cleared text restores the full list.
						showMap(mArrResponse);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The search icon is shown only while the box is empty.
				if (s.toString().length() > 0) {

					mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							0);
				}
				/*
				 * Set drawableLeft for Edit Text
				 */
				else {
					mEdtSearch
							.setCompoundDrawablesWithIntrinsicBounds(
									android.R.drawable.ic_menu_search, 0, 0, 0);
				}

			}
		});

		// getMap can return null, for example when Google Play services are missing.
		mMap = fm.getMap();

		if (mMap != null) {
			mMap.setMyLocationEnabled(true); // Map instance exists
		} else {
			// Only reached with no map. An error dialog is offered when services are unavailable,
			// and the map setup below is skipped.
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			if (status != ConnectionResult.SUCCESS) {
				int requestCode = 1;
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
						this, requestCode);
				dialog.show(); // Google Play services was not available for
								// some reason
			}
		}

		markerEntries = new HashMap<Marker, Object>();
		mapLocationChk = false;
		if (mMap != null) {
			// The built-in location button stays hidden until the GPS menu item turns it on.
			mMap.getUiSettings().setMyLocationButtonEnabled(false);
		}
		if (mMap != null) {

			// Creates a GpsTracker and queries it, ignoring the result. Returning false lets the
			// map perform its default centring on the user's location.
			mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

				@Override
				public boolean onMyLocationButtonClick() {
					gps = new GpsTracker(getApplicationContext());
					gps.canGetLocation();

					return false;
				}

			});

			// No extras means fleet mode. Extras whose key is not "1" set up neither mode.
			final Bundle args = getIntent().getExtras();

			if (args != null) {
				MAP_KEY = args.getString("key");
				// Single-vehicle mode hides the search bar and the map-type toggle.
				if (MAP_KEY.equalsIgnoreCase("1")) {
					mSearchLayout.setVisibility(View.GONE);
					mImgMapType.setVisibility(View.INVISIBLE);
					mVehicleName = args.getString("vehiclename");
					latitude = args.getString("lat");
					longitude = args.getString("log");
					status = args.getString("status");
					distance = args.getString("distance");
					speed = args.getString("speed");
					location = args.getString("location");
					LiveStatus = args.getBoolean("liveStatus");
					time = args.getString("time");
					// The "time" extra must match "EEE, MMM dd yyyy, h:mm a". It is reformatted to
					// "MMM dd yyyy, hh:mm a"; if parsing fails, objDate keeps the current time.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"EEE, MMM dd yyyy, h:mm a");
					Date objDate = new Date(); // current date
					try {
						objDate = sdf.parse(time);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					long milliseconds = objDate.getTime();
					time = DateFormatter.getCurrentDateTime(
							"MMM dd yyyy, hh:mm a", milliseconds, null, -1);
					arrLatitude = new ArrayList<Double>();
					arrLongitude = new ArrayList<Double>();

					boxId = args.getString("boxId");
					// The lat and log extras must be numeric strings, since parseDouble throws
					// otherwise.
					double lat = Double.parseDouble(latitude);
					double log = Double.parseDouble(longitude);
					arrLatitude.add(lat);
					arrLongitude.add(log);

					if (mMap != null) {
						Marker m = mMap.addMarker(new MarkerOptions().position(
								new LatLng(lat, log)));
						// A status outside these five keeps the default marker icon.
						if (status.equalsIgnoreCase("Stopped")) {
							m.setIcon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker_stopped));
						} else if (status.equalsIgnoreCase("Moving")) {
							m.setIcon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker_moving));
						} else if (status.equalsIgnoreCase("IgnitionOn")) {
							m.setIcon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker_ignitionon));
						} else if (status.equalsIgnoreCase("UnReachable")) {
							m.setIcon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker_unreachable));
						} else if (status.equalsIgnoreCase("Hispeed")) {
							m.setIcon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker_hispeed));
						}
					}

					// Refreshes the vehicle location every minute
					locationRunnable = new Runnable() {

						@Override
						public void run() {
							// Fetches the position, then schedules itself again in 60000 ms (one
							// minute).
							getLatestLocation();
							handler.postDelayed(locationRunnable, 60000);

						}
					};

					// The first run happens immediately, so the first refresh does not wait a
					// minute. The field is assigned before this call, so postDelayed gets a
					// non-null runnable.
					locationRunnable.run();

					// Builds the window from the activity fields. It shows values from the extras,
					// with location updated by onCallComplete.
					mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

						@Override
						public View getInfoWindow(Marker marker) {
							View v = null;

							if (marker != null) {
								String id = marker.getId();

								// For the current-location marker, or when mapLocationChk is set,
								// v stays null and the default window is used.
								if (!id.equalsIgnoreCase(myLocId)
										&& !mapLocationChk) {
									v = getLayoutInflater().inflate(
											R.layout.set_custom_marker, null);

									TextView vehicleName = (TextView) v
											.findViewById(R.id.tvmVehicleName);
									TextView vehicleLocation = (TextView) v
											.findViewById(R.id.tvmCurrentLocation);
									TextView vehicleSpeed = (TextView) v
											.findViewById(R.id.tvmCurrentSpeed);
									TextView vehicleDistance = (TextView) v
											.findViewById(R.id.tvmDistance);
									TextView vehicleTime = (TextView) v
											.findViewById(R.id.tvmCurrenttime);

									vehicleName.setText(mVehicleName);
									vehicleLocation.setText(location);
									vehicleSpeed.setText(speed + " km/h");
									vehicleDistance.setText(distance + " km");
									vehicleTime.setText(time);

									// Sub users do not see the speed value or its tv3 row.
									if (!prefs.getBoolean("is_sub_user", false)) {
										vehicleSpeed.setVisibility(View.VISIBLE);
										v.findViewById(R.id.tv3)
												.setVisibility(View.VISIBLE);
										return v;
									} else {
										vehicleSpeed.setVisibility(View.GONE);
										v.findViewById(R.id.tv3)
												.setVisibility(View.GONE);
										return v;
									}

								}
							}
							// Reached only when no custom view was built.
							infoWindow = true;
							return v;

						}

						@Override
						public View getInfoContents(Marker marker) {
							return null;
						}
					});

					// Tapping an info window closes it.
					mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(Marker m) {

							m.hideInfoWindow();
						}
					});

					// Zoom 11 frames the single vehicle closer than the fleet view's zoom 5.
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(lat, log), 11.0f));
				}
			} else {
				// Fleet mode: search and map-type toggle are shown.
				mSearchLayout.setVisibility(View.VISIBLE);
				mImgMapType.setVisibility(View.VISIBLE);
				mImgMapType.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Switches between hybrid and normal. Any other current type becomes
						// hybrid.
						int mapType = mMap.getMapType();
						if (mapType == GoogleMap.MAP_TYPE_HYBRID)
							mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						else
							mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					};
				});
				// Requests the fleet list; the reply arrives in onCallComplete.
				serviceForLocationOnMap();
			}
		}
	}

	/**
	 * Shows the action bar again 2000 ms after the call.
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

	private void serviceForLocationOnMap() {
		// Appends the id to the url field itself rather than to a copy.
		url += mUserID;
		if (Network.isNetworkAvailable(LocationOnMapActivity.this)) {
			new ServiceCalls(LocationOnMapActivity.this,
					LocationOnMapActivity.this, url, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);
		} else
			alert = new AlertClass(LocationOnMapActivity.this,
					"No Network Connection");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 1 (GPS) is always added; item 2 (back) appears only when LiveStatus is true.
		menu.add(Menu.NONE, 1, 1, "")
				.setIcon(R.drawable.gps)
				.setShowAsActionFlags(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (LiveStatus){
		menu
				.add(Menu.NONE, 2, 1, "")
				.setIcon(R.drawable.back)
				.setShowAsActionFlags(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	/**
	 * Item 1 alternates between marking the current location and refitting the vehicles. Item 2
	 * finishes, and home opens a home screen chosen by user type.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent in;
		switch (item.getItemId()) {
		case 1:
			gps = new GpsTracker(LocationOnMapActivity.this);
			infoWindow = false;

			// Without a location, the tracker's settings alert is shown instead.
			if (gps.canGetLocation()) {
				// The old marker is removed first, so at most one current-location marker exists.
				if (currentLoc != null) {
					currentLoc.remove();
					currentLoc.hideInfoWindow();
					currentLoc.setVisible(false);
				}
				// First tap of the toggle: add the marker, remember its id and zoom to 10 on the
				// device position.
				if (loc) {
					if (mMap != null) {
						currentLoc = mMap.addMarker(new MarkerOptions()
								.position(
										new LatLng(gps.getLatitude(), gps
												.getLongitude()))
								.title("Current Location"));
						myLocId = currentLoc.getId();
						mMap.getUiSettings().setMyLocationButtonEnabled(true);
						mMap.setMyLocationEnabled(true);
						loc = false;
						if (gps.canGetLocation()) {
							mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
									new LatLng(gps.getLatitude(), gps
											.getLongitude()), 10.0f));
						}
					}
				} else {
					// Second tap: hide the location layer and animate back to the vehicles' centre
					// at zoom 5. Nothing moves when arrLatitude is empty.
					if (mMap != null) {
						mMap.getUiSettings().setMyLocationButtonEnabled(false);
						mMap.setMyLocationEnabled(false);
						loc = true;

						double minLat = Double.MAX_VALUE;
						double maxLat = -Double.MAX_VALUE;
						double minLon = Double.MAX_VALUE;
						double maxLon = -Double.MAX_VALUE;
						if (arrLatitude.size() > 0) {
							for (int i = 0; i < arrLatitude.size(); i++) {
								// Record the lowest, highest, leftest and
								// rightest values of latitude and longitude
								double lat = arrLatitude.get(i);
								double lon = arrLongitude.get(i);
								maxLat = Math.max(lat, maxLat);
								minLat = Math.min(lat, minLat);
								maxLon = Math.max(lon, maxLon);
								minLon = Math.min(lon, minLon);
							}
							// Example: vehicles at (12.9, 77.5) and (13.1, 77.7) give centre
							// (13.0, 77.6).
							double latCenter = (maxLat + minLat) / 2d;
							double lonCenter = (maxLon + minLon) / 2d;
							LatLng coordinate = new LatLng(latCenter, lonCenter);
							CameraUpdate cameraUpdate = CameraUpdateFactory
									.newLatLngZoom(coordinate, 5.0f);
							mMap.animateCamera(cameraUpdate);
						}

					}

				}
			} else {
				gps.showSettingsAlert();
			}

			// Falls to the super call after the switch.
			break;
		case 2:

			finish();

			return true;
		case android.R.id.home:

			// Sub users go to ParentHome, others to HomeActivity; this activity is then finished.
			if (prefs.getBoolean("is_sub_user", false)) {
				in = new Intent(LocationOnMapActivity.this,
						ParentHome.class);
			} else {
				in = new Intent(LocationOnMapActivity.this,
						HomeActivity.class);
			}
			startActivity(in);
			finish();

			return true;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles both reply kinds. A null bundle shows a toast, and a MESSAGE without "OK" shows the
	 * no-record text.
	 */
	@Override
	public void onCallComplete(Bundle b) {
		if (b == null)
			Toast("nothing returned");
		else {
			String message = b.getString("MESSAGE");
			if (message.contains("OK")) {
				JSONObject response;
				try {
					// Case-sensitive substring test on the raw text. Fleet entries use the key
					// "Lastdate", which does not match "LastDate".
					if (b.getString("RESPONSE").contains("LastDate")) {
						response = new JSONObject(b.getString("RESPONSE"));

						// A reply with a zero latitude or longitude skips the redraw and falls
						// through to the array parse below.
						if (response.getDouble("Latitude") != 0.0
								&& response.getDouble("Longitude") != 0.0) {
							if (mMap != null) {
								// Clearing removes the previous marker. The icon uses the status
								// field, which this reply does not update.
								mMap.clear();
								location = response.getString("Location");
								Marker m = mMap.addMarker(new MarkerOptions()
										.position(new LatLng(response
												.getDouble("Latitude"), response
												.getDouble("Longitude"))));

								if (status.equalsIgnoreCase("Stopped")) {
									m.setIcon(BitmapDescriptorFactory
											.fromResource(R.drawable.marker_stopped));
								} else if (status
										.equalsIgnoreCase("Moving")) {
									m.setIcon(BitmapDescriptorFactory
											.fromResource(R.drawable.marker_moving));
								} else if (status.equalsIgnoreCase("IgnitionOn")) {
									m.setIcon(BitmapDescriptorFactory
											.fromResource(R.drawable.marker_ignitionon));
								} else if (status
										.equalsIgnoreCase("UnReachable")) {
									m.setIcon(BitmapDescriptorFactory
											.fromResource(R.drawable.marker_unreachable));
								} else if (status.equalsIgnoreCase("Hispeed")) {
									m.setIcon(BitmapDescriptorFactory
											.fromResource(R.drawable.marker_hispeed));
								}

								mMap.moveCamera(CameraUpdateFactory
										.newLatLngZoom(
												new LatLng(response
														.getDouble("Latitude"),
														response.getDouble("Longitude")),
												11.0f));
							}
							// Returning here keeps the object reply from reaching the JSONArray
							// parse.
							return;
						}
					}
					JSONArray jsonArray = new JSONArray(
							b.getString("RESPONSE"));
					// Reset before showMap, which rebuilds the coordinate lists.
					arrLatitude = new ArrayList<Double>();
					arrLongitude = new ArrayList<Double>();
					if (jsonArray.length() > 0) {
						// Only a non-empty array replaces mArrResponse. An empty one keeps the
						// earlier list for searching and shows the no-record text.
						mArrResponse = jsonArray;
						showMap(jsonArray);
					} else {
						mTxtNoRecord.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else{
				mTxtNoRecord.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Inside this method, Toast.makeText resolves to the Android class, because method names and
	 * type names do not clash.
	 */
	private void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		Intent i;
		getActionBar().hide();
		// In live mode, back returns to the caller; otherwise it opens a home screen chosen by
		// user type.
		if (LiveStatus) {

			finish();

		} else {
			if (prefs.getBoolean("is_sub_user", false)) {
				i = new Intent(LocationOnMapActivity.this,ParentHome.class);
			} else {
				i = new Intent(LocationOnMapActivity.this,HomeActivity.class);
			}
			startActivity(i);
			finish();

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the minute-by-minute refresh that the runnable keeps rescheduling.
		handler.removeCallbacks(locationRunnable);
	}

	public void getLatestLocation() {
		// A local url built from the box id, separate from the fleet url field.
		String url = "report/vehiclelocation/?bbid=" + boxId;
		if (Network.isNetworkAvailable(this)) {
			// Stores is_bar_showing as true before each request.
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("is_bar_showing", true);
			edit.commit();
			new ServiceCalls(this, this, url, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);

		} else
			alert = new AlertClass(this, "No Network Connection");

	}

	/**
	 * Redraws the map from an array of vehicle entries: one marker per entry whose Status is
	 * "true", then centres on those with non-zero coordinates. The map is cleared before
	 * redrawing.
	 */
	public void showMap(JSONArray arr) {
		try {
			mMap.clear();
			arrLatitude = new ArrayList<Double>();
			arrLongitude = new ArrayList<Double>();
			// Hidden at the start. It is shown again for an entry whose Status is not "true", or
			// when no usable coordinates are collected.
			mTxtNoRecord.setVisibility(View.GONE);
			if (arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject response = arr.getJSONObject(i);
					JSONObject jsonStatus = new JSONObject(response
							.getString("ResponseStatus"));
					if (jsonStatus.getString("Status")
							.equalsIgnoreCase("true")) {
						// A field is overwritten only when the value is non-empty and not "null".
						// An entry lacking a value therefore keeps the previous entry's value.
						if (!TextUtils.isEmpty(response.getString("VehName"))
								&& !response.getString("VehName")
										.equalsIgnoreCase("null")) {
							mVehicleName = response.get("VehName").toString();
						}
						if (!TextUtils.isEmpty(response.getString("Latitude"))
								&& !response.getString("Latitude")
										.equalsIgnoreCase("null")) {
							latitude = response.get("Latitude").toString();
						}
						if (!TextUtils.isEmpty(response.getString("Longitude"))
								&& !response.getString("Longitude")
										.equalsIgnoreCase("null")) {
							longitude = response.get("Longitude").toString();
						}
						if (!TextUtils.isEmpty(response
								.getString("VehicleStatus"))
								&& !response.getString("VehicleStatus")
										.equalsIgnoreCase("null")) {
							status = response.get("VehicleStatus").toString();
						}
						if (!TextUtils.isEmpty(response.getString("Speed"))
								&& !response.getString("Speed")
										.equalsIgnoreCase("null")) {
							speed = response.get("Speed").toString();
						}
						if (!TextUtils.isEmpty(response.getString("Distance"))
								&& !response.getString("Distance")
										.equalsIgnoreCase("null")) {
							distance = response.get("Distance").toString();
						}
						if (!TextUtils.isEmpty(response.getString("Location"))
								&& !response.getString("Location")
										.equalsIgnoreCase("null")) {
							location = response.get("Location").toString();
						}
						if (!TextUtils
								.isEmpty(response.getString("Lastdate"))
								&& !response.getString("Lastdate")
										.equalsIgnoreCase("null")) {
							time = response.get("Lastdate").toString();
						}

						// Uses the shared fields, so a vehicle without coordinates is placed at
						// the previous vehicle's position.
						double lat = Double.parseDouble(latitude);
						double log = Double.parseDouble(longitude);

						// A zero coordinate still gets a marker, but that vehicle is kept out of
						// the camera centring.
						if (lat != 0.0 && log != 0.0) {
							arrLatitude.add(lat);
							arrLongitude.add(log);
						}

						if (mMap != null) {
							Marker m = mMap.addMarker(new MarkerOptions()
									.position(new LatLng(lat, log)));

							// A status outside these five keeps the default marker icon.
							if (status.equalsIgnoreCase("Stopped")) {
								m.setIcon(BitmapDescriptorFactory
										.fromResource(R.drawable.marker_stopped));
							} else if (status.equalsIgnoreCase("Moving")) {
								m.setIcon(BitmapDescriptorFactory
										.fromResource(R.drawable.marker_moving));
							} else if (status.equalsIgnoreCase("IgnitionOn")) {
								m.setIcon(BitmapDescriptorFactory
										.fromResource(R.drawable.marker_ignitionon));
							} else if (status.equalsIgnoreCase("UnReachable")) {
								m.setIcon(BitmapDescriptorFactory
										.fromResource(R.drawable.marker_unreachable));
							} else if (status.equalsIgnoreCase("Hispeed")) {
								m.setIcon(BitmapDescriptorFactory
										.fromResource(R.drawable.marker_hispeed));
							}

							// Keyed by the Marker, so the adapter can find this entry when the
							// marker is tapped.
							markerEntries.put(m, response);

							// Lastdate is expected as "yyyy-MM-dd'T'HH:mm:ss". If parsing fails,
							// the current time is used.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ss");
							Date objDate = new Date(); // current date
							try {
								objDate = sdf.parse(time);
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							long milliseconds = objDate.getTime();
							final String newDate = DateFormatter
									.getCurrentDateTime("MMM dd yyyy, hh:mm a",
											milliseconds, null, -1);
							// The formatted time rides on the snippet, and the adapter reads it
							// back per marker.
							m.setSnippet(newDate);

							// The adapter is replaced on each pass, so the one set last is in
							// effect for all markers; each marker's time is read from its snippet.
							mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

								@Override
								public View getInfoWindow(final Marker marker) {
									// entry is null for markers not in markerEntries, such as the
									// current-location marker. Returning null then shows the
									// default window.
									JSONObject entry = (JSONObject) markerEntries.get(marker);

									View v = getLayoutInflater().inflate(
											R.layout.set_custom_marker, null);

									TextView vehicleName = (TextView) v
											.findViewById(R.id.tvmVehicleName);
									ImageView currentStatus = (ImageView) v
											.findViewById(R.id.ivlocstatus);
									TextView vehicleStatus = (TextView) v
											.findViewById(R.id.tvmCurrentLocation);
									TextView vehicleSpeed = (TextView) v
											.findViewById(R.id.tvmCurrentSpeed);
									TextView vehicleDistance = (TextView) v
											.findViewById(R.id.tvmDistance);
									TextView vehicleTime = (TextView) v
											.findViewById(R.id.tvmCurrenttime);

									if (entry != null) {
										int length = entry.length();
										try {

											// An entry with no keys gets the default window.
											if (length <= 0) {
												return null;
											}
											if (marker != null && entry != null) {

												vehicleName.setText(entry
														.getString("VehName"));
												vehicleStatus.setText(entry
														.getString("Location"));
												vehicleSpeed.setText(entry
														.getString("Speed")
														+ " km/h");
												vehicleDistance
														.setText(entry.getString("Distance")
																+ " km");
												vehicleTime
														.setText(marker.getSnippet());

												// Sub users do not see the speed value or its tv3
												// row.
												if (!prefs.getBoolean(
														"is_sub_user", false)) {
													vehicleSpeed
															.setVisibility(View.VISIBLE);
													v.findViewById(R.id.tv3)
															.setVisibility(
																	View.VISIBLE);
												} else {
													vehicleSpeed
															.setVisibility(View.GONE);
													v.findViewById(R.id.tv3)
															.setVisibility(
																	View.GONE);
												}

												currentStatus
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(View view) {
																marker.hideInfoWindow();

															}
														});

												return v;
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									// Markers without an entry, or entries that fail to read, fall
									// back to the default window.
									return null;
								}

								@Override
								public View getInfoContents(Marker marker) {
									return null;
								}
							});

							// Tapping an info window closes it.
							mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

								@Override
								public void onInfoWindowClick(Marker m) {

									m.hideInfoWindow();

								}
							});

						}

					} else {
						// A failed entry shows the no-record text, but the loop carries on with
						// the remaining entries.
						mTxtNoRecord.setVisibility(View.VISIBLE);
					}

				}
			}
			// Starts from extreme values, so the first coordinate always replaces them.
			double minLat = Double.MAX_VALUE;
			double maxLat = -Double.MAX_VALUE;
			double minLon = Double.MAX_VALUE;
			double maxLon = -Double.MAX_VALUE;
			if (arrLatitude.size() > 0) {
				for (int i = 0; i < arrLatitude.size(); i++) {
					// Record the lowest, highest, leftest and rightest values
					// of latitude and longitude
					double lat = arrLatitude.get(i);
					double lon = arrLongitude.get(i);
					maxLat = Math.max(lat, maxLat);
					minLat = Math.min(lat, minLat);
					maxLon = Math.max(lon, maxLon);
					minLon = Math.min(lon, minLon);
				}
			}
			// The camera centres on the middle of the bounding box at zoom 5. Example: latitudes
			// 10 and 14 with longitudes 76 and 80 give (12, 78).
			if (arrLatitude.size() > 0) {
				double latCenter = (maxLat + minLat) / 2d;
				double lonCenter = (maxLon + minLon) / 2d;
				LatLng coordinate = new LatLng(latCenter, lonCenter);
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
						coordinate, 5.0f);
				if (mMap != null) {
					mMap.animateCamera(cameraUpdate);
				}
			} else {
				// Shown when no entry had both coordinates non-zero.
				mTxtNoRecord.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
