/*
 * Owns one ViewFactory built from the context and passes each getView straight to its newView, so
 * views come only from the templates and builders registered on that factory.
 */
package com.zalriria.tvtangram.wireless.vaf.framework;

import com.zalriria.tvtangram.wireless.vaf.virtualview.ViewFactory;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;

/**
 * Hands out the view trees of registered templates through its ViewFactory.
 */
public class ViewManager {
    private final ViewFactory mViewFactory;

    public ViewManager(VafContext context) {
        mViewFactory = new ViewFactory(context);
    }

    public ViewFactory getViewFactory() {
        return mViewFactory;
    }

    public ViewBase getView(String type) {
        return mViewFactory.newView(type);
    }
}
