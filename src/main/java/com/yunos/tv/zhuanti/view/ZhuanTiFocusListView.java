/*
 * A plain subclass of TvCommendFocusHListView; both constructors only forward, so every key,
 * scrolling and selection behaviour comes from the parent.
 */
package com.yunos.tv.zhuanti.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.tv.zhuanti.activity.tvcommendsin.TvCommendFocusHListView;

/**
 * 视频轮播页的节目列表：一行格子，左右键移动选中项并按页滚动，OK 键点击选中项。
 */
public class ZhuanTiFocusListView extends TvCommendFocusHListView {

	public ZhuanTiFocusListView(Context context) {
		super(context);
	}

	public ZhuanTiFocusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
