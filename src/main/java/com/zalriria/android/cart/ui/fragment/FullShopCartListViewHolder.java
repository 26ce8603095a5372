/*
 * Builds the full-screen cart list by giving the base list holder its layout, a settlement-bar
 * holder and a list adapter, then routes D-pad focus between the list and that bar. The list's
 * direction handler takes left and down presses inside the list, shaking the item at the left
 * edge, and sends right presses to the bar's submit button when the bar is visible.
 * interceptFocus, hooked onto the root layout in initView, handles the way back: left from the bar
 * returns to the list's last focused item. Moves inside the bar stay between the check-count view
 * and the submit button.
 */
package com.zalriria.android.cart.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.common.AbsShopCartAccountViewHolder;
import com.zalriria.android.cart.common.AbsShopCartListAdapter;
import com.zalriria.android.cart.common.AbsShopCartListViewHolder;
import com.zalriria.android.cart.ui.adapter.FullShopCartListAdapter;
import com.zalriria.android.cart.view.RootFocusConstraintLayout;
import com.zalriria.android.cart.view.TVCartRecyclerView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venuewares.VMUtil;
import com.yunos.voice.R;

public class FullShopCartListViewHolder extends AbsShopCartListViewHolder {

    public FullShopCartListViewHolder(ViewGroup root, CartPresenter presenter) {
        super(root, presenter);
    }

    @Override
    protected int layoutId() {
        return rca.rc.zalriria.R.layout.tvcart_full_layout_cart;
    }

    @Override
    protected AbsShopCartAccountViewHolder initShopAccountViewHolder(CartPresenter presenter, CartPresenter.UIRefreshController controller, View rootView) {
        // The bar holder is given its root view, presenter and refresh controller before it is
        // returned, so it is ready when the caller gets it.
        FullShopCartAccountViewHolder shopAccountViewHolder = new FullShopCartAccountViewHolder();
        shopAccountViewHolder.setRootView(rootView);
        shopAccountViewHolder.setCartPresenter(presenter);
        shopAccountViewHolder.setUIRefreshController(controller);
        return shopAccountViewHolder;
    }

    @Override
    protected AbsShopCartListAdapter createCartListAdapter(Context context, CartPresenter presenter, TVCartRecyclerView recyclerView) {
        return new FullShopCartListAdapter(context, presenter, recyclerView);
    }

    @Override
    protected void initGroupListView(View rootView) {
        cartRecyclerView = (TVCartRecyclerView) rootView.findViewById(R.id.recyclerview);
        // Item views get the first chance to take focus; the list itself takes focus only when no
        // child wants it.
        cartRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        cartRecyclerView.setDirectionHandler(new TVCartRecyclerView.DirectionHandler() {
            @Override
            public boolean handleDirectionKey(View currentFocus, int direction) {
                // Returning true consumes the key; false, as for up, lets the default focus search
                // run.
                if (direction == KeyEvent.KEYCODE_DPAD_LEFT) {
                    //左移抖动
                    VMUtil.shakeAnimator(currentFocus, View.FOCUS_LEFT);
                    return true;
                } else if (direction == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    //右移结算栏
                    if (shopCartAccountViewHolder != null && shopCartAccountViewHolder.getRootView().getVisibility() == View.VISIBLE) {
                        // If the submit button refuses focus, false is returned and the key is not
                        // consumed.
                        return shopCartAccountViewHolder.getSubmitButton().requestFocus();
                    } else {
                        VMUtil.shakeAnimator(currentFocus, View.FOCUS_RIGHT);
                    }
                    return true;
                } else if (direction == KeyEvent.KEYCODE_DPAD_DOWN) {
                    //下移按键直接消费
                    return true;
                }
                return false;
            }
        });
        // With no item animator, changed rows redraw in place with no change animation.
        cartRecyclerView.setItemAnimator(null);
        cartRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Example with 5 items: position 0 gets an 84dp top gap, positions 1 to 3 get 8dp,
                // and position 4 gets 8dp on top plus 40dp at the bottom. A view that has no
                // adapter position yields -1 and takes the middle branch whenever the count is at
                // least 1.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(0, ViewsUtil.getDimen(R.dimen.values_dp_84), 0, 0);
                } else if (position < mLayoutManager.getItemCount() - 1) {
                    outRect.set(0, ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8), 0, 0);
                } else {
                    outRect.set(0, ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8), 0, ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_40));
                }
            }
        });
        cartRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void initView(View rootView) {
        focusRoot = (RootFocusConstraintLayout) rootView.findViewById(rca.rc.zalriria.R.id.layout_new_shop_cart_container);
        if (focusRoot != null) {
            focusRoot.setFocusSearchIntercept(this);
        }
    }

    @Override
    public View interceptFocus(View focused, int direction, View next) {
        // Leaving either bar control to the left goes back to the list item that last held focus.
        if (shopCartAccountViewHolder != null && (focused == shopCartAccountViewHolder.getCheckCountView()
                || focused == shopCartAccountViewHolder.getSubmitButton())
                && direction == View.FOCUS_LEFT && cartRecyclerView != null) {
            View lastFocus = cartRecyclerView.getLastFocusView();
            return lastFocus;
        } else if (cartRecyclerView.hasFocus()) {
            //如果列表获取到焦点不拦截
            return null;
        } else if (shopCartAccountViewHolder.getRootView().hasFocus() && direction == View.FOCUS_RIGHT) {
            return shopCartAccountViewHolder.getRootView().findFocus();

        } else if (shopCartAccountViewHolder != null && focused == shopCartAccountViewHolder.getCheckCountView()) {
            //拦截checkView的上下左右键
            if (direction == View.FOCUS_DOWN) {
                return shopCartAccountViewHolder.getSubmitButton();
            } else if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_UP) {
                // Returning the focused view itself blocks the move.
                return focused;
            }
        } else if (shopCartAccountViewHolder != null && focused == shopCartAccountViewHolder.getSubmitButton()) {
            //拦截submitView的上下右键
            if (direction == View.FOCUS_UP) {
                return shopCartAccountViewHolder.getCheckCountView();
            } else if (direction == View.FOCUS_DOWN || direction == View.FOCUS_RIGHT) {
                return focused;
            }
        }
        // Any case not handled above keeps the framework's chosen next view.
        return next;
    }


    @Override
    public boolean isOutFocus(int direction) {
        // The list never reports that focus is leaving it in any direction.
        return false;
    }
}
