/*
 * A focusable shop header row in the cart. bindData takes the bundle header from the shop
 * component and uses it to fill the shop name, activity text, coupon entry, enter-shop entry and
 * select view. It also sizes and loads the shop icon. It then binds click listeners that pass the
 * shop component to a ShopActionHandler. Focus changes on the select view, the coupon button and
 * the enter-shop button go to onItemFocusChange.
 */
package com.zalriria.android.cart.ui.view.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.cart.common.ShopActionHandler;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.cart.view.InnerFocusLinearLayout;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;

import rca.rc.zalriria.R;

public class ShopTitleFocusLayout extends InnerFocusLinearLayout implements View.OnFocusChangeListener {
    /**
     * Can be null. Each click listener checks it and does nothing until setShopActionHandler has
     * been called.
     */
    private ShopActionHandler shopActionHandler;

    private ShopSelectView shopSelectView;

    private ImageView   ivShopIcon;
    private TextView    tvShopName;
    private TextView    tvShopActivity;
    private LinearLayout layoutGetCoupon;
    private RelativeLayout layoutValidShop;
    private TextView    tvGetCoupon;
    private LinearLayout layoutIntoShop;
    private TextView    tvGoIntoShop;

    public ShopTitleFocusLayout(Context context) {
        super(context);
    }

    public ShopTitleFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        return R.layout.tvcart_full_layout_sticky_head;
    }

    @Override
    protected int getPadding() {
        return ViewsUtil.getDimen(R.dimen.values_dp_4);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivShopIcon = findViewById(R.id.img_shop_type);
        tvShopName = findViewById(R.id.tv_shopname);
        tvGoIntoShop = findViewById(R.id.tv_into_shop);
        layoutGetCoupon = findViewById(R.id.layout_get_coupon);
        layoutIntoShop = findViewById(R.id.layout_into_shop);
        tvGetCoupon = findViewById(R.id.tv_get_coupon);
        shopSelectView = findViewById(R.id.img_select_button);
        layoutValidShop = findViewById(R.id.layout_valid_shop);

        // These three children report focus to this layout, which forwards it through
        // onFocusChange.
        shopSelectView.setOnFocusChangeListener(this);
        tvGetCoupon.setOnFocusChangeListener(this);
        tvGoIntoShop.setOnFocusChangeListener(this);
    }


    public void setShopActionHandler(ShopActionHandler shopActionHandler) {
        this.shopActionHandler = shopActionHandler;
    }

    @Override
    protected void handleFocusChange(boolean hasFocus) {
        super.handleFocusChange(hasFocus);
    }

    @Override
    public View getDefaultSelectView(int direction) {
        // Always returns the select view, with no check on visibility or focusability.
        return shopSelectView;
    }

    @Override
    public View getCurrentSelectView() {
        return null;
    }

    public void bindData(Component shopData) {
        // The header component supplies the flags and texts. The whole shopData is still used for
        // the bundle and activity checks and is what the handler receives.
        IComponent itemData = ComponentBizUtils.getBundleHeader(shopData);
        // Looked up on every bind rather than in initViews.
        tvShopActivity = findViewById(R.id.tv_shop_activities);
        layoutValidShop.setVisibility(View.VISIBLE);
        boolean isChecked = itemData.getFields().getBooleanValue("isChecked");
        boolean canCheck = ComponentBizUtils.canCheck(itemData);
        boolean isCustomBundle = ComponentBizUtils.isCustomBundle(shopData);
        boolean isTXdShop = ComponentBizUtils.isTxd(itemData);
        String shopName = itemData.getFields().getString("title");
        boolean hasBonus = itemData.getFields().getBooleanValue("hasBonus");
        String iconUrl = itemData.getFields().getString("icon");
        String sellerId = itemData.getFields().getString("sellerId");
        // A missing shop activity becomes an empty string, so the isEmpty check below clears the
        // text.
        String activityTitle = ComponentBizUtils.getShopActivity(shopData) == null ? "" :
                ComponentBizUtils.getShopActivity(shopData).getFields().getString("title");
        if (!TextUtils.isEmpty(shopName)) {
            tvShopName.setText(shopName);
        } else {
            tvShopName.setText("");
        }
        // The coupon entry is shown only when hasBonus is true and the shop is neither a custom
        // bundle nor isTxd. For example, hasBonus true with isTXdShop true gives GONE.
        if (hasBonus && !isCustomBundle && !isTXdShop) {
            layoutGetCoupon.setVisibility(View.VISIBLE);
        } else {
            layoutGetCoupon.setVisibility(View.GONE);
        }
        // A custom bundle clears the activity text even when an activity title exists.
        if (!TextUtils.isEmpty(activityTitle) && !isCustomBundle) {
            tvShopActivity.setText(activityTitle);
        } else {
            tvShopActivity.setText(null);
        }

        // setCanCheck must come first, because ShopSelectView ignores setChecked while canCheck is
        // false. In that case setChecked(false) returns early and the disabled icon is shown.
        shopSelectView.setCanCheck(canCheck);
        if (canCheck) {
            shopSelectView.setChecked(isChecked);
        } else {
            shopSelectView.setChecked(false);
        }
        // For a custom bundle the icon has a fixed 20dp height, its width wraps the image, and a
        // fixed image is loaded. Otherwise the width is a fixed 30dp, the height wraps, and the
        // image comes from the icon field or, if that is empty, a fixed fallback.
        if (isCustomBundle) {
            layoutIntoShop.setVisibility(GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivShopIcon.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = ViewsUtil.getDimen(R.dimen.values_dp_20);
            ivShopIcon.setLayoutParams(params);
            MImageLoader.getInstance().displayImage(getContext(), "https://img.alicdn.com/imgextra/i3/O1CN01OzjrJP1F2WqBAllzf_!!6000000000429-2-tps-96-30.png", ivShopIcon);
        } else {
            // The enter-shop entry is hidden for isTxd shops.
            layoutIntoShop.setVisibility(isTXdShop ? GONE : VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivShopIcon.getLayoutParams();
            params.width = ViewsUtil.getDimen(R.dimen.values_dp_30);
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            ivShopIcon.setLayoutParams(params);
            if (!TextUtils.isEmpty(iconUrl)) {
                MImageLoader.getInstance().displayImage(getContext(), iconUrl, ivShopIcon);
            } else {
                MImageLoader.getInstance().displayImage(getContext(), "https://img.alicdn.com/imgextra/i2/O1CN01ycaUzf1DwjyAl35Qc_!!6000000000281-2-tps-66-66.png", ivShopIcon);
            }
        }

        // The listeners are bound again on every bind and capture this bind's data. The requested
        // state is the opposite of isChecked, read from the header fields at click time. For
        // example, isChecked true calls onShopSelect(shopData, false).
        shopSelectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopActionHandler != null) {
                    shopActionHandler.onShopSelect(shopData, !itemData.getFields().getBooleanValue("isChecked"));
                }
            }
        });
        // sellerId is the value read during this bind, and both the enter-shop and the coupon
        // callbacks receive it.
        tvGoIntoShop.setOnClickListener(v -> {
            if (shopActionHandler != null) {
                shopActionHandler.onEnterShop(shopData, sellerId);
            }
        });
        tvGetCoupon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopActionHandler != null) {
                    shopActionHandler.onGetShopCoupon(shopData, sellerId);
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        onItemFocusChange(v, hasFocus);
    }
}
