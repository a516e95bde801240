package com.fensalio.tcs.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Performs the checks related to runtime permissions
 */
public abstract class PermissionUtils {

    //Request constants
    public static final int REQUEST_ACCOUNT = 1;

    //Type Def
    @IntDef({REQUEST_ACCOUNT})
    @Retention(RetentionPolicy.CLASS)
    public @interface PermissionTypeDef {
    }

    //Permission arrays
    public static final String[] PERMISSIONS_ACCOUNT = {Manifest.permission
            .GET_ACCOUNTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Array to contain the map of integer value and the permission array
     */
    public static final SparseArray<String[]> mTypeToArray = new SparseArray<>(4);

    /**
     * Static block to initialize the array
     */
    static {
        mTypeToArray.put(REQUEST_ACCOUNT, PERMISSIONS_ACCOUNT);

    }

    /**
     * Generic method to retrieve the permission array based on the type
     *
     * @param type Type of the array requested
     * @return Permission string array as per request type
     */
    public static String[] getPermissionArray(@PermissionTypeDef int type) {
        return mTypeToArray.get(type);
    }

    /**
     * Checks if all the permissions in the list of permission are granted
     *
     * @param context     Application Context
     * @param permissions Set of permissions to be checked
     * @return true if all the permissions are granted else false
     */
    public static boolean checkPermissions(@NonNull final Context context, @NonNull final
    String... permissions) {
        for (String permission :
                permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether a rationale should be shown for any one of the permissions in the list
     *
     * @param activity    Current activity reference
     * @param permissions Set of permissions to be checked
     * @return true if a rationale should be shown for any one of the permissions else false
     */
    public static boolean shouldShowRationale(@NonNull final Activity activity, @NonNull final
    String... permissions) {

        boolean showRationale = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showRationale = true;
                break;
            }
        }
        return showRationale;
    }

    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1)
            return false;
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
