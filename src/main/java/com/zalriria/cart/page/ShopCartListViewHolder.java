/*
 * Fills in the hooks of AbsShopCartListViewHolder: the layout, the focus root, the list view, the
 * account bar and an adapter that builds this tab's item and shop-title holders. It registers
 * itself as the focus root's search interceptor, so interceptFocus and isOutFocus decide how a
 * left move goes between the list, the checkout bar and the outside.
 */
package com.zalriria.cart.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.common.AbsCartItemViewHolder;
import com.zalriria.android.cart.common.AbsCartShopTitleViewHolder;
import com.zalriria.android.cart.common.AbsShopCartAccountViewHolder;
import com.zalriria.android.cart.common.AbsShopCartListAdapter;
import com.zalriria.android.cart.common.AbsShopCartListViewHolder;
import com.zalriria.android.cart.ui.fragment.FullShopCartAccountViewHolder;
import com.zalriria.android.cart.view.RootFocusConstraintLayout;
import com.zalriria.android.cart.view.TVCartRecyclerView;
import com.zalriria.cart.page.item.CartItemViewHolder;
import com.zalriria.cart.page.item.CartShopTitleViewHolder;
import com.zalriria.cart.page.item.ShopItemFocusLayout;
import com.zalriria.cart.page.item.ShopTitleFocusLayout;

/**
 * The cart list of the home cart tab (TVCartView): the shared cart list with the tab's own item
 * views and the checkout bar. Left from the list leaves the cart for the tab navigation.
 */
public class ShopCartListViewHolder extends AbsShopCartListViewHolder {

    public ShopCartListViewHolder(ViewGroup root) {
        super(root);
    }

    @Override
    protected int layoutId() {
        return rca.rc.zalriria.R.layout.tvcart_full_layout_cart;
    }

    @Override
    protected void initView(View rootView) {
        focusRoot = (RootFocusConstraintLayout) rootView.findViewById(rca.rc.zalriria.R.id.layout_new_shop_cart_container);
        // Without this container no interceptor is set, and neither focus hook below is reached
        // through it.
        if (focusRoot != null) {
            focusRoot.setFocusSearchIntercept(this);
        }
    }

    @Override
    protected AbsShopCartAccountViewHolder initShopAccountViewHolder(CartPresenter presenter, CartPresenter.UIRefreshController controller, View rootView) {
        // The account bar gets its root, presenter and refresh controller before it is returned.
        FullShopCartAccountViewHolder shopAccountViewHolder = new FullShopCartAccountViewHolder();
        shopAccountViewHolder.setRootView(rootView);
        shopAccountViewHolder.setCartPresenter(presenter);
        shopAccountViewHolder.setUIRefreshController(controller);
        return shopAccountViewHolder;
    }

    @Override
    protected void initGroupListView(View rootView) {
        // There is no null check, so the layout must contain this id or the next line throws.
        cartRecyclerView = (TVCartRecyclerView) rootView.findViewById(com.yunos.voice.R.id.recyclerview);
        // FOCUS_AFTER_DESCENDANTS lets a row take focus first; the list takes it only when no row
        // can.
        cartRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // With no item animator, row changes show at once.
        cartRecyclerView.setItemAnimator(null);
        cartRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected AbsShopCartListAdapter createCartListAdapter(Context context, CartPresenter presenter, TVCartRecyclerView recyclerView) {
        return new AbsShopCartListAdapter(context, presenter, recyclerView) {
            @Override
            protected AbsCartItemViewHolder createCartItemViewHolder(ViewGroup parent) {
                // Each row gets a fresh focus layout built from the parent's context.
                return new CartItemViewHolder(new ShopItemFocusLayout(parent.getContext()));
            }

            @Override
            protected AbsCartShopTitleViewHolder createShopTitleViewHolder(ViewGroup parent) {
                return new CartShopTitleViewHolder(new ShopTitleFocusLayout(parent.getContext()));
            }
        };
    }

    @Override
    public View interceptFocus(View focused, int direction, View next) {
        // Left from the checkout bar goes back to the item that last had focus.
        if (shopCartAccountViewHolder != null && shopCartAccountViewHolder.getRootView() != null
                && shopCartAccountViewHolder.getRootView().hasFocus() && direction == View.FOCUS_LEFT
                && cartRecyclerView != null && cartRecyclerView.getLastFocusView() != null) {
            return cartRecyclerView.getLastFocusView();
        }
        // In every other case, including a null last-focused view, the view that the focus search
        // chose is kept.
        return next;
    }

    @Override
    public boolean isOutFocus(int direction) {
        // True only for a left move while focus is inside the list. From the checkout bar, a left
        // move is instead sent back into the list by interceptFocus.
        return direction == View.FOCUS_LEFT && cartRecyclerView != null && cartRecyclerView.hasFocus();
    }
}
