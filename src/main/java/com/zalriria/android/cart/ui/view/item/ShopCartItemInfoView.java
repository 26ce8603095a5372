/*
 * Shows one cart row: binds the child views declared in its XML layout, fills them from a cart
 * item component and forwards user actions. setData decides which action buttons and the invalid
 * tag are visible, passes the component to the select view and the goods info view, rewires left
 * focus navigation and loads the thumbnail. Button clicks become DETAIL, EDIT, DELETE or GOTOSHOP
 * actions, and a click on the select view becomes a check request that carries the stored
 * component. Every one of these goes to a single OnCartItemClickListener. resetState returns the
 * buttons and the select view to their unfocused look.
 */
package com.zalriria.android.cart.ui.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.cart.common.AbsShopCartListAdapter;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.ultron.data.impl.Component;

import rca.rc.zalriria.R;

public class ShopCartItemInfoView extends LinearLayout {

    private ShopCartGoodsSelectView goodsSelectView;
    private GoodsItemInfoView goodsItemInfoView;
    private ShopCartButton tvModify, tvDetails, tvDelete, tvGoToShop;
    private RoundImageView ivToutu;
    /**
     * Pixel size of the values_dp_228 dimension, used for both sides of the size that
     * getShopItemImageUrl inserts.
     */
    private int mShopItemCardWidth;
    private TextView tvInvalidTag;//无效提示
    /**
     * Component from the latest non-null setData call. It is handed to onCartItemCheck when the
     * select view is clicked and is null before the first call.
     */
    private Component cartItemComponent;

    public ShopCartItemInfoView(Context context) {
        super(context);
    }

