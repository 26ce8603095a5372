package com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout;

import android.view.View;

import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;

/**
 * A native layout view that takes the native views of a virtual tree as its children.
 */
public interface INativeLayoutImpl {
    void attachViews(ViewBase view, View displayViewContainer);
}
