/*
 * RelativeLayout for XML inflation through the two-argument constructor, storing the given context
 * in mContext.
 */
package com.yunos.tvtaobao.tvshoppingbundle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TvShopCollectItemLayout extends RelativeLayout {
    private Context mContext;

    public TvShopCollectItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
}
