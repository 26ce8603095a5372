/*
 * Builds a vertical category list from CategoryDO beans, then adds a thin divider and a "返  回"
 * back row, and drives selection with the D-pad itself. With n items the children are rows 0 to
 * n-1, the divider n and the back row n+1. mCurrentIndex and every index given to the listener are
 * child indices, so the back row is n+1. Up and down skip the divider and are always consumed;
 * center reports a click when the key is released. Focus changes enable or disable all rows while
 * keeping the selected row marked.
 */
package com.tv.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.ott.bean.CategoryDO;
import com.tv.ott.util.Tools;

import java.util.List;

import rca.rc.zalriria.R;

public class CategoryListContainer extends LinearLayout {
	
	public interface ItemClickListener {
		public void didClickItem(CategoryListContainer container, int index);
		public void didSelectItem(CategoryListContainer container, int index);
	}

	private LayoutInflater mlayoutInflater;
	private int mCurrentIndex = 0;
	private ItemClickListener listener;

	
	public CategoryListContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CategoryListContainer(Context context) {
		super(context);
		init();
	}
	
	public CategoryListContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Each row gets an id from its hashCode. The first row's next-focus-up and the back row's
	 * next-focus-down point to themselves, so focus cannot leave the list through either end. Item
	 * and back rows share one LayoutParams, and mCurrentIndex is not reset here.
	 */
	public void setItems(List<CategoryDO> items) {
		removeAllViews();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Tools.converToCompatiblePx(getContext(), 40));
		lp.topMargin = Tools.converToCompatiblePx(getContext(), 10);
		for (CategoryDO bean: items) {
			View view = mlayoutInflater.inflate(R.layout.category_item_beta, null);
			view.setBackgroundResource(R.drawable.category_listitem_bg);
			((TextView)(view.findViewById(R.id.name))).setText(bean.getName());
			if (getChildCount() == 0) {
				((ImageView)(view.findViewById(R.id.arrow))).setVisibility(View.VISIBLE);
				view.setId(view.hashCode());
				view.setNextFocusUpId(view.getId());
			} 
			addView(view, getChildCount(), lp);
			view.setId(view.hashCode());
		}
		
		ImageView divider = new ImageView(getContext());
		LayoutParams dLp = new LayoutParams(LayoutParams.MATCH_PARENT, Tools.converToCompatiblePx(getContext(), 1));
		divider.setBackgroundResource(R.drawable.category_nav_divider);
		dLp.topMargin = Tools.converToCompatiblePx(getContext(), 10);
		addView(divider, dLp);
		View view = mlayoutInflater.inflate(R.layout.category_item_beta, null);
		TextView name = (TextView)(view.findViewById(R.id.name));
		ImageView arrow = ((ImageView)(view.findViewById(R.id.arrow)));
		arrow.setVisibility(View.VISIBLE);
		arrow.setBackgroundResource(R.drawable.category_nav_back);
		name.setText("返  回");
		view.setId(view.hashCode());
		view.setBackgroundResource(R.drawable.category_listitem_bg);
		view.setNextFocusDownId(view.getId());
		addView(view, lp);
	}
	
	/**
	 * The arrow shows on the selected row and always on the last child, the back row. The divider
	 * is skipped because it is an ImageView, which assumes no inflated row root is one.
	 */
	public void setSelection(int index) {
		mCurrentIndex = index;
		for (int i=0; i<getChildCount(); i++) {
			View view = getChildAt(i);
			view.setSelected(i == index);
			if (!(view instanceof ImageView)) {
				if (i == index || i == getChildCount() - 1) {
					((ImageView)(view.findViewById(R.id.arrow))).setVisibility(View.VISIBLE);
				} else {
					((ImageView)(view.findViewById(R.id.arrow))).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
					// Example with 3 items (5 children, divider at 3): from the back row 4, up
					// goes to 3, which equals getChildCount() - 2, and is moved on to row 2.
					if (mCurrentIndex > 0 && getChildCount() > 2) {
						mCurrentIndex--;
					} 
					// skip the divider above the back item
					if (mCurrentIndex > 0 && mCurrentIndex == getChildCount() - 2) {
						mCurrentIndex--;
					}
					setSelection(mCurrentIndex);
					if (listener != null) {
						listener.didSelectItem(this, mCurrentIndex);
					}
				} else {
					// From row 2, down goes to 3, then skips to 4. From 4 the check fails, so the
					// back row is the bottom stop.
					if (mCurrentIndex <= getChildCount() - 2) {
						mCurrentIndex++;
						if (mCurrentIndex == getChildCount() - 2) {
							mCurrentIndex++;
						}
						setSelection(mCurrentIndex);
						if (listener != null) {
							listener.didSelectItem(this, mCurrentIndex);
						}
					} 
				}
			}
			// Both actions are consumed, so these keys never trigger the default focus search.
			// Only non-release events move the index, so a held key keeps stepping through the
			// rows.
			handled = true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER){
			
			// A click fires only on release, so one press gives one click.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				clickItem(mCurrentIndex);
			}
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
	
	private void clickItem(int index) {
		if (listener != null) {
			listener.didClickItem(this, mCurrentIndex);
		}
	}
	
	private void init() {
		mlayoutInflater = LayoutInflater.from(getContext());
		// On focus gain all rows are enabled; on loss they are disabled but keep their selected
		// state and arrows, so the current row stays marked while focus is elsewhere.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					for (int i=0; i<getChildCount(); i++) {
						View view = getChildAt(i);
						view.setEnabled(true);
						view.setSelected(i == mCurrentIndex);
						if (!(view instanceof ImageView)) {
							if (i == mCurrentIndex || i == getChildCount() - 1) {
								((ImageView)(view.findViewById(R.id.arrow))).setVisibility(View.VISIBLE);
							} else {
								((ImageView)(view.findViewById(R.id.arrow))).setVisibility(View.INVISIBLE);
							}
						}
					}
				} else {
						
					for (int i=0; i<getChildCount(); i++) {
						View view = getChildAt(i);
						view.setSelected(i == mCurrentIndex);
						view.setEnabled(false);
						if (!(view instanceof ImageView)) {
							if (i == mCurrentIndex || i == getChildCount() - 1) {
								((ImageView)(view.findViewById(R.id.arrow))).setVisibility(View.VISIBLE);
							} else {
								((ImageView)(view.findViewById(R.id.arrow))).setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			}
		});
	}
}
