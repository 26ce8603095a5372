/*
 * A focusable cart item row built on InnerFocusLinearLayout. The base class is given the layout
 * id, the normal and focused backgrounds and the padding, and initViews then looks up the child
 * views and wires their listeners. bindData fills the row from a cart item Component and stores it
 * in cartItemComponent. The click listeners read that field when a click happens, then pass it
 * with an action kind to the ShopItemActionHandler. Focus changes on the buttons and the select
 * view all go to the base class's onItemFocusChange.
 */
package com.zalriria.android.cart.ui.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.cart.common.AbsShopCartListAdapter;
import com.zalriria.android.cart.common.ShopItemActionHandler;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.cart.view.InnerFocusLinearLayout;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.ultron.data.impl.Component;

import rca.rc.zalriria.R;

public class ShopItemFocusLayout extends InnerFocusLinearLayout implements View.OnFocusChangeListener {

    /**
     * Can be null. Every click listener checks it and does nothing until setShopItemActionHandler
     * has been called.
     */
    private ShopItemActionHandler shopItemActionHandler;

    private RoundImageView ivToutu;
    private GoodsItemInfoView goodsItemInfoView;
    private TextView tvInvalidTag;
    private ShopCartButton tvModify;
    private ShopCartGoodsSelectView goodsSelectView;
    private ShopCartButton tvDetails;
    private ShopCartButton tvDelete;
    private ShopCartButton tvGoToShop;
    /**
     * The last component passed to bindData. The listeners read this field when clicked instead of
     * capturing a value, so a reused row always reports the item it was most recently bound to.
     */
    private Component cartItemComponent;

    public ShopItemFocusLayout(Context context) {
        super(context);
    }

    @Override
    protected Drawable createNormalBg() {
        return getResources().getDrawable(R.drawable.tvcart_full_bg_listitem);
    }

    @Override
    protected Drawable createFocusBg() {
        return getResources().getDrawable(R.drawable.tvcart_full_bg_listitem_focus);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvcart_full_layout_item_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivToutu = findViewById(R.id.iv_toutu);
        tvInvalidTag = findViewById(R.id.tv_invalid_tag);
        ivToutu.setDrawWay(RoundImageView.DrawWay.normal);
        goodsItemInfoView = findViewById(R.id.goods_view);
        tvModify = findViewById(R.id.tv_modify);
        tvDetails = findViewById(R.id.tv_details);
        tvDelete = findViewById(R.id.tv_delete);
        tvGoToShop = findViewById(R.id.tv_goto_shop);
        goodsSelectView = findViewById(R.id.new_shop_cart_select);
        // Sends left focus from the select view to the modify button when that button is visible,
        // and to the details button otherwise. bindData sets this again after it changes the
        // modify button's visibility.
        goodsSelectView.setNextFocusLeftId(tvModify.getVisibility() == View.VISIBLE ? R.id.tv_modify : R.id.tv_details);

        // Must run after the lookups above, because setClick dereferences every button field.
        setClick();

        // Each child reports its focus changes to this layout, which forwards them through
        // onFocusChange to onItemFocusChange.
        tvGoToShop.setOnFocusChangeListener(this);
        tvDelete.setOnFocusChangeListener(this);
        tvModify.setOnFocusChangeListener(this);
        tvDetails.setOnFocusChangeListener(this);
        goodsSelectView.setOnFocusChangeListener(this);
    }

    public void setShopItemActionHandler(ShopItemActionHandler shopItemActionHandler) {
        this.shopItemActionHandler = shopItemActionHandler;
    }

    @Override
    protected void handleFocusChange(boolean hasFocus) {
        super.handleFocusChange(hasFocus);
    }

    @Override
    public View getDefaultSelectView(int direction) {
        // Returns the select view only if it exists, is focusable and is VISIBLE. In any other
        // case it returns null.
        View defaultView = findViewById(R.id.new_shop_cart_select);
        if (defaultView == null || !defaultView.isFocusable() || defaultView.getVisibility() != View.VISIBLE) {
            defaultView = null;
        }
        return defaultView;
    }

