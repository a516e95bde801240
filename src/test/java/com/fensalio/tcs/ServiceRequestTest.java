/*
 * Drives the service request screen on Robolectric against the replacement backend. Each case
 * signs customer 1001 in and opens the screen, then fills the vehicle and description spinners and
 * the comment and submits. It then checks both the dialog text the screen shows and the request
 * the backend stored. The second case switches the shadow network off and on to check that a typed
 * comment survives failed submits.
 */
package com.fensalio.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ServiceRequestTest extends AppTest {

	@Test
	public void requestForAPickedVehicleAndDescriptionIsSentAndKept() throws Exception {
		signIn("1001", false, true, "");
		Activity screen = Robolectric.buildActivity(ServiceRequestActivity.class).setup().get();
		settle();
		Spinner vehicles = view(screen, "spinnerservicerequest"), descriptions = view(screen, "spinnerservicerequestdescription");
		assertEquals(12, vehicles.getAdapter().getCount());
		assertEquals("Truck 01(860001)", vehicles.getSelectedItem());
		assertEquals(5, descriptions.getAdapter().getCount());

		click(screen, "btnsubmit");
		EditText comment = view(screen, "edtcomment");
		assertEquals("Enter Comment", comment.getError().toString());
		// kept is read once, before the successful submit. The later length check of 1 still works
		// because the backend appends to this same array object.
		JSONArray kept = backend.data().getJSONArray("serviceRequests");
		assertEquals(0, kept.length());

		// Vehicle position 2 is the third entry, stored as box 860003. Description position 3 is
		// stored as "Fuel reading incorrect".
		vehicles.setSelection(2);
		descriptions.setSelection(3);
		comment.setText("needs new filter");
		click(screen, "btnsubmit");
		assertTrue(screenText(screen).contains("[dialog]Request sent successfully !"));
		assertEquals(1, kept.length());
		JSONObject request = kept.getJSONObject(0);
		assertEquals("1001", request.getString("custId"));
		assertEquals("860003", request.getString("box"));
		assertEquals("Fuel reading incorrect", request.getString("description"));
		assertEquals("needs new filter", request.getString("comment"));
		assertEquals("", comment.getText().toString());
	}

	@Test
	public void offlineTheCommentStaysAndGoesOnceOnlineWithTheRightBox() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// The renamed vehicle holds spaces and brackets. The spinner shows it as the name followed
		// by the box in brackets, and the backend compares vehicle names with spaces removed.
		backend.data().getJSONObject("vehicles").getJSONObject("860003").put("name", "Truck 03 (Pune)");
		signIn("1001", false, true, "");
		// The screen opens with no network. Submitting then shows "Data not Found", and the typed
		// comment must stay.
		shadowOf(network).setActiveNetworkInfo(null);
		Activity unfilled = Robolectric.buildActivity(ServiceRequestActivity.class).setup().get();
		settle();
		EditText typed = view(unfilled, "edtcomment");
		typed.setText("needs new filter");
		click(unfilled, "btnsubmit");
		assertTrue(screenText(unfilled).contains("[dialog]Data not Found"));
		assertEquals("needs new filter", typed.getText().toString());

		// online is the network info saved before going offline, so restoring it brings the
		// network back for a fresh screen.
		shadowOf(network).setActiveNetworkInfo(online);
		Activity screen = Robolectric.buildActivity(ServiceRequestActivity.class).setup().get();
		settle();
		Spinner vehicles = view(screen, "spinnerservicerequest");
		vehicles.setSelection(2);
		assertEquals("Truck 03 (Pune)(860003)", vehicles.getSelectedItem());
		EditText comment = view(screen, "edtcomment");
		comment.setText("needs new filter");
		// The network is cut only after the screen has loaded, so this submit shows "No Network
		// Connection" rather than "Data not Found".
		shadowOf(network).setActiveNetworkInfo(null);
		click(screen, "btnsubmit");
		assertTrue(screenText(screen).contains("[dialog]No Network Connection"));
		assertEquals("needs new filter", comment.getText().toString());

		// This retry uses the same screen and selection, so it must send the kept comment with box
		// 860003 as the first stored request.
		shadowOf(network).setActiveNetworkInfo(online);
		click(screen, "btnsubmit");
		assertTrue(screenText(screen).contains("[dialog]Request sent successfully !"));
		JSONObject request = backend.data().getJSONArray("serviceRequests").getJSONObject(0);
		assertEquals("860003", request.getString("box"));
		assertEquals("needs new filter", request.getString("comment"));
	}
}
