/*
 * Draws a focus frame around a target view or screen rectangle, sized to the target plus
 * mBorderSize on every side. It moves in one of three ways: immediate layout (setLocation,
 * setLocationBeta), a view animation that first lays the frame out at the destination and then
 * animates from its old size and position back to identity (runTranslateAnimation*), or layout
 * parameters inside a RelativeLayout (directlyPlace, and the property-animator
 * runTranslateAnimation(Rect, View)). mLeft, mTop, mRight and mBottom hold the last computed frame
 * bounds; the layout override reapplies them and onAnimationEnd copies them into RelativeLayout
 * margins so later layout passes keep the frame in place. Listeners are told when a move ends.
 */
package com.tv.ott.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import rca.rc.zalriria.R;

public class BorderView extends ImageView implements Animation.AnimationListener {
	public interface TranslateListener {
		public void onTranslateComplete(BorderView border);
	}
	
	/**
	 * Called from onAnimationEnd and at the end of both directlyPlace methods.
	 */
	private TranslateListener listener;
	
	/**
	 * Only the set built by the view-based runTranslateAnimationBeta is kept in animationSet, so
	 * other moves are not stopped here.
	 */
	public void cancelAnimation(){
		if(animationSet != null){
			animationSet.cancel();
		}
	}
	
	/**
	 * Receives the start and end callbacks of every view animation that uses this view as its
	 * listener.
	 */
	public interface OnAnimationListener{
		public void setStartAnimation(Animation animation);
		public void setEndAnimation(Animation animation);
	}
	
	private OnAnimationListener animationListener;
	
	public void setListener(TranslateListener listener) {
		this.listener = listener;
	}
	
	public void setAnimationListener(OnAnimationListener listener){
		this.animationListener = listener;
	}

	/**
	 * Last computed frame bounds, border included; the Beta, Rect and directlyPlace paths store
	 * them relative to the parent, while setLocation stores screen coordinates.
	 */
	private int mLeft;
	private int mTop;
	private int mRight;
	private int mBottom;
	/**
	 * Last followed view; the view-based animations skip the move when asked to follow it again.
	 */
	private View mLastFocusView;
	private AnimationDrawable mBoxBgAnim;
	/**
	 * Insets applied to the target's width: mLocationLeft moves the frame's left edge right and
	 * mLocationRight moves its right edge left.
	 */
	private int mLocationLeft;
	private int mLocationRight;
	private AnimationSet animationSet = null;
	
	public int getBorderSize() {
		return mBorderSize;
	}

	/**
	 * 焦点框的边框大小
	 */
	private static final int BORDER_SIZE_DEFAULT = 7;
	private int mBorderSize = BORDER_SIZE_DEFAULT;
	/**
	 * Static, so setTranslateAnimtionDuration changes the duration for every BorderView instance.
	 */
	private static int TRAN_DUR_ANIM = 250; // 移动Box的时间;
	private int mBorderResource = R.drawable.focused_drawable;
	public void setBorderSize(int size) {
		mBorderSize = size;
	}
	public void setTranslateAnimtionDuration(int dur) {
		TRAN_DUR_ANIM = dur;
	}

	public BorderView(Context context) {
		this(context, null);
	}

	public BorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 设置焦点框的显示位置
	public void setLocation(View mFirstFocusView) {
		setLocation(mFirstFocusView, 0);
	}
	
	public void setBorderImageResource(int resourceID){
		this.mBorderResource = resourceID;
	}

