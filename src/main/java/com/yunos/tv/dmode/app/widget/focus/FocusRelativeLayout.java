package com.yunos.tv.dmode.app.widget.focus;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.yunos.tv.dmode.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.dmode.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.dmode.app.widget.focus.params.Params;

/**
 * A RelativeLayout whose children take focus in turn: the item-selected listener hears of the child
 * that loses focus and of the one that gains it; the focus frame goes around the focused child.
 */
public class FocusRelativeLayout extends RelativeLayout {

	protected Params mParams = new Params(1f, 1f, 1, null, false, 1, null);
	private ItemSelectedListener mItemSelectedListener;
	private View mSelected;

	public FocusRelativeLayout(Context context) {
		super(context);
	}

	public FocusRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemSelectedListener(ItemSelectedListener listener) {
		mItemSelectedListener = listener;
	}

	public Params getParams() {
		return mParams;
	}

	public boolean isScale() {
		return false;
	}

	public FocusRectParams getFocusParams() {
		Rect rect = new Rect();
		View focused = getFocusedChild();
		if (focused != null) {
			focused.getHitRect(rect);
		} else {
			getDrawingRect(rect);
		}
		return new FocusRectParams(rect, 0.5f, 0.5f);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		if (child == mSelected) {
			return;
		}
		View old = mSelected;
		mSelected = child;
		if (mItemSelectedListener != null) {
			if (old != null) {
				mItemSelectedListener.onItemSelected(old, indexOfChild(old), false, this);
			}
			mItemSelectedListener.onItemSelected(child, indexOfChild(child), true, this);
		}
	}
}
