/*
 * Pairs a vehicle name with its box id as two mutable strings, both set by the constructor.
 */
package com.fensalio.tcs.list;

public class RoutePlayBackSpinner {

	private String VehicleName;
	private String boxID;
	
	/**
	 * The name comes first, then the box id.
	 */
	public RoutePlayBackSpinner(String mVehicleName,String mBoxID) {
		this.VehicleName = mVehicleName;
		this.boxID = mBoxID;
	}
	
	public String getVehicleName() {
		return VehicleName;
	}
	public void setVehicleName(String vehicleName) {
		VehicleName = vehicleName;
	}
	public String getBoxID() {
		return boxID;
	}
	public void setBoxID(String boxID) {
		this.boxID = boxID;
	}
	
}
