/*
 * Asks the server to reset the password for a login name and shows the server's reply. Send checks
 * that the login box is not empty, URL-encodes the text and starts a GET through ServiceCalls. The
 * result comes back in onCallComplete; on success a dialog shows the RESPONSE text, and its OK
 * button opens LogInActivity and closes this screen.
 */
package com.fensalio.tcs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ForgotPassword extends Activity implements ServiceCallInterface{
	
	EditText mEdtEmail, mEdtPassword;
	
	Button mBtnSend;

	AlertClass alert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);

		mEdtEmail = (EditText) findViewById(R.id.edittext1);
		mEdtPassword = (EditText) findViewById(R.id.edittext2);

		mBtnSend = (Button) findViewById(R.id.btnSend);

		// The home-as-up arrow and the menu's back icon both close the screen.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty login is flagged on the field and no request is sent.
				if (v.getId() == R.id.btnSend) {
					if (!TextUtils.isEmpty(mEdtEmail.getText().toString())) {
						forgotPassword();
					} else {
						mEdtEmail.setError("Please enter the user name");
					}
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the back icon handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.back).setShowAsActionFlags(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Both home and item 1 finish the activity, and every item is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		case 1:
			finish();

		default:
			break;
		}
		return true;
	}

	/**
	 * Sends the reset request for the text in the login box.
	 */
	public void forgotPassword() {

		// Encode the login so it stays a single query value
		String login = mEdtEmail.getText().toString();
		try {
			// Encoding keeps the login a single query value, e.g. "a b&c" becomes "a+b%26c"; if
			// encoding fails, the raw text is used.
			login = URLEncoder.encode(login, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String newUrl = "http://203.0.113.42:81/api/blackbox/updatepassword/?Login="+ login;
		// Without a connection no request is sent and only an alert is shown.
		if (Network.isNetworkAvailable(ForgotPassword.this)) {
			new ServiceCalls(this, ForgotPassword.this, newUrl, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(ForgotPassword.this,
					"No Network Connection");
		}
	}

	private void Toast(String msg) {
		Toast.makeText(ForgotPassword.this,
				msg,Toast.LENGTH_SHORT).show();

	}
	
	@Override
	public void onCallComplete(Bundle result) {
		// A null bundle means nothing came back and gets a short toast.
		if (result == null) {
			Toast("nothing returned");
		} else {
			
			if (!result.getString("MESSAGE").contains("OK")) {
				alert = new AlertClass(this,
						"Internet Connectivity issue, Please retry!");
			} else if(result.getString("MESSAGE").contains("OK")) {
				// On success the server's RESPONSE text is shown as is, and OK returns to the
				// login screen.
				AlertDialog.Builder alert = new AlertDialog.Builder(ForgotPassword.this);
				alert.setTitle("");

				String response =  result.getString("RESPONSE");
				alert.setMessage(response);

				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								Intent intentnow = new Intent(ForgotPassword.this,LogInActivity.class);
								startActivity(intentnow);
								ForgotPassword.this.finish();
							}

						});
				alert.show();
			} else {
				
				alert = new AlertClass(this, result.getString("RESPONSE"));
			}
		}
	}

}
