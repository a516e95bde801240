/*
 * Looks up the device's last known position once, at construction, trying the GPS provider before
 * the network provider, and keeps it for the getters. The getters give 0 for both coordinates when
 * nothing was found, so callers check canGetLocation first. showSettingsAlert offers the system
 * location settings when no position is available.
 */
package com.fensalio.tcs.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Gives the device's last known position from the GPS or network provider
 */
public class GpsTracker {

    Context mContext;
    Location location;

    public GpsTracker(Context context) {
        mContext = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The null check keeps the first position found, so a GPS fix is never replaced by a
            // network one. A provider that returns null lets the next one be tried.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (location == null && manager.isProviderEnabled(provider))
                    location = manager.getLastKnownLocation(provider);
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws, the position stays null, and
            // canGetLocation reports false.
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    // Asks the user to turn the location on in the settings
    public void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("GPS settings");
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
