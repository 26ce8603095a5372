package com.zalriria.tvtangram.wireless.vaf.virtualview.core;

import android.content.Context;

/**
 * Code a template names for its root view (attribute "beanClass"), told of the data and events.
 */
public interface IBean {
    void init(Context context, ViewBase viewBase);

    void setData(Object data);

    void uninit();

    void doEvent(int prop, int event, Object obj);

    void appendData(Object data);

    void click(int context, boolean pressed);
}
