/*
 * Holds one recorded position of a route playback as text, set once by the constructor and read
 * back through the getters.
 */
package com.fensalio.tcs.list;

/**
 * One position of a route playback
 */
public class RoutePlayBackList {
	private String dateTime;
	private String latitude;
	private String longitude;
	private String location;
	private String speed;

	/**
	 * Values are stored as given, and latitude and longitude stay strings, so any numeric use must
	 * parse them.
	 */
	public RoutePlayBackList(String mDateTime, String mLatitude, String mLongitude, String mLocation, String mSpeed) {
		this.dateTime = mDateTime;
		this.latitude = mLatitude;
		this.longitude = mLongitude;
		this.location = mLocation;
		this.speed = mSpeed;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLocation() {
		return location;
	}
}
