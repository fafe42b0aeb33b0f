/*
 * Opens Settings as a user does, from MainActivity's menu, and checks the list preferences and
 * their summaries. It checks that a new interval or map type restarts GPSTracker while a new
 * accuracy does not, that deleting history needs confirmation, and that the last two entries open
 * store pages.
 */
package com.zaldeno.locationhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    /**
     * Kept so a test can return to the main screen after using Settings.
     */
    private MainActivity main;

    /** Opens Settings from the main screen's menu. */
    private PreferenceFragment openSettings() throws Exception {
        main = launch(true);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Robolectric records the start without launching the activity, so it is built from that
        // intent here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settle();
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(PreferenceFragment fragment, int position) throws Exception {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Positions follow the preference list: 0 interval, 1 map type, 2 accuracy, 3 delete
        // history, 4 and 5 the store links; getView makes a fresh row for the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** Picks an entry in a list preference's dialog, as a user does. */
    private static void choose(PreferenceFragment fragment, int position, int entry) throws Exception {
        click(fragment, position);
        // The entry is its index in the preference's choice dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        settle();
    }

    @Test
    public void listsShowTheirEntryAndIntervalOrMapTypeRestartTheTracker() throws Exception {
        PreferenceFragment settings = openSettings();
        ListPreference interval = (ListPreference) settings.findPreference("interval");
        ListPreference mapType = (ListPreference) settings.findPreference("maptype");
        ListPreference accuracy = (ListPreference) settings.findPreference("accuracy");
        assertEquals("5 minutes", interval.getSummary().toString());
        assertEquals("Normal", mapType.getSummary().toString());
        assertEquals("50 metres", accuracy.getSummary().toString());
        // Drops the start made at launch, so the checks below see only starts caused by these
        // changes.
        shadowOf(app()).clearStartedServices();

        // Entry 2 of the interval list stores "15", and the summary follows the stored value.
        choose(settings, 0, 2);
        assertEquals("15", interval.getValue());
        assertEquals("15 minutes", interval.getSummary().toString());
        // The tracker reads the interval only in onStartCommand, so a new value needs this stop
        // and start.
        assertEquals(GPSTracker.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(GPSTracker.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        choose(settings, 1, 2);
        assertEquals("Satellite", mapType.getSummary().toString());
        // Entry 2 of the map type list stores "2", shown as Satellite.
        assertEquals("2", settings.getPreferenceManager().getSharedPreferences().getString("maptype", null));
        assertEquals(GPSTracker.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(GPSTracker.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        choose(settings, 2, 3);
        assertEquals("500 metres", accuracy.getSummary().toString());
        assertEquals("500", accuracy.getValue());
        // GPSTracker reads accuracy at every fix, so this change causes no restart.
        assertNull(shadowOf(app()).getNextStoppedService());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void deleteHistoryClearsEveryRowOnlyWhenConfirmed() throws Exception {
        insert("Home", System.currentTimeMillis(), 1.0, 2.0);
        insert("Work", System.currentTimeMillis(), 3.0, 4.0);
        PreferenceFragment settings = openSettings();

        click(settings, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Database!", shadowOf(dialog).getTitle().toString());
        assertEquals("Delete All Location History?", shadowOf(dialog).getMessage().toString());
        // Cancelling leaves both rows in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(2, new LocationDatabase(app()).getAllRecords().size());

        click(settings, 3);
        // Confirming clears every row, and the History list rebuilt from the menu then shows its
        // empty notice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, new LocationDatabase(app()).getAllRecords().size());
        shadowOf(main).clickMenuItem(R.id.action_history);
        settle();
        assertEquals("Location Database is empty. Come back Later!",
                ((TextView) main.findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void storeLinksOpenTheirMarketPages() throws Exception {
        PreferenceFragment settings = openSettings();

        // Each entry starts an ACTION_VIEW intent with a market: URI, first the rating page and
        // then the ad-free app's page.
        click(settings, 4);
        Intent rate = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.locationhistory"), rate.getData());

        click(settings, 5);
        Intent adFree = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, adFree.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.locationhistorynoad"), adFree.getData());
    }
}
