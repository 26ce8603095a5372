/*
 * Holds an item view for a list cell that has no data, so binding does nothing.
 */
package com.zalriria.android.tvpromotion.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AddAddressHolder extends RecyclerView.ViewHolder {
    public AddAddressHolder(View itemView) {
        super(itemView);
    }
    public void bindView() {
    }
}
