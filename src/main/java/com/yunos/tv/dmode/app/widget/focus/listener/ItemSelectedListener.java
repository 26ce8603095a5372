package com.yunos.tv.dmode.app.widget.focus.listener;

import android.view.View;

/**
 * Told when a child of a focus layout gains (isSelected true) or loses focus.
 */
public interface ItemSelectedListener {
	void onItemSelected(View v, int position, boolean isSelected, View parent);
}
