/*
 * Binds a list of DetailItemData rows, where each item's type picks both the layout and how it is
 * bound. Binding reads text under keys 101 and 102, passes the second through
 * OrderDetailView.convertRmbSign, and fills tv1 and tv2. Types 2 and 3 can also recolor tv2 from
 * key 1020, and type 99 is a spacer whose height comes from the first text.
 */
package com.zalriria.android.tvorder.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvorder.model.DetailItemData;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class DetailItemAdapter extends RecyclerView.Adapter<DetailItemAdapter.VH>{
	/**
	 * The empty starting list is replaced by the constructor argument, whose size drives
	 * getItemCount.
	 */
	List<DetailItemData> list = new ArrayList<>();

	public DetailItemAdapter(List<DetailItemData> list){
		this.list = list;
	}
	@Override
	public int getItemViewType(int position) {
		// The item's type is used directly as the view type, so it must be one of the codes
		// handled in onCreateViewHolder.
		return list.get(position).type;
	}

	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// A type outside 1-5, 7, 8 and 99 leaves the holder null. Type 99 inflates the item6
		// layout.
		VH holder = null;
		View iv = null;
		switch (viewType){
			case 1:
				iv = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_order_pay_detail_item1,parent,false);
				holder = new VH(iv);
				holder.viewType = 1;
				break;
			case 2:
				iv = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_order_pay_detail_item2,parent,false);
				holder = new VH(iv);
				holder.viewType = 2;
				break;
			case 3:
				iv = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_order_pay_detail_item3,parent,false);
				holder = new VH(iv);
				holder.viewType = 3;
				break;
			case 4:
				iv = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_order_pay_detail_item4,parent,false);
				holder = new VH(iv);
				holder.viewType = 4;
				break;
			case 5:
				iv = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_order_pay_detail_item5,parent,false);
				holder = new VH(iv);
				holder.viewType = 5;
				break;
			case 7:
				iv = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_order_pay_detail_item7,parent,false);
				holder = new VH(iv);
				holder.viewType = 7;
				break;
			case 8:
				iv = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_order_pay_detail_item8,parent,false);
				holder = new VH(iv);
				holder.viewType = 8;
				break;
			case 99:
				iv = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_order_pay_detail_item6,parent,false);
				holder = new VH(iv);
				holder.viewType = 99;
				break;
			default:
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		DetailItemData item = null;
		// An out-of-range position is caught here and the row is left unbound.
		try {
			item = list.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} catch (Throwable e) {
			return;
		}
		if (item == null) return;
		String text = item.getData(101);
		String text2 = item.getData(102);

		// Converted for every type, though only types 1-5 show tv2.
		text2 = OrderDetailView.convertRmbSign(text2);

		switch (holder.viewType){
			case 1:
				holder.tv1.setText(text);
				holder.tv2.setText(text2);
				break;
			case 2:
				holder.tv1.setText(text);
				holder.tv2.setText(text2);
				String color2 = item.getData(1020);
				// An empty color leaves tv2's earlier color, so a recycled holder keeps it.
				// Color.parseColor throws on a string it cannot parse.
				if(!TextUtils.isEmpty(color2)){
					holder.tv2.setTextColor(Color.parseColor(color2));
				}
				break;
			case 3:
				holder.tv1.setText(text);
				holder.tv2.setText(text2);
				String color3 = item.getData(1020);
				if(!TextUtils.isEmpty(color3)){
					holder.tv2.setTextColor(Color.parseColor(color3));
				}
				break;
			case 4:
				holder.tv1.setText(text);
				holder.tv2.setText(text2);
				break;
			case 5:
				holder.tv1.setText(text);
				holder.tv2.setText(text2);
				break;
			case 7:
				holder.tv1.setText(text);
				break;
			case 8:
				holder.tv1.setText(text);
				break;
			case 99://项目分割线
				// Height is in pixels and defaults to 20: text "30" gives 30, while "abc" or null
				// makes parseInt throw NumberFormatException and the height stays 20.
				int height = 20;
				try {
					height = Integer.parseInt(text);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
				lp.height = height;
				holder.itemView.setLayoutParams(lp);
				break;
		}

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * tv1 and tv2 stay null in layouts that lack those ids; types 7 and 8 set only tv1, and type
	 * 99 sets neither.
	 */
	static class VH extends RecyclerView.ViewHolder{
		int viewType;
		TextView tv1,tv2;

		public VH(@NonNull View itemView) {
			super(itemView);
			tv1 = itemView.findViewById(R.id.tv1);
			tv2 = itemView.findViewById(R.id.tv2);
		}
	}
}
