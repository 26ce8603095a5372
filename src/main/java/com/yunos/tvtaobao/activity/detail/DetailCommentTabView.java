package com.yunos.tvtaobao.activity.detail;

import android.view.View;

/** The old detail page's tab rows: how a row tells its owner which inner item took or lost the selection. */
public class DetailCommentTabView {

    public interface OnInnerItemSelectedListener {
        /** view: the inner item; fatherViewselected: whether the row still holds the focus. */
        void onInnerItemSelected(View view, boolean isSelected, boolean fatherViewselected, View parentView);
    }
}
