/*
 * Shows a menu of five tappable rows, each opening NotificationListActivity with an integer extra
 * "notification_key" from 1 to 5 that names the chosen row. onCreate hides the action bar, then
 * schedules it to reappear 2000 ms later with a white custom title bar reading "Settings". The
 * static notiOnOffActivity points to the live instance from onCreate until that instance's
 * onDestroy. Both the home button and Back start HomeActivity and finish this screen.
 */
package com.fensalio.tcs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensalio.tcs.util.AnnouncementDetails;

public class NotificationOnOffActivity extends Activity implements View.OnClickListener{
    ActionBar actionBar;
    ImageView mImgGeofence,mImgIgnetiousOn,mImgOverSpeedSwitch,mImgOverStoppage,mImgBatteruDisconnection;
    ListView mListView;
    TextView mTxtNoRecord;
    SharedPreferences prefs;
    String mUserID;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that same instance,
     * so a newer instance's reference survives an older one being destroyed.
     */
    public static NotificationOnOffActivity notiOnOffActivity;
    RelativeLayout mRelativeLayout1,mRelativeLayout2,mRelativeLayout3,mRelativeLayout4,mRelativeLayout5;
	View view;
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getActionBar();
        actionBar.hide();
        setContentView(R.layout.activity_alertnotification);
        prefs	=	 PreferenceManager.getDefaultSharedPreferences(this);
        mUserID	=	prefs.getString("customer_id", "");
        mTxtNoRecord	=	(TextView)findViewById(R.id.tvbbalertnorecord);
        mImgIgnetiousOn=	(ImageView)findViewById(R.id.imageView1);
        mImgBatteruDisconnection	=	(ImageView)findViewById(R.id.imageView4);
        mImgGeofence	=(ImageView)findViewById(R.id.imageView3);
        mImgOverSpeedSwitch		=	(ImageView)findViewById(R.id.imageView2);
        mImgOverStoppage		=	(ImageView)findViewById(R.id.imageView5);
        mRelativeLayout1	=	(RelativeLayout)findViewById(R.id.relativeLayout1);
        mRelativeLayout2	=	(RelativeLayout)findViewById(R.id.relativeLayout2);
        mRelativeLayout3	=	(RelativeLayout)findViewById(R.id.relativeLayout3);
        mRelativeLayout4	=	(RelativeLayout)findViewById(R.id.relativeLayout4);
        mRelativeLayout5	=	(RelativeLayout)findViewById(R.id.relativeLayout5);
		// Hands the scrolling text view to AnnouncementDetails; the new object is not kept in any
		// field.
		new AnnouncementDetails(this, (TextView) findViewById(R.id.tvScroll));
		
        // All five rows share this activity's onClick, which tells them apart by view id.
        mRelativeLayout1.setOnClickListener(this);
        mRelativeLayout2.setOnClickListener(this);
        mRelativeLayout3.setOnClickListener(this);
        mRelativeLayout4.setOnClickListener(this);
        mRelativeLayout5.setOnClickListener(this);
        	notiOnOffActivity	=	this;
		    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// The bar was hidden a few lines up, so this check is true here and the bar comes back
			// through showActionBar's 2000 ms delay.
			if (!getActionBar().isShowing()) {
				showActionBar();
			}
		    getActionBar().setDisplayShowTitleEnabled(true);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			// The custom view must be set before getCustomView below, or the title lookup would
			// find no view.
			getActionBar().setCustomView(R.layout.without_logo_action_bar);
			getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
			TextView title = (TextView) getActionBar().getCustomView().findViewById(R.id.textView1);
			title.setText("Settings");
    }
    
    @Override
	public void onClick(View v) {
    	// Row n sends notification_key n, e.g. relativeLayout3 sends 3; any other id does nothing.
    	// This screen is not finished, so Back from the list returns here.
    	switch (v.getId()) {
		case R.id.relativeLayout1:
			Intent intent1 = new Intent(NotificationOnOffActivity.this,NotificationListActivity.class);
			intent1.putExtra("notification_key", 1);
			startActivity(intent1);
			break;
		case R.id.relativeLayout2:
			Intent intent2 = new Intent(NotificationOnOffActivity.this,NotificationListActivity.class);
			intent2.putExtra("notification_key", 2);
			startActivity(intent2);
			break;
		case R.id.relativeLayout3:
			Intent intent3 = new Intent(NotificationOnOffActivity.this,NotificationListActivity.class);
			intent3.putExtra("notification_key", 3);
			startActivity(intent3);
			break;
		case R.id.relativeLayout4:
			Intent intent4 = new Intent(NotificationOnOffActivity.this,NotificationListActivity.class);
			intent4.putExtra("notification_key", 4);
			startActivity(intent4);
			break;
		case R.id.relativeLayout5:
			Intent intent5 = new Intent(NotificationOnOffActivity.this,NotificationListActivity.class);
			intent5.putExtra("notification_key", 5);
			startActivity(intent5);
			break;
		default:
			break;
		}
		
	}
	/**
	 * The Handler is created on the thread that calls this method (the UI thread, from onCreate),
	 * so show() runs on that thread once the 2000 ms have passed.
	 */
	private void showActionBar() {
/** Getting a handler object which help to sent message after a delay */ Handler h = new Handler();
/** Defining the runnable for showing actionbar */ Runnable r = new Runnable 
	    () { @Override public void run() { getActionBar().show(); } }; 
	    h.postDelayed(r, 2000);
	}
   @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }
   
   @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // The home button goes to HomeActivity by starting it again and finishing this screen, not
	    // by popping the back stack.
	    case android.R.id.home:
	    	Intent intent = new Intent(NotificationOnOffActivity.this,HomeActivity.class);
			startActivity(intent);
			finish();
	        return true;
	    default:
	    	
	        return super.onOptionsItemSelected(item);
	    }
	}
   @Override
   protected void onDestroy() {
   	super.onDestroy();
   	if (notiOnOffActivity == this)
   		notiOnOffActivity = null;
   }
   @Override
   public void onBackPressed() {
   	// Back hides the bar first, then follows the same path as the home button instead of the
   	// default back behaviour.
   	getActionBar().hide();
   	Intent intent	=	new Intent(NotificationOnOffActivity.this,HomeActivity.class);
   	startActivity(intent);
   	finish();
   }

}
