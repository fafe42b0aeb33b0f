/*
 * Helpers for the Robolectric tests. launch drives MainActivity through its full start. settle
 * drains queued AsyncTasks and the main looper. insert writes rows in GPSTracker's format. The row
 * and map helpers reach views the way a user does.
 */
package com.zaldeno.locationhistory;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Starts the app as a user does and lets its AsyncTasks and fragment transactions finish. */
abstract class AppTestBase {
    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    MainActivity launch(boolean granted) throws Exception {
        if (granted) {
            // Only the fine permission is granted, which MainActivity accepts as enough; without
            // it the activity asks for permission instead.
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Waits for the AsyncTasks started so far (they run in order on a background thread), then runs the main looper. */
    static void settle() throws Exception {
        // Several rounds, because work run on the main looper can queue further tasks, which the
        // next round then waits for.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).runToEndOfTasks();
            FutureTask<Void> marker = new FutureTask<>(() -> { }, null);
            // The serial executor runs tasks one at a time in order, so the marker completes only
            // after every task queued before it; a task running past 10 s fails the test with a
            // TimeoutException.
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get(10, TimeUnit.SECONDS);
        }
        shadowOf(getMainLooper()).runToEndOfTasks();
    }

    /** Stores a row as GPSTracker does. */
    void insert(String address, long millis, double latitude, double longitude) {
        LocationRecord record = new LocationRecord();
        record.setAddress(address);
        // Same default-locale formats as GPSTracker, so lookups by the formatted date find these
        // rows.
        record.setDate(DateFormat.getDateInstance().format(new Date(millis)));
        record.setTime(DateFormat.getTimeInstance().format(new Date(millis)));
        record.setLatitude(String.valueOf(latitude));
        record.setLongitude(String.valueOf(longitude));
        record.setMillis(String.valueOf(millis));
        new LocationDatabase(app()).insertRecord(record);
    }

    /** Noon of the day that lies the given number of days back, plus some hours. */
    static long daysAgo(int days, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        // For example daysAgo(3, 1) is 13:00 three days back. Milliseconds keep the current value,
        // so two calls with the same arguments can differ by a few ms.
        calendar.set(Calendar.HOUR_OF_DAY, 12 + hours);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The stand-in map that a list fragment's map screen drew on. */
    static GoogleMap mapIn(Fragment listFragment, int containerId) {
        Fragment mapScreen = listFragment.getChildFragmentManager().findFragmentById(containerId);
        SupportMapFragment mapFragment = (SupportMapFragment) mapScreen.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // Read right after getMapAsync, so a callback that ran later would leave null; a missing
        // map screen or map fragment throws instead.
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    /** Scrolls the row into view, as a user does, and gives its text views. */
    static String rowText(RecyclerView list, int position, int viewId) throws Exception {
        // RecyclerView binds only rows in view, and findViewHolderForAdapterPosition gives null
        // for a row that is not bound.
        list.scrollToPosition(position);
        settle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    static void tapRow(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view).performClick();
        // The second settle lets whatever the tap started finish.
        settle();
    }
}
