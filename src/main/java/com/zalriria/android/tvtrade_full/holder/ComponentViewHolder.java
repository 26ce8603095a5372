/*
 * Contract for list holders that draw one Component at a position, with the DataCenter at hand,
 * and report a preferred height.
 */
package com.zalriria.android.tvtrade_full.holder;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.zalriria.android.tvtrade_full.data.DataCenter;

public interface ComponentViewHolder {

    void bindData(Component data, DataCenter dataHolder, int position);

    int getPreferredItemHeight();

}
