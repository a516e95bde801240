/*
 * Shows the home dashboard: a grid of image tiles that each open a feature screen, plus a
 * notification badge, a scrolling announcement and sign-out. On creation it asks for account
 * permissions, reads the customer id from default shared preferences, and fires server requests
 * for the trial or expiry check and the badge count, with this activity as the callback. Every
 * server reply lands in onCallComplete, which tells the replies apart by their content and by the
 * badgeCounter flag. Sign-out takes two steps: logOut sends the server request, and only a reply
 * of "1" leads to callToLogOutFunction clearing the session keys and returning to login.
 */
package com.fensalio.tcs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.AnnouncementDetails;
import com.fensalio.tcs.util.Network;
import com.fensalio.tcs.util.PermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements OnClickListener, ServiceCallInterface,
		ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Dashboard tiles; mImgFuelStatus is bound to the view with id imglogout, so that id opens the
	 * fuel screen in onClick.
	 */
	ImageView mImgLiveStatus, mImgMap, mImgRoutePlayBack, mImgDailyReports, mImgNotifications, mImgServiceRequest, mImgPayments,
			mImgSettings, mImgFuelStatus, mImgLogo, mSignoutLogo;
	ActionBar actionBar;
	String mUserID;
	SharedPreferences mPrefs;
	/**
	 * Static, so each new alert replaces the last one shared across instances; only the reference
	 * is kept, and AlertClass is built for its side effect.
	 */
	static AlertClass alert;
	ImageView mImgSignOut;
	TextView mTxtNotificationText;
	RelativeLayout mRelativeLayout;
	public static final int DEVICE_SDK_INT = Build.VERSION.SDK_INT;
	/**
	 * True after callForgetNotificationCount and false after logOut, so onCallComplete can tell a
	 * badge count of "1" from a logout reply of "1".
	 */
	Boolean badgeCounter = true;
	/**
	 * Last announcement text taken from a server reply; it is also saved under
	 * "announcement_details" for AnnouncementDetails to read.
	 */
	String Announcement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		actionBar = getActionBar();
		actionBar.hide();
        super.onCreate(savedInstanceState);
		// Picks the landscape or portrait home layout once, from the orientation at creation time.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			setContentView(R.layout.activity_land_home);
		else
			setContentView(R.layout.activity_home_new);

		// The request is only made on KitKat and above. Both rationale branches call
		// requestPermissions, so the result always comes back through onRequestPermissionsResult.
		if (DEVICE_SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (!PermissionUtils.checkPermissions(this, PermissionUtils.PERMISSIONS_ACCOUNT)) { // Permission is not granted
				if (PermissionUtils.shouldShowRationale(this, PermissionUtils.PERMISSIONS_ACCOUNT)) {
					requestPermissions();
				} else {
					requestPermissions();
				}
			}
		}

		mPrefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
		// Defaults to the empty string, so a missing id falls into the "Please Log in" branch
		// below.
		mUserID = mPrefs.getString("customer_id", "");

		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));

		mImgLiveStatus = (ImageView) findViewById(R.id.imglivestatus);
		mImgMap = (ImageView) findViewById(R.id.imgmap);
		mImgRoutePlayBack = (ImageView) findViewById(R.id.imgrouteplayback);
		mImgDailyReports = (ImageView) findViewById(R.id.imgdailyreport);
		mImgNotifications = (ImageView) findViewById(R.id.imgnotifications);
		mImgSettings = (ImageView) findViewById(R.id.imgsettings);
		mImgFuelStatus = (ImageView) findViewById(R.id.imglogout);
		mImgServiceRequest = (ImageView) findViewById(R.id.imgservicerequest);
		mImgPayments = (ImageView) findViewById(R.id.imgpayments);
		mImgLogo = (ImageView) findViewById(R.id.imageview1);
		mTxtNotificationText = (TextView) findViewById(R.id.textView1);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// The badge stays hidden until onCallComplete gets a count other than zero.
		mRelativeLayout.setVisibility(View.INVISIBLE);
		mRelativeLayout.setOnClickListener(this);
		mImgSignOut = (ImageView) findViewById(R.id.imgSignOut);
		mImgSignOut.setOnClickListener(this);

		mSignoutLogo = (ImageView) findViewById(R.id.imgSignout_logo);
		mSignoutLogo.setOnClickListener(this);
		// The trial/expiry reply comes back to onCallComplete, where a RESPONSE holding FULL,
		// EXPIRED or TRIAL sets the fuel feature preference.
		LogInActivity.CallServiceToCheckTrialOrExpiredUser(this, this, mUserID);

		TextView mTextViewHorizontalScroll = (TextView) findViewById(R.id.tvScroll);
		// Fills the scrolling announcement strip right away, using whatever AnnouncementDetails
		// reads with this context.
		new AnnouncementDetails(this, mTextViewHorizontalScroll);

		// A stored literal "null" counts as no user. The dialog cannot be cancelled, so the only
		// way out is to mark the user logged out and go to the login screen.
		if (TextUtils.isEmpty(mUserID) || mUserID.equalsIgnoreCase("null")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
			TextView myMsg = new TextView(HomeActivity.this);
			myMsg.setText("Please Log in to continue.");
			myMsg.setTextSize(16);
			myMsg.setPadding(0, 20, 0, 0);
			myMsg.setGravity(Gravity.CENTER);
			builder.setView(myMsg);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Editor editor = mPrefs.edit();
					editor.putBoolean("is_user_login", false);
					editor.commit();
					startActivity(new Intent(getApplicationContext(), LogInActivity.class));
					finish();
					dialog.dismiss();
				}
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.setCancelable(false);
			alertDialog.show();

		} else {
			// The badge count is only requested for a known user, and network availability is
			// checked here and again inside the call.
			if (Network.isNetworkAvailable(this))
				callForgetNotificationCount();
		}

		mImgLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
				alert.setTitle("");
				// Stays null if the package lookup fails, and the dialog then shows "Version
				// :null".
				String versionName = null;
				try {
					versionName = HomeActivity.this.getPackageManager().getPackageInfo(
							HomeActivity.this.getPackageName(), 0).versionName;

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				TextView myMsg = new TextView(HomeActivity.this);

				LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				buttonLayoutParams.setMargins(20, 10, 0, 0);
				myMsg.setLayoutParams(buttonLayoutParams);

				String unicodeMessage = "\n" + '\u00a9' + " Acme Systems. All Rights Reserved";

				myMsg.setText("Version :" + versionName + unicodeMessage);
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				alert.setView(myMsg);
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alert.show();

			}
		});
		mImgLiveStatus.setOnClickListener(this);
		mImgMap.setOnClickListener(this);
		mImgRoutePlayBack.setOnClickListener(this);
		mImgDailyReports.setOnClickListener(this);
		mImgNotifications.setOnClickListener(this);
		mImgSettings.setOnClickListener(this);
		mImgFuelStatus.setOnClickListener(this);
		mImgServiceRequest.setOnClickListener(this);
		mImgPayments.setOnClickListener(this);

	}

	private void requestPermissions() {
		final String[] permissions = PermissionUtils.PERMISSIONS_ACCOUNT;

		ActivityCompat.requestPermissions(this, permissions, PermissionUtils.REQUEST_ACCOUNT);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		// Only replies for REQUEST_ACCOUNT are handled here, with a toast that depends on
		// verifyPermissions over every grant result; other request codes go to the superclass.
		if (requestCode == PermissionUtils.REQUEST_ACCOUNT) {
			if (PermissionUtils.verifyPermissions(grantResults)) {
				Toast.makeText(this, "Permissions granted.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Permissions not granted.", Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void callForgetNotificationCount() {

		// Marks the next reply as a badge count, so a "1" is shown as one notification and does
		// not trigger logout.
		badgeCounter = true;

		// Relative path with the customer id appended; ServiceCalls resolves it against the
		// FENSALIO server type, and the reply goes to onCallComplete.
		String mCompleteURL = "blackbox/badgenotification/?custid=" + mUserID;
		if (Network.isNetworkAvailable(this)) {
			new ServiceCalls(this, this, mCompleteURL, ServiceCalls.ServerURLType.FENSALIO, true).execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(this, "No Network Connection");
		}

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds a single always-visible icon item with id 1, which onOptionsItemSelected maps to
        // the live status screen.
        menu.add(Menu.NONE, 1, 1, "")
                .setIcon(R.drawable.bar)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                Intent intent1 = new Intent(HomeActivity.this, LiveStatusActivity.class);
                startActivity(intent1);
                // Home is finished when leaving, so each feature screen replaces it on the back
                // stack.
                finish();
                return true;

            case 2:

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

	public void onClick(View v) {
		Intent intent = null;
		// Shared pop-in effect: it grows from zero to full size around the view's centre over 500
		// ms, and the overshoot interpolator makes it bounce past full size.
		ScaleAnimation scale1 = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale1.setDuration(500);
		scale1.setInterpolator(new OvershootInterpolator());
		switch (v.getId()) {

			case R.id.relativeLayout1:
				intent = new Intent(this, NotificationHandlerActivity.class);
				break;
			case R.id.imgSignOut:
			// Both sign-out views share this case. It leaves intent null, so home stays open
			// behind the confirm dialog, and logOut runs only on "Yes".
			case R.id.imgSignout_logo:

				mSignoutLogo.startAnimation(scale1);
				new AlertDialog.Builder(HomeActivity.this)
						.setTitle("Confirm")
						.setMessage("Do you want to log out from TCS ?")
						.setNegativeButton("No", null)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										logOut();
									}
								}).create().show();

				break;
			case R.id.imglivestatus:

				mImgLiveStatus.startAnimation(scale1);
				intent = new Intent(this, LiveStatusActivity.class);
				break;

			case R.id.imgmap:

				mImgMap.startAnimation(scale1);
				intent = new Intent(this, LocationOnMapActivity.class);
				break;

			case R.id.imgrouteplayback:

				mImgRoutePlayBack.startAnimation(scale1);
				intent = new Intent(this, RoutePlayBackActivity.class);
				break;

			case R.id.imgdailyreport:

				mImgDailyReports.startAnimation(scale1);
				intent = new Intent(this, DailyReportActivity.class);
				break;

			case R.id.imgnotifications:

				mImgNotifications.startAnimation(scale1);
				intent = new Intent(this, NotificationHandlerActivity.class);
				break;

			case R.id.imgsettings:

				mImgSettings.startAnimation(scale1);
				intent = new Intent(this, NotificationOnOffActivity.class);
				break;

			case R.id.imgservicerequest:

				mImgServiceRequest.startAnimation(scale1);
				intent = new Intent(this, ServiceRequestActivity.class);
				break;

			case R.id.imgpayments:

				mImgPayments.startAnimation(scale1);
				intent = new Intent(this, PayAmountActivity.class);
				break;
			case R.id.imglogout:
				// Reloads preferences so the fuel flag written by onCallComplete is read fresh.
				mPrefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
				mImgFuelStatus.startAnimation(scale1);
				// When the flag is unset or false, no intent is made and an alert explains
				// instead, so the user stays on home.
				if (mPrefs.getBoolean("is_fuel_feature_enabled", false)) {
					intent = new Intent(this, FuelStatusActivity.class);
				} else
					alert = new AlertClass(HomeActivity.this,
							"This feature is not enabled for you. Please contact your marketing executive to enable this feature.");
				break;

		}
		// Only the cases that set an intent leave the screen. Sign-out, a disabled fuel feature
		// and unknown ids stay here.
		if (intent != null) {
			startActivity(intent);
			finish();
		}
	}

	private void callToLogOutFunction() {

		Editor editor = mPrefs.edit();
		// Removes every session key this class writes or reads, except "is_fuel_feature_enabled",
		// "user_name" and "pass_word", which are kept.
		editor.remove("customer_type");
		editor.remove("is_user_login");
		editor.remove("customer_id");
		editor.remove("is_bar_showing");
		editor.remove("custkey");
		editor.remove("is_sub_user");
		editor.remove("announcement_details");
		editor.commit();
		Intent intent = new Intent(this, LogInActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the task, so Back from login cannot return to
		// any earlier screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCallComplete(Bundle result) {
		// A reply with MESSAGE other than "OK" means the request failed, and the user is shown a
		// retry alert.
		if (result == null) {
			Toast.makeText(this, "nothing returned", Toast.LENGTH_SHORT).show();
		} else if (!result.getString("MESSAGE").equalsIgnoreCase("OK")) {
			alert = new AlertClass(this, "Internet Connectivity issue, Please retry!");
		} else if (result.getString("MESSAGE").equalsIgnoreCase("OK")) {

			// Trial/expiry reply: the fuel flag is the single character right after the first
			// comma. For "FULL,1,..." the comma is at index 4, so substring(5,6) gives "1" and the
			// flag turns on. With no comma, indexOf gives -1, the first character is read, and
			// that is neither digit, so the flag is left unchanged.
			if (result.getString("RESPONSE").contains("FULL") || result.getString("RESPONSE").contains("EXPIRED")
					|| result.getString("RESPONSE").contains("TRIAL")) {
				String fuelFeature = result.getString("RESPONSE").substring(
						result.getString("RESPONSE").indexOf(",") + 1, result.getString("RESPONSE").indexOf(",") + 2);
				if (fuelFeature.contains("0")) {
					Editor editor = mPrefs.edit();
					editor.putBoolean("is_fuel_feature_enabled", false);
					editor.commit();
				} else if (fuelFeature.contains("1")) {
					Editor editor = mPrefs.edit();
					editor.putBoolean("is_fuel_feature_enabled", true);
					editor.commit();
				}
			}

			try {
				// Only JSON replies are handled here. A ResponseStatus.Status other than "true" is
				// treated as a changed password and forces logout; otherwise a non-empty
				// announcement other than "null" is saved and the strip is rebuilt.
				if (isJSONValid(result.getString("RESPONSE"))) {
					JSONObject response = new JSONObject(result.getString("RESPONSE"));
					JSONObject jsonstatus = new JSONObject(response.getString("ResponseStatus"));
					if (!(jsonstatus.getString("Status")).equalsIgnoreCase("true")) {
						Editor editor = mPrefs.edit();
						editor.putBoolean("is_bar_showing", false);
						editor.commit();
						String text = "Dear Customer, Your password has been changed.Please log in with new password to continue.";
						AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
						TextView myMsg = new TextView(HomeActivity.this);
						myMsg.setMovementMethod(LinkMovementMethod.getInstance());
						builder.setCancelable(false);
						myMsg.setText(Html.fromHtml(text));
						myMsg.setTextSize(16);
						myMsg.setPadding(0, 20, 0, 0);
						myMsg.setGravity(Gravity.CENTER);
						builder.setView(myMsg);

						TextView myTitle = new TextView(HomeActivity.this);
						myTitle.setText("Message !");
						myTitle.setTextSize(17);
						myTitle.setPadding(0, 10, 0, 0);
						myTitle.setGravity(Gravity.CENTER);
						builder.setCustomTitle(myTitle);
						// These builder settings are overridden by setCancelable(false) on the
						// created dialog, so only "OK" closes it, and that starts logOut.
						builder.setCancelable(true);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								logOut();
							}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.setCancelable(false);
						alertDialog.show();

					} else if ((!TextUtils.isEmpty(response.getString("Announcement")))
							&& !(response.getString("Announcement").equalsIgnoreCase("null"))) {
						Announcement = response.get("Announcement").toString();
						mPrefs.edit().putString("announcement_details", Announcement).commit();
						TextView mTextViewHorizontalScroll = (TextView) findViewById(R.id.tvScroll);
						new AnnouncementDetails(this, mTextViewHorizontalScroll);
					}

				} else if (badgeCounter || !result.getString("RESPONSE").equalsIgnoreCase("1")) {
					String badgeCount = result.getString("RESPONSE");
					// Only all-digit replies are treated as counts. For example, "0" hides the
					// badge and "7" shows it with the text 7.
					if (badgeCount.matches("[0-9]+")) {
						if (badgeCount.equalsIgnoreCase("0") || badgeCount.equalsIgnoreCase("null")) // User has no pending notifications
                        {
                            mRelativeLayout.setVisibility(View.INVISIBLE);
						} else {
							mRelativeLayout.setVisibility(View.VISIBLE);
							mTxtNotificationText.setText(badgeCount);
						}
					} else if (result.getString("RESPONSE").contains("EXPIRED")) {
						Editor editor = mPrefs.edit();
						editor.putBoolean("is_bar_showing", false);
						editor.commit();
						String text = "Your trial period has expired. Please contact your marketing executive.";
						AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
						TextView myMsg = new TextView(HomeActivity.this);
						myMsg.setMovementMethod(LinkMovementMethod.getInstance());
						builder.setCancelable(false);
						myMsg.setText(Html.fromHtml(text));
						myMsg.setTextSize(16);
						myMsg.setPadding(0, 20, 0, 0);
						myMsg.setGravity(Gravity.CENTER);
						builder.setView(myMsg);
						builder.setCancelable(true);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								Editor editor = mPrefs.edit();
								editor.putBoolean("is_user_login", false);
								editor.commit();
								startActivity(new Intent(getApplicationContext(), LogInActivity.class));
								finish();
								dialog.dismiss();
							}
						});

						AlertDialog alertDialog = builder.create();
						alertDialog.setCancelable(false);
						alertDialog.show();

					} else {
						// Any other text re-authenticates silently with the stored user name,
						// URL-encoded, and the password passed through
						// LogInActivity.encrptPassword. That reply also comes back here.
						if(Network.isNetworkAvailable(this)) {
							String url = "user/TcsLogin/?userID=" + Uri.encode(mPrefs.getString("user_name", ""))
									+ "&password=" + LogInActivity.encrptPassword(mPrefs.getString("pass_word", ""));
							LogInActivity.Authenticateuser(url, this, this);
						}

					}

				} else
					callToLogOutFunction();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			new AlertClass(this, "Server could not reach, Internet Connectivity issue, Please retry! later.");
		}
	}

	/**
	 * Decides validity only by whether a JSONObject can be built from the text, so JSON arrays and
	 * plain text both return false.
	 */
	public boolean isJSONValid(String test) {
		try {
			new JSONObject(test);
		} catch (JSONException ex) {
			return false;
		}
		return true;
	}

	public void logOut() {
		// Clearing the flag makes onCallComplete read the reply "1" as a confirmed logout instead
		// of as a badge count.
		badgeCounter = false;
		String mCompleteURL = "report/LogOutforAndroid/?custid=" + mUserID;

		Log.e("complete url", "is: " + mCompleteURL);
		// Without a network, only an alert is shown and no preference is cleared, so the user
		// stays signed in.
		if (Network.isNetworkAvailable(this)) {
			new ServiceCalls(this, this, mCompleteURL, ServiceCalls.ServerURLType.FENSALIO, true).execute(ServiceCalls.ServerCallType.GET);
		} else {
			alert = new AlertClass(this, "No Network Connection");
		}

	}
}
