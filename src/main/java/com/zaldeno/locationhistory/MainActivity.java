/*
 * Entry activity that swaps the History and Search list fragments into R.id.container from the
 * options menu and opens SettingsActivity. It loads one interstitial into a static field for the
 * lists. It starts GPSTracker when either location permission is already held, or asks for both
 * and starts it on any grant.
 */
package com.zaldeno.locationhistory;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The start: opens on the History list, loads the interstitial the lists show and starts
 * {@link GPSTracker} once a location permission is granted.
 */
public class MainActivity extends FragmentActivity {
    private static final int REQUEST_LOCATION = 1;
    /**
     * Static so fragments and tests reach it without the activity; each onCreate replaces it with
     * a freshly loaded one.
     */
    static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // On recreation the fragment manager has already restored the shown list, and replacing it
        // here would discard that one.
        if (savedInstanceState == null) {
            show(HistoryFragment.newInstance());
        }

        // Either grant is enough; GPSTracker stops itself if it still cannot register.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, GPSTracker.class));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked. Any single grant, for example results {DENIED,
        // GRANTED}, starts the tracker, while an empty or all-denied result leaves it stopped
        // until the next onCreate asks again.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(this, GPSTracker.class));
                return;
            }
        }
    }

    /** The list fragment is the primary navigation fragment, so Back first pops the map it opened. */
    private void show(Fragment fragment) {
        // No back stack entry is added, so Back does not undo a switch between lists.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .setPrimaryNavigationFragment(fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each choice builds a new fragment, so picking the list already shown replaces it with a
        // fresh one.
        if (id == R.id.action_history) {
            show(HistoryFragment.newInstance());
        } else if (id == R.id.action_search) {
            show(SearchFragment.newInstance());
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
