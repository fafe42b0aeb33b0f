/*
 * Started service that asks the GPS provider for fixes at the interval set in preferences, and
 * stores each fix that meets the accuracy setting as a LocationRecord. onStartCommand sets the
 * preferences field before it registers this listener, so onLocationChanged never reads an unset
 * field. Each kept fix becomes strings: date and time in the default locale's formats, and an
 * address from Geocoder or else the coordinates. onDestroy unregisters the listener.
 */
package com.zaldeno.locationhistory;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Records a row for each GPS fix, every "interval" minutes, that is no less accurate than the
 * "accuracy" setting in metres.
 */
public class GPSTracker extends Service implements LocationListener {
    private LocationManager locationManager;
    private SharedPreferences preferences;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The setting holds minutes as a string, so "15" requests 15 * 60 * 1000 = 900000 ms; the
        // zero minimum distance means movement never filters a fix.
        long minutes = Long.parseLong(preferences.getString("interval", "5"));
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Without a looper argument, fixes arrive on the looper of the calling thread, which
            // here is the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minutes * 60 * 1000, 0, this);
        } catch (SecurityException ex) {
            // No location permission: there is nothing to record.
            stopSelf();
        }
        // The intent is never read, so the null intent of a sticky restart changes nothing.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Accuracy is a radius in metres, so larger is worse. With the default 50, a fix of 80 is
        // dropped and one of 30 or exactly 50 is kept. The setting must be an integer string, and
        // it is read at each fix, so a change applies without a restart.
        if (location.getAccuracy() > Integer.parseInt(preferences.getString("accuracy", "50"))) {
            return;
        }
        Date time = new Date(location.getTime());
        LocationRecord record = new LocationRecord();
        record.setAddress(getAddress(location));
        record.setDate(DateFormat.getDateInstance().format(time));
        record.setTime(DateFormat.getTimeInstance().format(time));
        record.setLatitude(String.valueOf(location.getLatitude()));
        record.setLongitude(String.valueOf(location.getLongitude()));
        record.setMillis(String.valueOf(location.getTime()));
        new LocationDatabase(this).insertRecord(record);
    }

    private String getAddress(Location location) {
        try {
            List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException ex) {
            // Fall back to the coordinates below.
        }
        // Used when Geocoder throws, returns no result or has no first line, giving for example
        // "48.75, 2.5".
        return location.getLatitude() + ", " + location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onProviderDisabled(String provider) { }

    @Override
    public void onDestroy() {
        // Null when onStartCommand never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
