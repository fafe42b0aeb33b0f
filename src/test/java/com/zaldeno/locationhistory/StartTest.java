/*
 * Checks start-up both ways. With the location permission, the empty History notice shows and
 * GPSTracker starts at once. Without it, both permissions are requested and the tracker starts
 * after a partial grant.
 */
package com.zaldeno.locationhistory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
    @Test
    public void opensOnEmptyHistoryAndStartsTrackerWithPermission() throws Exception {
        MainActivity activity = launch(true);

        TextView info = activity.findViewById(R.id.info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Location Database is empty. Come back Later!", info.getText().toString());
        // launch(true) granted only fine location, which is enough to start the tracker.
        assertEquals(GPSTracker.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void asksForLocationAndStartsTrackerOnceGranted() throws Exception {
        MainActivity activity = launch(false);

        // Nothing starts until the permission request is answered.
        assertNull(shadowOf(app()).peekNextStartedService());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);

        // The coarse grant alone suffices, since MainActivity starts the tracker on any granted
        // result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(GPSTracker.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
