/*
 * Renders one cart goods row and turns its buttons into cart actions. initViews looks up the child
 * views and points the select control's left focus at the modify or details button. It also wires
 * the click listeners through setClick and sends focus changes of the four buttons and the select
 * control to onItemFocusChange. bindData fills the row from a Component, shows or hides the
 * invalid tag and the modify and go-to-shop buttons, and stores the component in
 * cartItemComponent, which every click listener reads when it fires. Actions leave the row only
 * through the ShopItemActionHandler set with setShopItemActionHandler, and with no handler set,
 * clicks do nothing.
 */
package com.zalriria.cart.page.item;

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

    private ShopCartGoodsSelectView goodsSelectView;
    private ShopCartButton tvModify;
    private ShopCartButton tvDetails;
    private ShopCartButton tvDelete;
    private ShopCartButton tvGoToShop;
    private RoundImageView ivToutu;
    private GoodsItemInfoView goodsItemInfoView;
    private TextView tvInvalidTag;

    @Override
    protected Drawable createNormalBg() {
        // Gives the list-item drawable for the plain state, while createFocusBg below returns its
        // focused counterpart from a separate resource.
        return getResources().getDrawable(R.drawable.tvcartpage_bg_listitem);
    }

    @Override
    protected Drawable createFocusBg() {
        return getResources().getDrawable(R.drawable.tvcartpage_bg_listitem_focus);
    }

    private ShopItemActionHandler shopItemActionHandler;
    /**
     * Set by bindData; the listeners from setClick are created once and read this field only at
     * click time, so they report the most recently bound component, or null before any bind.
     */
    private Component cartItemComponent;//数据源
    private int mShopItemCardWidth;//item的宽度

    public ShopItemFocusLayout(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivToutu = (RoundImageView) findViewById(R.id.iv_toutu);
        tvInvalidTag = findViewById(R.id.tv_invalid_tag);
        ivToutu.setDrawWay(RoundImageView.DrawWay.normal);
        goodsItemInfoView = findViewById(R.id.goods_view);
        tvModify = findViewById(R.id.tv_modify);
        tvDetails = findViewById(R.id.tv_details);
        tvDelete = findViewById(R.id.tv_delete);
        tvGoToShop = findViewById(R.id.tv_goto_shop);
        goodsSelectView = ((ShopCartGoodsSelectView) findViewById(R.id.new_shop_cart_select));
        // Here tvModify still has the visibility from its layout; bindData runs the same choice
        // again after it changes that visibility, so left from the select control lands on modify
        // when shown and on details otherwise.
        goodsSelectView.setNextFocusLeftId(tvModify.getVisibility() == VISIBLE ? R.id.tv_modify : R.id.tv_details);
        mShopItemCardWidth = getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_228);
        // setClick calls setOnClickListener on each button, so it has to run after the
        // findViewById lookups above have filled those fields.
        setClick();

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
    protected void handleFocusChange(boolean gainFous) {
        super.handleFocusChange(gainFous);
    }

    @Override
    public View getDefaultSelectView(int direction) {
        View defaultView = findViewById(R.id.new_shop_cart_select);
        // The select control is offered as the entry focus only when it was found, is focusable
        // and is VISIBLE; in any other case no default view is given.
        if (defaultView != null && defaultView.isFocusable() && defaultView.getVisibility() == VISIBLE) {
            return defaultView;
        } else {
            return null;
        }
    }

    @Override
    public View getCurrentSelectView() {
        return null;
    }

    @Override
    protected View customNextFocus(View currentFocus, int direction) {

        return super.customNextFocus(currentFocus, direction);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected int getPadding() {
        return ViewsUtil.getDimen(R.dimen.values_dp_4);
    }

    public void resetState() {
        // Restores each of the four action buttons to the divider background with opaque gray text
        // (ARGB 0xFF62656B), then resets the select control; visibility and bound data are left as
        // they are.
        tvDelete.setBackgroundResource(R.drawable.tvcartpage_bg_button_divider_shape);
        tvDelete.setTextColor(0xFF62656B);
        tvModify.setBackgroundResource(R.drawable.tvcartpage_bg_button_divider_shape);
        tvModify.setTextColor(0xFF62656B);
        tvDetails.setBackgroundResource(R.drawable.tvcartpage_bg_button_divider_shape);
        tvDetails.setTextColor(0xFF62656B);
        tvGoToShop.setBackgroundResource(R.drawable.tvcartpage_bg_button_divider_shape);
        tvGoToShop.setTextColor(0xFF62656B);
        goodsSelectView.resetState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvcartpage_layout_item_view;
    }

    //绑定数据
    public void bindData(Component componentData) {
        // A null component returns at once, so every view and cartItemComponent keep what the
        // previous bind set.
        if (componentData == null) {
            return;
        }
        String pic = componentData.getFields().getString("pic");
        String invalidReason = componentData.getFields().getString("invalidReason");
        boolean invalid = ComponentBizUtils.isInvalid(componentData);
        boolean customBundle = ComponentBizUtils.isCustomBundle(componentData);
        // Invalid items lose the modify button; the tag shows invalidReason, or is hidden again
        // when the reason is empty, so an invalid item with no reason shows neither the tag nor
        // modify.
        if (invalid) {
            tvModify.setVisibility(GONE);
            tvInvalidTag.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(invalidReason)) {
                tvInvalidTag.setText(invalidReason);
            } else {
                tvInvalidTag.setVisibility(View.GONE);
            }
        } else {
            tvModify.setVisibility(VISIBLE);
            tvInvalidTag.setVisibility(GONE);
        }
        // The go-to-shop button appears only when ComponentBizUtils.isCustomBundle is true for
        // this component.
        if (customBundle) {
            tvGoToShop.setVisibility(View.VISIBLE);
        } else {
            tvGoToShop.setVisibility(View.GONE);
        }

        cartItemComponent = componentData;
        goodsSelectView.setData(componentData);

        goodsItemInfoView.setItemInfoData(componentData);

        // Has to follow the visibility choice above: for example, an invalid item hides modify, so
        // the select control's left neighbour becomes details.
        goodsSelectView.setNextFocusLeftId(tvModify.getVisibility() == VISIBLE ? R.id.tv_modify : R.id.tv_details);

        // Delete is shown for every bound item, valid or invalid.
        tvDelete.setVisibility(View.VISIBLE);
        
        if (!TextUtils.isEmpty(pic)){
            ivToutu.setVisibility(VISIBLE);
            MImageLoader.getInstance().displayImage(getContext(), pic, ivToutu);
        } else {
            // An empty pic drops any image set by an earlier bind and uses INVISIBLE rather than
            // GONE, so the image slot keeps its space in the row.
            ivToutu.setImageDrawable(null);
            ivToutu.setVisibility(INVISIBLE);
        }
    }


    /**
     * Installs one listener per button, each passing cartItemComponent with its own ShopItemAction
     * (DETAIL, EDIT, DELETE, GOTOSHOP), while the select control reports onCartItemCheck instead;
     * initViews already calls this once.
     */
    public void setClick() {

        tvDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null) {
                    shopItemActionHandler.onCartItemClick(cartItemComponent,
                            AbsShopCartListAdapter.ShopItemAction.DETAIL);
                }
            }
        });
        tvModify.setOnFocusChangeListener(this);
        tvModify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null) {
                    shopItemActionHandler.onCartItemClick(cartItemComponent,
                            AbsShopCartListAdapter.ShopItemAction.EDIT);
                }
            }
        });
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null) {
                    shopItemActionHandler.onCartItemClick(cartItemComponent,
                            AbsShopCartListAdapter.ShopItemAction.DELETE);
                }
            }
        });
        tvGoToShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null) {
                    shopItemActionHandler.onCartItemClick(cartItemComponent,
                            AbsShopCartListAdapter.ShopItemAction.GOTOSHOP);
                }
            }
        });
        goodsSelectView.setOperateClickListener(new ShopCartGoodsSelectView.OperateClickListener() {
            @Override
            public void onItemClick(ShopCartGoodsSelectView selectView) {
                if (shopItemActionHandler != null) {
                    shopItemActionHandler.onCartItemCheck(cartItemComponent);
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        onItemFocusChange(v, hasFocus);
    }
}
