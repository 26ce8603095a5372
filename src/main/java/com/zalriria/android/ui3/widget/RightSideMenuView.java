/*
 * inflateWith replaces all current children with the given views in array order. Each view keeps
 * its size, margins, weight and gravity through a LinearLayout copy of its params.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The menu column at a page's right edge: holds the views the page hands it, top to bottom.
 */
public class RightSideMenuView extends LinearLayout {

	public RightSideMenuView(Context context) {
		this(context, null);
	}

	public RightSideMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void inflateWith(View[] menus) {
		removeAllViews();
		// A view still attached to another parent makes addView throw, so each view must be free
		// of any parent.
		for (View menu : menus) {
			if (menu.getLayoutParams() != null) {
				addView(menu, copyOf(menu.getLayoutParams()));
			} else {
				addView(menu);
			}
		}
	}

	private LayoutParams copyOf(ViewGroup.LayoutParams source) {
		if (source instanceof MarginLayoutParams) {
			LayoutParams copy = new LayoutParams((MarginLayoutParams) source);
			// The margin constructor does not carry weight and gravity, so they are set by hand.
			if (source instanceof LayoutParams) {
				copy.weight = ((LayoutParams) source).weight;
				copy.gravity = ((LayoutParams) source).gravity;
			}
			return copy;
		}
		// Params without margins keep only their width and height.
		return new LayoutParams(source);
	}
}
