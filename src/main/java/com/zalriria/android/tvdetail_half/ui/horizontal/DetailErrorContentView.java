/*
 * Builds a one-button panel that closes the half-screen panel through DetailHalfWrapper. The
 * button gets focus when the view is created, and the same float-background swap as the detail
 * view applies.
 */
package com.zalriria.android.tvdetail_half.ui.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;

import rca.rc.zalriria.R;

public class DetailErrorContentView extends ContentView {

	/**
	 * mContext is assigned straight onto the new instance; onCreateView and the click handler read
	 * it.
	 */
	public static DetailErrorContentView newInstance(Context context) {
		DetailErrorContentView detailErrorContentView = new DetailErrorContentView();
		detailErrorContentView.mContext = context;
		return detailErrorContentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params on the layout's root are not applied.
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.tvdetail_half_layout_horizontal_detail_error, null);
		rootView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TvBuyLog.i("DetailErrorFragment", "DetailErrorFragment disappear");
				DetailHalfWrapper.getInstance(mContext).disappear(false);
			}
		});
		rootView.findViewById(R.id.btn_pay).requestFocus();
		// A non-zero config background replaces the error backdrop and hides the two backdrop
		// views if they exist.
		if (mContentConfig.getFloatBackgroundResource() != 0) {
			rootView.findViewById(R.id.view_detail_error_bg).setBackgroundResource(mContentConfig.getFloatBackgroundResource());
			View v_bg_one = rootView.findViewById(R.id.v_bg_one);
			if (v_bg_one != null)
				v_bg_one.setVisibility(View.GONE);
			View v_bg_two = rootView.findViewById(R.id.v_bg_two);
			if (v_bg_two != null)
				v_bg_two.setVisibility(View.GONE);
		}
		return loadViewWithAnimation(rootView);//添加入场动画
	}

	@Override
	public void destroyView() {

	}
}
