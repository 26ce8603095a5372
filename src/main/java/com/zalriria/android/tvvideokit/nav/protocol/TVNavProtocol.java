/*
 * Contract for a whole nav bar: bind or update its model, give it focus, select an item by id or
 * the default one, and dismiss it.
 */
package com.zalriria.android.tvvideokit.nav.protocol;

import com.zalriria.android.tvvideokit.nav.model.TVNavModel;

public interface TVNavProtocol {
    void dismiss();

    void focusNav(boolean isEnterClickListener);

    void bindData(TVNavModel navModel);

    void updateData(TVNavModel navModel, boolean isSwitchFullScreen);

    void selectDefaultNavItem(boolean isClick);

    void selectNavItem(String navId, boolean isClick);

    void selectNavItem(String navId, String navColumnId);
}
