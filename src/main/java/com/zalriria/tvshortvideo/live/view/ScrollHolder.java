/*
 * Turns vertical drags into page switches between a real container view and a mock container that
 * sits one screen height above or below it. onTouchEvent moves both views with the finger and sums
 * the drag in totalTranslateY. On release it chooses snap-back, next or previous and starts a
 * Scroller animation, which computeScroll copies onto both views frame by frame. When the Scroller
 * finishes, triggerNew calls the Trigger's onNext or onPre only if that direction matches
 * pendingAction, then clears it. The Trigger also says whether a neighbouring page exists and
 * whether touches should be ignored.
 */
package com.zalriria.tvshortvideo.live.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import rca.rc.zalriria.R;

public class ScrollHolder extends View {
	public static final int PENDING_PRE = -1;
	public static final int PENDING_NEXT = 1;
	/**
	 * Holds PENDING_NEXT or PENDING_PRE while a switch animation runs, and 0 when no switch is
	 * pending; triggerNew checks against it.
	 */
	int pendingAction = 0;
	private View container;
	private View mockContainer;
	Scroller mScroller;
	/**
	 * Full screen height in pixels from the system display metrics, not this view's own height; a
	 * switch travels this distance.
	 */
	float dispHeight;
	
	private float mLastOnTouchY;
	/**
	 * Sum of drag deltas since ACTION_DOWN: negative for an upward drag (next), positive for a
	 * downward one (previous). The animation never changes it, so computeScroll still reads the
	 * direction at release.
	 */
	private float totalTranslateY;
	


	public ScrollHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ScrollHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollHolder(Context context) {
		super(context);
		init();
	}

	/**
	 * @return the container
	 */
	public View getContainer() {
		return container;
	}

	/**
	 * @param container
	 *            the container to set
	 */
	public void setContainer(View container) {
		this.container = container;
	}

	public View getMockContainer() {
		return mockContainer;
	}

	/**
	 * @return the trigger
	 */
	public Trigger getTrigger() {
		return trigger;
	}

	/**
	 * @param trigger
	 *            the trigger to set
	 */
	public void setTrigger(Trigger trigger) {
		this.trigger = trigger;
	}
	
	/**
	 * Reads mockContainer without a null check, so setMockContainer must have been given a view
	 * before any drag.
	 */
	public void updateMockVisibility(int visibility){
		if(mockContainer.getVisibility()!=visibility){
			
			mockContainer.setVisibility(visibility);
		}
	}

	public void setMockContainer(View mockContainer) {
		this.mockContainer = mockContainer;
		if(mockContainer!=null){
			View focus= mockContainer.findViewById(R.id.fake_playerfocus);
			if(focus!=null){
				focus.setVisibility(View.GONE);
			}
		}
	}
	private void resetTotalTranslateY() {
		totalTranslateY = 0;
	}

	/**
	 * Adds deltaY to the running total; ACTION_MOVE passes the distance moved since the previous
	 * event.
	 */
	private void resetTotalTranslateY(float deltaY) {
		totalTranslateY += deltaY;
	}

	private boolean isScrollNext() {
		return (totalTranslateY < 0);
	}
	
	private boolean isScrollPre() {
		return (totalTranslateY > 0);
	}

	private boolean isScrollBack() {
		// The snap-back threshold is a sixth of the screen: with dispHeight 1920, a drag shorter
		// than 320 pixels in either direction returns.
		return (Math.abs(totalTranslateY) < dispHeight/6);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			/** 重置视图 **/
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				computeScroll();
			}
			clearNoNextCache();
			mLastOnTouchY = event.getY();
			resetTotalTranslateY();
			//如果展示了购物车，不拦截
			if(getTrigger()!=null&&(getTrigger().showBuying())){
				// Returning false on ACTION_DOWN means this view gets no further events from the
				// gesture.
				return false;
			}else{
				return true;
			}
		case MotionEvent.ACTION_MOVE:
			resetTotalTranslateY(event.getY() - mLastOnTouchY);
			if (getContainer() != null) {
				getContainer().setTranslationY(totalTranslateY);
			}
			float mockTranslateY = totalTranslateY;
			// The mock sits one screen below for an upward drag and one screen above otherwise: at
			// totalTranslateY -200 and dispHeight 1920 it is placed at 1720.
			if (isScrollNext()) {
				mockTranslateY = totalTranslateY + dispHeight;
			} else {
				mockTranslateY = totalTranslateY - dispHeight;
			}
			if(Math.abs(totalTranslateY)>1)
			{
			updateMockVisibility(View.VISIBLE);
			}else{
				updateMockVisibility(View.GONE);
			}
			if (getMockContainer() != null) {
				//判断是否是无下一页
				if(hasNoNextCached()){
				updateMockVisibility(View.GONE);
				}
				getMockContainer().setTranslationY(mockTranslateY);

			}
			mLastOnTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Short drags and drags toward a missing page animate back to 0; otherwise the sign of
			// the total picks next or previous.
			if (isScrollBack() || hasNoNext()) {

				smoothScrollBack();
			} else {
				if (isScrollNext()) {

					smoothScrollNext();
				}
				if (isScrollPre()) {

					smoothScrollPre();
				}
			}
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * 滚动返回
	 */
	private void smoothScrollBack() {
		// Animates from the current offset to 0 and leaves pendingAction as it is, so when
		// pendingAction is 0 the finish in computeScroll fires nothing.
		mScroller.abortAnimation();
		mScroller.startScroll(0, (int) totalTranslateY, 0,
				(int) -(totalTranslateY));
		invalidate();
	}

