/*
 * No-op OnViewStatusCallback whose attach and detach handlers do nothing, so it can serve as a
 * base that overrides only the method it needs.
 */
package com.zalriria.android.tvviews.rv;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;

public class OnViewStatusCallbackImpl implements TVRView.OnViewStatusCallback {
    @Override
    public void onAttach(IViewsLife iViewsLife, ViewsData data) {

    }

    @Override
    public void onDetach(IViewsLife iViewsLife, ViewsData data) {

    }
}
