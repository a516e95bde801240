/*
 * Shows a customer's previous bills in a list built from a JSON array string passed in the
 * launching intent under "bil_array". onCreate reads the customer id from the default shared
 * preferences and attaches an empty adapter to the list view. BillHistory then parses the string
 * into MyBillList objects, which the inner adapter renders one row per bill. When the intent has
 * no extras, the array is empty or parsing fails, a no-record text view is shown instead. The back
 * button and the back menu item finish the activity; Home also opens HomeActivity and finishes
 * PayAmountActivity's instance if one exists.
 */
package com.fensalio.tcs;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.list.MyBillList;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.AnnouncementDetails;
import com.fensalio.tcs.util.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPreviousBillList extends Activity implements
		ServiceCallInterface {
	ActionBar actionBar;
	AlertClass alert;
	ListView mListView;
	TextView mTxtNoRecord;
	String url = "BlackBox/GetAccountSummary/?custId=";
	// from local storages
	SharedPreferences prefs;
	/**
	 * dueDate is shared with the adapter, which overwrites it for every row it binds, so it holds
	 * no per-bill state between rows.
	 */
	String mUserId, billHistoryArray, dueDate;
	ArrayList<MyBillList> myBill;
	Boolean standradbill;
	billAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// set adapter and show value in list view
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bill);
		actionBar = getActionBar();
		// Hiding the bar here makes the isShowing check below false, so the custom bar is set up
		// and then shown again after a delay.
		actionBar.hide();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mUserId = prefs.getString("customer_id", "");

		mListView = (ListView) findViewById(R.id.listView);
		// The adapter starts with no items; bills arrive later through addAll in BillHistory.
		mAdapter = new billAdapter(this, R.layout.activity_my_bill_item);
		// set divider null to remove black line
		mListView.setDivider(null);
		// This must come after setDivider(null), which resets the height to zero; with no divider
		// drawable the 15 pixels become blank space between bill rows.
		mListView.setDividerHeight(15);
		// set adapter to listview
		mListView.setAdapter(mAdapter);
		mTxtNoRecord = (TextView) findViewById(R.id.tvmapnorecord);

		boolean isShow = getActionBar().isShowing();
		new AnnouncementDetails(this, (TextView) findViewById(R.id.tvScroll));
		if (!isShow) {
			// The show is posted with a delay, while the customisation below is applied at once to
			// the still hidden bar.
			showActionBar();
			// custom actionbar
			getActionBar().setDisplayShowTitleEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setCustomView(R.layout.without_logo_action_bar);
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(getResources()
							.getColor(android.R.color.white)));
			TextView title = (TextView) getActionBar().getCustomView()
					.findViewById(R.id.textView1);
			title.setText("Previous Bills");
		}

		Bundle args = getIntent().getExtras();
		// Only the presence of extras is checked; the bills themselves come from the "bil_array"
		// string.
		if (args != null) {
			billHistoryArray = args.getString("bil_array");
			BillHistory();
		} else {
			mTxtNoRecord.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Parses billHistoryArray and adds every bill to the adapter in one addAll call. A
	 * JSONException leaves the list empty and shows the no-record text.
	 */
	@SuppressWarnings("unused")
	private void BillHistory() {
		try {
			// A malformed string, or a bill missing any key read below, throws JSONException and
			// lands in the catch.
			JSONArray jsonArray = new JSONArray(billHistoryArray);
			if (jsonArray.length() > 0) {
				myBill = new ArrayList<MyBillList>();
				for (int i = 1; i < jsonArray.length(); i++) {
					JSONObject bill = jsonArray.getJSONObject(i);
					// Every field is read with getString or getBoolean, which throw when a key is
					// absent, so one incomplete bill aborts the whole list; nothing reaches the
					// adapter because addAll runs only after the loop.
					myBill.add(new MyBillList(bill.getString("name"), bill
							.getString("billplan"), bill
							.getString("billperiodid"), bill
							.getString("billperiod"), bill
							.getString("billname"), bill
							.getString("PreviousBalance"), bill
							.getString("actualamount"), bill
							.getString("BoxCount"), bill
							.getString("VoiceCharges"), bill
							.getString("Adjustment"), bill
							.getString("ServiceCharges"), bill
							.getString("SmsCharges"), bill
							.getString("Reactivation"), bill
							.getString("OtherCharges"), bill
							.getString("NetPayableAmnt"), bill
							.getString("PaymentReceived"), bill
							.getString("Discount"), bill
							.getString("FromDate"), bill.getString("billno"),
							bill.getString("Balance"), bill
									.getBoolean("StandardBill"), bill
									.getString("Status"), bill
									.getString("DueDate"), bill
									.getString("PayAfterDate")));
				}
				// addAll appends to whatever the adapter already holds, so calling BillHistory
				// twice would show each bill twice.
				mAdapter.addAll(myBill);
				mAdapter.notifyDataSetChanged();

			} else {
				mTxtNoRecord.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTxtNoRecord.setVisibility(View.VISIBLE);
		}
	}

	// remove under line
	public static Spannable removeUnderlines(Spannable text) {
		// Each URLSpan is swapped for a URLSpanNoUnderline with the same URL over the same range;
		// the Spannable passed in is changed in place and returned. For example, a link over
		// characters 4 to 10 is removed and a new span is set over 4 to 10.
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			// The old span is removed first so it does not keep drawing its underline beneath the
			// new one.
			text.removeSpan(span);
			URLSpan span1 = new com.fensalio.tcs.URLSpanNoUnderline(
					span.getURL());
			// Flags 0 are used for the new span rather than the removed span's flags.
			text.setSpan(span1, start, end, 0);
		}
		return text;
	}

	// show the action bar after a delay
	private void showActionBar() {
		Handler h = new Handler();
		// The runnable runs on the thread that created the handler, here the main thread from
		// onCreate, about 2000 ms later.
		h.postDelayed(new Runnable() {
			public void run() {
				getActionBar().show();
			}
		}, 2000);
	}

	/*
	 * toast
	 */
	private void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// custom home button
		MenuItem item = menu.add(Menu.NONE, 1, 1, "");
		// Item id 1 is matched by case 1 in onOptionsItemSelected, which only finishes this
		// activity.
		item.setIcon(R.drawable.back).setShowAsActionFlags(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);

			// PayAmountActivity exposes a static instance that may be null when that screen is not
			// open, hence the check before finishing it.
			if (PayAmountActivity.instance != null)
				PayAmountActivity.instance.finish();

			finish();
			break;
		case 1:
			finish();
			break;
		}
		// True is returned for every item, including ids neither case matches.
		return true;
	}

	@Override
	public void onCallComplete(Bundle result) {
		if (result == null) {
			Toast("nothing returned");
		} else {
			// The first check is case-sensitive and the second ignores case: "OK" passes both and
			// loads the list, "ok" fails the first and shows the alert, and "OK, retry" passes the
			// first but fails the second and shows the no-record text.
			if (!result.getString("MESSAGE").contains("OK")) {
				alert = new AlertClass(this,
						"Internet Connectivity issue, Please retry!");
			} else {
				try {
					if (result.getString("MESSAGE").equalsIgnoreCase("OK")) {
						String response = result.getString("RESPONSE");
						JSONObject respJson = new JSONObject(response);
						// The invoice records are expected under "objInvoice" in a JSON object,
						// unlike the bare array that BillHistory parses.
						JSONArray jsonArray = respJson.getJSONArray("objInvoice");
						if (jsonArray.length() > 0) {
							myBill = new ArrayList<MyBillList>();
							for (int i = 0; i < jsonArray.length(); i++) {
							}
						}
						mAdapter.addAll(myBill);
						mAdapter.notifyDataSetChanged();

					} else {
						mTxtNoRecord.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Only finish is called, without super, which matches what the back menu item does.
		finish();
	}

	/*
	 * adapter class
	 */
	private class billAdapter extends ArrayAdapter<MyBillList> {
		/**
		 * The holder keeps each row's views so findViewById runs once per inflated row rather than
		 * on every bind.
		 */
		private class ViewHolder {
			TextView mTitle, mTxtBillNo, mTxtDueDate, mTxtBlackBox,
					mTxtTotalDescription, mTxtOtherChargs, mTxtDiscount,
					mTxtPreviousBal, mTxtBalance, mTxtStatus, mtxtActualAMount,
					mTxtAfterDate;
		}

		public billAdapter(Context context, int resourceId) {
			super(context, resourceId);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its holder in its tag; only a new row is inflated and
			// looked up.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.activity_my_bill_item, parent, false);

				// find the row's views
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.textViewTitle);
				holder.mTxtBillNo = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.mTxtBlackBox = (TextView) convertView
						.findViewById(R.id.textView4);
				holder.mTxtTotalDescription = (TextView) convertView
						.findViewById(R.id.textView6);
				holder.mTxtOtherChargs = (TextView) convertView
						.findViewById(R.id.textView8);
				holder.mTxtDiscount = (TextView) convertView
						.findViewById(R.id.textView10);
				holder.mTxtPreviousBal = (TextView) convertView
						.findViewById(R.id.textView12);
				holder.mtxtActualAMount = (TextView) convertView
						.findViewById(R.id.textView14);
				holder.mTxtBalance = (TextView) convertView
						.findViewById(R.id.textView16);
				holder.mTxtStatus = (TextView) convertView
						.findViewById(R.id.textView18);
				holder.mTxtAfterDate = (TextView) convertView
						.findViewById(R.id.textView22);
				holder.mTxtDueDate = (TextView) convertView
						.findViewById(R.id.textView20);
				// set cache view holder
				convertView.setTag(holder);
			} else {
				// view holder was previously stored
				holder = (ViewHolder) convertView.getTag();
			}
			MyBillList item = getItem(position);
			// bill no
			if (!TextUtils.isEmpty(item.getBillNo())) {
				holder.mTxtBillNo.setText(": " + item.getBillNo());
			} else {
				holder.mTxtBillNo.setText(": --");
			}

			// The raw due date is kept as the fallback shown when parsing fails.
			String date = item.getDueDate();

			// Bill period and due date are both read as day/month/year and shown in dd-MMM-yyyy
			// form. When a value fails to parse, it keeps its raw text.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

			// bill period
			if (!TextUtils.isEmpty(item.getBillPeriod())) {

				// The period is split on the uppercase text "TO". A period without it is shown
				// as received.
				String[] periodParts = item.getBillPeriod().split("TO");

				// For a period like "XTOY" the parts are "X" and "Y"; every part is parsed
				// separately, and a part that fails to parse keeps its raw text.
				String periodStart = periodParts[0];
				// Without "TO" the end is empty; parsing it throws and is ignored, and the title
				// below shows the whole raw period.
				String periodEnd = periodParts.length > 1 ? periodParts[1] : "";

				Date d;
				try {
					// DateFormat.parse(String) needs only a matching prefix, so text after the
					// year does not cause a failure.
					d = dateFormat.parse(periodStart);
					long milli = d.getTime();
					periodStart = DateFormatter.getCurrentDateTime(
							"dd-MMM-yyyy", milli, null, -1);

				} catch (ParseException e1) {
				}
				try {
					d = dateFormat.parse(periodEnd);
					long milli = d.getTime();
					periodEnd = DateFormatter.getCurrentDateTime(
							"dd-MMM-yyyy", milli, null, -1);

				} catch (ParseException e1) {
				}
				// With two or more parts the start and end are joined with " To "; with one part
				// the period is shown unchanged.
				holder.mTitle.setText(periodParts.length > 1 ? periodStart + " To " + periodEnd : item.getBillPeriod());
			} else {
				holder.mTitle.setText("--");
			}

			// dueDate
			if (!TextUtils.isEmpty(item.getDueDate())) {

				Date d;
				try {
					d = dateFormat.parse(date);
					long milli = d.getTime();
					dueDate = DateFormatter.getCurrentDateTime(
							"dd-MMM-yyyy", milli, null, -1);

				} catch (ParseException e1) {
					// On a parse failure the due date is shown exactly as received.
					dueDate = date;
				}
				holder.mTxtDueDate.setText(": " + dueDate);
			} else {
				holder.mTxtDueDate.setText(": --");
			}

			// afterDueDate
			if (!TextUtils.isEmpty(item.getAfterdate())) {
				// Unlike the due date, the pay-after date is shown as received without
				// reformatting.
				holder.mTxtAfterDate.setText(": " + item.getAfterdate());
			} else {
				holder.mTxtAfterDate.setText(": --");
			}

			if (!TextUtils.isEmpty(item.getBillNo())) {
				holder.mTxtBillNo.setText(": " + item.getBillNo());
			} else {
				holder.mTxtBillNo.setText(": --");
			}

			// The amount and count fields are shown as the strings received, with no number
			// formatting.
			holder.mTxtBlackBox.setText(": " + item.getBoxCount());
			holder.mTxtTotalDescription.setText(": " + item.getActualAmount());
			holder.mTxtOtherChargs.setText(": " + item.getOthercharges());
			holder.mTxtDiscount.setText(": " + item.getDiscount());
			holder.mTxtPreviousBal.setText(": " + item.getPreviousBal());
			holder.mtxtActualAMount
					.setText(": " + item.getNetPaybleAmount());
			holder.mTxtBalance.setText(": " + item.getBalance());

			// paid or not paid
			if (!TextUtils.isEmpty(item.getStatus())) {
				// A non-empty status is shown without the ": " prefix the other fields use.
				holder.mTxtStatus.setText(item.getStatus());
			} else {
				holder.mTxtStatus.setText(": ");
			}

			// Text is always white; the background is red for "Not Paid" in any letter case and
			// green for every other status, an empty one included.
			holder.mTxtStatus.setTextColor(getResources().getColor(
					R.color.white));
			if (item.getStatus().equalsIgnoreCase("Not Paid")) {
				holder.mTxtStatus.setBackgroundResource(R.color.red);
			} else {
				holder.mTxtStatus.setBackgroundResource(R.color.green);
			}

			return convertView;

		}
	}
}
