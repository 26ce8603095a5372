package com.tv.ott.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tv.ott.bean.FavouriteDO;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites loaded so far; each FavouritePageView shows four of them as its own items.
 */
public class FavouriteAdapter extends BaseAdapter {

	private final List<FavouriteDO> mData = new ArrayList<FavouriteDO>();

	/** Replaces the items; null empties the list. */
	public void setData(List<FavouriteDO> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The pages build their own item views (FavouriteListItem). */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
