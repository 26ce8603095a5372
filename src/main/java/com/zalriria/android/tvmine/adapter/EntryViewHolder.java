package com.zalriria.android.tvmine.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The entry row of the settings list: wraps only the row view and caches no child views.
 */
class EntryViewHolder extends RecyclerView.ViewHolder {

    public EntryViewHolder(View itemView) {
        super(itemView);
    }

}
