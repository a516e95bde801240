/*
 * Parcelable list row holding a vehicle's name, box id, fuel status and tank capacity as public
 * strings. It is built directly or from a Parcel, and readFromParcel must read in the same order
 * writeToParcel writes.
 */
package com.fensalio.tcs.list;

import android.os.Parcel;

import com.fensalio.tcs.util.ItemBase;

public class FuelStatusListItem extends ItemBase{
	public String TANK_CAPCITY;
	public String VEHICLE_NAME;
	public String BB_ID;
	public String FUEL_STATUS;

	public FuelStatusListItem(Parcel in){
		this.readFromParcel(in);
	}

	public FuelStatusListItem(String vehicle_name,String bb_id,String fuel_status,String tankCapcity)
	{

		VEHICLE_NAME = vehicle_name;
		BB_ID = bb_id;
		FUEL_STATUS=fuel_status;
		TANK_CAPCITY=tankCapcity;


	}

	/**
	 * The order is name, box id, status, capacity; this matches the constructor's parameters, not
	 * the order the fields are declared in.
	 */
	@Override
	protected void readFromParcel(Parcel in) {
		VEHICLE_NAME = in.readString();
		BB_ID=in.readString();
		FUEL_STATUS=in.readString();
		TANK_CAPCITY=in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(VEHICLE_NAME);
		dest.writeString(BB_ID);
		dest.writeString(FUEL_STATUS);
		dest.writeString(TANK_CAPCITY);


	}
	
	
}
