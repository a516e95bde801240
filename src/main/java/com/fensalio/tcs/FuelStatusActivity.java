/*
 * Shows the customer's vehicles with their fuel level, fetching them ten per page from a paged
 * service and appending each page when the user scrolls to the bottom of the list. onCreate wires
 * the list, search box and scroll listener, then asks for page 0. getAllVehiclesFuelLevel builds
 * the request from pageIndex, and onCallComplete parses the JSON reply, appends the rows, re-arms
 * canLoadMore and advances pageIndex. The search box filters the rows loaded so far into the
 * adapter, and each row's icons open FuelFillingCumTheftActivity for that vehicle's filling or
 * theft records.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.fensalio.tcs.interfaces.ServiceCallInterface;
import com.fensalio.tcs.list.FuelStatusListItem;
import com.fensalio.tcs.network.ServiceCalls;
import com.fensalio.tcs.util.AlertClass;
import com.fensalio.tcs.util.Network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuelStatusActivity extends Activity implements ServiceCallInterface{

	private SharedPreferences prefs;
	private String mUserID;
	private ListView mList;
	private CustFuelAdapter mAdapter;
	private ArrayList<FuelStatusListItem> mArrFuelList, mSearchList;
	private TextView mTxtNoRecord;
	private ActionBar actionBar;
	private AlertClass alert;
	private Context mContext;
	private Bundle args;
	private Intent intent;
	/**
	 * Starts false, so scroll events cannot fetch anything until onCallComplete has handled a
	 * non-empty first page.
	 */
	boolean canLoadMore;
	/**
	 * Zero-based page number sent as pageindex. It advances only after a non-empty page, so it
	 * always names the next page not yet received.
	 */
	private int pageIndex =0;

	private String url = "KPIT/all-vehicles-fuel-level-paging?id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuel_status);
		actionBar = getActionBar();
		// Hiding the bar here makes the check below true, so the bar is configured in this method
		// and reappears two seconds later through showActionBar.
		actionBar.hide();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// With no stored customer id the default is an empty string, and the request is still sent
		// with an empty id.
		mUserID = prefs.getString("customer_id", "");
		mList = (ListView)findViewById(R.id.lvfuelstatus);
		mAdapter = new CustFuelAdapter(this, R.layout.set_fuelstatus);
		mList.setAdapter(mAdapter);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//lastInScreen - so lets call a new read data items.
				Log.e("Get position", "--firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount + "  totalItemCount:" + totalItemCount + "  pageIndex:" + pageIndex);
				// True when the last row is on screen, e.g. first 0 + visible 10 == total 10. The
				// total != 0 check keeps an empty list from triggering loads. onScroll fires many
				// times, so several runnables may be posted, but only the first one after
				// canLoadMore is set will fetch.
				if((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount!=0) {
					// A Handler created here posts to the UI thread that runs onScroll, so the
					// delayed runnable can touch the list and canLoadMore without extra locking.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// canLoadMore is the gate that allows one fetch per page: onCallComplete
							// sets it only after a non-empty page, and it is cleared here before
							// the request, so repeated scroll callbacks don't queue duplicate
							// pages. After an empty page it stays false and paging stops.
							if(canLoadMore) {
								canLoadMore = false;
								getAllVehiclesFuelLevel();
							}
						}
					}, 1000);

				}
			}
		});

		mTxtNoRecord = (TextView)findViewById(R.id.tvnorecord);
		if (!getActionBar().isShowing()) {
			showActionBar();
			getActionBar().setDisplayShowTitleEnabled(true);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setCustomView(R.layout.without_logo_action_bar);

			TextView titleTextView = (TextView)getActionBar().getCustomView().findViewById(R.id.textView1);
			titleTextView.setText("Fuel Status");
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
		}

		final EditText mEdtSearch = (EditText)findViewById(R.id.edtlivesearch);
		mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if(s.toString().length()>0){
					mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}else{
					mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The adapter is rebuilt on every keystroke by scanning all loaded rows for the
				// text anywhere in the vehicle name, ignoring case, so "ab" matches "Cab 12".
				// Empty text matches every row, which restores the full list.
				if(mArrFuelList != null && mArrFuelList.size()>0){
					if(mSearchList == null){
						mSearchList = new ArrayList<FuelStatusListItem>();
					}
					for(FuelStatusListItem item : mArrFuelList){
						if(item.VEHICLE_NAME.toLowerCase().contains(s.toString().toLowerCase())){
							mSearchList.add(item);
						}
					}
					if(mSearchList.size()>0){
						mAdapter.clear();
						mAdapter.addAll(mSearchList);
						mAdapter.notifyDataSetChanged();
						// Reset so the next keystroke starts from an empty list instead of adding
						// to this keystroke's matches.
						mSearchList = null;
						mTxtNoRecord.setVisibility(View.GONE);
						mList.setVisibility(View.VISIBLE);
					}else{
						mAdapter.clear();
						mTxtNoRecord.setVisibility(View.VISIBLE);
						mList.setVisibility(View.GONE);
					}
				}else{
					mTxtNoRecord.setVisibility(View.VISIBLE);
					mList.setVisibility(View.GONE);
				}
			}
		});

		// The first request goes out with pageIndex 0. Later pages come only from the scroll
		// listener.
		getAllVehiclesFuelLevel();
	}

	private void showActionBar() {
		Handler h = new Handler();
		h.postDelayed(new Runnable() 
		{			
			@Override
			public void run() {
				getActionBar().show();				
			}
		},2000);				
	}

	private void getAllVehiclesFuelLevel() {
		// For customer id 42 at pageIndex 2 this gives
		// "KPIT/all-vehicles-fuel-level-paging?id=42&pagesize=10&pageindex=2".
		String newURL = url + mUserID + "&pagesize=10&pageindex=" + pageIndex;
		if(Network.isNetworkAvailable(this)){
			// The activity is passed as the ServiceCallInterface, and its onCallComplete handles
			// the reply.
			ServiceCalls calls = new ServiceCalls(FuelStatusActivity.this, this, newURL, ServiceCalls.ServerURLType.FENSALIO, true);
			calls.execute(ServiceCalls.ServerCallType.GET);
		}else{
			// No request is sent while offline, and canLoadMore stays false, so scrolling will not
			// retry the page.
			alert = new AlertClass(this, "No Network Connection");
		}
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case android.R.id.home:
			// Home opens HomeActivity directly and finishes this screen, as onBackPressed does, so
			// the back stack is not used to return.
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		getActionBar().hide();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCallComplete(Bundle result) {
		if(result == null){
			Toast.makeText(this, "Nothing returned", Toast.LENGTH_SHORT).show();
		}else{
			// Any MESSAGE other than "Ok", ignoring case, is shown as a toast and nothing is
			// appended. canLoadMore stays false, so paging stops.
			if(!result.getString("MESSAGE").equalsIgnoreCase("Ok")){
				Toast.makeText(this, result.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
			}else{
				try{
					JSONArray response = new JSONArray(result.getString("RESPONSE"));
					int itemLength = response.length();
					// An empty array leaves canLoadMore false, which ends paging after the last
					// page.
					if(itemLength>0){
						// mArrFuelList, which the search reads, keeps every page appended so far;
						// the adapter gets the rows that match the search text.
						ArrayList<FuelStatusListItem> page = new ArrayList<>();
						for(int i=0; i<itemLength; i++){
							JSONObject obj = response.getJSONObject(i);
							page.add(new FuelStatusListItem(obj.getString("VehicleName"), obj.getString("BBID"), obj.getString("FuelLevel"), obj.getString("TankCapacity")));
						}
						// New rows are checked against the current search text, so a page that
						// arrives while a search is active adds only the matching rows to the
						// adapter.
						String query = ((EditText)findViewById(R.id.edtlivesearch)).getText().toString().toLowerCase();
						for(FuelStatusListItem item : page){
							if(item.VEHICLE_NAME.toLowerCase().contains(query)){
								mAdapter.add(item);
							}
						}
						if(mArrFuelList == null){
							mArrFuelList = new ArrayList<>();
						}
						mArrFuelList.addAll(page);
						mAdapter.notifyDataSetChanged();

						canLoadMore = true;
						pageIndex++;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("ResourceAsColor") private class CustFuelAdapter extends ArrayAdapter<FuelStatusListItem>{

		public CustFuelAdapter(Context context, int resource) {
			super(context, resource);
			// Stores the context in the outer mContext field, which the row click handlers use to
			// build their intents.
			mContext = context;
		}

		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view. Otherwise the holder
			// stored in the view's tag gives the child views without looking them up again.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.set_fuelstatus, parent, false);
				holder.txtVehicleName = (TextView)convertView.findViewById(R.id.txtVehicleName);
				holder.txtFuelLevel =	(TextView)convertView.findViewById(R.id.txtFuelLevelPercentage);
				holder.imgFuelFilling = (ImageView)convertView.findViewById(R.id.imgFuelFilling);
				holder.imgFuelTheft = (ImageView)convertView.findViewById(R.id.imgFuelTheft);
				holder.mProgress = (DonutProgress)convertView.findViewById(R.id.donut_progress);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final FuelStatusListItem item = getItem(position);
			// Both values are parsed from strings on each bind, so a non-numeric value throws here
			// while the row is drawn.
			Double status = (Double.parseDouble(item.FUEL_STATUS)/ Double.parseDouble(item.TANK_CAPCITY));
			
			// Fraction of the tank as a whole percent. FuelLevel "30" with TankCapacity "60" gives
			// 0.5, so the progress is 50. The cast truncates, so 25 of 60 (0.4166) becomes 41.
			final int fuelStatus = (int) (status * 100);
			
			
			holder.txtVehicleName.setText(item.VEHICLE_NAME);
			// Shows the raw litre string from the service, not the percentage.
			holder.txtFuelLevel.setText(item.FUEL_STATUS + " Lt");
			holder.mProgress.setProgress(fuelStatus);
			
			// Listeners are set again on each bind because a recycled row would otherwise still
			// open the vehicle it showed before.
			holder.imgFuelFilling.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					args = new Bundle();
					args.putString("BBID", item.BB_ID);
					// fuelType tells FuelFillingCumTheftActivity which records to show. The theft
					// handler below sends the same extras with FUEL_THEFT.
					args.putInt("fuelType", FuelFillingCumTheftActivity.FUEL_FILLING);
					args.putString("Vehicle_Name", item.VEHICLE_NAME);

					intent = new Intent(mContext, FuelFillingCumTheftActivity.class);
					intent.putExtras(args);
					startActivity(intent);
					
				}
			});

			holder.imgFuelTheft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					args = new Bundle();
					args.putString("BBID", item.BB_ID);
					args.putString("Vehicle_Name", item.VEHICLE_NAME);
					args.putInt("fuelType", FuelFillingCumTheftActivity.FUEL_THEFT);

					intent = new Intent(mContext, FuelFillingCumTheftActivity.class);
					intent.putExtras(args);
					startActivity(intent);

				}
			});
			return convertView;
		}

		/**
		 * Holds one inflated row's child views and is kept in that row's tag, so getView finds
		 * them without repeated findViewById calls.
		 */
		private class ViewHolder{
			TextView txtVehicleName, txtFuelLevel;
			ImageView imgFuelFilling, imgFuelTheft;
			DonutProgress mProgress;

		}

	}

}
