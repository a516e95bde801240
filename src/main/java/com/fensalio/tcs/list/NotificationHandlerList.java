/*
 * Mutable row for one received notification: message id, text, date, type id and a read marker,
 * all strings set together by the constructor. Each getter and setter reads or replaces a single
 * field.
 */
package com.fensalio.tcs.list;

public class NotificationHandlerList {

	private String TypeId;
	private String mMessageID;
	private String mNotificationMessage;
	private String mNotificationDate;
	/**
	 * The read state is held as a string rather than a boolean, so callers compare its text.
	 */
	private String notificationRead;
	
	/**
	 * The argument order is message id, message, date, type id, then read marker, which differs
	 * from the order the fields are declared in.
	 */
	public NotificationHandlerList(String mMessageID,
			String mNotificationMessage, String mNotificationDate,String TypeID,String notificationRead) {
		
		this.mMessageID = mMessageID;
		this.mNotificationMessage = mNotificationMessage;
		this.mNotificationDate = mNotificationDate;
		this.TypeId = TypeID;
		this.notificationRead = notificationRead;
	}
	

	public String getNotificationRead() {
		return notificationRead;
	}


	public void setNotificationRead(String notificationRead) {
		this.notificationRead = notificationRead;
	}


	public String getTypeId() {
		return TypeId;
	}

	/**
	 * The setter assigns the capitalised field TypeId directly, since the parameter name differs
	 * in case.
	 */
	public void setTypeId(String typeId) {
		TypeId = typeId;
	}

	public String getmMessageID() {
		return mMessageID;
	}

	public void setmMessageID(String mMessageID) {
		this.mMessageID = mMessageID;
	}

	public String getmNotificationMessage() {
		return mNotificationMessage;
	}

	public void setmNotificationMessage(String mNotificationMessage) {
		this.mNotificationMessage = mNotificationMessage;
	}

	public String getmNotificationDate() {
		return mNotificationDate;
	}

	public void setmNotificationDate(String mNotificationDate) {
		this.mNotificationDate = mNotificationDate;
	}

}
