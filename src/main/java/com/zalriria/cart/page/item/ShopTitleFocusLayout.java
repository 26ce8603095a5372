/*
 * Renders the header row of one shop group in the cart: shop icon and name, a check control, shop
 * activity text, and optional coupon and enter-shop entries. initViews looks up the children and
 * forwards focus changes of the check control, coupon and enter-shop entries to onItemFocusChange.
 * bindData reads the header component derived from the shop data and sets texts, visibilities and
 * icon sizing depending on whether the shop is a custom bundle or txd. It also replaces the three
 * click listeners, which reach the outside only through the ShopActionHandler when one is set.
 */
package com.zalriria.cart.page.item;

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

    private ImageView ivShopIcon;
    private ShopSelectView shopSelectView;
    private TextView tvShopName;

    private TextView tvGoIntoShop;
    private LinearLayout layoutGetCoupon;
    private LinearLayout layoutIntoShop;
    private TextView tvGetCoupon;

    private TextView tvShopActivity;
    private RelativeLayout layoutValidShop;

    @Override
    protected Drawable createNormalBg() {
        return getResources().getDrawable(R.drawable.tvcartpage_bg_listitem);
    }

    @Override
    protected Drawable createFocusBg() {
        return getResources().getDrawable(R.drawable.tvcartpage_bg_listitem_focus);
    }

    private ShopActionHandler shopActionHandler;

    public ShopTitleFocusLayout(Context context) {
        super(context);
    }

    public ShopTitleFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getPadding() {
        return ViewsUtil.getDimen(R.dimen.values_dp_4);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvcartpage_layout_sticky_head;
    }

    @Override
    protected void initViews() {
        super.initViews();
        int padding = ViewsUtil.getDimen(R.dimen.values_dp_4);
        // Pads all four sides by the same 4dp value that getPadding reports.
        setPadding(padding,padding,padding,padding);
        ivShopIcon = (ImageView) findViewById(R.id.img_shop_type);
        tvShopName = (TextView) findViewById(R.id.tv_shopname);
        tvGoIntoShop = findViewById(R.id.tv_into_shop);
        layoutGetCoupon = findViewById(R.id.layout_get_coupon);
        layoutIntoShop = findViewById(R.id.layout_into_shop);
        tvGetCoupon = findViewById(R.id.tv_get_coupon);
        shopSelectView = ((ShopSelectView) findViewById(R.id.img_select_button));
        layoutValidShop = findViewById(R.id.layout_valid_shop);

        shopSelectView.setOnFocusChangeListener(this);
        tvGetCoupon.setOnFocusChangeListener(this);
        tvGoIntoShop.setOnFocusChangeListener(this);

    }

    public void setShopActionHandler(ShopActionHandler shopActionHandler) {
        this.shopActionHandler = shopActionHandler;
    }

    @Override
    protected void handleFocusChange(boolean gainFous) {
        super.handleFocusChange(gainFous);
    }

    @Override
    public View getDefaultSelectView(int direction) {
        // Entry focus always goes to the check control, whatever its state.
        return shopSelectView;
    }

    @Override
    public View getCurrentSelectView() {
        return null;
    }

    public void bindData(Component shopData) {
        // Most fields below come from this header component, while customBundle and the shop
        // activity are read from shopData itself.
        IComponent itemData = ComponentBizUtils.getBundleHeader(shopData);

        tvShopActivity = (TextView) findViewById(R.id.tv_shop_activities);
        layoutValidShop.setVisibility(View.VISIBLE);
        boolean isChecked = itemData.getFields().getBooleanValue("isChecked");
        boolean canCheck = ComponentBizUtils.canCheck(itemData);
        boolean customBundle = ComponentBizUtils.isCustomBundle(shopData);
        boolean txd = ComponentBizUtils.isTxd(itemData);
        String title = itemData.getFields().getString("title");
        boolean hasBonus = itemData.getFields().getBooleanValue("hasBonus");
        String icon = itemData.getFields().getString("icon");
        String sellerId = itemData.getFields().getString("sellerId");
        String shopActivity = "";
        // shopActivity stays empty unless a shop activity component exists, and a null title from
        // it is treated the same as empty by the isEmpty check below.
        if (ComponentBizUtils.getShopActivity(shopData)!=null){
            shopActivity = ComponentBizUtils.getShopActivity(shopData).getFields().getString("title");
        }
        if (!TextUtils.isEmpty(title)) {
            tvShopName.setText(title);
        } else {
            tvShopName.setText("");
        }
        // The coupon entry needs a bonus and neither a custom bundle nor txd; for example,
        // hasBonus true with txd true still hides it.
        if (hasBonus&&!customBundle&&!txd) {
            layoutGetCoupon.setVisibility(View.VISIBLE);
        } else {
            layoutGetCoupon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(shopActivity) && !customBundle) {
            tvShopActivity.setText(shopActivity);
        } else {
            tvShopActivity.setText(null);
        }
        // canCheck is set first because setChecked is ignored while canCheck is false; in that
        // case the setChecked(false) below has no effect and the disabled icons are shown.
        shopSelectView.setCanCheck(canCheck);
        if (canCheck) {
            shopSelectView.setChecked(isChecked);
        } else {
            shopSelectView.setChecked(false);
        }
        // Custom bundles hide enter-shop and show a fixed remote image 20dp high with its width
        // following the image. Other shops get a 30dp wide icon showing their own icon, or a fixed
        // fallback image when icon is empty, and hide enter-shop only when txd.
        if (customBundle) {
            layoutIntoShop.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivShopIcon.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewsUtil.getDimen(R.dimen.values_dp_20);
            ivShopIcon.setLayoutParams(layoutParams);
            MImageLoader.getInstance().displayImage(getContext(),"https://img.alicdn.com/imgextra/i3/O1CN01OzjrJP1F2WqBAllzf_!!6000000000429-2-tps-96-30.png",ivShopIcon);
        } else {
            layoutIntoShop.setVisibility(txd?View.GONE:View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivShopIcon.getLayoutParams();
            layoutParams.width = ViewsUtil.getDimen(R.dimen.values_dp_30);
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            ivShopIcon.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(icon)) {
                MImageLoader.getInstance().displayImage(getContext(),icon,ivShopIcon);
            } else {
                MImageLoader.getInstance().displayImage(getContext(),"https://img.alicdn.com/imgextra/i2/O1CN01ycaUzf1DwjyAl35Qc_!!6000000000281-2-tps-66-66.png",ivShopIcon);
            }
        }

        // These listeners are replaced on every bind and capture this bind's shopData, itemData
        // and sellerId; the select click asks for the opposite of isChecked as read from itemData
        // at click time.
        shopSelectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopActionHandler != null) {
                    shopActionHandler.onShopSelect(shopData, !itemData.getFields().getBooleanValue("isChecked"));
                }

            }
        });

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
