/*
 * Builds each banner page view from its data type and index, and hears when that view is attached
 * or detached.
 */
package com.zalriria.android.tvviews.banner;

import android.view.View;

public interface OnBannerCreator {

    public View createView(String dataType, int position);

    public void onAttach(String dataType, int position,View ownerView);

    public void onDetach(String dataType, int position,View ownerView);
}
