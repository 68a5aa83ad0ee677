/*
 * Reads the device's position once, when it is constructed: the LocationManager's last known GPS
 * location, or the network provider's when GPS has none, and only if one of the two providers is
 * enabled. The getters report that stored location and give 0 for each coordinate when none was
 * found. showSettingsAlert shows a dialog whose Settings button starts the system location
 * settings screen from mContext.
 */
package com.bridanor.bridanor.Activity.Helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's position from the LocationManager: the last known fix of GPS, else of the network.
 */
public class GPSTracker {
    private final Context mContext;
    private final LocationManager locationManager;
    /**
     * Set only in the constructor, so movement after that is not seen without a new GPSTracker.
     */
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, no lookup is made and location stays null.
        if (canGetLocation()) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    /** True when GPS or network location is switched on. */
    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * A missing location and a real one at latitude or longitude 0 give the same value here.
     */
    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /** Asks the user to switch location on, and opens the location settings if they agree. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Location is off")
                .setMessage("Turn on location to fill in your address?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only dismisses the dialog, and no location is read again.
                        dialog.cancel();
                    }
                })
                .show();
    }
}
