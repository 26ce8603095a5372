package com.tv.ott.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.lang.reflect.Field;

/**
 * A ScrollView that reports scroll changes with the target of the current startScroll, and reports
 * when that target is reached.
 */
public class ScrollViewWithListener extends ScrollView {

	private OnScrollListener listener;
	int lastT = -1;
	/**
	 * These stay -1 until the first startScroll.
	 */
	int dstY = -1, dstX = -1;

	public ScrollViewWithListener(Context context) {
		this(context, null);
	}

	public ScrollViewWithListener(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 用自定义Scroller替换ScrollView的mScroller，以记录滚动目标位置
		try {
			// Reads a private field by reflection. If that fails, the exception is only printed,
			// and dstX/dstY stay -1.
			Field f = ScrollView.class.getDeclaredField("mScroller");
			f.setAccessible(true);
			InnerScroller sp = new InnerScroller(getContext());
			f.set(this, sp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// 不自动滚动到获得焦点的子视图
		super.computeScrollDeltaToGetChildRectOnScreen(rect);
		// Always 0, so a child gaining focus is never scrolled into view. The result of super is
		// discarded.
		return 0;
	}

	private class InnerScroller extends OverScroller {

		/**
		 * Creates an OverScroller with default edge bounce coefficients.
		 */
		public InnerScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		/**
		 * Creates an OverScroller with default edge bounce coefficients.
		 */
		public InnerScroller(Context context) {
			super(context);
		}

		/**
		 * Create an OverScroller with the specified interpolator and edge
		 * bounce coefficients.
		 * 
		 * @param context
		 *            The context of this application.
		 * @param interpolator
		 *            The scroll interpolator. If null, a default (viscous) will
		 *            be used.
		 * @param bounceCoefficientX
		 *            Bounce coefficient in the horizontal direction.
		 * @param bounceCoefficientY
		 *            Bounce coefficient in the vertical direction.
		 */
		public InnerScroller(Context context, Interpolator interpolator,
				float bounceCoefficientX, float bounceCoefficientY) {
			super(context, interpolator, bounceCoefficientX, bounceCoefficientY);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// fling() is not overridden, so only startScroll targets are recorded.
			dstX = startX + dx;
			dstY = startY + dy;
			if (checkRunnable != null) {
				checkRunnable.dupCount = 0;
			}
			super.startScroll(startX, startY, dx, dy, duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			dstX = startX + dx;
			dstY = startY + dy;
			if (checkRunnable != null) {
				checkRunnable.dupCount = 0;
			}
			super.startScroll(startX, startY, dx, dy);
		}

	}

	// 滚动监听
	public interface OnScrollListener {
		/***
		 * 滚动停止的监听方法
		 */
		void onScrollStop(ScrollViewWithListener v);

		/***
		 * 监听滚动变化的方法，dX、dY为滚动目标位置
		 */
		void onScrollChanged(ScrollViewWithListener v, int l, int t, int oldl,
				int oldt, int dX, int dY);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Repeat calls with the same t are not reported, and neither are horizontal-only changes.
		if (lastT != t) {
			lastT = t;
			if (listener != null) {
				listener.onScrollChanged(ScrollViewWithListener.this, l, t,
						oldl, oldt, dstX, dstY);
			}
		}
		if (checkRunnable == null) {
			checkRunnable = new CheckRunnable();
		}
		// Each change posts the check again 600 ms later. Earlier posts are not removed, so the
		// check runs once per change.
		postDelayed(checkRunnable, 600);
	}

	private CheckRunnable checkRunnable;

	/***
	 * 用来在滚动时监听停止的方法
	 */
	private class CheckRunnable implements Runnable {
		private int dupCount = 0;// 相同数量

		@Override
		public void run() {
			int posY = getScrollY();
			int posX = getScrollX();

			// Stop is reported once per arrival at the target. dupCount resets when a new scroll
			// starts or whenever the position differs from it.
			if (dstY == posY && dstX == posX) {
				if (dupCount <= 0) {
					dupCount++;
					if (listener != null) {
						listener.onScrollStop(ScrollViewWithListener.this);
					}
				}
			} else {
				dupCount = 0;
			}
		}
	}
}
