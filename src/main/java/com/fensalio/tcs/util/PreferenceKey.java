/*
 * Holds the string keys under which stored preference values, such as login credentials, customer
 * identity, feature flags and announcement details, are saved and read.
 */
package com.fensalio.tcs.util;

public class PreferenceKey {
    public static final String USER_NAME = "user_name";
    public static final String PASSWORD = "pass_word";
    public static final String CUSTOMER_Key = "custkey";
    public static final String IS_SUB_USER = "is_sub_user";
    public static final String IS_USER_LOGIN = "is_user_login";
    public static final String CUSTOMER_TYPE = "customer_type";
    public static final String IS_FUEL_FEATURE_ENABLED = "is_fuel_feature_enabled";
    /**
     * The stored key is "customer_id", not "user_id", so any lookup by that literal reads the same
     * entry.
     */
    public static final String USER_ID = "customer_id";
    public static final String IS_BAR_SHOWING = "is_bar_showing";
    public static final String ANNOUNCEMENT = "announcement_details";

}
