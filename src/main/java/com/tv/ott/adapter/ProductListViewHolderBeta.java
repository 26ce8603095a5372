/*
 * Second RecyclerView holder with the same shape, wrapping only the item view.
 */
package com.tv.ott.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ProductListViewHolderBeta extends RecyclerView.ViewHolder{

	public ProductListViewHolderBeta(View itemView,int layoutId) {
		super(itemView);
	}

}
