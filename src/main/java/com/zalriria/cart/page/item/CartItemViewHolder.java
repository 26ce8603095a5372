/*
 * Adapts a ShopItemFocusLayout to the cart's item view holder contract. bindData and
 * setItemActionHandler forward the component and the action handler to that layout, and do nothing
 * when itemView is any other kind of view.
 */
package com.zalriria.cart.page.item;

import com.zalriria.android.cart.common.AbsCartItemViewHolder;
import com.zalriria.android.cart.common.ShopItemActionHandler;
import com.zalriria.android.ultron.data.impl.Component;

public class CartItemViewHolder extends AbsCartItemViewHolder {

    public CartItemViewHolder(ShopItemFocusLayout itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Component data) {
        // The constructor only accepts a ShopItemFocusLayout, so this check guards the cast on the
        // itemView field inherited from the superclass.
        if (itemView instanceof ShopItemFocusLayout) {
            ((ShopItemFocusLayout) itemView).bindData(data);
        }
    }

    @Override
    public void setItemActionHandler(ShopItemActionHandler handler) {
        if (itemView instanceof ShopItemFocusLayout) {
            ((ShopItemFocusLayout) itemView).setShopItemActionHandler(handler);
        }
    }
}
