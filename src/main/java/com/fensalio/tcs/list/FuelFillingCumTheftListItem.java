/*
 * Parcelable list row for a fuel filling or theft event: ten public string fields covering fuel
 * levels, duration, distances, start and end times and locations. A row is built either from the
 * ten values directly or from a Parcel. readFromParcel and writeToParcel must handle the fields in
 * exactly the same order, or the values land in the wrong fields when the row is read back.
 */
package com.fensalio.tcs.list;

import android.os.Parcel;

import com.fensalio.tcs.util.ItemBase;

public class FuelFillingCumTheftListItem extends ItemBase{
	public String START_FUEL_LEVEL;
	public String END_FUEL_LEVEL;
	public String DIFFERENCE_FUEL_LEVEL;
	public String DURATION;
	public String DISTANCE;
	public String ACTUAL_DISTANCE;
	public String START_DATE_TIME;
	public String END_DATE_TIME;
	public String START_LOCATION;
	public String END_LOCATION;

	/**
	 * Restores the fields by reading them in the order writeToParcel wrote them.
	 */
	public FuelFillingCumTheftListItem(Parcel in){
		this.readFromParcel(in);
	}

	public FuelFillingCumTheftListItem(String start_fuel_level,
			String end_fuel_level,String diff_fuel_level,String duration,String distance,String actual_distance,
			String start_dt,String end_dt,String start_location,String end_location)
	{

		START_FUEL_LEVEL = start_fuel_level;
		END_FUEL_LEVEL = end_fuel_level;
		DIFFERENCE_FUEL_LEVEL = diff_fuel_level;
		DURATION = duration;
		DISTANCE = distance;
		ACTUAL_DISTANCE = actual_distance;
		START_DATE_TIME = start_dt;
		END_DATE_TIME = end_dt;
		START_LOCATION = start_location;
		END_LOCATION = end_location;


	}

	/**
	 * The reads follow writeToParcel one for one, so a new field has to be added to both methods
	 * at the same position.
	 */
	@Override
	protected void readFromParcel(Parcel in) {
		START_FUEL_LEVEL = in.readString();
		END_FUEL_LEVEL = in.readString();
		DIFFERENCE_FUEL_LEVEL = in.readString();
		DURATION = in.readString();
		DISTANCE = in.readString();
		ACTUAL_DISTANCE = in.readString();
		START_DATE_TIME = in.readString();
		END_DATE_TIME = in.readString();
		START_LOCATION = in.readString();
		END_LOCATION = in.readString();

	}

	/**
	 * The flags argument is ignored, and every field is written as a string, null included.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(START_FUEL_LEVEL);
		dest.writeString(END_FUEL_LEVEL);
		dest.writeString(DIFFERENCE_FUEL_LEVEL);
		dest.writeString(DURATION);
		dest.writeString(DISTANCE);
		dest.writeString(ACTUAL_DISTANCE);
		dest.writeString(START_DATE_TIME);
		dest.writeString(END_DATE_TIME);
		dest.writeString(START_LOCATION);
		dest.writeString(END_LOCATION);

	}


}
