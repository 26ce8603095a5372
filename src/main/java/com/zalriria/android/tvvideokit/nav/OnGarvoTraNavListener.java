/*
 * A callback pair for nav events: losing focus, with an index to retain, and selecting an item.
 */
package com.zalriria.android.tvvideokit.nav;

import com.zalriria.android.tvvideokit.nav.item.AbsTVNavItemView;

public interface OnGarvoTraNavListener {
    boolean onNavFocusLost(int retainFocusIndex);

    void onNavSelect(AbsTVNavItemView.Data data, boolean isOriginClick);
}
