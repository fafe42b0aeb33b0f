/*
 * Backs the full history list and opens the map for a tapped row. Rows are bound from
 * HistoryFragment.adapterItems, which is the same list HistoryFragment passes to the constructor,
 * so getItemCount and binding agree. A tap stores the row's date in this adapter and its
 * coordinates and index in LocationMapFragment's static fields. ShowLocationTask then reads that
 * date's records into HistoryFragment.items off the main thread. Back on the main thread, it swaps
 * the list for a LocationMapFragment that draws those records. The stored values must be set
 * before the task starts, because the task and the map both read them.
 */
package com.zaldeno.locationhistory;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Drives the list of all recorded locations (used by {@link HistoryFragment}). Each row
 * shows the address, the date and a relative time ("10 min ago").
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private String relativeTime;
    private long currentTimeMillis;
    private String millisText;
    /**
     * Date text of the last tapped row; ShowLocationTask queries the database with it, so it must
     * be set before the task is started.
     */
    private String selectedDate;
    /**
     * Only its size is read here; binding reads HistoryFragment.adapterItems, which is this same
     * list.
     */
    private ArrayList<HashMap<String, String>> items;
    private HistoryFragment historyFragment;

    public HistoryAdapter(Context context, ArrayList<HashMap<String, String>> data, HistoryFragment historyFragment) {
        this.items = data;
        this.historyFragment = historyFragment;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when rows shift.
        return position;
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView addressView;
        private TextView dateView;
        private TextView timeView;
        private CardView cardView;

        public HistoryViewHolder(View itemView, HistoryAdapter adapter) {
            super(itemView);
            this.addressView = itemView.findViewById(R.id.address);
            this.dateView = itemView.findViewById(R.id.date);
            this.timeView = itemView.findViewById(R.id.time);
            this.cardView = itemView.findViewById(R.id.card_view);
            // The whole card is the tap target.
            this.cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // An interstitial is shown only when the timer allows it and one has loaded; either
            // way the tap goes on to open the map.
            if (AdTimer.canShow(v.getContext()) && MainActivity.interstitialAd.isLoaded()) {
                MainActivity.interstitialAd.show();
                AdTimer.markShown(v.getContext());
            }
            // The row is read by its current adapter position; its date chooses which records are
            // loaded, and its coordinates become the map's center.
            HistoryAdapter.this.selectedDate = HistoryFragment.adapterItems.get(getAdapterPosition()).get("date").toString();
            LocationMapFragment.selectedLatitude = HistoryFragment.adapterItems.get(getAdapterPosition()).get("lan").toString();
            LocationMapFragment.selectedLongitude = HistoryFragment.adapterItems.get(getAdapterPosition()).get("lon").toString();
            // Both lists run newest first, so the tapped row's index among its date's rows is the
            // number of rows of that date above it.
            LocationMapFragment.selectedIndex = 0;
            // Example: for rows dated D2, D1, D1, D1, a tap on position 3 gives selectedIndex 2,
            // the third D1 row in that date's own list.
            for (int i = 0; i < getAdapterPosition(); i++) {
                if (HistoryFragment.adapterItems.get(i).get("date").equals(selectedDate)) {
                    LocationMapFragment.selectedIndex++;
                }
            }
            // The date query runs off the main thread; the map opens only after it finishes.
            new ShowLocationTask().execute();
        }
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // Taken once per bind, so the label shows the row's age at bind time rather than updating
        // live.
        currentTimeMillis = Calendar.getInstance().getTimeInMillis();

        holder.addressView.setText(HistoryFragment.adapterItems.get(position).get("addrs").toString());
        holder.dateView.setText(HistoryFragment.adapterItems.get(position).get("date").toString());

        millisText = HistoryFragment.adapterItems.get(position).get("millis").toString();

        // The stored millis text must parse as a long. With a minimum resolution of 0, a row ten
        // minutes old reads as 10 minutes ago, and one under a minute old is given in seconds.
        relativeTime = (String) DateUtils.getRelativeTimeSpanString(Long.parseLong(millisText), currentTimeMillis, 0);
        holder.timeView.setText(relativeTime);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView attaches the row itself.
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false), this);
    }

    protected class ShowLocationTask extends AsyncTask<String, Void, String> {

        /**
         * Filled in the background by loadItems.
         */
        List<LocationRecord> records = null;

        public ShowLocationTask() {

        }

        private void loadItems() {
            LocationDatabase helper = new LocationDatabase(historyFragment.getActivity());

            // A fresh list replaces the previous date's rows before the query runs; if the query
            // finds nothing, the map gets an empty list.
            HistoryFragment.items = new ArrayList<>();

            // Rows come back newest first, the same order as the history list, which the index
            // count in onClick relies on.
            records = helper.getRecordsByDate(selectedDate);

            if (records.size() > 0) {
                if (records != null) {
                    for (LocationRecord record : records) {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("addrs", record.getAddress());
                        data.put("date", record.getDate());
                        data.put("time", record.getTime());
                        data.put("lan", record.getLatitude());
                        data.put("lon", record.getLongitude());
                        data.put("millis", record.getMillis());
                        HistoryFragment.items.add(data);
                    }
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            loadItems();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Replace the list with the map of the locations recorded on the selected date.
            FragmentTransaction transaction = historyFragment.getChildFragmentManager().beginTransaction();
            // The map takes the list's place inside the fragment's R.id.history container, and the
            // back stack entry lets Back return to the list.
            transaction.replace(R.id.history, new LocationMapFragment());
            transaction.addToBackStack("back");
            transaction.commit();
            super.onPostExecute(result);
        }
    }
}
