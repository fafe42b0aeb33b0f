/*
 * Shows every stored location as a list, newest first. onCreateView creates the shared row list
 * and adapter and finds the views. onActivityCreated then starts LoadHistoryTask, which shows a
 * blocking progress dialog and reads all records off the main thread. Back on the main thread, the
 * task copies them into adapterItems and either attaches the adapter or shows a message. The
 * static fields are shared with HistoryAdapter and LocationMapFragment, so each load or tap
 * replaces what those classes read.
 */
package com.zaldeno.locationhistory;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists every recorded location, newest first.
 */
public class HistoryFragment extends Fragment {
    public HistoryFragment() { }

    /**
     * The rows HistoryAdapter binds; replaced on each onCreateView and filled only on the main
     * thread.
     */
    static ArrayList<HashMap<String, String>> adapterItems;
    static HistoryAdapter adapter;
    /**
     * Rows of the date tapped in the list; HistoryAdapter's task writes them and
     * LocationMapFragment draws them.
     */
    public static ArrayList<HashMap<String, String>> items;
    static TextView emptyMessageView;
    static RecyclerView recyclerView;
    static List<LocationRecord> records;
    static ProgressDialog progressDialog;

    static void updateAdapter() {
        // Setting the adapter makes the list bind every row afresh, so no change notice is needed.
        recyclerView.setAdapter(adapter);
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // execute runs onPreExecute on this thread at once, so the progress dialog shows before
        // loading begins.
        new LoadHistoryTask().execute();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.history_frag, container, false);

        // A new list and adapter come with each view, so the adapter is tied to the list the next
        // load fills.
        HistoryFragment.adapterItems = new ArrayList<>();
        HistoryFragment.adapter = new HistoryAdapter(this.getActivity(), HistoryFragment.adapterItems, this);

        HistoryFragment.emptyMessageView = rootView.findViewById(R.id.info);
        HistoryFragment.recyclerView = rootView.findViewById(android.R.id.list);
        HistoryFragment.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        return rootView;
    }

    protected class LoadHistoryTask extends AsyncTask<String, Void, String> {
        /** The rows this task loads. onPostExecute hands them to adapterItems on the main thread. */
        private final ArrayList<HashMap<String, String>> loadedItems = new ArrayList<>();

        public LoadHistoryTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            loadItems();

            return null;
        }

        public void loadItems() {
            LocationDatabase helper = new LocationDatabase(getActivity());

            // An empty table gives an empty list, which ends in the empty-database message.
            HistoryFragment.records = helper.getAllRecords();

            if (HistoryFragment.records.size() > 0) {
                if (HistoryFragment.records != null) {
                    for (LocationRecord record : HistoryFragment.records) {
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
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared first so that a repeated load replaces the earlier rows instead of appending
            // to them.
            HistoryFragment.adapterItems.clear();
            HistoryFragment.adapterItems.addAll(loadedItems);

            // The adapter is attached only when there are rows; until then the recycler view has
            // no adapter.
            if (HistoryFragment.adapterItems.size() > 0) {
                try {
                    updateAdapter();
                } catch (Exception ex) {
                    // If attaching fails, the exception's message is shown where the list would
                    // be.
                    HistoryFragment.emptyMessageView.setText(ex.getMessage());
                    HistoryFragment.emptyMessageView.setVisibility(View.VISIBLE);
                }
            } else {
                HistoryFragment.emptyMessageView.setText("Location Database is empty. Come back Later!");
                HistoryFragment.emptyMessageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
    }
}
