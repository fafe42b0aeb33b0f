/*
 * Builds the settings screen from the settings_screen XML resource and attaches a listener to each
 * preference by key. Three list preferences (interval, maptype, accuracy) store the chosen value
 * themselves and refresh their summary to the chosen entry's label. For interval and maptype, the
 * listener also stops and then starts the GPSTracker service. Three plain preferences react to
 * clicks: one asks for confirmation before clearing stored records through LocationDatabase, and
 * two open store listings. Each key looked up must exist in the XML, because every result is used
 * without a check.
 */
package com.zaldeno.locationhistory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Must run before the findPreference calls below, which search the hierarchy loaded here.
	    addPreferencesFromResource(R.xml.settings_screen);

	    final ListPreference intervalPref = (ListPreference) findPreference("interval");
	    // Shows the label of the stored choice when the screen first opens, rather than its raw
	    // value.
	    intervalPref.setSummary(intervalPref.getEntry().toString());
	    intervalPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	@Override
	        public boolean onPreferenceChange(Preference pref, Object newValue) {
	            // The value is stored here, so the listener returns false.
	            intervalPref.setValue(newValue.toString());
	            // Read after setValue, so getEntry returns the label for the new value and not the
	            // old one.
	            pref.setSummary(intervalPref.getEntry());
	            // Restart the tracker so it picks up the new setting.
	            Intent intent = new Intent(getActivity(), GPSTracker.class);
	            // Stopping before starting makes the service go through its creation again; a lone
	            // startService on an already running service would not recreate it.
	            getActivity().stopService(intent);
	            getActivity().startService(intent);
	            return false;
	        }
	    });
	    
	    final ListPreference mapTypePref = (ListPreference) findPreference("maptype");
	    mapTypePref.setSummary(mapTypePref.getEntry().toString());
	    mapTypePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	@Override
	        public boolean onPreferenceChange(Preference pref, Object newValue) {
	            mapTypePref.setValue(newValue.toString());
	            pref.setSummary(mapTypePref.getEntry());
	            // Same restart as for interval. The accuracy listener below updates only the value
	            // and the summary, with no restart.
	            Intent intent = new Intent(getActivity(), GPSTracker.class);
	            getActivity().stopService(intent);
	            getActivity().startService(intent);
	            return false;
	        }
	    });
	    
	    final ListPreference accuracyPref = (ListPreference) findPreference("accuracy");
	    accuracyPref.setSummary(accuracyPref.getEntry().toString());
	    accuracyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	@Override
	        public boolean onPreferenceChange(Preference pref, Object newValue) {
	            accuracyPref.setValue(newValue.toString());
	            pref.setSummary(accuracyPref.getEntry());
	            return false;
	        }
	    });
	    
	    Preference deletehistoryPref = findPreference("deletehistory");
	    deletehistoryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    	@Override
	       public boolean onPreferenceClick(Preference preference) {
	    		// The click only shows the dialog; records are cleared solely from the positive
	    		// button.
	    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    		builder.setTitle("Delete Database!").setMessage("Delete All Location History?").setCancelable(true).setPositiveButton("Delete!",
	    		    new DialogInterface.OnClickListener() {
	    		        @Override
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    		        	// A fresh LocationDatabase is opened on each confirmation, and
	    		        	// clearRecords runs on it.
	    		        	LocationDatabase mydb = new LocationDatabase(getActivity());
	    		        	mydb.clearRecords();
	    		        }
	    		    }).setNegativeButton("Cancel",
	    		    new DialogInterface.OnClickListener() {
	    		        @Override
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    		            dialog.cancel();
	    		        }
	    		    });
	    		AlertDialog alert = builder.create();
	    		alert.show();
	            // True reports the click as handled.
	            return true;
	        }
	    });
	    
	    Preference rateMePref = findPreference("rateme");
	    rateMePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    	@Override
	       public boolean onPreferenceClick(Preference preference) {
	    		final String appName = "com.example.locationhistory";
	    		// The market scheme hands this view intent to an installed app store that handles
	    		// such links.
	    		Uri uri = Uri.parse("market://details?id="+appName);
	    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    		startActivity(intent);
	            return true;
	        }
	    });
	    
	    Preference adFreePref = findPreference("adfree");
	    adFreePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    	@Override
	       public boolean onPreferenceClick(Preference preference) {
	    		// Same store link as the previous preference, but for the other package id.
	    		final String appName = "com.example.locationhistorynoad";
	    		Uri uri = Uri.parse("market://details?id="+appName);
	    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    		startActivity(intent);
	            return true;
	        }
	    });
	}
}
