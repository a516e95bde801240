/*
 * Checks the bill screens against the backend's data: each test signs a customer in, opens
 * PayAmountActivity and reads the labels it filled from the backend's answer. The More button
 * hands the earlier bills to MyPreviousBillList as a JSON string extra. The tests either follow
 * that with next() or edit the extra before starting the list screen themselves.
 */
package com.fensalio.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BillTest extends AppTest {

	/**
	 * signIn must come first because the screen reads the session when it is created. settle then
	 * waits for its backend call, so the labels are filled before they are read.
	 */
	private static Activity myBill(String custId) {
		signIn(custId, false, false, "");
		Activity screen = Robolectric.buildActivity(PayAmountActivity.class).setup().get();
		settle();
		return screen;
	}

	private static String text(Activity screen, String id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	/**
	 * Reads a label inside one list card, which is not part of any activity's view tree.
	 */
	private static String text(View row, String id) {
		return ((TextView) row.findViewById(id(id))).getText().toString();
	}

	@Test
	public void myBillShowsTheCurrentInvoiceAndPayOpensThePaymentPage() {
		Activity screen = myBill("1001");
		assertEquals(": INV-1001-2611", text(screen, "textView2"));
		assertEquals(": 12", text(screen, "textView4"));
		assertEquals(": 3600.00", text(screen, "textView6"));
		assertEquals(": 150.00", text(screen, "textView8"));
		assertEquals(": 100.00", text(screen, "textView10"));
		assertEquals(": 3650.00", text(screen, "textView14"));
		assertEquals(": 3650.00", text(screen, "textView16"));
		assertEquals("Not Paid", text(screen, "textView18"));
		assertEquals(": 3700.00", text(screen, "textView24"));

		click(screen, "btnpay");
		// The URL carries the current bill's number, amount and period id, plus the custkey, which
		// signIn stores as "KEY" followed by the customer id.
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.payments.example/Mobile/mobilepayment?BillNo=INV-1001-2611&Amount=3650.00"
				+ "&billperiodid=2611&custkey=KEY1001", browser.getDataString());
	}

	@Test
	public void payIsShownOnlyForANotPaidBill() {
		assertEquals(View.VISIBLE, view(myBill("1001"), "btnpay").getVisibility());
		// Customer 1002's current bill is Paid in the backend's data, so the screen hides the pay
		// button outright (GONE) rather than disabling it.
		Activity paid = myBill("1002");
		assertEquals("Paid", text(paid, "textView18"));
		assertEquals(View.GONE, view(paid, "btnpay").getVisibility());
		assertTrue(screenText(paid).contains(": INV-1002-2611"));
	}

	@Test
	public void moreListsOneCardPerEarlierInvoice() {
		Activity screen = myBill("1001");
		click(screen, "btnMore");
		Activity previous = next(screen);
		assertEquals(MyPreviousBillList.class, previous.getClass());
		ListView list = view(previous, "listView");
		// getView with a null convert view inflates a new card each time, so each position can be
		// read on its own.
		assertEquals(4, list.getAdapter().getCount());
		View card = list.getAdapter().getView(1, null, list);
		assertEquals(": INV-1001-2609", text(card, "textView2"));
		assertEquals(": 11", text(card, "textView4"));
		assertEquals(": 200.00", text(card, "textView8"));
		assertEquals(": 3500.00", text(card, "textView14"));
		assertEquals(": 0.00", text(card, "textView16"));
		assertEquals("Paid", text(card, "textView18"));
		assertEquals(": 3550.00", text(card, "textView22"));
		assertEquals(": INV-1001-2607", text(list.getAdapter().getView(3, null, list), "textView2"));
	}

	@Test
	public void billPeriodAndDueDateAreShownDayMonthNameYear() {
		Activity screen = myBill("1001");
		// Dates are shown as two-digit day, short month name and four-digit year, with the period
		// written as start To end.
		assertEquals(": 01-Nov-2026 To 30-Nov-2026", text(screen, "textView20"));
		assertEquals(": 15-Dec-2026", text(screen, "textView22"));
		click(screen, "btnMore");
		Activity previous = next(screen);
		ListView list = view(previous, "listView");
		View card = list.getAdapter().getView(0, null, list);
		assertEquals("01-Oct-2026 To 31-Oct-2026", text(card, "textViewTitle"));
		assertEquals(": 15-Nov-2026", text(card, "textView20"));
	}

	@Test
	public void aPreviousBillWithASingleDatePeriodIsListed() throws Exception {
		Activity screen = myBill("1001");
		click(screen, "btnMore");
		// Taking the intent here consumes it, so the list screen is built from the edited intent
		// directly instead of through next().
		Intent more = shadowOf(screen).getNextStartedActivity();
		JSONArray bills = new JSONArray(more.getStringExtra("bil_array"));
		// Element 1 of the array is the bill the list shows as its first card, INV-1001-2610. A
		// period with no second date is shown exactly as given.
		bills.getJSONObject(1).put("billperiod", "01/10/2026");
		more.putExtra("bil_array", bills.toString());
		Activity previous = Robolectric.buildActivity(MyPreviousBillList.class, more).setup().get();
		settle();
		ListView list = view(previous, "listView");
		View card = list.getAdapter().getView(0, null, list);
		assertEquals("01/10/2026", text(card, "textViewTitle"));
		assertEquals(": INV-1001-2610", text(card, "textView2"));
	}
}
