/*
 * Replaces the duration of every startScroll with mDuration, even one a caller passes explicitly,
 * so a page turn takes the same time however far it goes. It has this effect only where it is used
 * as a pager's scroller.
 */
package com.yunos.tv.zhuanti.activity.huabao;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 画报翻页的滚动器：每次翻页都用同一时长（mDuration 毫秒），不随距离变化。
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * 800 ms unless changed; a new value applies only to scrolls started afterwards.
	 */
	private int mDuration = 800;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setmDuration(int duration) {
		mDuration = duration;
	}

	public int getmDuration() {
		return mDuration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
