/*
 * Mutable record of one vehicle's alert settings: box id, vehicle name, six on/off alert switches
 * and two limits kept as strings. The constructor sets every field, and each getter and setter
 * pair reads or replaces one field. Nothing here links a limit to its switch: an over-speed or
 * over-stop limit is kept even while the matching alert is off.
 */
package com.fensalio.tcs.list;

public class NotificationListItem {
	private String boxId="";
	private String VehicleName="";
	private boolean ignitionStatusAlert;
	private boolean GeofenceAlert;
	private boolean OverSpeedAlert;
	private boolean BatteryDisconnection;
	private boolean OnDemandSMS;
	private boolean overStopAlert;
	/**
	 * Both limits are free text; they are not parsed or range-checked here.
	 */
	private String OverSpeedLimit="";
	private String overStopLimit="";
	
	
	/**
	 * The over-stop limit and the over-stop switch are the last two arguments, limit first, after
	 * the over-speed limit; the other five switches come in order between the name and the
	 * over-speed limit.
	 */
	public NotificationListItem(String mBoxId, String mVehicleName,
			boolean mIgnitionStatusAlert, boolean mGeofenceAlert,
			boolean mOverSpeedAlert, boolean mBatteryDisconnection,
			boolean mOnDemandSMS, String mOverSpeedLimit,String mOverStopLimit,boolean mOverStopAlert) {
		this.boxId = mBoxId;
		this.VehicleName = mVehicleName;
		this.ignitionStatusAlert = mIgnitionStatusAlert;
		this.GeofenceAlert = mGeofenceAlert;
		this.OverSpeedAlert = mOverSpeedAlert;
		this.BatteryDisconnection = mBatteryDisconnection;
		this.OnDemandSMS = mOnDemandSMS;
		this.OverSpeedLimit = mOverSpeedLimit;
		this.overStopLimit = mOverStopLimit;
		this.overStopAlert = mOverStopAlert;
	}
	
	
	
	/**
	 * Returns the over-stop limit as text, whatever the state of the over-stop switch.
	 */
	public String getOverStopLimit() {
		return overStopLimit;
	}



	public void setOverStopLimit(String overStopLimit) {
		this.overStopLimit = overStopLimit;
	}



	public boolean isOverStopAlert() {
		return overStopAlert;
	}



	public void setOverStopAlert(boolean overStopAlert) {
		this.overStopAlert = overStopAlert;
	}



	public String getBoxId() {
		return boxId;
	}
	public void setBoxId(String boxId) {
		this.boxId = boxId;
	}
	public String getVehicleName() {
		return VehicleName;
	}
	/**
	 * Setters whose parameter differs from the field only in case assign the capitalised field
	 * without "this.".
	 */
	public void setVehicleName(String vehicleName) {
		VehicleName = vehicleName;
	}
	public boolean isIgnitionStatusAlert() {
		return ignitionStatusAlert;
	}
	public void setIgnitionStatusAlert(boolean ignitionStatusAlert) {
		this.ignitionStatusAlert = ignitionStatusAlert;
	}
	public boolean isGeofenceAlert() {
		return GeofenceAlert;
	}
	public void setGeofenceAlert(boolean geofenceAlert) {
		GeofenceAlert = geofenceAlert;
	}
	public boolean isOverSpeedAlert() {
		return OverSpeedAlert;
	}
	public void setOverSpeedAlert(boolean overSpeedAlert) {
		OverSpeedAlert = overSpeedAlert;
	}
	public boolean isBatteryDisconnection() {
		return BatteryDisconnection;
	}
	public void setBatteryDisconnection(boolean batteryDisconnection) {
		BatteryDisconnection = batteryDisconnection;
	}
	public boolean isOnDemandSMS() {
		return OnDemandSMS;
	}
	public void setOnDemandSMS(boolean onDemandSMS) {
		OnDemandSMS = onDemandSMS;
	}
	public String getOverSpeedLimit() {
		return OverSpeedLimit;
	}
	public void setOverSpeedLimit(String overSpeedLimit) {
		OverSpeedLimit = overSpeedLimit;
	}
	
}
