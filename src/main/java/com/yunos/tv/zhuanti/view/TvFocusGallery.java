package com.yunos.tv.zhuanti.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.yunos.tv.zhuanti.activity.tvcommendsin.TvCommendFocusHListView;

/**
 * 电视购物（旧版）页的商品画廊：一行商品格子，左右键移动选中项，越过可见区时一次翻过
 * setScrollNextNum 个格子，OK 键点击选中项。它的适配器是 BaseAdapter（列表和下拉两种接口都有）。
 */
public class TvFocusGallery extends TvCommendFocusHListView {

	public TvFocusGallery(Context context) {
		super(context);
	}

	public TvFocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public BaseAdapter getAdapter() {
		return (BaseAdapter) super.getAdapter();
	}

	/** The gallery moves a page in one step, so the fling frame count is not used. */
	public void setFlingScrollFrameCount(int count) {
	}

	/** Nor is the fling step. */
	public void setFlingScrollMaxStep(float maxStep) {
	}

	/** How many cells one scroll past the visible edge moves on. */
	public void setScrollNextNum(int num) {
		setFlipScrollFrameCount(num);
	}
}
