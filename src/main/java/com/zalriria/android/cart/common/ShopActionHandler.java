/*
 * Callbacks for shop-level actions: selecting a shop, getting its coupon, and entering it through
 * a URL.
 */
package com.zalriria.android.cart.common;

import com.zalriria.android.ultron.data.impl.Component;

public interface ShopActionHandler {
    void onShopSelect(Component component, boolean checked);
    void onGetShopCoupon(Component component, String componentId);
    void onEnterShop(Component component, String url);
}
