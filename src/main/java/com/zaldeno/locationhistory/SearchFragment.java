/*
 * Shows the locations stored for one date, starting with today, and reloads whenever another date
 * is picked. onCreateView finds the views, makes the shared items list and adapter, and hooks the
 * date text to a date picker. onActivityCreated sets today's date and starts the first
 * LoadSearchTask, and each picked date starts another. A task shows a blocking progress dialog and
 * reads that date's rows off the main thread. On the main thread it then copies them into items
 * and attaches or refreshes the adapter, or shows a message.
 */
package com.zaldeno.locationhistory;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the location records of a single date, today by default. Tapping the date
 * opens a date picker; the list is reloaded for the picked date.
 */
public class SearchFragment extends Fragment {
    /**
     * Rows of the current date, shared with SearchAdapter and SearchMapFragment and changed only
     * on the main thread.
     */
    static ArrayList<HashMap<String, String>> items;
    private TextView dateView;
    /**
     * Keeps the last picked date, so the picker reopens on it; it starts as the current time.
     */
    private Calendar calendar;
    /**
     * Formatted date text that the query uses as its LIKE pattern.
     */
    static String selectedDate;
    static SearchAdapter adapter;
    static RecyclerView recyclerView;
    static TextView emptyMessageView;
    static List<LocationRecord> records;
    static ProgressDialog progressDialog;

    static void updateAdapter() {
        recyclerView.setAdapter(adapter);
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rows are found only when their stored date text matches this formatted string, so both
        // must use the same format.
        selectedDate = DateFormat.getDateInstance().format(new Date());
        this.dateView.setText(selectedDate);

        // Started after the view exists, because the task's result updates the list views.
        new LoadSearchTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.search_frag, container, false);

        this.dateView = rootView.findViewById(R.id.text);
        recyclerView = rootView.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        this.calendar = Calendar.getInstance();

        // Initializing ArrayList and adapter
        items = new ArrayList<>();
        // The adapter holds the same list the tasks refill, so notifyDataSetChanged sees the new
        // rows.
        adapter = new SearchAdapter(this.getActivity(), items, this);

        this.dateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The month is zero-based in both the picker and Calendar; the time of day
                        // stays as it was, and the format shows only the date.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        selectedDate = DateFormat.getDateInstance().format(calendar.getTime());
                        dateView.setText(selectedDate);
                        // Each pick starts a fresh task, which replaces items when it finishes.
                        new LoadSearchTask().execute();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        emptyMessageView = rootView.findViewById(R.id.info1);
        return rootView;
    }

    protected class LoadSearchTask extends AsyncTask<String, Void, String> {
        /**
         * Set only after a non-empty result in this task's onPostExecute.
         */
        private boolean hasLoaded = false;
        /** The rows this task loads. onPostExecute hands them to items on the main thread. */
        private final ArrayList<HashMap<String, String>> loadedItems = new ArrayList<>();

        public LoadSearchTask() {

        }

        private void loadSearchResults() {
            LocationDatabase helper = new LocationDatabase(getActivity());

            // Reads the static selectedDate as it stands when the background work starts.
            records = helper.getRecordsByDate(selectedDate);

            // No rows leaves loadedItems empty, which onPostExecute turns into the no-data
            // message.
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
                        loadedItems.add(data);
                    }
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            loadSearchResults();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // Cleared and refilled in place so the adapter keeps pointing at the same list.
            SearchFragment.items.clear();
            SearchFragment.items.addAll(loadedItems);
            // If the result is empty, the message is shown and the recycler view keeps whatever
            // adapter it already had, which is told that its list was emptied.
            if (SearchFragment.items.size() > 0) {

                // Hides a message left over from an earlier date that had no rows.
                if (emptyMessageView.isShown())
                    emptyMessageView.setVisibility(View.GONE);

                if (hasLoaded) {
                    SearchFragment.recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    updateAdapter();
                }
                hasLoaded = true;
            } else {
                SearchFragment.adapter.notifyDataSetChanged();
                SearchFragment.emptyMessageView.setText("No data to Display!");
                SearchFragment.emptyMessageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity(),
                    -1);
            // Not cancelable; only onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
    }
}
