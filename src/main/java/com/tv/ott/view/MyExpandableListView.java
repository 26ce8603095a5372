/*
 * A vertical LinearLayout that builds one child per adapter item and tracks two indices:
 * focusIndex, the row highlighted while the view has focus, and selectedIndex, the row chosen with
 * center or enter. refresh repaints every row from these two indices and hasFocus(), so each state
 * change is followed by a refresh. On gaining focus the highlight jumps back to the selected row.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tv.ott.adapter.ProductCategoryAdapterBeta;
import com.zalriria.android.tvdetail_full.newsku.views.MarqueeTextView;

import rca.rc.zalriria.R;

/**
 * 竖直分类列表：遥控器上下键移动焦点项，确定键选中当前焦点项。
 */
public class MyExpandableListView extends LinearLayout {
	private int focusIndex;
	private int selectedIndex;
	private ProductCategoryAdapterBeta mAdapter;
	private Drawable mSelector;
	private OnItemSelectListener listener;

	public interface OnItemSelectListener {
		void onItemSelected(MyExpandableListView sender, int position);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.VERTICAL);

		setFocusable(true);
	}

	public void setSelector(Drawable selector) {
		mSelector = selector;
	}

	public void setFocusIndex(int fi) {
		focusIndex = fi;
		refresh();
	}

	/**
	 * Every child must contain a MarqueeTextView with id name and an ImageView with id arrow. With
	 * focus, the focused row gets mSelector, white scrolling text and a hovered arrow. In both
	 * states the arrow shows only on the selected row, so the choice stays marked when the list is
	 * unfocused.
	 */
	public void refresh() {
		for (int i = 0; i < getChildCount(); i++) {
			View subView = getChildAt(i);
			MarqueeTextView categoryTextView = (MarqueeTextView) subView.findViewById(R.id.name);
			ImageView labelImageView = (ImageView) subView.findViewById(R.id.arrow);
			if (hasFocus()) {

				if (i == focusIndex) {
					subView.setBackgroundDrawable(mSelector);
					categoryTextView.startMarquee();
					categoryTextView.setTextColor(Color.WHITE);

				} else {
					categoryTextView.stopMarquee();
					subView.setBackgroundDrawable(null);
					categoryTextView.setTextColor(Color.BLACK);
				}
				
				labelImageView.setHovered(i == focusIndex);
				labelImageView.setVisibility(i == selectedIndex ? View.VISIBLE : View.INVISIBLE);
			} else {
				categoryTextView.stopMarquee();
				subView.setBackgroundDrawable(null);
				categoryTextView.setTextColor(Color.BLACK);	
				labelImageView.setHovered(false);
				labelImageView.setVisibility(i == selectedIndex ? View.VISIBLE : View.INVISIBLE);
			}

		}
	}

	/**
	 * Notifies the listener on every call, even when i equals the current selection; setAdapter
	 * sets the index directly, so its reset to 0 is not reported.
	 */
	public void setSelectedIndex(int i) {
		selectedIndex = i;
		refresh();
		if (listener != null) {
			listener.onItemSelected(this, i);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Up, down, center and enter are consumed for both down and up actions, so they never pass
		// focus out of this view; only ACTION_DOWN changes state. Down reads mAdapter.getCount(),
		// so an adapter must be set first.
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (focusIndex > 0) {
					setFocusIndex(focusIndex - 1);
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (focusIndex < mAdapter.getCount() - 1) {
					setFocusIndex(focusIndex + 1);
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
				|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setSelectedIndex(focusIndex);
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	};

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			focusIndex = selectedIndex;
		}
		refresh();
	};

	/**
	 * Inflates every row at once with no view reuse, then resets both indices to 0.
	 */
	public void setAdapter(ProductCategoryAdapterBeta adapter) {
		mAdapter = adapter;

		removeAllViews();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View view = mAdapter.getView(i, null, this);
				addView(view);
			}
		}
		focusIndex = 0;
		selectedIndex = 0;
		
		refresh();
	}
}
