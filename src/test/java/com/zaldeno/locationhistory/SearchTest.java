/*
 * Checks the Search screen: it opens on today's rows, and a date picked in its dialog either
 * replaces the list or shows a no-data notice. It also checks that tapping a row opens that date's
 * map, which Back closes.
 */
package com.zaldeno.locationhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {
    private static void pickDate(TextView dateView, long millis) throws Exception {
        dateView.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar months are zero-based, as updateDate expects, so the fields pass straight
        // through.
        dialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void listsTodayThenThePickedDateAndOpensItsMap() throws Exception {
        // Only Home falls on today; the three Old Street rows are at 12:00, 13:00 and 14:00 three
        // days back.
        insert("Home", System.currentTimeMillis(), 1.0, 2.0);
        insert("Old Street 1", daysAgo(3, 0), 10.0, 20.0);
        insert("Old Street 2", daysAgo(3, 1), 10.5, 20.5);
        insert("Old Street 3", daysAgo(3, 2), 11.0, 21.0);
        MainActivity activity = launch(true);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        settle();

        TextView dateView = activity.findViewById(R.id.text);
        TextView info = activity.findViewById(R.id.info1);
        RecyclerView list = activity.findViewById(android.R.id.list);
        assertEquals(DateFormat.getDateInstance().format(new Date()), dateView.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Home", rowText(list, 0, R.id.address));

        // Five days back holds no rows, so the notice shows in their place.
        pickDate(dateView, daysAgo(5, 0));
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("No data to Display!", info.getText().toString());

        pickDate(dateView, daysAgo(3, 0));
        assertEquals(DateFormat.getDateInstance().format(new Date(daysAgo(3, 0))), dateView.getText().toString());
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first, so Old Street 3 at 14:00 leads.
        assertEquals("Old Street 3", rowText(list, 0, R.id.address));

        // Row 1 is Old Street 2, at latitude 10.5.
        tapRow(list, 1);
        Fragment search = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap map = mapIn(search, R.id.search);
        List<Marker> markers = map.getMarkers();
        assertEquals(3, markers.size());
        // The date's other two rows get titled markers, newest first, and the tapped row gets the
        // "Selected Location" marker.
        assertTrue(markers.get(0).getTitle().endsWith(" Old Street 3"));
        assertTrue(markers.get(1).getTitle().endsWith(" Old Street 1"));
        assertEquals("Selected Location", markers.get(2).getTitle());
        assertEquals(10.5, markers.get(2).getPosition().latitude, 0);
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route covers all three rows newest first: 11.0, 10.5, 10.0.
        assertEquals(3, route.size());
        assertEquals(11.0, route.get(0).latitude, 0);
        assertEquals(10.5, route.get(1).latitude, 0);
        assertEquals(10.0, route.get(2).latitude, 0);

        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        // Back pops only the map from the search fragment's child container.
        assertNull(search.getChildFragmentManager().findFragmentById(R.id.search));
    }
}
