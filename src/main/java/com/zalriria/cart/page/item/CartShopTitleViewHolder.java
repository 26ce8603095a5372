/*
 * Adapts a ShopTitleFocusLayout to the cart's shop-title view holder contract. bindData and
 * setShopActionHandler pass the component and the shop action handler straight to that layout, and
 * skip the call when itemView is a different view.
 */
package com.zalriria.cart.page.item;

import com.zalriria.android.cart.common.AbsCartShopTitleViewHolder;
import com.zalriria.android.cart.common.ShopActionHandler;
import com.zalriria.android.ultron.data.impl.Component;

public class CartShopTitleViewHolder extends AbsCartShopTitleViewHolder {

    public CartShopTitleViewHolder(ShopTitleFocusLayout itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Component data) {
        // The cast depends on itemView being the ShopTitleFocusLayout given to the constructor;
        // any other view is left untouched.
        if (itemView instanceof ShopTitleFocusLayout) {
            ((ShopTitleFocusLayout) itemView).bindData(data);
        }
    }

    @Override
    public void setShopActionHandler(ShopActionHandler handler) {
        if (itemView instanceof ShopTitleFocusLayout) {
            ((ShopTitleFocusLayout) itemView).setShopActionHandler(handler);
        }
    }
}
