/*
 * A RecyclerView adapter over a caller-owned list of tag strings. Each tag is bound into a
 * single-line orange TextView that is built in code rather than inflated.
 */
package com.yunos.voice.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yunos.voice.R;

import java.util.List;

/**
 * The promotion tags of a takeout shop row (full reduction and the like), one small label each.
 */
public class FullReduceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as given, not copied, so changes to the caller's list show only after the adapter is
     * notified.
     */
    private final List<String> tags;
    private final Context context;

    public FullReduceAdapter(List<String> tags, Context context) {
        this.tags = tags;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tag = new TextView(context);
        // Padding and text size come from dimension resources already in pixels. COMPLEX_UNIT_PX
        // keeps the sp-based size from being scaled a second time.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.values_dp_3);
        tag.setPadding(padding, 0, padding, 0);
        tag.setSingleLine(true);
        tag.setTextColor(0xFFFF6000);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.values_sp_14));
        // An empty anonymous subclass because RecyclerView.ViewHolder is abstract; binding reaches
        // the TextView through itemView.
        return new RecyclerView.ViewHolder(tag) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
