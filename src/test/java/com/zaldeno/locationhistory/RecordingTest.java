/*
 * Drives GPSTracker through Robolectric's location manager. It checks the requested interval, that
 * fixes worse than the accuracy setting are dropped, what a stored row holds, that a changed
 * accuracy applies to the next fix, and that destroying the service removes its request.
 */
package com.zaldeno.locationhistory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest extends AppTestBase {
    /** A fix as the GPS provider gives it, one interval after the one before. */
    private static Location fix(double latitude, double longitude, float accuracy, long millis) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Elapsed realtime follows the fix time, so fixes one interval apart are one interval
        // apart on both clocks.
        location.setElapsedRealtimeNanos(millis * 1000000);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(millis);
        return location;
    }

    @Test
    public void fixWithinAccuracyBecomesARowOfItsDate() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("interval", "15").putString("accuracy", "50").commit();
        ServiceController<GPSTracker> tracker = Robolectric.buildService(GPSTracker.class).create().startCommand(0, 1);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // "15" minutes is requested as 900000 ms.
        assertEquals(15 * 60 * 1000, locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        long now = System.currentTimeMillis();
        // Accuracy 80 exceeds the setting of 50, so this fix is dropped, while the next one, at
        // 30, is kept.
        locationManager.simulateLocation(fix(48.5, 2.25, 80, now - 15 * 60 * 1000));
        locationManager.simulateLocation(fix(48.75, 2.5, 30, now));
        // Fixes are delivered through the main looper, so they are handled only when it idles.
        shadowOf(getMainLooper()).idle();

        assertEquals(1, new LocationDatabase(app()).getAllRecords().size());
        Date date = new Date(now);
        List<LocationRecord> rows = new LocationDatabase(app()).getRecordsByDate(DateFormat.getDateInstance().format(date));
        LocationRecord row = rows.get(0);
        // The geocoder finds no address under the test runner, so the row holds the coordinate
        // fallback.
        assertEquals("48.75, 2.5", row.getAddress());
        assertEquals(DateFormat.getTimeInstance().format(date), row.getTime());
        assertEquals("48.75", row.getLatitude());
        assertEquals("2.5", row.getLongitude());
        assertEquals(String.valueOf(now), row.getMillis());

        // The accuracy setting is read at each fix, so a change applies without a restart.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("accuracy", "100").commit();
        // The same 80 m fix now falls within the 100 m setting, so a second row is stored.
        locationManager.simulateLocation(fix(48.5, 2.25, 80, now + 15 * 60 * 1000));
        shadowOf(getMainLooper()).idle();
        assertEquals(2, new LocationDatabase(app()).getAllRecords().size());

        tracker.destroy();
        // onDestroy's removeUpdates clears the request.
        assertTrue(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
