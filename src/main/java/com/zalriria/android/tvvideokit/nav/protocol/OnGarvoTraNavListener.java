/*
 * Callbacks for a nav item being selected or clicked, and for focus leaving the nav on a key
 * press.
 */
package com.zalriria.android.tvvideokit.nav.protocol;

import com.zalriria.android.tvvideokit.nav.model.TVNavItemModel;

public interface OnGarvoTraNavListener {
    boolean onNavFocusLost(int keyCode);

    void onNavSelect(TVNavItemModel navItemModel, boolean isClick);
}
