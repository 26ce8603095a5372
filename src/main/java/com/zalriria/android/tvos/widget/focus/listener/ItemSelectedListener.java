package com.zalriria.android.tvos.widget.focus.listener;

import android.view.View;

/**
 * Told when an item of a focus list or layout gains (isSelected true) or loses the selection: the
 * item view, its position, and the list (or the other view the list names).
 */
public interface ItemSelectedListener {
    void onItemSelected(View v, int position, boolean isSelected, View view);
}
