/*
 * Gives the base list adapter its two view holder kinds for the full-screen cart. Each factory
 * wraps a new focus layout, and the holder passes binding and action-handler wiring straight
 * through to that layout. Both holders are anonymous subclasses whose only work is casting
 * itemView back to the layout they were built with.
 */
package com.zalriria.android.cart.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.common.AbsCartItemViewHolder;
import com.zalriria.android.cart.common.AbsCartShopTitleViewHolder;
import com.zalriria.android.cart.common.AbsShopCartListAdapter;
import com.zalriria.android.cart.common.ShopActionHandler;
import com.zalriria.android.cart.common.ShopItemActionHandler;
import com.zalriria.android.cart.ui.view.item.ShopItemFocusLayout;
import com.zalriria.android.cart.ui.view.item.ShopTitleFocusLayout;
import com.zalriria.android.cart.view.TVCartRecyclerView;
import com.zalriria.android.ultron.data.impl.Component;

/**
 * Full-screen cart list: shop headers and item rows drawn by the full-screen item views.
 */
public class FullShopCartListAdapter extends AbsShopCartListAdapter {

    public FullShopCartListAdapter(Context context, CartPresenter cartPresenter, TVCartRecyclerView tvCartRecyclerView) {
        super(context, cartPresenter, tvCartRecyclerView);
    }

    @Override
    protected AbsCartItemViewHolder createCartItemViewHolder(ViewGroup parent) {
        // Each call builds a new ShopItemFocusLayout from the parent's context. The casts in both
        // methods hold because itemView is the layout passed to the holder's constructor here.
        return new AbsCartItemViewHolder(new ShopItemFocusLayout(parent.getContext())) {
            @Override
            public void bindData(Component component) {
                ((ShopItemFocusLayout) itemView).bindData(component);
            }

            @Override
            public void setItemActionHandler(ShopItemActionHandler handler) {
                ((ShopItemFocusLayout) itemView).setShopItemActionHandler(handler);
            }
        };
    }

    @Override
    protected AbsCartShopTitleViewHolder createShopTitleViewHolder(ViewGroup parent) {
        // The shop header holder works the same way with ShopTitleFocusLayout, passing on the shop
        // action handler instead of the item one.
        return new AbsCartShopTitleViewHolder(new ShopTitleFocusLayout(parent.getContext())) {
            @Override
            public void bindData(Component component) {
                ((ShopTitleFocusLayout) itemView).bindData(component);
            }

            @Override
            public void setShopActionHandler(ShopActionHandler handler) {
                ((ShopTitleFocusLayout) itemView).setShopActionHandler(handler);
            }
        };
    }
}