	/**
	 * 根据指定view设置当前焦点框的显示位置
	 * 
	 * @param view
	 *            　指定view
	 * @param movingDistance
	 *            移动的距离
	 */
	public void setLocation(View view, int movingDistance) {
		ViewLocation location = findLocationWithView(view);
		// Screen coordinates are used directly as layout coordinates here, unlike the Beta
		// variants, which subtract the parent's screen position. Example: target at (100, 50),
		// 200x100, border 7, no offsets gives bounds 93, 43, 307, 157, a 214x114 frame.
		mLeft = location.x - mBorderSize - movingDistance + mLocationLeft;
		mTop = location.y - mBorderSize;
		mRight = location.x + mBorderSize + view.getWidth() - movingDistance
				- mLocationRight;
		mBottom = location.y + mBorderSize + view.getHeight();
		// Drops any running animation before relayout; the animating callers start their new
		// animation only after this returns, so it is not cancelled.
		clearAnimation();
		// The fields already equal these arguments, so the layout override passes them straight to
		// super.layout.
		layout(mLeft, mTop, mRight, mBottom);
		setVisibility(VISIBLE);
	}
	
	public void setLocationBeta(View view, int movingDistanceX, int movingDistanceY) {
		if (view != null) {
			runBorderAnimation();
			ViewLocation location = findLocationWithView(view);
			// Subtracting the parent's screen position turns the target's screen position into
			// parent-relative layout coordinates.
			ViewLocation baselocation = findLocationWithView((View) getParent());
			mLeft = location.x - baselocation.x - mBorderSize - movingDistanceX + mLocationLeft;
			// The moving distances are subtracted from both opposite edges, so the frame shifts up
			// or left without changing size.
			mTop = location.y - baselocation.y - movingDistanceY - mBorderSize;
			mRight = location.x - baselocation.x + mBorderSize + view.getWidth()
					- movingDistanceX - mLocationRight;
			mBottom = location.y - baselocation.y + mBorderSize - movingDistanceY + view.getHeight();
			clearAnimation();
			layout(mLeft, mTop, mRight, mBottom);
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重写layout，重新设置layout的坐标值
	 */
	@Override
	public void layout(int l, int t, int r, int b) {
		// When the bounds a parent passes in differ from the stored ones and all four stored edges
		// are non-zero, the stored bounds win, so the frame stays where it was last placed. If any
		// stored edge is still 0, as before the first placement, the given bounds are used.
		if (!(mLeft == l && mTop == t && mRight == r && mBottom == b)
				&& mLeft != 0 & mTop != 0 & mRight != 0 & mBottom != 0) {
			super.layout(mLeft, mTop, mRight, mBottom);
		} else {
			super.layout(l, t, r, b);
		}
	}

	/**
	 * Returns a new object on each call, so callers can shift x and y in place.
	 */
	public ViewLocation findLocationWithView(View view) {
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		return new ViewLocation(loc[0], loc[1]);
	}

	/**
	 * Reapplies the frame drawable, so a resource set through setBorderImageResource takes effect
	 * on the next move.
	 */
	public void runBorderAnimation() {
		setBackgroundResource(mBorderResource);
	}

	public void runTranslateAnimation(View toView) {
		runTranslateAnimation(toView, 0, 0, 0);
	}

	/**
	 * 运行焦点跟随view的动画
	 * 
	 * @param toView
	 *            需要跟随的view
	 * @param movingDistance
	 *            移动的距离
	 */
	public void runTranslateAnimation(View toView, int movingDistance,
			int locationLeft, int locationRight) {
		mLocationLeft = locationLeft;
		mLocationRight = locationRight;
		runBorderAnimation();

		if (toView != null && mLastFocusView != toView) {
			// Ratio of the current frame size to the destination frame size, so the scale
			// animation starts at the old size. Example: current width 214, destination view 300
			// wide with border 7, so sx = 214 / 314 ≈ 0.68.
			float sx = getWidth()
					/ ((float) toView.getWidth() - locationLeft - locationRight + mBorderSize * 2);
			float sy = getHeight()
					/ ((float) toView.getHeight() + mBorderSize * 2);

			// 设置变大或变小的动画
			ScaleAnimation scale = new ScaleAnimation(sx, 1.0f, sy, 1.0f);

			// 设置移动的位置
			ViewLocation locationFrom = findLocationWithView(this);
			ViewLocation locationTo = findLocationWithView(toView);
			// The new frame's left edge is locationTo.x - mBorderSize, so a start offset of from -
			// to + border draws the frame at its old position. Example: from.x 93, to.x 400,
			// border 7 gives -300, and 393 - 300 = 93.
			TranslateAnimation tran = new TranslateAnimation(-locationTo.x
					+ mBorderSize + locationFrom.x, 0, -locationTo.y
					+ mBorderSize + locationFrom.y, 0);

			// 开始动画
			AnimationSet boxAnimaSet = new AnimationSet(true);
			boxAnimaSet.setAnimationListener(this);
			boxAnimaSet.addAnimation(scale);
			boxAnimaSet.addAnimation(tran);
			boxAnimaSet.setDuration(TRAN_DUR_ANIM);
			// setLocation lays the frame out at its final bounds and makes it visible again; the
			// animation started next draws it moving from the old place.
			setVisibility(INVISIBLE);
			setLocation(toView, movingDistance);
			startAnimation(boxAnimaSet);

			mLastFocusView = toView;
		}
	}
	
	public void runTranslateAnimationBeta(View toView, int movingDistanceX, int movingDistanceY,
			int locationLeft, int locationRight) {
		mLocationLeft = locationLeft;
		mLocationRight = locationRight;
		runBorderAnimation();
		// Also moves when the same view is targeted but the stored frame size no longer matches
		// the size the view now needs, for example after the view was resized.
		if (toView != null && (toView != mLastFocusView || (mRight - mLeft != toView.getWidth() - locationLeft - locationRight + mBorderSize * 2) || (mBottom - mTop != toView.getHeight() + mBorderSize * 2))) {
			float sx = getWidth() / ((float) toView.getWidth() - locationLeft - locationRight + mBorderSize * 2);
			float sy = getHeight() / ((float) toView.getHeight() + mBorderSize * 2);
			ScaleAnimation scale = new ScaleAnimation(sx, 1.0f, sy, 1.0f);
			
			// 设置移动的位置
			ViewLocation locationFrom = findLocationWithView(this);
			ViewLocation locationTo = findLocationWithView(toView);
			ViewLocation baseLocation = findLocationWithView((View) getParent());
			// Both points lose the same parent origin, so the translation delta stays the same as
			// in screen coordinates.
			locationFrom.x -= baseLocation.x;
			locationFrom.y -= baseLocation.y;
			locationTo.x -= baseLocation.x;
			locationTo.y -= baseLocation.y;

			TranslateAnimation tran = new TranslateAnimation(-locationTo.x
					+ mBorderSize + locationFrom.x, 0, -locationTo.y
					+ mBorderSize + locationFrom.y, 0);

			// 开始动画
			animationSet = new AnimationSet(true);
			animationSet.setAnimationListener(this);
			animationSet.addAnimation(scale);
			animationSet.addAnimation(tran);
			animationSet.setDuration(TRAN_DUR_ANIM);
			animationSet.setAnimationListener(this);
			
			setVisibility(INVISIBLE);
			setLocationBeta(toView, movingDistanceX, movingDistanceY);
			startAnimation(animationSet);

			mLastFocusView = toView;
		}
	}
	
	/**
	 * Rectangle variant: it has no same-target check, so every non-null rectangle is animated.
	 */
	public void runTranslateAnimationBeta(Rect rectOnScreen) {
		clearAnimation();
		runBorderAnimation();
		if (rectOnScreen != null) {
			float sx = getWidth() / ((float) rectOnScreen.width() + mBorderSize * 2);
			float sy = getHeight() / ((float) rectOnScreen.height() + mBorderSize * 2);
			ScaleAnimation scale = new ScaleAnimation(sx, 1.0f, sy, 1.0f);
			
			ViewLocation locationFrom = findLocationWithView(this);
			ViewLocation locationTo = new ViewLocation(rectOnScreen.left, rectOnScreen.top);
			ViewLocation baseLocation = findLocationWithView((View) getParent());
			locationFrom.x -= baseLocation.x;
			locationFrom.y -= baseLocation.y;
			locationTo.x -= baseLocation.x;
			locationTo.y -= baseLocation.y;
			TranslateAnimation tran = new TranslateAnimation(-locationTo.x
					+ mBorderSize + locationFrom.x, 0, -locationTo.y
					+ mBorderSize + locationFrom.y, 0);

			// 开始动画
			AnimationSet boxAnimaSet = new AnimationSet(true);
			boxAnimaSet.setAnimationListener(this);
			boxAnimaSet.addAnimation(scale);
			boxAnimaSet.addAnimation(tran);
			boxAnimaSet.setDuration(TRAN_DUR_ANIM);
			setVisibility(INVISIBLE);
			// Uses the mLocationLeft and mLocationRight from the last view-based call, since this
			// path does not reset them.
			setLocationBeta(rectOnScreen);
			startAnimation(boxAnimaSet);
		}
	}
	
	public void setLocationBeta(Rect rectOnScreen) {
		if (rectOnScreen != null) {
			ViewLocation location = new ViewLocation(rectOnScreen.left, rectOnScreen.top);
			ViewLocation baselocation = findLocationWithView((View) getParent());
			// Same bounds formula as the view variant, without moving distances.
			mLeft = location.x - baselocation.x - mBorderSize + mLocationLeft;
			mTop = location.y - baselocation.y - mBorderSize;
			mRight = location.x - baselocation.x + mBorderSize + rectOnScreen.width()
					- mLocationRight;
			mBottom = location.y - baselocation.y + mBorderSize + rectOnScreen.height();
			clearAnimation();
			layout(mLeft, mTop, mRight, mBottom);
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 坐标位置
	 */
	public class ViewLocation {
		int x;
		int y;

		public ViewLocation(int x, int y) {
			super();
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Writes the final bounds into the RelativeLayout margins, minus the parent's padding because
	 * RelativeLayout places children inside it; width and height come from the stored edges. Only
	 * view animations call this, so the property-animator path does not reach it.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams linearlp = (RelativeLayout.LayoutParams) getLayoutParams();
			linearlp.leftMargin = mLeft - ((View)getParent()).getPaddingLeft();
			linearlp.topMargin = mTop - ((View)getParent()).getPaddingTop();
			linearlp.width = mRight - mLeft;
			linearlp.height = mBottom - mTop;
		}
		if(listener != null){
			listener.onTranslateComplete(this);
		}
		if(animationListener != null){
			animationListener.setEndAnimation(animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if(animationListener != null){
			animationListener.setStartAnimation(animation);
		}
	}
	
	/**
	 * Rebuilds the bounds around mLastFocusView when the frame's screen position differs from it,
	 * ignoring the mLocationLeft and mLocationRight insets, and writes them into the layout params
	 * without requesting a layout.
	 */
	public void adjustLocation(){
		if(mLastFocusView != null){
			ViewLocation locationFrom = findLocationWithView(this);
			ViewLocation locationTo = findLocationWithView(mLastFocusView);
			if(locationFrom.x != locationTo.x || locationFrom.y != locationTo.y){
				ViewLocation baseLocation = findLocationWithView((View) getParent());
				locationFrom.x -= baseLocation.x;
				locationFrom.y -= baseLocation.y;
				locationTo.x -= baseLocation.x;
				locationTo.y -= baseLocation.y;
				mLeft = locationTo.x - mBorderSize;
				mTop = locationTo.y - mBorderSize;
				mRight = locationTo.x + mBorderSize + mLastFocusView.getWidth();
				mBottom = locationTo.y + mBorderSize + mLastFocusView.getHeight();
				if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
					RelativeLayout.LayoutParams linearlp = (RelativeLayout.LayoutParams) getLayoutParams();
					linearlp.leftMargin = mLeft - ((View)getParent()).getPaddingLeft();
					linearlp.topMargin = mTop - ((View)getParent()).getPaddingTop();
					linearlp.width = mRight - mLeft;
					linearlp.height = mBottom - mTop;
				}
			}
		}
	}
	
	/**
	 * Places the frame without animation, as a child of baseView. Example: rect.left 500, baseView
	 * at screen x 100, border 7, padding 20 gives leftMargin 373 and mLeft 393. If the frame
	 * already has a parent, it must be baseView, since the params are updated through baseView.
	 */
	public void directlyPlace(RelativeLayout baseView, Rect rect) {
		setVisibility(INVISIBLE);
		int[] baselocation = new int[2];
		baseView.getLocationOnScreen(baselocation);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width() + getBorderSize() * 2, 
				rect.height() + getBorderSize() * 2);
		params.leftMargin = rect.left - baselocation[0] - getBorderSize() - baseView.getPaddingLeft();
		params.topMargin = rect.top - baselocation[1] - getBorderSize() - baseView.getPaddingTop();
		mLeft = params.leftMargin + baseView.getPaddingLeft();
		mTop = params.topMargin + baseView.getPaddingTop();
		mRight = mLeft + params.width;
		mBottom = mTop + params.height;
		setBackgroundResource(mBorderResource);
		setVisibility(VISIBLE);
		if(getParent() == null){
			baseView.addView(this, params);
		} else {
			baseView.updateViewLayout(BorderView.this, params);
		}
		if(listener != null){
			listener.onTranslateComplete(this);
		}
	}
	
	/**
	 * View variant of directlyPlace; it also records the view in mTarget and mLastFocusView, so
	 * later moves can tell whether the target changed.
	 */
	public void directlyPlace(RelativeLayout baseView, View view) {
		setVisibility(INVISIBLE);
		int[] baselocation = new int[2];
		baseView.getLocationOnScreen(baselocation);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		
		if(view == null){
			mTarget = null;
		} else {
			mTarget = new WeakReference<View>(view);
		}
		
		// Shifts the position by half the extra size scaling adds, while the frame is sized from
		// the unscaled width and height. Example: width 200 at scaleX 1.1 adds 10, truncated to
		// int by the compound assignment.
		location[0] += view.getWidth() * (view.getScaleX() - 1) / 2;
		location[1] += view.getHeight() * (view.getScaleY() - 1) / 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getWidth() + getBorderSize() * 2, 
				view.getHeight() + getBorderSize() * 2);
		params.leftMargin = location[0] - baselocation[0] - getBorderSize() - baseView.getPaddingLeft();
		params.topMargin = location[1] - baselocation[1]
				 - getBorderSize() - baseView.getPaddingTop();
		mLeft = params.leftMargin + baseView.getPaddingLeft();
		mTop = params.topMargin + baseView.getPaddingTop();
		mRight = mLeft + params.width;
		mBottom = mTop + params.height;
		setBackgroundResource(mBorderResource);
		setVisibility(VISIBLE);
		if(getParent() == null){
			baseView.addView(this, params);
		} else {
			baseView.updateViewLayout(BorderView.this, params);
		}
		mLastFocusView = view;
		if(listener != null){
			listener.onTranslateComplete(this);
		}
	}
	
	public void clearTarget() {
		mTarget = null;
	}
	
	/**
	 * Held weakly so the frame does not keep a past target alive; compared by identity in
	 * runTranslateAnimation(Rect, View).
	 */
	private WeakReference<View> mTarget = null;
	/**
	 * Property-animator set of the Rect and View path, returned by getAnimatornSet.
	 */
	private AnimatorSet mAnimSet = null;
	
	/**
	 * Ending a running set jumps its animators to their final values, so a new move never competes
	 * with an old one for translation or target scale.
	 */
	public void runTranslateAnimation(Rect rectOnScreen, View toView) {
		clearAnimation();
		if (mAnimSet != null && mAnimSet.isRunning()) {
			mAnimSet.end();
		}
		mAnimSet = null;
		runBorderAnimation();
		
		if (rectOnScreen != null) {
			// Runs when there is no view, no recorded target, or a different target; a repeat of
			// the same target does nothing, and mAnimSet stays null.
			if ((toView == null || mTarget == null ||(mTarget.get() != toView)) ) {
				float sx = getWidth() / ((float) rectOnScreen.width() + mBorderSize * 2);
				float sy = getHeight() / ((float) rectOnScreen.height() + mBorderSize * 2);
				ScaleAnimation scale = new ScaleAnimation(sx, 1.0f, sy, 1.0f);
				
				ViewLocation locationFrom = findLocationWithView(this);
				ViewLocation locationTo = new ViewLocation(rectOnScreen.left, rectOnScreen.top);
				ViewLocation baseLocation = findLocationWithView((View) getParent());
				locationFrom.x -= baseLocation.x;
				locationFrom.y -= baseLocation.y;
				locationTo.x -= baseLocation.x;
				locationTo.y -= baseLocation.y;
				
				setLocationBeta(rectOnScreen);
				mAnimSet = new AnimatorSet();
				
				// Same old-minus-new offset as the view animations, applied as the real
				// translation properties and animated down to 0.
				final float translationXFrom = locationFrom.x + mBorderSize - locationTo.x;
				final float translationYFrom = locationFrom.y + mBorderSize - locationTo.y;
				
				PropertyValuesHolder holderTranslationX = PropertyValuesHolder.
						ofFloat("translationX", translationXFrom, 0f);
				PropertyValuesHolder holderTranslationY = PropertyValuesHolder.
						ofFloat("translationY", translationYFrom, 0f);
				ObjectAnimator animatorTranslation = ObjectAnimator.ofPropertyValuesHolder(this,
						holderTranslationX, holderTranslationY);
				mAnimSet.play(animatorTranslation);
				if (toView != null ) {
					if ((mTarget != null && mTarget.get() != toView) || (mTarget == null)) {
						// The previous target is put back to normal size if it is still alive, so
						// only one target stays enlarged.
						if (mTarget != null && mTarget.get() != null) {
							mTarget.get().setScaleX(1f);
							mTarget.get().setScaleY(1f);
						}
						toView.setScaleY(1f);
						toView.setScaleX(1f);
						// A center pivot makes the target grow evenly on every side.
						toView.setPivotX(0.5f*toView.getWidth());
						toView.setPivotY(0.5f*toView.getHeight());
						ObjectAnimator animatorScalingX = ObjectAnimator.ofFloat(toView, "scaleX", 
								new float[]{1f, 1.0590909f});
						ObjectAnimator animatorScalingY = ObjectAnimator.ofFloat(toView, "scaleY", 
								new float[]{1f, 1.0375f});
						// Animators added without dependencies all start with the set, so
						// translation, target scaling and the detail-name fade run together.
						mAnimSet.playTogether(animatorScalingX);
						mAnimSet.playTogether(animatorScalingY);
						if (toView instanceof ProductListItemViewBeta) {
							ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(((ProductListItemViewBeta)toView).detailName,
									"alpha", new float[]{0f, 1f});
							mAnimSet.playTogether(animatorAlpha);
						}
					}
				}
				
				if (toView != null) {
					mTarget = new WeakReference<View>(toView);
				} else {
					mTarget = null;
				}
				
				// A fixed 300 ms for every child animator, separate from TRAN_DUR_ANIM.
				mAnimSet.setDuration(300L);
				mAnimSet.start();
			}
		}
	}

	/**
	 * Null when the last runTranslateAnimation(Rect, View) call started no animation.
	 */
	public AnimatorSet getAnimatornSet() {
		return mAnimSet;
	}
}
