/*
 * Shows search results in a RecyclerView with ad objects mixed in, all kept in one list whose
 * element type decides each row's view type, layout, text and which listener method a click
 * reaches. setSearchResults rebuilds that list and refreshes the view, and getItems hands back
 * only the results.
 */
package com.lordera.filedownloader;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemListener {
        void onResultClicked(SearchResult item);

        void onAdClicked(Object object);
    }

    // 每隔几个结果插入一个广告
    private static final int RESULTS_PER_AD = 3;
    private static final int TYPE_RESULT = 0;
    private static final int TYPE_AD = 1;

    private final ItemListener listener;
    /**
     * Holds results and ads in display order; any element that is not a SearchResult is treated as
     * an ad.
     */
    private final List<Object> items = new ArrayList<>();

    public ResultAdapter(ItemListener listener) {
        this.listener = listener;
    }

    public void setItems(List<SearchResult> results) {
        // With no ads supplied, the list becomes exactly the results.
        setSearchResults(results, new ArrayList<>());
    }

    public void setSearchResults(List<SearchResult> results, List<Object> ads) {
        items.clear();
        int adIndex = 0;
        for (int i = 0; i < results.size(); i++) {
            items.add(results.get(i));
            // An ad follows every third result only if more results come after it and ads remain.
            // For example, with 7 results and 2 ads, ads land after results 3 (i=2, 3<7) and 6
            // (i=5, 6<7). With exactly 6 results, no ad is placed after the last row because 6<6
            // fails. Ads beyond the slots available stay unused.
            if ((i + 1) % RESULTS_PER_AD == 0 && i + 1 < results.size() && adIndex < ads.size()) {
                items.add(ads.get(adIndex++));
            }
        }
        // The whole list is replaced, so every row is refreshed rather than a changed range.
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call, dropping ads and keeping the order of the results.
     */
    public ArrayList<SearchResult> getItems() {
        ArrayList<SearchResult> results = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof SearchResult) {
                results.add((SearchResult) item);
            }
        }
        return results;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof SearchResult ? TYPE_RESULT : TYPE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_RESULT ? R.layout.item_result : R.layout.item_ad;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // ViewHolder is abstract, so an empty subclass is made; the row's views are looked up at
        // bind time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);
        // Ad rows get no text here and keep their layout as inflated.
        if (item instanceof SearchResult) {
            ((TextView) holder.itemView.findViewById(R.id.result_title)).setText(((SearchResult) item).title);
            ((TextView) holder.itemView.findViewById(R.id.result_url)).setText(((SearchResult) item).url);
        }
        // Holders are recycled, so the click listener is set again on every bind to capture the
        // item now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof SearchResult) {
                    listener.onResultClicked((SearchResult) item);
                } else {
                    listener.onAdClicked(item);
                }
            }
        });
    }
}
