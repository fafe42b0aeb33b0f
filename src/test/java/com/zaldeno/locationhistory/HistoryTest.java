/*
 * Checks the History list end to end: row order and texts, the map a tapped row opens for its
 * date, and Back closing that map. It also checks that a missing location permission leaves the
 * map empty, and that row taps show interstitials only as AdTimer allows.
 */
package com.zaldeno.locationhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTestBase {
    /**
     * Two dates with two rows each, an hour apart: 12:00 and 13:00 three days back, then the same
     * two days back, so newer2 is the latest of all.
     */
    private final long older1 = daysAgo(3, 0), older2 = daysAgo(3, 1), newer1 = daysAgo(2, 0), newer2 = daysAgo(2, 1);

    private void insertTwoDates() {
        insert("Old Street 1", older1, 10.0, 20.0);
        insert("Old Street 2", older2, 10.5, 20.5);
        insert("New Street 1", newer1, 30.0, 40.0);
        insert("New Street 2", newer2, 30.5, 40.5);
    }

    @Test
    public void listsNewestFirstAndOpensTheMapOfAnOlderDate() throws Exception {
        insertTwoDates();
        // The map reads this setting when it opens, and the map-type assertion below depends on
        // it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("maptype", "1").commit();
        MainActivity activity = launch(true);
        RecyclerView list = activity.findViewById(android.R.id.list);

        // Rows run newest first across dates: newer2, newer1, older2, older1, so position 3 is Old
        // Street 1.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("New Street 2", rowText(list, 0, R.id.address));
        assertEquals(DateFormat.getDateInstance().format(new Date(newer2)), rowText(list, 0, R.id.date));
        // The time column shows a span relative to now, with a minimum resolution of 0, not a
        // clock time.
        assertEquals(DateUtils.getRelativeTimeSpanString(newer2, System.currentTimeMillis(), 0).toString(), rowText(list, 0, R.id.time));
        assertEquals("Old Street 1", rowText(list, 3, R.id.address));

        // Tapping older1 opens the map for its date inside the list fragment's R.id.history
        // container.
        tapRow(list, 3);
        Fragment history = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap map = mapIn(history, R.id.history);
        List<Marker> markers = map.getMarkers();
        // The tapped row's date has two rows; a separate "Selected Location" marker, with its info
        // window open, sits where the camera centres.
        assertEquals(3, markers.size());
        String relative = DateUtils.getRelativeTimeSpanString(older2, System.currentTimeMillis(), 0).toString();
        assertEquals(relative + " " + DateFormat.getTimeInstance().format(new Date(older2)) + " Old Street 2", markers.get(0).getTitle());
        assertNull(markers.get(1).getTitle());
        assertEquals("Selected Location", markers.get(2).getTitle());
        assertTrue(markers.get(2).isInfoWindowShown());
        assertEquals(10.0, map.getCameraTarget().latitude, 0);
        assertEquals(-65536, map.getPolylines().get(0).getColor());
        // The route runs newest first, older2 at 10.5 then older1 at 10.0; rows of the newer date
        // add nothing.
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(2, route.size());
        assertEquals(10.5, route.get(0).latitude, 0);
        assertEquals(10.0, route.get(1).latitude, 0);
        assertEquals(4, map.getMapType());
        // True because launch(true) granted the location permission.
        assertTrue(map.isMyLocationEnabled());

        // Back closes only the map; the list fragment and its four rows remain.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertNull(history.getChildFragmentManager().findFragmentById(R.id.history));
        assertEquals(4, ((RecyclerView) activity.findViewById(android.R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void drawsNothingWithoutLocationPermission() throws Exception {
        insertTwoDates();
        // No permission is granted, so the tap still opens the map, but with no markers and no
        // route.
        MainActivity activity = launch(false);

        tapRow(activity.findViewById(android.R.id.list), 0);
        GoogleMap map = mapIn(activity.getSupportFragmentManager().findFragmentById(R.id.container), R.id.history);
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void rowTapShowsTheLoadedInterstitialOncePerGapAndOpensTheMapEitherWay() throws Exception {
        insertTwoDates();
        MainActivity activity = launch(true);
        Fragment history = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = activity.findViewById(android.R.id.list);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // The first tap finds no stored time and a loaded ad, so it shows the ad and stores the
        // time, and the map opens as well.
        tapRow(list, 0);
        long shown = preferences.getLong(AdTimer.KEY_LAST_SHOWN, 0);
        assertTrue(shown > 0);
        assertNotNull(history.getChildFragmentManager().findFragmentById(R.id.history));

        activity.getOnBackPressedDispatcher().onBackPressed();
        // This tap falls inside the gap, so the stored time stays unchanged.
        tapRow(list, 1);
        assertEquals(shown, preferences.getLong(AdTimer.KEY_LAST_SHOWN, 0));

        // Once the gap has passed an ad may show again, but only a loaded one.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // A time exactly GAP_MILLIS ago already passes canShow's >= check.
        preferences.edit().putLong(AdTimer.KEY_LAST_SHOWN, System.currentTimeMillis() - AdTimer.GAP_MILLIS).commit();
        assertTrue(AdTimer.canShow(activity));
        // This ad was never loaded, so the tap below must skip it, leaving canShow true, yet still
        // open the map.
        MainActivity.interstitialAd = new InterstitialAd(activity);
        tapRow(list, 2);
        assertTrue(AdTimer.canShow(activity));
        assertNotNull(history.getChildFragmentManager().findFragmentById(R.id.history));
    }
}
