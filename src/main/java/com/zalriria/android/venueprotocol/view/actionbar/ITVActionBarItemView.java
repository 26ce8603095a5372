package com.zalriria.android.venueprotocol.view.actionbar;

import com.alibaba.fastjson.JSON;

/**
 * One part of the action bar (shop, item, cart, tabs, buttons): bound to its JSON and told when
 * the page shows and when the bar expands.
 */
public interface ITVActionBarItemView {

    void setData(JSON data, OnActionSelectListener onActionSelectListener);

    Object getData(int position);

    void onPageStatus(boolean show);

    void onExpandStatus(boolean expand);

    void reset();
}
