/*
 * Lets the customer file a service request by picking a vehicle and a complaint description from
 * two spinners and typing a comment. onCreate starts two GET lookups, one for the customer's
 * vehicles and one for the descriptions. Submitting sends a third GET with every value in the
 * query string. All three answers come back through the single onCallComplete, which tells them
 * apart by the response text rather than by which call was made, so the lookups may finish in
 * either order.
 */
package com.fensalio.tcs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.list.ServiceRequestList;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.AnnouncementDetails;
import com.fensalio.tcs.util.Network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequestActivity extends Activity implements
		ServiceCallInterface {

	ActionBar actionBar;
	public ServiceRequestAdapter mServiceRequestAdapter;
	Button mBtnSubmit;
	EditText mEdtComment;
	/**
	 * mVehicleName and mBbID keep their values between list items. An item with an empty or "null"
	 * VehName or BoxId therefore reuses the value from the item before it.
	 */
	String mUserID, mDescription, mDescriptionID, mVehicleName, mBbID;
	SharedPreferences prefs;
	Spinner navSpinner, navDescriptionSpinner;
	AlertClass alert;
	ArrayList<String> mServiceRequestList, mServiceDescriptionList;
	boolean mShouldShowMenu;

	/**
	 * Vehicle lookup path; serviceForGetData appends the customer id to it.
	 */
	String url = "blackbox/live/?id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getActionBar();
		// Hidden here; showActionBar brings it back after a delay.
		actionBar.hide();

		setContentView(R.layout.activity_servicerequest);
		navSpinner = (Spinner) findViewById(R.id.spinnerservicerequest);
		navDescriptionSpinner = (Spinner) findViewById(R.id.spinnerservicerequestdescription);
		mEdtComment = (EditText) findViewById(R.id.edtcomment);
		mBtnSubmit = (Button) findViewById(R.id.btnsubmit);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(ServiceRequestActivity.this);
		mUserID = prefs.getString("customer_id", "");

		new AnnouncementDetails(this,
				(TextView) findViewById(R.id.tvScroll));
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Both lookups start here, and each reply is handled whenever it comes back.
		serviceForGetData();
		serviceForGetDescription();
		if (!getActionBar().isShowing()) {
			showActionBar();
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayShowTitleEnabled(true);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setCustomView(R.layout.without_logo_action_bar);
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(
							android.R.color.white)));
			TextView mTitle = (TextView) getActionBar().getCustomView()
					.findViewById(R.id.textView1);
			mTitle.setText("Service Request");

		}
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				 callServiceForPOST(mUserID);
			}
		});
		mEdtComment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mEdtComment.setSingleLine(false);
		// The comment box is multi-line, yet IME_ACTION_DONE from the keyboard submits just like
		// the button.
		mEdtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView tv, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					callServiceForPOST(mUserID);
					handled = true;
				}
				return handled;
			}
		});



	}
	/**
	 * Shows the action bar after a 2 second delay.
	 */
	private void showActionBar() {
		// The Handler is created on the calling thread, which is the UI thread when called from
		// onCreate, so the delayed show runs there.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				getActionBar().show();
			}
		}, 2000);
	}

	private void serviceForGetData() {

		if (Network.isNetworkAvailable(this)) {
			new ServiceCalls(this, this, url + mUserID, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(this, "No Network Connection");
		}

	}

	/**
	 * The description endpoint takes no customer id.
	 */
	private void serviceForGetDescription() {

		String descriptionUrl = "blackbox/GetComplaintDescription";
		if (Network.isNetworkAvailable(this)) {
			new ServiceCalls(this, this, descriptionUrl, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(this, "No Network Connection");
		}

	}

	/**
	 * The request goes out as a GET with every value in the query string. The parameter shadows
	 * the field of the same name.
	 */
	private void callServiceForPOST(String mUserID) {
		// Hides the keyboard again on every submit attempt.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Checks run in order: first an empty comment, then unfilled spinners. Nothing is sent
		// unless both pass.
		if (TextUtils.isEmpty(mEdtComment.getText().toString())) {
			mEdtComment.setError("Enter Comment");

		} else if (navSpinner.getSelectedItem() == null
				|| navDescriptionSpinner.getSelectedItem() == null) {
			// A lookup has not filled its spinner (no network, or no answer).
			alert = new AlertClass(this, "Data not Found");

		} else if (!TextUtils.isEmpty(mEdtComment.getText().toString())) {
			mEdtComment.setError(null);
			// The locals here shadow the fields of the same names, so submitting does not change
			// those fields.
			String mDescription = Uri.encode(navDescriptionSpinner.getSelectedItem()
					.toString());

			String mComment = mEdtComment.getText().toString();
			mComment = Uri.encode(mComment);
			// Reverses the "name(box)" form built in onCallComplete, e.g. "Truck 7(1234)" gives
			// "Truck 7" and "1234"; the box is what the last '(' encloses, so a name may hold ':' or '('.
			String vehicle = navSpinner.getSelectedItem().toString();
			// Spaces are removed from the name before encoding, so "Truck 7" is sent as "Truck7".
			String mVehicleName = Uri.encode(vehicle.substring(0, vehicle.lastIndexOf("(")).replace(" ", ""));
			// Takes the text between the last '(' and the final character; the form built in
			// onCallComplete ends that text with ')'.
			String mBbID = vehicle.substring(vehicle.lastIndexOf("(") + 1, vehicle.length() - 1);

			// mUserID and mBbID are inserted without Uri.encode.
			String postUrl = "BlackBox/AddServiceRequest/?custid="+ mUserID + "&BBID=" + mBbID + "&VehicleName="+ mVehicleName +  "&Description=" + mDescription +  "&Comment="+ mComment;
			// Description, vehicle name and comment are encoded above; spaces left in the other values
			// are escaped here.
			String final_url = postUrl.replace(" ", "%20");
			if (Network.isNetworkAvailable(this)) {
				new ServiceCalls(this, this, final_url, ServiceCalls.ServerURLType.FENSALIO, true)
						.execute(ServiceCalls.ServerCallType.GET);
			} else {
				alert = new AlertClass(this, "No Network Connection");
			}
		}

	}

	@Override
	public void onCallComplete(Bundle result) {
		// A null bundle means no result was delivered.
		if (result == null) {
			Toast("nothing returned");

		} else {

			// The checks below classify the reply by its text, so their order matters. An exact
			// "true" is a submit success. A page containing DOCTYPE, or an exact "false", is a
			// failure. Text mentioning Description is the description list, and anything else is
			// parsed as the vehicle list.
			if (!result.getString("MESSAGE").contains("OK")) {
				alert = new AlertClass(this,
						"Internet Connectivity issue, Please retry!");

			} else if (result.getString("RESPONSE").equalsIgnoreCase("true")) {
				// Only a stored request clears the comment box.
				mEdtComment.setText("");
				alert = new AlertClass(this, "Request sent successfully !");

			} else if (result.getString("RESPONSE").contains("DOCTYPE")) {
				alert = new AlertClass(this,
						"Internet Connectivity issue, Please retry!");

			} else if (result.getString("RESPONSE").equalsIgnoreCase("false")) {
				alert = new AlertClass(this,
						"Internet Connectivity issue, Please retry!");
			}

			else if (result.getString("RESPONSE").contains("Description")) {

				try {

					JSONArray jsonArray = new JSONArray(
							result.getString("RESPONSE"));

					// An empty array shows Data not Found and leaves the spinner as it was.
					if (jsonArray.length() > 0) {
						mServiceDescriptionList = new ArrayList<String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject response = jsonArray.getJSONObject(i);
							// Each item carries its own status as a JSON string. The first item
							// whose Status is not "true" stops parsing with an alert, and the
							// spinner is not refilled.
							JSONObject responseStatus = new JSONObject(
									response.getString("ResponseStatus"));

							if (responseStatus.getString("Status")
									.equalsIgnoreCase("true")) {

								if (!TextUtils.isEmpty(response.getString("ID"))
										&& !response.getString("ID")
												.equalsIgnoreCase("null")) {
									// Each valid item overwrites this field, so after the loop it
									// holds the last valid id; ids are not added to the list.
									mDescriptionID = response.get("ID")
											.toString();
								}

								// An empty or "null" Description is not listed.
								if (!TextUtils.isEmpty(response
										.getString("Description"))
										&& !response
												.getString("Description")
												.equalsIgnoreCase("null")) {
									mDescription = response.get("Description")
											.toString();
									mServiceDescriptionList.add(mDescription);
								}

							} else {
								alert = new AlertClass(this,
										"Internet Connectivity issue, Please retry!");
								return;

							}

						}

						// Built only after every item passed, and it replaces any earlier adapter.
						ArrayAdapter<String> navAdapter = new ArrayAdapter<String>(
								this, R.layout.spinner_item,
								mServiceDescriptionList);
						navAdapter
								.setDropDownViewResource(R.layout.spinner_dropdownitem1);
						navDescriptionSpinner.setAdapter(navAdapter);

					} else {
						alert = new AlertClass(this, "Data not Found");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					alert = new AlertClass(this,
							"Internet Connectivity issue, Please retry!");
				}
			}

			else {

				try {

					// Reached for any reply not matched above. Text that is not a JSON array
					// throws here and shows the connectivity alert.
					JSONArray jsonArray = new JSONArray(
							result.getString("RESPONSE"));

					if (jsonArray.length() > 0) {
						mServiceRequestList = new ArrayList<String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject response = jsonArray.getJSONObject(i);
							JSONObject responseStatus = new JSONObject(
									response.getString("ResponseStatus"));

							if (responseStatus.getString("Status")
									.equalsIgnoreCase("true")) {

								if (!TextUtils.isEmpty(response.getString("VehName"))
										&& !response.getString("VehName")
												.equalsIgnoreCase("null")) {
									mVehicleName = response.get("VehName").toString();
								}
								if (!TextUtils.isEmpty(response
										.getString("BoxId"))
										&& !response.getString("BoxId")
												.equalsIgnoreCase("null")) {
									mBbID = response.get("BoxId").toString();
								}
								// This "name(box)" entry is what callServiceForPOST later splits
								// at the last '('.
								mServiceRequestList.add(mVehicleName+"(" +mBbID+")");

							} else {
								alert = new AlertClass(this,
										"Internet Connectivity issue, Please retry!");
								return;

							}

						}

						ArrayAdapter<String> navAdapter = new ArrayAdapter<String>(
								this, R.layout.spinner_item, mServiceRequestList);
						navAdapter
								.setDropDownViewResource(R.layout.spinner_dropdownitem1);
						navSpinner.setAdapter(navAdapter);

					} else {
						alert = new AlertClass(this, "Data not Found");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					alert = new AlertClass(this,
							"Internet Connectivity issue, Please retry!");
				}
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home starts a new HomeActivity and finishes this one; other items fall through to
			// the default handling.
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// Hides the bar first, then behaves like the home item.
		getActionBar().hide();
		Intent intent = new Intent(
				ServiceRequestActivity.this,
				HomeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Array adapter that shows each ServiceRequestList row's vehicle name in the set_spinnerview
	 * layout. It reuses row views through a ViewHolder stored as the view's tag.
	 */
	public class ServiceRequestAdapter extends ArrayAdapter<ServiceRequestList> {

		private class ViewHolder {
			TextView mTxtVehicleName;

		}

		Context context;

		public ServiceRequestAdapter(Context context, int resourceId) {
			super(context, resourceId);
			this.context = context;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled convertView already carries its holder in its tag, so the lookup by id
			// happens once per inflated row.
			ViewHolder holder = null;
			final ServiceRequestList rowItem;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.set_spinnerview,
						parent, false);
				holder.mTxtVehicleName = (TextView) convertView
						.findViewById(R.id.tvspinneritem);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			rowItem = getItem(position);
			holder.mTxtVehicleName.setText(rowItem.getVehicleName());

			return convertView;
		}

	}

}
