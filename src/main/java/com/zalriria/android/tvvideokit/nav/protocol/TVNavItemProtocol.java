/*
 * Contract for one nav item view: building its layout, taking a render strategy, and its wake,
 * sleep, focus and select states.
 */
package com.zalriria.android.tvvideokit.nav.protocol;

public interface TVNavItemProtocol {
    void createLayout();

    void bindRenderStrategy(TVNavRenderStrategy renderStrategy);

    void wakeNav(boolean isSwitchNav);

    void sleepNav();

    void focusNav();

    void selectNav();

    // 用于区分是否是按钮类型(非导航)
    boolean isButton();
}