    public ShopCartItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCartItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(getContext());
    }


    public void initView(Context context) {
        // This view inflates nothing itself: the ids must be children in the XML that declares it.
        ivToutu = findViewById(R.id.iv_toutu);
        tvInvalidTag = findViewById(R.id.tv_invalid_tag);
        ivToutu.setDrawWay(RoundImageView.DrawWay.normal);
        goodsItemInfoView = findViewById(R.id.goods_view);
        tvModify = findViewById(R.id.tv_modify);
        tvDetails = findViewById(R.id.tv_details);
        tvDelete = findViewById(R.id.tv_delete);
        tvGoToShop = findViewById(R.id.tv_goto_shop);
        goodsSelectView = findViewById(R.id.new_shop_cart_select);
        // Pressing left from the select view goes to the modify button when it is shown, otherwise
        // to the details button; setData recomputes this after it changes the modify button's
        // visibility.
        goodsSelectView.setNextFocusLeftId(tvModify.getVisibility() == VISIBLE ? R.id.tv_modify : R.id.tv_details);
        mShopItemCardWidth = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_228);
        setClick();
    }

    /**
     * Puts the four action buttons back to the divider background and the unselect text color,
     * then lets the select view repaint from its own flags.
     */
    public void resetState() {
        // 重置get焦点后的状态
        tvDelete.setBackgroundResource(R.drawable.tvcart_full_bg_button_divider_shape);
        tvDelete.setTextColor(getResources().getColor(R.color.tvcart_full_unselect));

        tvModify.setBackgroundResource(R.drawable.tvcart_full_bg_button_divider_shape);
        tvModify.setTextColor(getResources().getColor(R.color.tvcart_full_unselect));

        tvDetails.setBackgroundResource(R.drawable.tvcart_full_bg_button_divider_shape);
        tvDetails.setTextColor(getResources().getColor(R.color.tvcart_full_unselect));

        tvGoToShop.setBackgroundResource(R.drawable.tvcart_full_bg_button_divider_shape);
        tvGoToShop.setTextColor(getResources().getColor(R.color.tvcart_full_unselect));

        goodsSelectView.resetState();
    }

    public void setData(Component itemComponent) {
        if (itemComponent == null) {
            return;
        }
        String imageUrl = itemComponent.getFields().getString("pic");
        String invalidReason = itemComponent.getFields().getString("invalidReason");
        boolean bInvalid = ComponentBizUtils.isInvalid(itemComponent);
        boolean bBundle = ComponentBizUtils.isCustomBundle(itemComponent);
        // When invalidReason is empty the tag stays visible with whatever text it had before.
        if (bInvalid) {
            tvModify.setVisibility(View.GONE);
            tvInvalidTag.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(invalidReason)) {
                tvInvalidTag.setText(invalidReason);
            }

        } else {
            tvModify.setVisibility(View.VISIBLE);
            tvInvalidTag.setVisibility(View.GONE);
        }
        // The go-to-shop button appears only for custom bundle items.
        if (bBundle) {
            tvGoToShop.setVisibility(View.VISIBLE);
        } else {
            tvGoToShop.setVisibility(View.GONE);
        }
        // The select view's check callback reads this field, so it must hold the current item.
        cartItemComponent = itemComponent;
        goodsSelectView.setData(itemComponent);
        goodsItemInfoView.setItemInfoData(itemComponent);
        // Must run after the modify visibility is set above, because the left-focus target depends
        // on it.
        goodsSelectView.setNextFocusLeftId(tvModify.getVisibility() == VISIBLE ? R.id.tv_modify : R.id.tv_details);
        tvDelete.setVisibility(VISIBLE);
        // An empty URL leaves the image view's visibility as it was and clears its previous image.
        if (!TextUtils.isEmpty(imageUrl)) {
            ivToutu.setVisibility(View.VISIBLE);
             MImageLoader.getInstance().displayImage(getContext(), imageUrl, ivToutu);
        } else {
            ivToutu.setImageDrawable(null);
        }
    }

    /**
     * Rewrites the size suffix only within the last 10 characters. With a width of 300,
     * 'a/b/img_sum.jpg' splits into 'a/b/i' and 'mg_sum.jpg' and becomes 'a/b/img_300x300.jpg'. A
     * URL of 10 characters or fewer, or one without '_sum.' near the end, comes back unchanged.
     */
    private String getShopItemImageUrl(String url) {
        if (url.length() > 10) {
            return url.substring(0, url.length() - 10) +
                    url.substring(url.length() - 10)
                            .replace("_sum.", "_" + mShopItemCardWidth
                                    + "x" + mShopItemCardWidth + ".");
        } else {
            return url;
        }

    }

    /**
     * Single receiver for every button and check action of this row; while it is null all clicks
     * are ignored.
     */
    private OnCartItemClickListener onCartItemClickListener;

    public interface OnCartItemClickListener {
         void onCartItemClick(AbsShopCartListAdapter.ShopItemAction shopItemAction);
         void onCartItemCheck(Component selectedComponent);
    }

    public void setOnCartItemClickListener(OnCartItemClickListener onCartItemClickListener) {
        this.onCartItemClickListener = onCartItemClickListener;
    }

    /**
     * Each button maps to a fixed ShopItemAction. The action carries no component, unlike the
     * onCartItemCheck call below.
     */
    public void setClick() {
        tvDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCartItemClickListener != null) {
                    onCartItemClickListener.onCartItemClick(AbsShopCartListAdapter.ShopItemAction.DETAIL);
                }
            }
        });
        tvModify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCartItemClickListener != null) {
                    onCartItemClickListener.onCartItemClick(AbsShopCartListAdapter.ShopItemAction.EDIT);
                }
            }
        });
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCartItemClickListener != null) {
                    onCartItemClickListener.onCartItemClick(AbsShopCartListAdapter.ShopItemAction.DELETE);
                }
            }
        });
        tvGoToShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCartItemClickListener != null) {
                    onCartItemClickListener.onCartItemClick(AbsShopCartListAdapter.ShopItemAction.GOTOSHOP);
                }
            }
        });

        // The select view passed in is dropped, and the row's stored component is sent instead.
        goodsSelectView.setOperateClickListener(new ShopCartGoodsSelectView.OperateClickListener() {
            @Override
            public void onItemClick(ShopCartGoodsSelectView shopCartGoodsSelectView) {
                if (onCartItemClickListener != null) {
                    onCartItemClickListener.onCartItemCheck(cartItemComponent);
                }
            }
        });
    }
}
