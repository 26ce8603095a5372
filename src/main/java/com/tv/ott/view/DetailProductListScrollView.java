/*
 * Shows a vertical list of DetailProductItem cards, taken from the last child LinearLayout, with
 * every row SCROLL_DISTANCE pixels tall. On key release it snaps to the nearest row, enlarges that
 * card and reports it through OnScrollListener. mFocusedView holds the card that is currently
 * enlarged. onScrollChanged handles the rest: while scrolling it requests preloading of nearby
 * rows, and at the end of the list it selects the row at the scroll position. isManualScroll is
 * true after a key release and false after other key actions.
 */
package com.tv.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tv.ott.util.Tools;

public class DetailProductListScrollView extends ScrollView{
	
	private View mFocusedView;//记录每一次获得焦点的itemView

	public interface OnScrollListener{
		public void onItemClick(int position, View v);

                public void onScrollVisibleItem(int firstVisiblePosition,int visibleCount);
                
                public void onItemSelected(int position,View v);
                
		public void onScrollChnageState(int state,int position);
		//state : 0-触发onItemSelected 1-当前滚动中
                
                public void onFinishedScroll();
	}
	
	private OnScrollListener mListener;
	private boolean isManualScroll;

	private int mScreenHeight = 0;
	private final int SCROLL_DISTANCE = Tools.converToCompatiblePx(getContext(),360);

	public DetailProductListScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	public DetailProductListScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailProductListScrollView(Context context) {
		this(context, null);
	}

