/*
 * Shows the latest bill for the customer id stored in default preferences and lets the user pay it
 * or browse earlier bills. onCreate binds the labels and starts one GET request, and ServiceCalls
 * reports back through onCallComplete. That method fills the labels from the first invoice and
 * keeps the whole invoice array and the bill period id in fields. onClick reads those fields
 * later: the pay button builds an external payment link from the displayed bill number and amount,
 * and the More button hands the array to MyPreviousBillList.
 */
package com.fensalio.tcs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.AnnouncementDetails;
import com.fensalio.tcs.util.DateFormatter;
import com.fensalio.tcs.util.Network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get bill payment details
 */
public class PayAmountActivity extends Activity implements View.OnClickListener,
		ServiceCallInterface {
	TextView mTxtNoRecord, mTxtBillNo, mTxtBlackBox, mTxtTotalDescription,
			mTxtOtherChargs, mTxtDiscount, mTxtBalance,
			mTxtStatus, mTxtBillPeriod, mTxtDueDate, mTxtAfterDate;
	Button mBtnPayAmount,mBtnMore;
	/**
	 * Relative request path; serviceForGetBillDetails appends the customer id to it.
	 */
	String url = "BlackBox/GetAccountSummary/?custId=";
	TextView mTitle, mtxtActualAMount;
	/**
	 * dueDate and billPeriodID are set only by onCallComplete, and billPeriodID goes into the
	 * payment link.
	 */
	String mUserId, dueDate, billPeriodID;
	SharedPreferences prefs;
	AlertClass alert;
	public static Activity instance;
	TextView mTxtPreviousBal;
	/**
	 * Starts empty, so the More button sends "[]" until a response replaces it with the objInvoice
	 * array.
	 */
	JSONArray jsonArray = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payamount);

		prefs = PreferenceManager
				.getDefaultSharedPreferences(PayAmountActivity.this);
		// An absent customer id gives an empty string, and the request is still sent with nothing
		// after custId=.
		mUserId = prefs.getString("customer_id", "");

		mTitle = (TextView) findViewById(R.id.textViewTitle);
		mTxtBillNo = (TextView)findViewById(R.id.textView2);
		mTxtBlackBox = (TextView)findViewById(R.id.textView4);
		mTxtTotalDescription = (TextView)findViewById(R.id.textView6);
		mTxtOtherChargs = (TextView)findViewById(R.id.textView8);
		mTxtDiscount = (TextView)findViewById(R.id.textView10);
		mTxtPreviousBal = (TextView)findViewById(R.id.textView12);
		mtxtActualAMount = (TextView)findViewById(R.id.textView14);
		mTxtBalance = (TextView)findViewById(R.id.textView16);
		mTxtStatus = (TextView)findViewById(R.id.textView18);
		mTxtBillPeriod = (TextView)findViewById(R.id.textView20);
		mTxtDueDate = (TextView)findViewById(R.id.textView22);
		mTxtAfterDate = (TextView)findViewById(R.id.textView24);






		// Points at the most recent instance, is replaced on every onCreate and cleared in onDestroy.
		instance = this;


		// Hands the scrolling text view to AnnouncementDetails; the created object is not kept.
		new AnnouncementDetails(this,
				(TextView) findViewById(R.id.tvScroll));

		mBtnPayAmount = (Button) findViewById(R.id.btnpay);
		mBtnMore = (Button) findViewById(R.id.btnMore);
		mBtnPayAmount.setOnClickListener(this);
		mBtnMore.setOnClickListener(this);

		boolean isShow = getActionBar().isShowing();

		mTxtNoRecord = (TextView) findViewById(R.id.tvmapnorecord);

		// The custom action bar is set up only when the bar is hidden. The settings below apply at
		// once, while showActionBar makes the bar visible after the delay.
		if (!isShow) {
			showActionBar();
			getActionBar().setDisplayShowTitleEnabled(true);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setCustomView(R.layout.without_logo_action_bar);
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(
							android.R.color.white)));
			TextView mTitle = (TextView) getActionBar().getCustomView()
					.findViewById(R.id.textView1);
			mTitle.setText("My Bill");

		}

		// Started last, after every label it will fill has been bound.
		serviceForGetBillDetails();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnpay:
			Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
			// onCallComplete prefixes the label values with ": ", so the prefix is stripped here,
			// e.g. ": 1520.00" becomes "1520.00".
			String billNo = mTxtBillNo.getText().toString().replace(": ", "");
			String amount = mtxtActualAMount.getText().toString().replace(": ", "");
			String custKey = prefs.getString("custkey", "");

			// Opens the page in whatever app handles ACTION_VIEW for this URL. The bill period id
			// comes from the last response, and custkey comes from preferences (empty if absent).
			String url ="https://www.payments.example/Mobile/mobilepayment?BillNo="+ billNo
										+ "&Amount=" + amount + "&billperiodid="+ billPeriodID + "&custkey=" + custKey ;
			myWebLink.setData(Uri.parse(url));
			startActivity(myWebLink);

			break;

			case R.id.btnMore:
				Bundle  mpreviousBill = new Bundle();
				// The receiver gets the full invoice array as JSON text under "bil_array",
				// including the invoice shown here at index 0.
				mpreviousBill.putString("bil_array",jsonArray.toString());
				Intent intent = new Intent(PayAmountActivity.this, MyPreviousBillList.class);
				intent.putExtras(mpreviousBill);
				startActivity(intent);

				break;
		}
	}

	private void serviceForGetBillDetails() {
		// This activity is passed as the callback, so the result arrives later in onCallComplete.
		// With no network only an alert is shown, and the labels stay empty.
		if (Network.isNetworkAvailable(this)) {
			new ServiceCalls(this, this, url + mUserId, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(this, "No Network Connection");
		}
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

 	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated; returning true only lets the menu exist.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up and back both start a new HomeActivity and finish this one; every item is reported as
		// handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if no newer instance has replaced it since.
		if (instance == this)
			instance = null;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	private void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCallComplete(Bundle result) {
		// A null bundle means no result was delivered.
		if (result == null) {
			Toast("nothing returned");
		} else {

			// A MESSAGE that contains "OK" but is not exactly OK (ignoring case) passes this test
			// and then fails the next one, which leaves the screen unchanged.
			if (!result.getString("MESSAGE").contains("OK")) {
				alert = new AlertClass(this,
						"Internet Connectivity issue, Please retry!");
			} else {
				try {

					if (result.getString("MESSAGE").equalsIgnoreCase("OK")) {
						JSONObject mainObject = new JSONObject(
								result.getString("RESPONSE"));

						// Stored in the field before the length check, so the More button gets the
						// new array even when it is empty.
						jsonArray = mainObject.getJSONArray("objInvoice");

						if (jsonArray.length() > 0) {
							// Only the first invoice is displayed.
							JSONObject bill = jsonArray.getJSONObject(0);
							String date;
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"dd/MM/yyyy");

							// getString throws JSONException for a missing key, and that lands in
							// the catch at the end.
							if (!TextUtils.isEmpty(bill.getString("billperiod"))) {
								// Expects "dd/MM/yyyy TO dd/MM/yyyy"; a period without the separator
								// is shown as received.
								String[] periodParts=bill.getString("billperiod").split("TO");
								String periodStart=periodParts[0];
								String periodEnd=periodParts.length > 1 ? periodParts[1] : "";
								Date d;
								try {
									d = dateFormat.parse(periodStart);
									long milli = d.getTime();
									// DateFormatter turns the parsed millis into dd-MMM-yyyy text.
									periodStart = DateFormatter.getCurrentDateTime("dd-MMM-yyyy", milli, null, -1);
								} catch (ParseException e1) {
									// keep the unformatted value
								}
								Date d1;
								try
								{
									d1=dateFormat.parse(periodEnd);
									long milli = d1.getTime();
									periodEnd = DateFormatter.getCurrentDateTime("dd-MMM-yyyy", milli, null, -1);
								}catch (ParseException e)
								{
									// keep the unformatted value
								}
 								// Without a "TO" the whole raw period is shown. A half that failed
 								// to parse appears in its raw form in place.
 								mTxtBillPeriod.setText(": " + (periodParts.length > 1 ? periodStart + " To" + " " + periodEnd : bill.getString("billperiod")));
							} else {
								mTxtBillPeriod.setText(": --");
							}
							if (!TextUtils.isEmpty(bill.getString("DueDate"))) {
								// Double quotes become spaces before parsing.
								date = bill.getString("DueDate").replace(
										"\"", " ");
								Date d;
								try {
									d = dateFormat.parse(date);
									long milli = d.getTime();
									dueDate = DateFormatter.getCurrentDateTime("dd-MMM-yyyy", milli, null, -1);
									// If parsing fails, the due date is shown as received.
								} catch (ParseException e) {
									dueDate = date;
								}
								mTxtDueDate.setText(": " +dueDate);
							} else {
								mTxtDueDate.setText(": --");
							}
							if (!TextUtils.isEmpty(bill.getString("PayAfterDate"))) {
								mTxtAfterDate.setText(": " +bill.getString("PayAfterDate"));
							} else {
								mTxtAfterDate.setText(": --");
							}


							if (!TextUtils.isEmpty(bill.getString("billno"))) {
								mTxtBillNo.setText(": " + bill.getString("billno"));
							} else {
								mTxtBillNo.setText(": --");
							}
							// These amounts are shown exactly as sent, with no empty check.
							mTxtBlackBox.setText(": " + bill.getString("BoxCount"));
							mTxtTotalDescription.setText(": " +  bill.getString("actualamount"));
							mTxtOtherChargs.setText(": " + bill.getString("OtherCharges"));
							mTxtDiscount.setText(": " + bill.getString("Discount"));
							mTxtPreviousBal.setText(": " + bill.getString("PreviousBalance"));
							mtxtActualAMount.setText(": " + bill.getString("NetPayableAmnt"));
							mTxtBalance.setText(": " + bill.getString("Balance"));
							if(!TextUtils.isEmpty(bill.getString("Status"))) {
								// A non-empty status is shown without the ": " prefix that the
								// other labels use.
								mTxtStatus.setText(bill.getString("Status"));

							}else{
								mTxtStatus.setText(": " );
							}
							mTxtStatus.setTextColor(getResources().getColor(R.color.white));
							// The pay button shows only for a status equal to "Not Paid" ignoring
							// case. Any other status, empty included, hides it and gets the green
							// background.
							if (bill.getString("Status").equalsIgnoreCase("Not Paid")) {

								mTxtStatus.setBackgroundResource(R.color.red);
								mBtnPayAmount.setVisibility(View.VISIBLE);

							} else {
								mTxtStatus.setBackgroundResource(R.color.green);
								mBtnPayAmount.setVisibility(View.GONE);
							}
							// Read by the pay button; it stays null until a response with an
							// invoice arrives.
							billPeriodID = bill.getString("billperiodid");

						} else {
							// An empty invoice list only reveals the no-record label; the other
							// labels keep their previous text.
							mTxtNoRecord.setVisibility(View.VISIBLE);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Labels set before the failing key keep their new values; only the pay button
					// is hidden.
					mBtnPayAmount.setVisibility(View.GONE);
					alert = new AlertClass(this,
							"Internet Connectivity issue, Please retry!");
				}

			}

		}

	}
}