	private void smoothScrollNext() {
		setPendingAction(PENDING_NEXT);
		// Distance to a full screen up: released at -500 with dispHeight 1920, deltaY is -1420, so
		// the scroll ends at -1920 and brings the mock to 0.
		int deltaY = (int) (-dispHeight - totalTranslateY);
		mScroller.abortAnimation();
		mScroller.startScroll(0, (int) totalTranslateY, 0, deltaY);
		invalidate();
	}

	private void smoothScrollPre() {
		setPendingAction(PENDING_PRE);
		// Mirror of the next case; the scroll ends at +dispHeight.
		int deltaY = (int) (dispHeight - totalTranslateY);
		mScroller.abortAnimation();
		mScroller.startScroll(0, (int) totalTranslateY, 0, deltaY);
		invalidate();
	}

	public int getPendingAction() {
		return pendingAction;
	}

	public void setPendingAction(int pendingAction) {
		this.pendingAction = pendingAction;
	}

	private void init() {
		mScroller = new Scroller(getContext());
		dispHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	private void triggerNew(int action) {
		debogLog("triggerNew:" + action+"   pendingAction:" + pendingAction);
		
		// Only the action recorded at release fires, and pendingAction is then cleared. Repeated
		// finished computeScroll calls therefore run onNext or onPre once.
		if (getPendingAction() == action) {
			if (getPendingAction() == PENDING_NEXT) {
				if (getTrigger() != null) {
					getTrigger().onNext();
				}
			}
			if (getPendingAction() == PENDING_PRE) {
				if (getTrigger() != null) {
					getTrigger().onPre();
				}
			}
			if (getContainer() != null) {
				getContainer().setTranslationY(0);
			}
			// hide the mock container once the switch has settled
			postDelayed(new Runnable() {
				@Override
				public void run() {
					updateMockVisibility(View.GONE);
				}
			}, 1000L);
			setPendingAction(0);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			// The branch depends on the total at release, not on the Scroller's position. When
			// snapping back, the mock follows curY on its own side. When switching, it follows
			// curY one screen away and is hidden if there is no neighbour.
			if (isScrollBack()) {

				int curY = mScroller.getCurrY();
				
				if (getContainer() != null) {
					getContainer().setTranslationY(curY);
				}

				int mockY = 0;
				if (isScrollNext()) {
					mockY = (int) (curY + dispHeight);
				}
				if (isScrollPre()) {
					mockY = (int) (curY - dispHeight);
				}
				if (getMockContainer() != null) {

					getMockContainer().setTranslationY(mockY);
				}

			} else {
				int curY = mScroller.getCurrY();
				if (isScrollNext()) {
					if (getMockContainer() != null) {
						int mockY = (int) (curY + dispHeight);
						getMockContainer().setTranslationY(mockY);
					
						
									}
					if (getContainer() != null) {
						getContainer().setTranslationY(curY);
						
										}

				}
				if (isScrollPre()) {
					
					if (getMockContainer() != null) {
						int mockY = (int) (curY - dispHeight);
						getMockContainer().setTranslationY(mockY);
						if(hasNoNext()){
						updateMockVisibility(View.GONE);
						}
					
					
								}
					if (getContainer() != null) {
						getContainer().setTranslationY(curY);
						if(hasNoNext()){
						updateMockVisibility(View.GONE);
						}
					
					
								}
				}

			}

			invalidate();
		} else {
			// Once the Scroller is done, the direction at release decides which switch triggerNew
			// may carry out.
			if (isScrollNext()) {
				triggerNew(PENDING_NEXT);
			}
			if (isScrollPre()) {
				triggerNew(PENDING_PRE);
			}

		}

	}
	
	private int noNextCacheFlag=-1;
	private boolean noNextCache=false;
	/**
	 * Caches hasNoNext per drag direction until clearNoNextCache runs on the next ACTION_DOWN.
	 */
	private boolean hasNoNextCached(){
		// Directions are coded 1 for next, 2 for previous and 0 for no movement; a change of
		// direction refreshes the cached answer.
		int direction = isScrollNext() ? 1 : (isScrollPre() ? 2 : 0);
		if(noNextCacheFlag==direction){
			return noNextCache;
		}else{
			noNextCacheFlag =direction;
			noNextCache = hasNoNext();
			return noNextCache;
		}
		
	}
	private void clearNoNextCache(){
		noNextCacheFlag =-1;
	}
	private boolean hasNoNext(){
		// hasNext receives 1 for next and -1 for previous, the same values as PENDING_NEXT and
		// PENDING_PRE; with no drag this returns false.
		if(isScrollNext()&&!getTrigger().hasNext(1)){
			return true;
		}
		else if(isScrollPre()&&!getTrigger().hasNext(-1)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Callbacks supplied by the host: the switch itself, a flag that makes the view ignore
	 * touches, and whether a page exists in a given direction.
	 */
	public interface Trigger {
		public void onNext();
		
		public void onPre();
		public boolean showBuying();
		public boolean hasNext(int action);
	}
	private Trigger trigger;
	
	private void debogLog(String log){
		Log.d("scrollholder", log);
	}

}
