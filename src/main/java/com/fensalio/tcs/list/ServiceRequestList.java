/*
 * Holds one vehicle name as a mutable string; the constructor replaces the "" default with its
 * argument, null included.
 */
package com.fensalio.tcs.list;

public class ServiceRequestList {

	private String vehicleName="";
	public ServiceRequestList(String mVehicleName) {
		this.vehicleName = mVehicleName;
	}
	public String getVehicleName() {
		return vehicleName;
	}
	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}
	
}
