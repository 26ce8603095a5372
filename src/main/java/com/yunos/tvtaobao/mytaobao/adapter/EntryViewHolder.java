/*
 * Bare holder that keeps only the item view for an adapter.
 */
package com.yunos.tvtaobao.mytaobao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class EntryViewHolder extends RecyclerView.ViewHolder {

    public EntryViewHolder(View itemView) {
        super(itemView);
    }

}
