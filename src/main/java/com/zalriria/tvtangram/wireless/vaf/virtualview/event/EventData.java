package com.zalriria.tvtangram.wireless.vaf.virtualview.event;

import android.view.View;

import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;

/**
 * One event of a virtual view: the context, the view and its native view.
 */
public class EventData {
    public VafContext mContext;
    public ViewBase mVB;
    public View mView;

    public EventData(VafContext context, ViewBase vb) {
        mContext = context;
        mVB = vb;
        mView = vb != null ? vb.getNativeView() : null;
    }
}
