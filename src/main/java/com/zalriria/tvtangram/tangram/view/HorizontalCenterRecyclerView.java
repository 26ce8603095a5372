/*
 * A horizontal RecyclerView for D-pad navigation. It keeps the focused child centred and controls
 * what happens when focus reaches either end. At the first item, a left press moves to a shared
 * left item, recording the current view as its return target through LeftContract. At the last
 * item, a right press asks the listener first, then falls back to a right item, and shakes the
 * focused view when neither exists. Focus re-entering the list goes back to the last focused
 * position. Repeated left/right key events arriving within 100 ms are dropped.
 */
package com.zalriria.tvtangram.tangram.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tvtangram.tangram.ext.GetRightViewListener;
import com.zalriria.tvtangram.tangram.util.LeftContract;

import java.util.ArrayList;

public class HorizontalCenterRecyclerView extends RecyclerView {

	private static final String TAG = "HorizontalRecyclerView";
	/**
	 * Static, so a view set here is the left exit for every instance.
	 */
	static View leftItem;
	private View rightItem;
	private GetRightViewListener getRightViewListener;
	/**
	 * The minimum gap in milliseconds between accepted left/right downs; ups are timed separately.
	 */
	long KeyDownIntervalTime = 100;
	long lastKeyDownTime = 0;
	long lastKeyUpTime = 0;
	private ViewGroup parentView;

	public HorizontalCenterRecyclerView(Context context) {
		this (context,null);
	}

	public HorizontalCenterRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public HorizontalCenterRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		setItemAnimator(null);
		setTag("HorizontalCenterRecyclerView");
		// FOCUS_AFTER_DESCENDANTS lets children take focus before the list itself.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		//控制item的绘制的顺序
		setChildrenDrawingOrderEnabled(true);
		setFocusable(true);
	}


	public static void setLeftItem(View leftItem) {
		HorizontalCenterRecyclerView.leftItem = leftItem;
	}

	public void setRightItem(View rightItem) {
		this.rightItem = rightItem;
	}

	public void setParentView(ViewGroup parentView) {
		this.parentView = parentView;
	}

	@Override
	public View focusSearch(View focused, int direction) {
		try {
			if(direction == View.FOCUS_LEFT){
				View view = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_LEFT);
				// A null result means there is no focusable view further left inside this list.
				if(view == null){
					int position = getChildLayoutPosition(focused);
					// Only position 0 may leave to the left; at any other position focus stays
					// put, for example when the next item is not laid out yet.
					if(position == 0){
						if(null == leftItem){
							shakeAnimator(focused,direction);
							return focused;
						}
						LeftContract.recordRightTarget(leftItem, focused);
						return leftItem;
					} else {
						return focused;
					}
				}
			} else if(direction == View.FOCUS_RIGHT){

				View view = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_RIGHT);
				if(view == null){
					int position = getChildLayoutPosition(focused);
					// Only the last adapter position may leave to the right; with 10 items that is
					// position 9.
					if(getAdapter() != null && position != getAdapter().getItemCount() -1){
						return focused;
					}
					if(null != getRightViewListener) {
						View rightView = this.getRightViewListener.getRightView(focused, direction);
						if(rightView != null) {
							return rightView;
						}
					}
					if(null == rightItem){
						shakeAnimator(focused,direction);
						return focused;
					}
					return rightItem;

				}
			}

		}catch (Exception ex){
		}

		return super.focusSearch(focused, direction);
	}
	private int mLastFocusPosition = 0;
	private View mLastFocusView = null;

	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		// When focus enters from outside, only the last focused position is offered. If that view
		// is not currently laid out, normal focusables are used.
		if(!hasFocus()&&mLastFocusView != null) {
			View view = getLayoutManager().findViewByPosition(mLastFocusPosition);
			if(view != null) {
				views.add(view);
				return;
			}
		}
		super.addFocusables(views, direction, focusableMode);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		if(child != null){
			mLastFocusView = focused;
			// The adapter position, not the view, is stored because views are recycled.
			mLastFocusPosition = getChildViewHolder(child).getAdapterPosition();
			super.requestChildFocus(child, focused);
			// If the layout manager already handled the focus scroll, centring is skipped.
			if (getLayoutManager().onRequestChildFocus(this, child, focused)) {
				return;
			}
			if(focused != null){
				try {
					Rect rect = new Rect();
					this.getDrawingRect(rect);

					Rect rect1 = new Rect();
					child.getDrawingRect(rect1);
					// The child's rect is mapped into parentView's coordinates when a parent is
					// set, otherwise into this list's coordinates.
					if (null != parentView) {
						parentView.offsetDescendantRectToMyCoords(child, rect1);
					}else {
						this.offsetDescendantRectToMyCoords(child, rect1);
					}
					// If the list's rect centres at 960 and the child's at 1200, this scrolls by
					// 240.
					int scrollX = rect1.centerX() - rect.centerX() ;
	                if (scrollX != 0) {
	                    this.smoothScrollBy(scrollX, 0);
	                }
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
		super.smoothScrollBy(dx, dy, interpolator);
	}

	public View getLastFocusView(){
		return mLastFocusView;
	}

	private void shakeAnimator(View focused, int direction) {
		PropertyValuesHolder propertyValuesHolder;
	     // Left/right shakes along X and other directions along Y. The view swings ±5 px over 200
	     // ms and ends back at 0.
	     if(direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT){
	    	 propertyValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
	    			 Keyframe.ofFloat(0.0f, 0),
	 	    		 Keyframe.ofFloat(0.1f, -5),
	 	    		 Keyframe.ofFloat(0.3f, 5),
	 	    		 Keyframe.ofFloat(0.5f, -5),
	 	    		 Keyframe.ofFloat(0.7f, 5),
	 	    		 Keyframe.ofFloat(0.9f, -5),
	 	    		 Keyframe.ofFloat(1f, 0));

	     }else{
	    	 propertyValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
	    			 Keyframe.ofFloat(0.0f, 0),
	 	    		 Keyframe.ofFloat(0.1f, -5),
	 	    		 Keyframe.ofFloat(0.3f, 5),
	 	    		 Keyframe.ofFloat(0.5f, -5),
	 	    		 Keyframe.ofFloat(0.7f, 5),
	 	    		 Keyframe.ofFloat(0.9f, -5),
	 	    		 Keyframe.ofFloat(1f, 0));
	     }

	     ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(focused, propertyValuesHolder);
	     objectAnimator.setDuration(200).start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			long currentTime = System.currentTimeMillis();
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				// With downs at 0, 60 and 120 ms, the one at 60 is consumed and the one at 120 is
				// accepted.
				if(currentTime - lastKeyDownTime < KeyDownIntervalTime) {
					return true;
				}
				lastKeyDownTime = currentTime;
			} else if(event.getAction() == KeyEvent.ACTION_UP) {
				if(currentTime - lastKeyUpTime < KeyDownIntervalTime) {
					return true;
				}
				lastKeyUpTime = currentTime;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * At the right end, this listener is asked before the right item fallback.
	 */
	public void setGetRightViewListener(GetRightViewListener getView) {
		this.getRightViewListener = getView;
	}
}
