// Stand-in for the TV platform's ItemSelectedListener (outside code that no registry may serve here).
package com.yunos.tv.app.widget.focus.listener;

import android.view.View;

public interface ItemSelectedListener {
    void onItemSelected(View v, int position, boolean isSelected, View parent);
}
