/*
 * Mutable holder for one vehicle's live status: name, box id, time, status, speed, distance,
 * location, coordinates and AC status, all kept as strings. The constructor sets every field, and
 * each getter and setter pair reads or replaces a single field without any parsing or checks.
 */
package com.fensalio.tcs.list;

public class LiveStatusList {
	/**
	 * Each field starts as "", but the constructor assigns all of them, so a null argument
	 * replaces that default.
	 */
	private String currVehicleName="";
	private String currDateTime="";
	private String currStatus="";
	private String currSpeed="";
	private String distance="";
	private String currLocation="";
	private String currLatitude="";
	private String currLongitude="";
	private String acStatus="";
	private String bbID="";

	/**
	 * The box id comes second, right after the vehicle name, although bbID is declared last among
	 * the fields.
	 */
	public LiveStatusList(String mCurrVehicleName,String mBBID,String mCurrDateTime,String mCurrStatus,String mCurrSpeed,String mDistance,String mCurrLocation,String mCurrLatitude,String mCurrLongitude,String mACStatus) {

		this.currVehicleName = mCurrVehicleName;
		this.bbID = mBBID;
		this.currDateTime = mCurrDateTime;
		this.currStatus = mCurrStatus;
		this.currSpeed = mCurrSpeed;
		this.distance = mDistance;
		this.currLocation = mCurrLocation;
		this.currLatitude = mCurrLatitude;
		// Latitude and longitude stay strings here and are never converted to numbers.
		this.currLongitude = mCurrLongitude;
		this.acStatus = mACStatus;
	}

	public String getAcStatus() {
		return acStatus;
	}

	public void setAcStatus(String acStatus) {
		this.acStatus = acStatus;
	}

	public String getBBID() {
		return bbID;
	}

	/**
	 * The parameter named pumaID is stored as the box id returned by getBBID.
	 */
	public void setBBID(String pumaID) {
		this.bbID = pumaID;
	}

	public String getCurrLatitude() {
		return currLatitude;
	}

	public void setCurrLatitude(String currLatitude) {
		this.currLatitude = currLatitude;
	}

	public String getCurrLongitude() {
		return currLongitude;
	}

	public void setCurrLongitude(String currLongitude) {
		this.currLongitude = currLongitude;
	}

	public String getCurrVehicleName() {
		return currVehicleName;
	}

	public void setCurrVehicleName(String currVehicleName) {
		this.currVehicleName = currVehicleName;
	}

	public String getCurrDateTime() {
		return currDateTime;
	}

	public void setCurrDateTime(String currDateTime) {
		this.currDateTime = currDateTime;
	}

	public String getCurrStatus() {
		return currStatus;
	}

	public void setCurrStatus(String currStatus) {
		this.currStatus = currStatus;
	}

	public String getCurrSpeed() {
		return currSpeed;
	}

	public void setCurrSpeed(String currSpeed) {
		this.currSpeed = currSpeed;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCurrLocation() {
		return currLocation;
	}

	public void setCurrLocation(String currLocation) {
		this.currLocation = currLocation;
	}

}
