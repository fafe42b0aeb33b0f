package com.zaldeno.locationhistory;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Starts the app as a user does and lets its AsyncTasks and fragment transactions finish. */
abstract class AppTestBase {
    static final long DAY = 24L * 60 * 60 * 1000;

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    MainActivity launch(boolean granted) throws Exception {
        if (granted) {
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Waits for the AsyncTasks started so far (they run in order on a background thread), then runs the main looper. */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).runToEndOfTasks();
            FutureTask<Void> marker = new FutureTask<>(() -> { }, null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get(10, TimeUnit.SECONDS);
        }
        shadowOf(getMainLooper()).runToEndOfTasks();
    }

    /** Stores a row as GPSTracker does. */
    void insert(String address, long millis, double latitude, double longitude) {
        LocationRecord record = new LocationRecord();
        record.setAddress(address);
        record.setDate(DateFormat.getDateInstance().format(new Date(millis)));
        record.setTime(DateFormat.getTimeInstance().format(new Date(millis)));
        record.setLatitude(String.valueOf(latitude));
        record.setLongitude(String.valueOf(longitude));
        record.setMillis(String.valueOf(millis));
        new LocationDatabase(app()).insertRecord(record);
    }

    static void tapRow(RecyclerView list, int position) throws Exception {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view).performClick();
        settle();
    }
}
