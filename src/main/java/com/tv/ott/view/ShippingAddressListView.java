/*
 * Lays out adapter-supplied cards in a row inside a horizontal scroller and moves focus between
 * them with the left and right D-pad keys. setAdapter rebuilds the row through initViews, which
 * places each card at a fixed, density-converted offset and records the preselected index. Arrow
 * key-ups go to shouldInterceptArrowKey, which moves focus one card at a time and smooth-scrolls
 * near an edge. Focus and scroll results reach the BorderViewControlDelegate through doSelection,
 * while clicks set selectedIndex and notify the ItemPickListener.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class ShippingAddressListView extends HorizontalScrollView implements View.OnClickListener,
		View.OnFocusChangeListener {
	/**
	 * Sizes are in layout units and pass through Tools.converToCompatiblePx before use; card i
	 * starts at (CONTENT_WIDTH+10)*i, so the third card (i=2) starts at 780.
	 */
	private static final int CONTENT_WIDTH = 380;
	private static final int CONTENT_HEIGHT = 190;
	private static final int MARGIN_WIDTH = 10;
	private RelativeLayout mContainer;
	private BaseAdapter mAdapter;
	/**
	 * One card per adapter position, rebuilt by initViews; focusIndex and selectedIndex index into
	 * this array.
	 */
	private View[] itemViews;
	private ItemPickListener pickListener;
	private BorderViewControlDelegate delegate;
	/**
	 * Set while a smooth scroll runs; arrow keys are swallowed until the 300 ms runnable clears
	 * it.
	 */
	private boolean scrolling = false;
	private int selectedIndex = -1;
	private int focusIndex;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public ShippingAddressListView(Context context) {
		this(context, null);
	}

	public ShippingAddressListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new RelativeLayout(context);
		mContainer.setBackgroundColor(Color.TRANSPARENT);
		setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(mContainer, lp);
	}

	/**
	 * With reInit, focus returns to the first card. Otherwise the index of the focused card is
	 * kept, and initViews refocuses it only if the new adapter still has that many items.
	 */
	public void setAdapter(BaseAdapter adapter, boolean reInit) {
		mAdapter = adapter;
		if (reInit)
			focusIndex = 0;
		else if (itemViews != null && mContainer != null) {
			for (int n = 0; n < itemViews.length; n++) {
				if (itemViews[n] == mContainer.getFocusedChild()) {
					focusIndex = n;
					break;
				}
			}
		}
		initViews();
	}

	/**
	 * Left and right arrows are consumed on both press and release but act only on ACTION_UP, so
	 * the scroller's own arrow handling never runs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
			if(event.getAction() == KeyEvent.ACTION_UP)
			    handled = shouldInterceptArrowKey(FOCUS_LEFT);
		}
		else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
			if(event.getAction() == KeyEvent.ACTION_UP)
			    handled = shouldInterceptArrowKey(FOCUS_RIGHT);
		}
		else
			handled = super.dispatchKeyEvent(event);
		return handled;
	}

	/**
	 * Returns true when the key is consumed, including while a scroll is running or when
	 * focusIndex is out of range, as after clear(); other directions return false.
	 */
	public boolean shouldInterceptArrowKey(int direction) {
		boolean handled = false;
		if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
			if(scrolling)
				return true;
			
			if(focusIndex<0 || focusIndex >= itemViews.length)
				return true;
			
			int right = itemViews[focusIndex].getRight();
			int width = itemViews[focusIndex].getWidth();
			int left = itemViews[focusIndex].getLeft();

			// Scrolls when the next card would end past the visible right edge plus a margin; the
			// target right minus one card width is the focused card's left edge, which then lines
			// up with the viewport's left side.
			if (direction == FOCUS_RIGHT &&
				right + width + Tools.converToCompatiblePx(getContext(), MARGIN_WIDTH) >= getWidth()
						+ getScrollX()) {
				scrolling = true;
				smoothScrollTo(right
						- Tools.converToCompatiblePx(getContext(),
								CONTENT_WIDTH), 0);
				// Because the immediate delegate call below is skipped while scrolling, the card
				// that holds focus after the scroll is reported here.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						scrolling = false;
						doSelection(mContainer.getFocusedChild(), 0);
					}
				}, 300);
			} else if (direction == FOCUS_LEFT && getScrollX() > 0 && focusIndex >= 2) {
				scrolling = true;
				smoothScrollTo(left
						- Tools.converToCompatiblePx(getContext(), CONTENT_WIDTH*2+20), 0);
				postDelayed(new Runnable() {

					@Override
					public void run() {
						scrolling = false;
						doSelection(mContainer.getFocusedChild(), 0);
					}
				}, 300);
			}

			// currIndex always ends equal to focusIndex, since curr comes from itemViews itself.
			View curr = itemViews[focusIndex];
			int currIndex = 0;
			for (int i = 0; i < itemViews.length; i++) {
				View view = itemViews[i];
				if (curr == view) {
					currIndex = i;
					break;
				}
			}

			if (direction == FOCUS_LEFT && currIndex > 0) {
				View view = itemViews[currIndex - 1];
				view.requestFocus();
				focusIndex = currIndex - 1;
				
				handled = true;
				if (!scrolling && delegate != null)
					delegate.shouldSelectView(view, 0);
			} else if (direction == FOCUS_RIGHT
					&& currIndex < itemViews.length - 1) {
				View view = itemViews[currIndex + 1];
				view.requestFocus();
				focusIndex = currIndex+1;
				handled = true;
				if (!scrolling && delegate != null)
					delegate.shouldSelectView(view, 0);

			}
		}
		return handled;
	}

	/**
	 * Builds every card fresh with getView(i, null, null), so no views are reused, and places them
	 * by margins in the RelativeLayout.
	 */
	private void initViews() {
		mContainer.removeAllViews();
		itemViews = new View[mAdapter.getCount()];
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View itemView = mAdapter.getView(i, null, null);
			itemView.setFocusable(true);
			int left = 0, top = 0;
			top = Tools.converToCompatiblePx(getContext(), 15);
			if (i > 0)
				left = Tools.converToCompatiblePx(getContext(), (CONTENT_WIDTH+10) * i);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					Tools.converToCompatiblePx(getContext(), CONTENT_WIDTH),
					Tools.converToCompatiblePx(getContext(), CONTENT_HEIGHT));
			lp.leftMargin = left;
			lp.topMargin = top;
			itemView.setOnFocusChangeListener(this);
			mContainer.addView(itemView, lp);
			itemViews[i] = itemView;
			itemView.setNextFocusDownId(getNextFocusDownId());
			itemView.setOnClickListener(this);
			// View type 1 marks the preselected card, and the last such card wins. If none
			// matches, selectedIndex keeps its old value while it is still in range.
			if(mAdapter.getItemViewType(i) == 1)
				selectedIndex = i;
		}
		if (selectedIndex >= itemViews.length)
			selectedIndex = -1;
		// trailing spacer so the last items can be scrolled into view
		View view = new View(getContext());
		// The spacer width is this view's width at rebuild time minus a fixed converted amount.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( this.getWidth()-Tools.converToCompatiblePx(getContext(), 770),Tools.converToCompatiblePx(getContext(), CONTENT_HEIGHT));
		// The spacer starts where the row of cards ends: for 3 cards, 390*3-10 = 1160 units.
		lp.leftMargin = Tools.converToCompatiblePx(getContext(), (CONTENT_WIDTH+10)* itemViews.length - MARGIN_WIDTH);
		mContainer.addView(view,lp);
        scrollTo(0, 0);
		// The refocus is posted to run 50 ms later rather than during the rebuild.
		if (itemViews.length > 0 && focusIndex >= 0 && focusIndex < itemViews.length)
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					itemViews[focusIndex].requestFocus();
				}
			}, 50);
	}

	/**
	 * Leaves mAdapter and selectedIndex as they are, so getSelectedItem can still return an item
	 * after clear.
	 */
	public void clear() {
		mContainer.removeAllViews();
		itemViews = new View[0];
	}

	public Object getSelectedItem() {
		if (mAdapter != null && selectedIndex >= 0)
			return mAdapter.getItem(selectedIndex);
		return null;
	}

	/**
	 * Shows the R.id.selected marker on the clicked card and hides it on cards of the same class,
	 * then records the card's index and notifies the pick listener.
	 */
	public void onClick(View v) {
		for (int i = 0; i < itemViews.length; i++) {
			View itemView = itemViews[i];
			if (v.getClass().equals(itemView.getClass())) {
				if (itemView.findViewById(R.id.selected) != null) {
					itemView.findViewById(R.id.selected).setVisibility(
							v == itemView ? View.VISIBLE : View.INVISIBLE);
				}
			}
			if (v == itemView) {
				selectedIndex = i;
				if (pickListener != null)
					pickListener.didPickItem(this, selectedIndex);
			}
		}
	}

	public interface ItemPickListener {
		public void didPickItem(ShippingAddressListView picker, int index);
	}

	public void setPickListener(ItemPickListener pickListener) {
		this.pickListener = pickListener;
	}

	public interface BorderViewControlDelegate {
		public void shouldSelectView(View view, int distanceToRight);
	}

	public void setDelegate(BorderViewControlDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Last card reported to the delegate, or null once focus has left the row; it tells entering
	 * the row apart from moving within it.
	 */
	private View mLastFocus = null;

	/**
	 * Only the first focus gain after the row loses focus is reported here and updates focusIndex.
	 * Any other change checks 50 ms later whether the scroller still holds focus and reports null
	 * if it does not.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && mLastFocus == null) {
			doSelection(v, 0);
			for (int i = 0; i < mContainer.getChildCount(); i++) {
				if (mContainer.getChildAt(i) == v) {
					focusIndex = i;
					break;
				}
			}
		} else {
			postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!hasFocus()) {
						doSelection(null, 0);
					}
				}
			}, 50);
		}
	}

	/**
	 * Every caller in this class passes a distance of 0.
	 */
	private void doSelection(View v, int distance) {
		mLastFocus = v;
		if (delegate != null)
			delegate.shouldSelectView(v, distance);
	}
}
