package com.zalriria.tvtangram.wireless.vaf.virtualview.core;

import android.view.View;

/**
 * A native view that holds a virtual view tree.
 */
public interface IContainer {
    void attachViews();

    void setVirtualView(ViewBase view);

    ViewBase getVirtualView();

    View getHolderView();

    void destroy();

    int getType();
}
