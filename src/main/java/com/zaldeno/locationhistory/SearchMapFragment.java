/*
 * Draws on a map the locations of the date chosen in SearchFragment, read from
 * SearchFragment.items. onCreateView puts a SupportMapFragment into R.id.map, requests the map
 * once per instance and loads the preferences. onMapReady checks location permission, sets the map
 * type, and adds markers and a red line. It then adds a titled marker at the selected point and
 * centers the camera there. SearchAdapter's tap sets selectedLatitude, selectedLongitude and
 * selectedIndex, and selectedIndex is a position in SearchFragment.items.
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

/**
 * Map of the locations recorded on the date chosen in {@link SearchFragment}; the tapped
 * location is marked as the selected one.
 */
public class SearchMapFragment extends Fragment implements OnMapReadyCallback {

    public SearchMapFragment() { }

    private GoogleMap map;
    private int mapType;
    SharedPreferences preferences;
    private SupportMapFragment mapFragment;
    static String selectedLatitude;
    static String selectedLongitude;
    /**
     * Position of the tapped row in SearchFragment.items; that row gets no marker inside the loop.
     */
    static int selectedIndex;
    /**
     * These fields only carry values within onMapReady's loop and are not read elsewhere.
     */
    private String millisText;
    private long currentTimeMillis;
    private PolylineOptions polylineOptions;

    private String timeText;
    private View view;
    private String relativeTime;
    private double latitude;
    private double longitude;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.map = googleMap;

        //below, prevent android from crashing if permissions are not granted
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION )== PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // With either permission granted, the device's own position is shown as well.
            this.map.setMyLocationEnabled(true);
        } else {
            // Without permission nothing is drawn and the camera is not moved.
            return;
        }

        final Calendar now = Calendar.getInstance();
        currentTimeMillis = now.getTimeInMillis();
        long time;

        // Both strings must parse as doubles; they come from the tapped row.
        LatLng selectedLatLng = new LatLng(Double.parseDouble(selectedLatitude), Double.parseDouble(selectedLongitude));

        // preferences is assigned in onCreateView, which runs before this callback.
        this.map.setMapType(getMapType());

        this.polylineOptions = new PolylineOptions();

        // Rows are newest first, so the line runs from newest to oldest; an empty list leaves only
        // the selected marker.
        for(int i=0; i< SearchFragment.items.size(); i++) {
            this.latitude = Double.parseDouble(SearchFragment.items.get(i).get("lan").toString());
            this.longitude = Double.parseDouble(SearchFragment.items.get(i).get("lon").toString());
            LatLng latLng = new LatLng(latitude, longitude);
            polylineOptions.add(latLng);
            // The line passes through every row. Only the selected row's titled marker is left
            // out, as the marker below shows the selected point.
            if(i!=selectedIndex) {
                this.millisText = SearchFragment.items.get(i).get("millis").toString();
                this.timeText = SearchFragment.items.get(i).get("time").toString();

                time = Long.parseLong(this.millisText);

                // Example: a row from 45 minutes ago gets a title starting with 45 minutes ago,
                // followed by its time and address.
                this.relativeTime = (String) DateUtils.getRelativeTimeSpanString(time, currentTimeMillis, 0);

                Marker marker = map.addMarker(new MarkerOptions().position(latLng));
                marker.setTitle(relativeTime + " " + timeText + " " + SearchFragment.items.get(i).get("addrs").toString());
            }
        }
        // place Marker for selected position
        Marker marker = this.map.addMarker(new MarkerOptions().position(selectedLatLng));
        marker.setTitle("Selected Location");
        // Opens this marker's info window right away; the others open only when tapped.
        marker.showInfoWindow();

        Polyline polyline = this.map.addPolyline(this.polylineOptions);
        polyline.setColor(Color.RED);

        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(selectedLatLng, 60);
        this.map.moveCamera(cu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.location_fragment, container, false);
        // Created once per fragment instance, so a recreated view reuses the same map fragment and
        // callback.
        if(mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.map, mapFragment);
        transaction.commit();

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return view;
    }

    protected int getMapType() {
        // The preference is stored as text: 0 or the default means normal, 1 hybrid, 2 satellite
        // and 3 terrain, and text that is not a number throws.
        int mapPrefType = Integer.parseInt(preferences.getString("maptype", "0"));
        // Unknown preference values keep the previous map type.
        switch (mapPrefType) {
            case 0:
                mapType = GoogleMap.MAP_TYPE_NORMAL;
                break;
            case 1:
                mapType = GoogleMap.MAP_TYPE_HYBRID;
                break;
            case 2:
                mapType = GoogleMap.MAP_TYPE_SATELLITE;
                break;
            case 3:
                mapType = GoogleMap.MAP_TYPE_TERRAIN;
                break;
        }
        // Before any known value has been read, this is the field's initial 0, which equals
        // GoogleMap.MAP_TYPE_NONE.
        return mapType;
    }
}
