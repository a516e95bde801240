/*
 * Holds the values of one vehicle's daily report row as text. The constructor stores them once,
 * and the getters return them unchanged, with no parsing, checks or setters.
 */
package com.fensalio.tcs.list;

/**
 * One vehicle's row of the daily report
 */
public class DailyReportList {
	private String vehicleName;
	private String driverName;
	private String distance;
	private String maxSpeed;
	private String stoppageTime;
	private String overStoppages;
	private String overSpeedings;
	private String startLoc;
	private String stopLoc;

	/**
	 * Arguments are kept in the order given, so swapping two strings at a call site goes
	 * unnoticed. Null or empty values are stored and returned as they are.
	 */
	public DailyReportList(String mVehicleName, String mDriverName, String mDistance, String mMaxSpeed,
			String mStoppageTime, String mOverStoppages, String mOverSpeedings, String mStartLoc, String mStopLoc) {
		this.vehicleName = mVehicleName;
		this.driverName = mDriverName;
		this.distance = mDistance;
		this.maxSpeed = mMaxSpeed;
		this.stoppageTime = mStoppageTime;
		this.overStoppages = mOverStoppages;
		this.overSpeedings = mOverSpeedings;
		this.startLoc = mStartLoc;
		this.stopLoc = mStopLoc;
	}

	public String getVehicleName() {
		return vehicleName;
	}

	public String getDistance() {
		return distance;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public String getStoppageTime() {
		return stoppageTime;
	}

	public String getOverStoppages() {
		return overStoppages;
	}

	public String getOverSpeedings() {
		return overSpeedings;
	}

	public String getStartLoc() {
		return startLoc;
	}

	public String getStopLoc() {
		return stopLoc;
	}
}
