package com.fensalio.tcs.util;

/**
 * Constants class
 */
public class Constants {
    public static final boolean DEBUG = false;
    public static final String FRAGMENT_TAG = "fragment_tag";
    public static final String OPEN_DRAWER_FIRST_TIME = "open_drawer";
    public static final String MESSAGE_ID = "message_ID";
    public static final String NOTIFICATION_KEY = "notification_key";
    //Map key
    public static final String MAP_KEY = "key";
    public static final String BILL_ARRAY = "bil_array";
    //Mode to return(edit/new bill from the bill scanner screen)
    public static final String RETURN_MODE = "return_mode";
    //Key type
    public static final String MOD = "mod";
    // Content of the edit request
    public static final String CONTENT = "content";

}