    @Override
    protected View customNextFocus(View focused, int direction) {
        return super.customNextFocus(focused, direction);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View getCurrentSelectView() {
        return null;
    }

    /**
     * Puts all four buttons back to the divider background and the grey text colour 0xFF62656B,
     * then has the select view reset its own state.
     */
    public void resetState() {
        tvDelete.setBackgroundResource(R.drawable.tvcart_full_bg_button_divider_shape);
        tvDelete.setTextColor(0xFF62656B);
        tvModify.setBackgroundResource(R.drawable.tvcart_full_bg_button_divider_shape);
        tvModify.setTextColor(0xFF62656B);
        tvDetails.setBackgroundResource(R.drawable.tvcart_full_bg_button_divider_shape);
        tvDetails.setTextColor(0xFF62656B);
        tvGoToShop.setBackgroundResource(R.drawable.tvcart_full_bg_button_divider_shape);
        tvGoToShop.setTextColor(0xFF62656B);

        goodsSelectView.resetState();
    }

    public void bindData(Component cartItemComponent) {
        // A null component returns at once, so the row keeps its previous contents and its
        // previous cartItemComponent.
        if (cartItemComponent == null) {
            return;
        }
        String pic = cartItemComponent.getFields().getString("pic");
        String invalidReason = cartItemComponent.getFields().getString("invalidReason");
        boolean isInvalid = ComponentBizUtils.isInvalid(cartItemComponent);
        boolean isCustomBundle = ComponentBizUtils.isCustomBundle(cartItemComponent);
        // An invalid item hides the modify button, and it shows the tag only when there is a
        // reason to show. For example, an invalid item with an empty invalidReason ends with both
        // the modify button and the tag GONE.
        if (isInvalid) {
            tvModify.setVisibility(GONE);
            tvInvalidTag.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(invalidReason)) {
                tvInvalidTag.setText(invalidReason);
            } else {
                tvInvalidTag.setVisibility(GONE);
            }
        } else {
            tvModify.setVisibility(VISIBLE);
            tvInvalidTag.setVisibility(GONE);
        }
        // The go-to-shop button is shown only for custom bundle items.
        if (isCustomBundle) {
            tvGoToShop.setVisibility(VISIBLE);
        } else {
            tvGoToShop.setVisibility(GONE);
        }
        // Stored before the child views are bound, so clicks from here on carry this component.
        this.cartItemComponent = cartItemComponent;
        goodsSelectView.setData(cartItemComponent);
        goodsItemInfoView.setItemInfoData(cartItemComponent);
        // Worked out again now that the modify button's visibility is final. For an invalid item,
        // left focus goes to tv_details.
        goodsSelectView.setNextFocusLeftId(tvModify.getVisibility() == View.VISIBLE ? R.id.tv_modify : R.id.tv_details);
        tvDelete.setVisibility(View.VISIBLE);
        // With no picture, the image is cleared and set to INVISIBLE rather than GONE, so it still
        // takes up its space and the row layout does not shift.
        if (!TextUtils.isEmpty(pic)) {
            ivToutu.setVisibility(VISIBLE);
            MImageLoader.getInstance().displayImage(getContext(), pic, ivToutu);
        } else {
            ivToutu.setImageDrawable(null);
            ivToutu.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected int getPadding() {
        return ViewsUtil.getDimen(R.dimen.values_dp_4);
    }

    /**
     * Each call replaces the listeners, which are set on the buttons and on the select view.
     */
    public void setClick() {
        tvDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null) {
                    shopItemActionHandler.onCartItemClick(cartItemComponent, AbsShopCartListAdapter.ShopItemAction.DETAIL);
                }
            }
        });

        tvModify.setOnFocusChangeListener(this);
        tvModify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null) {
                    shopItemActionHandler.onCartItemClick(cartItemComponent, AbsShopCartListAdapter.ShopItemAction.EDIT);
                }
            }
        });
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null) {
                    shopItemActionHandler.onCartItemClick(cartItemComponent, AbsShopCartListAdapter.ShopItemAction.DELETE);
                }
            }
        });
        tvGoToShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null) {
                    shopItemActionHandler.onCartItemClick(cartItemComponent, AbsShopCartListAdapter.ShopItemAction.GOTOSHOP);
                }
            }
        });
        // A tap on the select view reports a check event with only the component and no action
        // kind.
        goodsSelectView.setOperateClickListener(new ShopCartGoodsSelectView.OperateClickListener() {
            @Override
            public void onItemClick(ShopCartGoodsSelectView v) {
                if (shopItemActionHandler != null) {
                    shopItemActionHandler.onCartItemCheck(cartItemComponent);
                }
            }
        });
    }

    /**
     * Every child's focus change, whichever child it is, takes this single path into the base
     * class's item focus handling.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        onItemFocusChange(v, hasFocus);
    }
}
