/*
 * Draws on a map the locations of the date tapped in the history list, taken from
 * HistoryFragment.items, and marks the tapped one. onCreateView places a SupportMapFragment into
 * R.id.map, asks it for the map and loads the preferences. onMapReady then sets the map type, adds
 * a marker for each row and a red line through the rows in list order. It also adds a titled
 * marker at the selected coordinates and centers the camera there. HistoryAdapter sets
 * selectedLatitude, selectedLongitude and selectedIndex before this fragment is created.
 */
package com.zaldeno.locationhistory;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Calendar;

public class LocationMapFragment extends Fragment implements OnMapReadyCallback {
    private GoogleMap map;
    private int mapType;
    SharedPreferences preferences;
    private SupportMapFragment mapFragment;
    static String selectedLatitude;
    static String selectedLongitude;
    /**
     * Index of the tapped row within HistoryFragment.items; that row's marker gets no title.
     */
    static int selectedIndex;

    public LocationMapFragment() { }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // Nothing is drawn unless at least one of the two location permissions is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returning here leaves the map bare, with no markers, no line and no camera move.
            return;
        }

        // Shows the device's own position on top of the stored ones.
        this.map.setMyLocationEnabled(true);

        Calendar now = Calendar.getInstance();
        long currentTimeMillis = now.getTimeInMillis();
        long time;

        // Both static strings must parse as doubles; they come from the tapped row.
        LatLng selectedLatLng = new LatLng(Double.parseDouble(LocationMapFragment.selectedLatitude), Double.parseDouble(LocationMapFragment.selectedLongitude));
        // preferences is assigned in onCreateView, which runs before this callback.
        this.map.setMapType(this.getMapType());

        PolylineOptions polylineOptions = new PolylineOptions();

        // Rows are newest first, so the line runs from the newest point to the oldest; an empty
        // list draws only the selected marker.
        for (int i = 0; i < HistoryFragment.items.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(HistoryFragment.items.get(i).get("lan").toString()), Double.parseDouble(HistoryFragment.items.get(i).get("lon").toString()));
            polylineOptions.add(latLng);
            String millis = HistoryFragment.items.get(i).get("millis").toString();
            String timeText = HistoryFragment.items.get(i).get("time").toString();

            time = Long.parseLong(millis);

            // Example: a row stored two hours before now gets a title starting with 2 hours ago,
            // followed by its time text and address.
            String timeToDisplay = (String) DateUtils.getRelativeTimeSpanString(time, currentTimeMillis, 0);

            Marker marker = map.addMarker(new MarkerOptions().position(latLng));

            // The tapped row's own marker stays untitled, since the marker added after the loop
            // carries the title at that point.
            if (i != selectedIndex) {
                marker.setTitle(timeToDisplay + " " + timeText + " " + HistoryFragment.items.get(i).get("addrs").toString());
            }
        }
        // place Marker for selected stay point
        Marker marker = this.map.addMarker(new MarkerOptions().position(selectedLatLng));
        marker.setTitle("Selected Location");
        // Only this marker's info window opens by itself; the others open when tapped.
        marker.showInfoWindow();

        Polyline polyline = this.map.addPolyline(polylineOptions);
        polyline.setColor(Color.RED);
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(selectedLatLng, 60);
        this.map.moveCamera(cu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location_fragment, container, false);
        // The map fragment is created and requested once per instance, so a recreated view reuses
        // it without asking for the map again.
        if (this.mapFragment == null) {
            this.mapFragment = SupportMapFragment.newInstance();
            this.mapFragment.getMapAsync(this);
        }
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.map, this.mapFragment);
        transaction.commit();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return view;
    }

    /**
     * Turns the maptype preference into a GoogleMap type: 0 is normal, 1 hybrid, 2 satellite and 3
     * terrain, with 0 as default; text that is not a number throws.
     */
    protected int getMapType() {
        // Unknown preference values keep the previous map type.
        switch (Integer.parseInt(this.preferences.getString("maptype", "0"))) {
            case 0:
                this.mapType = GoogleMap.MAP_TYPE_NORMAL;
                break;
            case 1:
                this.mapType = GoogleMap.MAP_TYPE_HYBRID;
                break;
            case 2:
                this.mapType = GoogleMap.MAP_TYPE_SATELLITE;
                break;
            case 3:
                this.mapType = GoogleMap.MAP_TYPE_TERRAIN;
                break;
        }
        // Before any known value has been read, this is the field's initial 0, which equals
        // GoogleMap.MAP_TYPE_NONE.
        return this.mapType;
    }
}
