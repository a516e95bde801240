/*
 * Signs a user in and sends them to a home screen, skipping the form when a stored login flag is
 * set. A submitted login sends the hashed password to the server, and the single onCallComplete
 * callback receives every reply, telling them apart by their RESPONSE text. A successful JSON
 * login caches the customer fields and registers the device with its GCM id. A bare "1" reply then
 * persists the cached fields and starts the trial check. A TRIAL, FULL or EXPIRED reply ends the
 * chain by opening the home screen or showing the expiry dialog. The static prefs and the
 * "is_bar_showing" flag are shared with the static request helpers, which accept any Context and
 * listener.
 */
package com.fensalio.tcs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.fensalio.tcs.gcm.CommonUtilities;
import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.HexCoder;
import com.fensalio.tcs.util.Network;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInActivity extends Activity implements View.OnClickListener,
		ServiceCallInterface {

	/**
	 * Passed to GCMRegistrar.register when the device has no registration id yet.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Static so the static request helpers can write through it; onCreate or
	 * CallServiceToCheckTrialOrExpiredUser must set it before Authenticateuser runs, because that
	 * method uses it directly.
	 */
	static SharedPreferences prefs;
	EditText mEdtUserName, mEdtPassword;
	Button mBtnLogIn;
	TextView mTxtForgotPassword;
	static AlertClass alert;
	/**
	 * Filled from the JSON login reply and held in memory until the "1" reply writes them to
	 * preferences.
	 */
	String custID, custType, custKey;
	private ProgressDialog mBar;
	String mUserID;
	/**
	 * Stays as it was unless the login reply has a non-empty Announcement; it is stored under
	 * announcement_details.
	 */
	String Announcement;
	/**
	 * Read from the login reply; on later launches a true stored value picks ParentHome instead of
	 * HomeActivity.
	 */
	boolean isSubUser = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getActionBar().hide();
		
		super.onCreate(savedInstanceState);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(LogInActivity.this);
		mBar = new ProgressDialog(this);
		// A true value means an earlier login reached the "1" step, so the form is skipped and the
		// user goes straight to the matching home screen.
		Boolean logIN = prefs.getBoolean("is_user_login", false);
		
		if (logIN == true){
			
			Intent i;
			boolean checkUser = prefs.getBoolean("is_sub_user", false);
			if (checkUser){
				 i = new Intent(LogInActivity.this, ParentHome.class);
			}else{
				 i = new Intent(LogInActivity.this, HomeActivity.class);
			}
			startActivity(i);
			finish();

			mBar.setMessage("Loading depends on your connection speed.");
			mUserID = prefs.getString("customer_id", "");
		} else {
			setContentView(R.layout.activity_login);
			getReferences();

			mTxtForgotPassword.setOnClickListener(this);
			mBtnLogIn.setOnClickListener(this);
			// Pressing Done on the keyboard in the password field submits the same way as the
			// login button; other editor actions are left to the default handling.
			mEdtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView tv, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						callServiceForLogIn();
						return true;
					}
					return false;
				}
			});

		}

	}

	/**
	 * Must run after setContentView, since findViewById looks up views in the inflated login
	 * layout.
	 */
	public void getReferences() {
		mEdtUserName = (EditText) findViewById(R.id.edtusername);
		mEdtPassword = (EditText) findViewById(R.id.edtpassword);
		mBtnLogIn = (Button) findViewById(R.id.btnlogin);
		mTxtForgotPassword = (TextView) findViewById(R.id.textView1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The forgot-password text and the login button share this listener and are told apart by
		// view id.
		switch (v.getId()) {
		case R.id.textView1:
			startActivity(new Intent(LogInActivity.this, ForgotPassword.class));
			break;
		case R.id.btnlogin:
			callServiceForLogIn();
			break;

		default:
			break;
		}
	}

	private void callServiceForLogIn() {
		// The flag is set before validation, so it is also set when an empty field stops the
		// request.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_bar_showing", true);
		editor.commit();
		
		String userId = mEdtUserName.getText().toString();
		String password = mEdtPassword.getText().toString();
		String completeURL;

		// Each field is checked on its own so every empty one shows its own error; the request
		// goes out only when both have text.
		if (TextUtils.isEmpty(userId)) {
			mEdtUserName.setError("Enter User Name");
		}
		if (TextUtils.isEmpty(password)) {
			mEdtPassword.setError("Enter Password");
		}
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
			mEdtUserName.setError(null);
			mEdtPassword.setError(null);

			// The server receives the hex SHA-1 digest rather than the typed text, and the user id
			// is URI-encoded so characters such as & cannot split the query; for example, "a&b"
			// becomes "a%26b".
			password = encrptPassword(password);
			userId = Uri.encode(userId);
			completeURL = "user/TcsLogin/?userID=" + userId + "&password="
					+ password;
			// The path carries no host; the FENSALIO server type passed to ServiceCalls selects
			// the target, and the reply reaches this activity's onCallComplete as listener.
			Authenticateuser(completeURL, LogInActivity.this, this);
		}

	}

	/**
	 * Hashes the UTF-8 bytes with SHA-1 and returns them as hex via HexCoder; if either exception
	 * is thrown, the input text is returned unchanged.
	 */
	public static String encrptPassword(String password) {

		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("SHA1");
			password = HexCoder.toHex(messageDigest.digest(password
					.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return password;
	}

	/**
	 * Sends a GET for the given path and reports to the listener; without a network it shows an
	 * alert and starts no request.
	 */
	public static void Authenticateuser(String completeURL, Context context,
			ServiceCallInterface listener) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_bar_showing", true);
		editor.commit();
		if (Network.isNetworkAvailable(context)) {
			new ServiceCalls(context, listener, completeURL, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(context, "No Network Connection");
		}
	}
	
	/**
	 * Requests the status of a customer id, whose reply onCallComplete expects to contain TRIAL,
	 * FULL or EXPIRED; unlike Authenticateuser it loads prefs itself, so it can run first from any
	 * context.
	 */
	public static void CallServiceToCheckTrialOrExpiredUser(Context context, ServiceCallInterface listener, String userID) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_bar_showing", true);
		editor.commit();
		String trialExpiredUSER = "blackbox/TrialPeriodWithFuel/?custid="
				+ userID;
		if (Network.isNetworkAvailable(context)) {
			new ServiceCalls(context, listener, trialExpiredUSER,
					ServiceCalls.ServerURLType.FENSALIO, true).execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(context,
					"No Network Connection");

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fensalio.tcs.interfaces.ServiceCallInterface#onCallComplete(android
	 * .os.Bundle)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCallComplete(Bundle result) {
		// One callback serves the login, device registration and trial-check requests; the
		// branches below tell them apart only by the MESSAGE and RESPONSE text.
		SharedPreferences.Editor editor = prefs.edit();
		
		if (result == null) {
			editor.putBoolean("is_bar_showing", false);
			editor.commit();
			if (mBar != null && mBar.isShowing()) {
				mBar.dismiss();
			}
			Toast("nothing returned");
		} else if (!(result.getString("MESSAGE").contains("OK"))) {
			editor.putBoolean("is_bar_showing", false);
			editor.commit();
			if (mBar != null && mBar.isShowing()) {
				mBar.dismiss();
			}
			alert = new AlertClass(LogInActivity.this,
					"Internet Connectivity issue, Please retry!");
		} else {
			if(result.getString("RESPONSE").contains("FULL") || result.getString("RESPONSE").contains("EXPIRED") || result.getString("RESPONSE").contains("TRIAL")){
				// The fuel feature flag is the character right after the first comma
				String responseNew = result.getString("RESPONSE");
				// For "TRIAL,1" the first comma is at index 5, so substring(6, 7) yields "1" and
				// the flag becomes true. With no comma, indexOf returns -1 and the first character
				// is taken, such as "F" from "FULL". That character matches neither digit, so the
				// stored flag stays as it was.
				String fuelFeature = responseNew.substring(responseNew.indexOf(",") + 1, (result.getString("RESPONSE").indexOf(",") + 2));
				if (fuelFeature.contains("0")) {
					editor.putBoolean("is_fuel_feature_enabled", false);
					editor.commit();
				} else if (fuelFeature.contains("1")) {
					editor.putBoolean("is_fuel_feature_enabled", true);
					editor.commit();
				} 
				
			}
			            // This chain is separate from the fuel check above, so a TRIAL, FULL or
			            // EXPIRED reply passes through both; TRIAL and FULL open the home screen
			            // chosen by the stored sub-user flag.
			            if (result.getString("RESPONSE").contains("TRIAL") || result.getString("RESPONSE").contains("FULL")){
							editor.putBoolean("is_bar_showing", false);
							editor.commit();
							if (mBar != null && mBar.isShowing()) {
								mBar.dismiss();
							}
							
							
							
							Intent i;
							boolean checkUser = prefs.getBoolean("is_sub_user", false);
							if (checkUser){
								 i = new Intent(LogInActivity.this, ParentHome.class);
							}else{
								 i = new Intent(LogInActivity.this, HomeActivity.class);
							}
							startActivity(i);
							finish();
							
							
			} else if (result.getString("RESPONSE").contains("EXPIRED")) {
						
							editor.putBoolean("is_bar_showing", false);
							editor.commit();
							if (mBar != null && mBar.isShowing()) {
								mBar.dismiss();
							}
							// The dialog cannot be cancelled, so OK is the only way out of it.
							String text = "Your trial period has expired. Please contact your marketing executive.";
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(text);
							final TextView myMsg = new TextView(this);
							myMsg.setMovementMethod(LinkMovementMethod.getInstance());
							builder.setCancelable(false);
							myMsg.setText(Html.fromHtml(text));
					        myMsg.setTextSize(16.0f);
							myMsg.setPadding(0, 20, 0, 0);
							myMsg.setGravity(Gravity.CENTER);
							builder.setView(myMsg);
							builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
						    	 public void onClick(DialogInterface dialog, int id) {
			                            
			                            SharedPreferences.Editor editor = prefs.edit();
			        					editor.putBoolean("is_user_login", false);
			        					editor.commit();
						    	 		
			        					// With is_user_login now false, the fresh LogInActivity
			        					// shows the form again instead of forwarding.
			        					startActivity(new Intent(getApplicationContext(), LogInActivity.class));
					        			 finish();
					        			 dialog.dismiss();
			        					
							    	 }
							     }
							 ); 
		
							 AlertDialog alertDialog = builder.create();
							 alertDialog.setCancelable(false);
							 alertDialog.show();
							
					
			} else if (result.getString("RESPONSE").equals("1")) {
				if (mBar != null && mBar.isShowing()) {
					mBar.dismiss();
				}
				
				
				editor.putBoolean("is_user_login", true);
				editor.putString("user_name", mEdtUserName.getText().toString());
				editor.putString("pass_word", mEdtPassword.getText().toString());

				editor.putString("customer_id", custID);
				editor.putString("customer_type", custType);
				editor.putString("custkey", custKey);
				editor.putString("announcement_details", Announcement);
				editor.putBoolean("is_sub_user", isSubUser);
				editor.commit();
				mUserID = prefs.getString("customer_id", "");
				
				// Passing this as listener brings the TRIAL, FULL or EXPIRED reply back into this
				// method.
				CallServiceToCheckTrialOrExpiredUser(this, this, mUserID);	
				
			} else if (result.getString("RESPONSE").equals("0")) {
				// Both "0" and "2" end the attempt with the same connectivity message.
				editor.putBoolean("is_bar_showing", false);
				editor.commit();
				if (mBar != null && mBar.isShowing()) {
					mBar.dismiss();
				}
				
				 alert = new AlertClass(this,
						"Internet Connectivity issue, Please retry!.");
				
			} else if (result.getString("RESPONSE").equals("2")) {
				editor.putBoolean("is_bar_showing", false);
				editor.commit();
				if (mBar != null && mBar.isShowing()) {
					mBar.dismiss();
				}
				
			
				alert = new AlertClass(this,
						"Internet Connectivity issue, Please retry!.");
			} else {
				// Any other RESPONSE is parsed as the JSON login reply, and ResponseStatus is
				// itself a JSON string nested inside it.
				try {
					JSONObject response = new JSONObject(result
							.getString("RESPONSE"));
					JSONObject status = new JSONObject(
							response.getString("ResponseStatus"));

					if (mBar != null && mBar.isShowing()) {
						mBar.dismiss();
					}
					if (status.getString("Status")
							.equalsIgnoreCase("true")) {
						
						// Empty or "null" values are skipped, so the field keeps whatever it held
						// before.
						if (!TextUtils.isEmpty(response.getString("CustId"))
								&& !response.getString("CustId").equalsIgnoreCase("null")) {
							custID = response.get("CustId").toString();
						}
						if (!TextUtils.isEmpty(response.getString("CustType"))
								&& !response.getString("CustType").equalsIgnoreCase("null")) {
							custType = response.get("CustType")
									.toString();
						}
						if (!TextUtils.isEmpty(response.getString("CustKey"))
								&& !response.getString("CustKey").equalsIgnoreCase("null")) {
							custKey = response.get("CustKey").toString();
						}
						// Announcement is optional, so has() is checked first; the other keys are
						// read directly, and a missing one raises JSONException, which is handled
						// below.
						if (response.has("Announcement")){
							if(!TextUtils.isEmpty(response.getString("Announcement"))
									&& !response.getString("Announcement").equalsIgnoreCase("null")){
								Announcement = response.get("Announcement").toString();
							} 
						}
						isSubUser = response.getBoolean("IsSubUser");
						
							// The progress flag stays set because the device registration request
							// follows; its "1" reply continues the login.
							callForPOSTService(
									custID,
									getGCMRegisteredID(), getDeviceID(this));
					

					} else {
						editor.putBoolean("is_bar_showing", false);
						editor.commit();
						if (mBar != null && mBar.isShowing()) {
							mBar.dismiss();
						}
						alert = new AlertClass(this,
								"Username and password mismatch! Please try again.");
					}
				} catch (JSONException e) {

					e.printStackTrace();
					// A malformed reply is shown as a connection problem rather than a credential
					// error.
					alert = new AlertClass(this,
							"Internet Connectivity issue, Please retry!");
				}
			}
		}
	}

	/**
	 * Registers this device's id and GCM registration id for the customer; the reply comes back to
	 * onCallComplete.
	 */
	@SuppressWarnings("deprecation")
	private void callForPOSTService(String mUserID, String regID, String deviceID) {

		String mCompleteURL = "Pumas/RegisterDevice/?custid=" + mUserID + "&DeviceId=" + deviceID + "&Gcmid=" + regID;

		if (Network.isNetworkAvailable(this)) {
			new ServiceCalls(this, this, mCompleteURL, ServiceCalls.ServerURLType.FENSALIO, true)
					.execute(ServiceCalls.ServerCallType.GET);
		} else {

			alert = new AlertClass(this, "No Network Connection");
		}
	}

	public String getGCMRegisteredID() {
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);

		// An empty id means the device is not registered yet; registration is then started and the
		// id read again.
		String regId = GCMRegistrar.getRegistrationId(this);

		if (TextUtils.isEmpty(regId)) {
			// Registration is not present, register now with GCM
			CommonUtilities.displayMessage(this, true);
			GCMRegistrar.register(this, SENDER_ID);
			regId = GCMRegistrar.getRegistrationId(this);
		}
		return regId;
	}

	/**
	 * Prefixes ANDROID_ID with Build.DEVICE and returns the SHA-1 digest as hex, so the same
	 * device and ANDROID_ID give the same id.
	 */
	public static String getDeviceID(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		androidId = Build.DEVICE + androidId;
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("SHA1");
			messageDigest.update(androidId.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return HexCoder.toHex(messageDigest.digest());
	}

	/**
	 * Shows msg as a short toast; it is used when a request returns no result.
	 */
	private void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		finish();
	}

}
