/*
 * The operations a nav view exposes: binding data together with a render strategy, dismissing,
 * moving focus, and selecting an item by id or the default one.
 */
package com.zalriria.android.tvvideokit.nav;

import com.zalriria.android.tvvideokit.nav.view.AbsTVNavView;

public interface TVNavProtocol {

    void bindData(AbsTVNavView.Data data,NavRenderStrategy strategy);

    void dismiss();


    void focusNav(boolean moveLeft);

    void selectDefaultNavItem();

    void selectNavItem(String navId) ;

    void selectNavItem(String navId, boolean isOriginClick) ;
}