	/**
	 * Enlarges the card at position unless it is already animating, then loads images for it and
	 * its direct neighbours. Because the start is clamped to 0, position 1 loads rows 0 to 2 and
	 * position 0 loads rows 0 and 1.
	 */
	public void setSelected(int position) {
		View v = getChildAt(getChildCount()-1);
		if(v instanceof LinearLayout){ 
			DetailProductItem itemView = (DetailProductItem)((LinearLayout)v).getChildAt(position);
                        
                        if(itemView != null && itemView.getAnimation() == null){
                            itemView.ScaleAnimation();
                           mFocusedView = itemView;
                        }
			
			//预加载前一张和后一张
			int i;
			if(position - 1 <= 0){
			    i = 0;
			}else{
			    i = position - 1;
			} 
			for(; i <= position + 1 && i < ((LinearLayout)v).getChildCount(); i++){itemView = (DetailProductItem)((LinearLayout)v).getChildAt(i);
			    itemView.downloadImg();
			}
		}
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key releases drive selection. The row movement itself comes from ScrollView's
		// handling of the key-down, which super.dispatchKeyEvent still receives at the end.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			isManualScroll = true;
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				int y = getScrollY();
				// The clicked row is the one under the top edge, clamped to the last row; with
				// 360-px rows, scrollY 800 clicks row 2.
				int dy = y/SCROLL_DISTANCE;
                                if(dy >= ((LinearLayout)getChildAt(getChildCount()-1)).getChildCount()){
                                    dy = ((LinearLayout)getChildAt(getChildCount()-1)).getChildCount() -1;
                                }
				View v = ((LinearLayout)getChildAt(getChildCount()-1)).getChildAt(dy);
                                if(mListener != null){
                                    mListener.onItemClick(dy, v);
                                }
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				y = getScrollY();
				// Rounds to the nearest row: a remainder above half a row moves to the next one.
				// With 360-px rows, scrollY 1000 leaves 280, so row 3 is chosen and the list snaps
				// to 1080. scrollY 900 leaves 180 and snaps back to 720.
				dy = y % SCROLL_DISTANCE;
				int pos = y/SCROLL_DISTANCE;
    				if(dy > SCROLL_DISTANCE/2){
    					pos++;
    				}
				View lastView = ((LinearLayout)getChildAt(getChildCount()-1)).getChildAt(pos);
                                if(mFocusedView != null){
				    mFocusedView.clearAnimation();
				}
                                mFocusedView = lastView;
				if(dy > SCROLL_DISTANCE/2){
				    smoothScrollTo(0,(y/SCROLL_DISTANCE +1)*SCROLL_DISTANCE);
				}else{
				    smoothScrollTo(0,(y/SCROLL_DISTANCE)*SCROLL_DISTANCE);
				}
				
				if (mListener != null) {
					mListener.onScrollChnageState(0,y);
					mListener.onItemSelected(pos, lastView);
				    ((DetailProductItem)lastView).ScaleAnimation();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			        y = getScrollY();
				dy = y % SCROLL_DISTANCE;
				pos = y/SCROLL_DISTANCE;
				if(dy > SCROLL_DISTANCE/2){
					pos++;
				}
				View curView = ((LinearLayout)getChildAt(getChildCount()-1)).getChildAt(pos);
                                if(mListener != null){
                                    mListener.onScrollChnageState(0, getScrollY());
                                    mListener.onItemSelected(pos,curView);
                                    ((DetailProductItem)curView).ScaleAnimation();
                                }
		        	// The previous card is cleared only when it differs from the new one, so a
		        	// release on the same row keeps its enlargement.
		        	if(mFocusedView != null && mFocusedView != curView){
		        	    mFocusedView.clearAnimation();
		        	}
		        	mFocusedView = curView;
				if(dy > SCROLL_DISTANCE/2){
				    smoothScrollTo(0,(y/SCROLL_DISTANCE +1)*SCROLL_DISTANCE);
				}else{
				    smoothScrollTo(0,(y/SCROLL_DISTANCE)*SCROLL_DISTANCE);
				}
				
				break;
			}
		} else {
			isManualScroll = false;
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
				// On the last row the key-down is consumed before ScrollView sees it, so the list
				// cannot move past the final card.
				if(getScrollY()/SCROLL_DISTANCE ==	((LinearLayout)getChildAt(getChildCount()-1)).getChildCount()-1){
                		        return true;
                		}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	public void setOnScrollListener(OnScrollListener l) {
		mListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View v = getChildAt(getChildCount() - 1);
		// dy becomes the distance between the content bottom and the bottom of the visible area; 0
		// means the list is scrolled fully down.
		int dy = v.getBottom();
		dy -= (getHeight() + getScrollY());
		View selectedView = ((LinearLayout) v).getChildAt(t/SCROLL_DISTANCE);
		// At the end of the list, the row under the top edge is selected and enlarged unless it
		// already is.
		if (dy == 0 || t/SCROLL_DISTANCE == ((LinearLayout)v).getChildCount()-1) {
		    if(mListener != null){
	                mListener.onFinishedScroll();
	                
	                if(selectedView.getAnimation() == null){
	                    mListener.onScrollChnageState(0, t);
	                     mListener.onItemSelected(t/SCROLL_DISTANCE, ((LinearLayout) v).getChildAt(t/SCROLL_DISTANCE));
	                     ((DetailProductItem)selectedView).ScaleAnimation();
	                     if(mFocusedView != null){
	                         mFocusedView.clearAnimation();
	                     }
	                }
	                mFocusedView = selectedView;
	              }
		}else{
		    if(mListener != null){
		        //预加载前一张和后一张
		        int i = t/SCROLL_DISTANCE-1;
                        // Reports a window of three rows starting one row above the current one;
                        // at the top of the list this first index is -1.
                        mListener.onScrollVisibleItem(i,3);
		    }
                    // Scrolls not caused by a key release are reported as state 1, and they remove
                    // the enlargement from the focused card.
                    if (!isManualScroll) {
                        if(mListener != null){
                            mListener.onScrollChnageState(1,t);
                        }
                        if(mFocusedView != null){
                            
                            if(mFocusedView instanceof DetailProductItem){
                                ((DetailProductItem)(mFocusedView)).clearAnimation();
                                mFocusedView = null;
                            }
                        }
                    }
		}
	}
}
