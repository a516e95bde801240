package com.fensalio.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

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
		JSONArray kept = backend.data().getJSONArray("serviceRequests");
		assertEquals(0, kept.length());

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
}
