/*
 * Scrolls a LinearLayout's content with an OverScroller, so moves can run slower than the
 * framework default. smoothScrollBySlow starts an animation, and computeScroll applies each step
 * during redraws until the scroller finishes.
 */
package com.tv.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.OverScroller;

public class DetailHorizontalScrollView extends LinearLayout {

	private OverScroller mOverScroller;

	private final int SCROLL_TIME = 500;
	private boolean scrolling = false;
	
	public DetailHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		mOverScroller = new OverScroller(context);
	}
	
	public DetailHorizontalScrollView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}

	public DetailHorizontalScrollView(Context context){
		this(context,null);
	}

	public void smoothScrollBySlow(int dx, int dy) {
		smoothScrollBySlow(dx,dy,SCROLL_TIME);
	}
	
	public void smoothScrollBySlow(int dx, int dy,int duration) {
		scrolling = true;
		// Starting from the scroller's final position rather than its current one lets calls queue
		// up: two quick 100-px moves end 200 px from the start.
		mOverScroller.startScroll(mOverScroller.getFinalX(), mOverScroller.getFinalY(), dx, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mOverScroller.computeScrollOffset()) {
			scrollTo(mOverScroller.getCurrX(), mOverScroller.getCurrY());
			postInvalidate();
		}else{
			scrolling = false;	
		}
		super.computeScroll();
	}
	
	public boolean isScrolling(){
		return mOverScroller.computeScrollOffset();
	}
}
