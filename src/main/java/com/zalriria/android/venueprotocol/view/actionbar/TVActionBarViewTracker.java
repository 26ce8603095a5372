/*
 * Static helpers that each send one tracking event through TVTracker. The kind of event (expose,
 * focus or click) picks the builder, a fixed event name is passed as the first argument, and the
 * caller's eventArgs string is attached as the report payload. The methods cover the top bar's
 * item, activity, function, attention and shop-share entries and the cart. Click events exist only
 * for function, attention and shop share.
 */
package com.zalriria.android.venueprotocol.view.actionbar;

import com.zalriria.android.tvmeson.tracker.TVTracker;

/**
 * Holds no state; every method builds its event and sends it immediately.
 */
public class TVActionBarViewTracker {
    // 头部主要信息
    public static void exposeTopbarItem(String eventArgs) {
        // The fixed name string identifies the event, so changing it changes which event is
        // reported.
        TVTracker.onExpose().withArgs1("expose_topbar_item").withReport(eventArgs).send();
    }

    public static void focusTopbarItem(String eventArgs) {
        TVTracker.onFocus().withArgs1("focus_topbar_item").withReport(eventArgs).send();
    }

    // 活动
    public static void exposeTopbarActivity(String eventArgs) {
        TVTracker.onExpose().withArgs1("expose_topbar_activity").withReport(eventArgs).send();
    }

    public static void focusTopbarActivity(String eventArgs) {
        TVTracker.onFocus().withArgs1("focus_topbar_activity").withReport(eventArgs).send();
    }

    // 功能
    public static void exposeTopbarFunction(String eventArgs) {
        TVTracker.onExpose().withArgs1("expose_topbar_function").withReport(eventArgs).send();
    }

    public static void focusTopbarFunction(String eventArgs) {
        TVTracker.onFocus().withArgs1("focus_topbar_function").withReport(eventArgs).send();
    }

    public static void clickTopbarFunction(String eventArgs) {
        TVTracker.onClick().withArgs1("click_topbar_function").withReport(eventArgs).send();
    }

    // 关注
    public static void exposeTopbarAttention(String eventArgs) {
        TVTracker.onExpose().withArgs1("expose_topbar_attention").withReport(eventArgs).send();
    }

    public static void focusTopbarAttention(String eventArgs) {
        TVTracker.onFocus().withArgs1("focus_topbar_attention").withReport(eventArgs).send();
    }

    public static void clickTopbarAttention(String eventArgs) {
        TVTracker.onClick().withArgs1("click_topbar_attention").withReport(eventArgs).send();
    }

    // 分享店铺
    public static void exposeTopbarShopShare(String eventArgs) {
        TVTracker.onExpose().withArgs1("expose_topbar_shop_share").withReport(eventArgs).send();
    }

    public static void focusTopbarShopShare(String eventArgs) {
        TVTracker.onFocus().withArgs1("focus_topbar_shop_share").withReport(eventArgs).send();
    }

    public static void clickTopbarShopShare(String eventArgs) {
        TVTracker.onClick().withArgs1("click_topbar_shop_share").withReport(eventArgs).send();
    }

    // 购物车
    public static void exposeCart(String eventArgs) {
        // Cart event names drop the topbar prefix that the other names carry.
        TVTracker.onExpose().withArgs1("expose_cart").withReport(eventArgs).send();
    }

    public static void focusCart(String eventArgs) {
        TVTracker.onFocus().withArgs1("focus_cart").withReport(eventArgs).send();
    }
}
