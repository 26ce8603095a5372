// Stand-in for the TV focus border of org.evilbinary.tv.widget (BorderView), which no registry
// serves: a view with the given background, laid over the attached group's parent, that moves to
// the focused child of that group; getEffect() holds the sizes that the caller gives.
package org.evilbinary.tv.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class BorderView {

	/** The border's geometry, as the caller sets it. */
	public static class Effect {
		int headMargin, x, y, extraWidth, extraHeight, targetWidth, countSize;

		public void setHeadMargin(int margin) { headMargin = margin; }
		public void setLayoutXY(int x, int y) { this.x = x; this.y = y; }
		public void setWidthHeight(int width, int height) { extraWidth = width; extraHeight = height; }
		public void setTargetWidth(int width) { targetWidth = width; }
		public void setCountSize(int size) { countSize = size; }
	}

	private final View mView;
	private final Effect mEffect = new Effect();
	private ViewGroup mTarget;
	private ViewGroup mHost;
	private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			follow(newFocus);
		}
	};

	public BorderView(Context context) {
		mView = new View(context);
		mView.setFocusable(false);
	}

	public void setBackgroundResource(int resId) {
		mView.setBackgroundResource(resId);
	}

	public Effect getEffect() {
		return mEffect;
	}

	public View getView() {
		return mHost == null ? null : mView;
	}

	public void attachTo(ViewGroup target) {
		detach();
		if (!(target.getParent() instanceof ViewGroup)) {
			return;
		}
		mTarget = target;
		mHost = (ViewGroup) target.getParent();
		mHost.addView(mView, new ViewGroup.LayoutParams(0, 0));
		target.getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusListener);
		follow(target.findFocus());
	}

	public void detach() {
		if (mTarget != null) {
			mTarget.getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusListener);
		}
		if (mHost != null) {
			mHost.removeView(mView);
		}
		mTarget = null;
		mHost = null;
	}

	private void follow(View focused) {
		if (mTarget == null || focused == null || focused == mTarget || !isInside(focused)) {
			return;
		}
		int[] at = new int[2];
		int[] host = new int[2];
		focused.getLocationInWindow(at);
		mHost.getLocationInWindow(host);
		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		lp.width = focused.getWidth() + mEffect.extraWidth;
		lp.height = focused.getHeight() + mEffect.extraHeight;
		mView.setLayoutParams(lp);
		mView.setTranslationX(at[0] - host[0] - mEffect.x);
		mView.setTranslationY(at[1] - host[1] - mEffect.y);
		mView.bringToFront();
	}

	private boolean isInside(View view) {
		for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p == mTarget) {
				return true;
			}
		}
		return false;
	}
}
