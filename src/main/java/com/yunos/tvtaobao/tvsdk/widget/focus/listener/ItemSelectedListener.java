package com.yunos.tvtaobao.tvsdk.widget.focus.listener;

import android.view.View;

/**
 * Told when a list's selected item changes: the item view, its position, whether it is now
 * selected, and the list.
 */
public interface ItemSelectedListener {
    void onItemSelected(View v, int position, boolean isSelected, View view);
}
