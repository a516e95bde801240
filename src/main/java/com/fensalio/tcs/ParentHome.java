/*
 * Dashboard screen reached after login, with tiles for live status, map, notifications and logout,
 * and a logo that shows the app version. onCreate starts the trial-or-expired check and, when no
 * customer id is stored, blocks the screen with a dialog leading back to login. Server replies
 * come back through onCallComplete, which picks a branch from the reply text: a JSON status object
 * (password changed, or a new announcement), "1" after a logout request, anything containing
 * "EXPIRED", or else a silent re-login with the stored credentials. badgeCounter links logOut to
 * onCallComplete so that only a logout reply clears the session.
 */
package com.fensalio.tcs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ParentHome extends Activity implements View.OnClickListener, ServiceCallInterface {

	ImageView mImgDailyReports, mImgPayments, mImgServiceRequest, mImgRoutePlayBack, mImgLiveStatus, mImgMap, mImgLogOut,
			mImgLogo, mImgSettings, mImgNotifications;
	SharedPreferences mPrefs;
	String mUserID, Announcement;
	AlertClass alert;
	JSONObject response, result;
	TextView mTxtNotificationText;
	/**
	 * Stays true until logOut sets it false; onCallComplete reads a "1" reply as a logout
	 * confirmation only once it is false.
	 */
	Boolean badgeCounter = true;
	RelativeLayout mRelativeLayout;
	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		actionBar = getActionBar();
		actionBar.hide();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_dash);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mUserID = mPrefs.getString("customer_id", "");
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
		mImgLiveStatus = (ImageView) findViewById(R.id.imglivestatus);
		mImgMap = (ImageView) findViewById(R.id.imgmap);
		mImgLogOut = (ImageView) findViewById(R.id.imglogout);
		mImgLogo = (ImageView) findViewById(R.id.imageview1);
		mTxtNotificationText = (TextView) findViewById(R.id.textView1);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		mRelativeLayout.setOnClickListener(this);

		TextView mTextViewHorizontalScroll = (TextView) findViewById(R.id.tvScroll);
		new AnnouncementDetails(this, mTextViewHorizontalScroll);
		// Passes this activity, which implements ServiceCallInterface, so the reply can be
		// received in onCallComplete.
		LogInActivity.CallServiceToCheckTrialOrExpiredUser(this, ParentHome.this, mUserID);

		// A missing id and the literal text "null" in any letter case (e.g. "NULL") both count as
		// not logged in.
		if (TextUtils.isEmpty(mUserID) || mUserID.equalsIgnoreCase("null")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ParentHome.this);
			TextView myMsg = new TextView(this);
			myMsg.setText("Please Log in to continue.");
			myMsg.setTextSize(16);
			myMsg.setPadding(0, 20, 0, 0);
			myMsg.setGravity(Gravity.CENTER);
			builder.setView(myMsg);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					/** Removing Login Session */
					SharedPreferences.Editor editor = mPrefs.edit();
					// Only the login flag is cleared on this path, while callToLogOutFunction
					// removes six keys.
					editor.putBoolean("is_user_login", false);
					editor.commit();
					startActivity(new Intent(getApplicationContext(), LogInActivity.class));
					finish();
					dialog.dismiss();
				}
			});
			AlertDialog alertDialog = builder.create();
			// Back and outside taps cannot close it, so OK, which leaves for login, is the only
			// way out.
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
		
		mImgLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(ParentHome.this);
				alert.setTitle("");

				// Stays null if the package lookup fails, and the dialog then shows "Version
				// :null".
				String versionName = null;

				// Retrive the Version
				try {
					versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				TextView myMsg = new TextView(ParentHome.this);

				LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				buttonLayoutParams.setMargins(20, 10, 0, 0);
				myMsg.setLayoutParams(buttonLayoutParams);

				String unicodeMessage = "\n" + '\u00A9' + " " + "Sample Corp. All Rights Reserved";

				myMsg.setText("Version :" + versionName + unicodeMessage);
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				alert.setView(myMsg);
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				alert.show();
			}
		});
		mImgLiveStatus.setOnClickListener(this);
		mImgMap.setOnClickListener(this);
		mImgLogOut.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single item has id 1, which onOptionsItemSelected routes to LiveStatusActivity.
		menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.bar).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent intent2 = new Intent(ParentHome.this, LiveStatusActivity.class);
			startActivity(intent2);
			finish();
			return true;
		case 2:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		// Grows the view from zero to full size about its centre over 500 ms, overshooting a
		// little; a fresh animation is built on each click.
		ScaleAnimation scale1 = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,
				0.5f);
		scale1.setDuration(500);
		scale1.setInterpolator(new OvershootInterpolator());

		switch (v.getId()) {

		case R.id.relativeLayout1:
			intent = new Intent(ParentHome.this, NotificationHandlerActivity.class);
			break;

		case R.id.imglivestatus:
			mImgLiveStatus.startAnimation(scale1);
			intent = new Intent(ParentHome.this, LiveStatusActivity.class);
			break;

		case R.id.imgmap:
			mImgMap.startAnimation(scale1);
			intent = new Intent(ParentHome.this, LocationOnMapActivity.class);
			break;

		case R.id.imglogout:
			mImgLogOut.startAnimation(scale1);
			// Logout sets no intent, so this screen stays open until the logout reply arrives in
			// onCallComplete.
			logOut();
			break;

		default:
			break;
		}
		// Only the navigation cases finish this screen, and they do so right after starting the
		// next one.
		if (intent != null) {
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Removes all six session keys, then starts login with NEW_TASK and CLEAR_TASK so Back cannot
	 * return to the dashboard.
	 */
	private void callToLogOutFunction() {
		/** Removing Login Session */
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.remove("customer_type");
		editor.remove("is_user_login");
		editor.remove("customer_id");
		editor.remove("is_bar_showing");
		editor.remove("custkey");
		editor.remove("is_sub_user");
		editor.commit();

		Intent intent = new Intent(ParentHome.this, LogInActivity.class);
		// Previous activities won't be in back stack
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCallComplete(Bundle result) {
		// A null bundle only shows a toast; no state changes.
		if (result == null) {
			Toast.makeText(this, "nothing returned", Toast.LENGTH_SHORT).show();
		} else {
			// Any MESSAGE other than "OK", in any letter case, is reported as a connectivity
			// problem.
			if (!result.getString("MESSAGE").equalsIgnoreCase("OK")) {
				alert = new AlertClass(this, "Internet Connectivity issue, Please retry!");
			} else if (result.getString("MESSAGE").equalsIgnoreCase("OK")) {

				try {

					// A JSON reply is read as a status object: ResponseStatus holds a nested JSON
					// string whose Status field is compared as text.
					if (isJSONValid(result.getString("RESPONSE"))) {
						JSONObject response = new JSONObject(result.getString("RESPONSE"));
						JSONObject jobj = new JSONObject(response.getString("ResponseStatus"));
						// Any Status other than "true" counts as a password change: the bar flag
						// is cleared and the user must log out.
						if (!jobj.getString("Status").equalsIgnoreCase("true")) {

							SharedPreferences.Editor editor = mPrefs.edit();
							editor.putBoolean("is_bar_showing", false);
							editor.commit();

							String text = "Dear Customer, Your password has been changed." + "Please log in with new password to continue.";
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							TextView myMsg = new TextView(this);
							myMsg.setMovementMethod(LinkMovementMethod.getInstance());
							builder.setCancelable(false);
							myMsg.setText(Html.fromHtml(text));
							myMsg.setTextSize(16);
							myMsg.setPadding(0, 20, 0, 0);
							myMsg.setGravity(Gravity.CENTER);
							builder.setView(myMsg);

							TextView myTitle = new TextView(this);
							myTitle.setText("Message !");
							myTitle.setTextSize(17);
							myTitle.setPadding(0, 10, 0, 0);
							myTitle.setGravity(Gravity.CENTER);
							builder.setCustomTitle(myTitle);
							builder.setCancelable(true);
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {

									// This sends the logout request; its "1" reply then reaches
									// the badgeCounter branch below.
									logOut();
								}
							});
							AlertDialog alertDialog = builder.create();
							// Called on the built dialog after create, this overrides the
							// builder's setCancelable(true) above, so the dialog cannot be
							// dismissed without OK.
							alertDialog.setCancelable(false);
							alertDialog.show();
						} else if (!TextUtils.isEmpty(response.getString("Announcement"))
								&& !response.getString("Announcement").equalsIgnoreCase("null")) {
							// Saved under announcement_details, then a new AnnouncementDetails is
							// attached to the scrolling text to show it.
							Announcement = response.get("Announcement").toString();

							mPrefs.edit().putString("announcement_details", Announcement).commit();

							TextView mTextViewHorizontalScroll = (TextView) findViewById(R.id.tvScroll);
							new AnnouncementDetails(this, mTextViewHorizontalScroll);
						}
					}
					/**
					 * Response "1" after a log-out request: clear the local
					 * session and return to the login screen
					 */
					else if (!badgeCounter && result.getString("RESPONSE").equalsIgnoreCase("1")) {
						// badgeCounter is false only after logOut, so a "1" reply to the earlier
						// checks does not end the session.
						callToLogOutFunction();

					} else if (result.getString("RESPONSE").contains("EXPIRED")) {

						// Matches "EXPIRED" anywhere in the raw reply text, not only as the whole
						// reply.
						SharedPreferences.Editor editor = mPrefs.edit();
						editor.putBoolean("is_bar_showing", false);
						editor.commit();

						String text = "Dear Customer, The BlackBox App has been expired. To purchase kindly visit <a  href=https://www.vendor.example/> www.vendor.example</a>";
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						TextView myMsg = new TextView(this);
						// The movement method makes the anchor in the HTML message tappable.
						myMsg.setMovementMethod(LinkMovementMethod.getInstance());
						builder.setCancelable(false);
						myMsg.setText(Html.fromHtml(text));
						myMsg.setTextSize(16);
						myMsg.setPadding(0, 20, 0, 0);
						myMsg.setGravity(Gravity.CENTER);
						builder.setView(myMsg);

						builder.setCancelable(true);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

								/** Removing Login Session */
								SharedPreferences.Editor editor = mPrefs.edit();
								editor.putBoolean("is_user_login", false);
								editor.commit();
								Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
								startActivity(intent);
								finish();

								dialog.dismiss();
							}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.setCancelable(false);
						alertDialog.show();
					} else {
						// Any other reply triggers a fresh login with the stored user_name and
						// pass_word, URL-encoding the name and the plain password. Without a
						// network nothing happens.
						if (Network.isNetworkAvailable(ParentHome.this)) {
							String url = "user/" + "blackboxlogin/" + "?userid="
									+ Uri.encode(mPrefs.getString("user_name", ""))
									+ "&password=" + LogInActivity.encrptPassword(mPrefs.getString("pass_word", ""))
									+ "&clearpass=" + Uri.encode(mPrefs.getString("pass_word", ""));
							LogInActivity.Authenticateuser(url, this, ParentHome.this);
						}
					}
				}

				catch (JSONException e) {
					// A missing key such as ResponseStatus or Status ends up here; it is only
					// printed, with no message to the user.
					e.printStackTrace();

				}
				/** On Service Error */
			} else {
				new AlertClass(this, "Server could not reach, Internet Connectivity issue, Please retry! later.");
			}
		}
	}

	/**************
	 * Checking is Response Come in JSON Format or not
	 **************/
	public boolean isJSONValid(String test) {
		// Returns true only if the whole text parses as a JSON object, so "1", "EXPIRED" or a JSON
		// array all give false.
		boolean response = false;
		try {
			new JSONObject(test);
			response = true;
		} catch (JSONException e) {
			response = false;
		}
		return response;
	}

	public void logOut() {
		// Set before the request is sent, so the reply is read as a logout confirmation when it
		// arrives.
		badgeCounter = false;

		String mCompleteURL = "report/LogOutforAndroid/?custid=" + mUserID;
		if (Network.isNetworkAvailable(this)) { // If Network is Available
			new ServiceCalls(this, ParentHome.this, mCompleteURL, ServiceCalls.ServerURLType.FENSALIO, true).execute(ServiceCalls.ServerCallType.GET);
		} else {
			// Without a network only an alert is shown, and badgeCounter stays false.
			alert = new AlertClass(this, "No Network Connection");
		}
	}

}
