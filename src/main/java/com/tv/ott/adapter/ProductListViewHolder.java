/*
 * Minimal RecyclerView holder that wraps an item view and keeps no other state.
 */
package com.tv.ott.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ProductListViewHolder extends RecyclerView.ViewHolder{

	public ProductListViewHolder(View itemView,int layoutId) {
		super(itemView);
	}

}
