/*
 * Backs the list of one date's locations and opens the map for a tapped row. Rows are bound from
 * SearchFragment.items, the same list SearchFragment hands to the constructor. A tap stores the
 * row's coordinates and position in SearchMapFragment's static fields and swaps the list for a new
 * SearchMapFragment. This needs no database access, because SearchFragment.items already holds the
 * rows the map draws.
 */
package com.zaldeno.locationhistory;

import android.content.Context;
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

/**
 * Drives the list of locations recorded on the chosen date (used by {@link SearchFragment}).
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    private String relativeTime;
    private long currentTimeMillis;
    private String millisText;
    /**
     * Only its size is read; binding reads SearchFragment.items, which is this same list.
     */
    private ArrayList<HashMap<String, String>> items;
    private SearchFragment searchFragment;

    public SearchAdapter(Context context, ArrayList<HashMap<String, String>> data, SearchFragment searchFragment) {
        this.items = data;
        this.searchFragment = searchFragment;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // Taken once per bind, so the label shows the row's age at bind time.
        currentTimeMillis = Calendar.getInstance().getTimeInMillis();

        holder.addressView.setText(SearchFragment.items.get(position).get("addrs").toString());
        holder.dateView.setText(SearchFragment.items.get(position).get("date").toString());

        millisText = SearchFragment.items.get(position).get("millis").toString();

        // The stored millis must parse as a long; for example, a row three minutes old shows 3
        // minutes ago.
        relativeTime = (String) DateUtils.getRelativeTimeSpanString(Long.parseLong(millisText), currentTimeMillis, 0);
        holder.timeView.setText(relativeTime);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false), this);
    }

    class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView addressView;
        private TextView dateView;
        private TextView timeView;
        private CardView cardView;

        public SearchViewHolder(View itemView, SearchAdapter adapter) {
            super(itemView);
            this.addressView = itemView.findViewById(R.id.address);
            this.dateView = itemView.findViewById(R.id.date);
            this.timeView = itemView.findViewById(R.id.time);
            this.cardView = itemView.findViewById(R.id.card_view);
            this.cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The ad check never stops the map from opening.
            if (AdTimer.canShow(v.getContext()) && MainActivity.interstitialAd.isLoaded()) {
                MainActivity.interstitialAd.show();
                AdTimer.markShown(v.getContext());
            }
            SearchMapFragment.selectedLatitude = SearchFragment.items.get(getAdapterPosition()).get("lan").toString();
            SearchMapFragment.selectedLongitude = SearchFragment.items.get(getAdapterPosition()).get("lon").toString();
            // The position is used as it stands, because SearchMapFragment walks the same list in
            // the same order.
            SearchMapFragment.selectedIndex = getAdapterPosition();

            FragmentTransaction transaction = searchFragment.getChildFragmentManager().beginTransaction();
            // The map replaces the list inside R.id.search, and Back pops it to return to the
            // list.
            transaction.replace(R.id.search, new SearchMapFragment());
            transaction.addToBackStack("back2");
            transaction.commit();
        }
    }
}
