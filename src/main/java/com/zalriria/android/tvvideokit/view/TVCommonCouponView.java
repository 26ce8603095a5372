/*
 * Renders a generic coupon card for a focus-driven TV screen. The constructors inflate a layout
 * and look up its child views once, and onBindData then fills them from a bound Data object.
 * Binding takes one of two paths, chosen by the inherited isAccountMode flag. The account path
 * hides the claim button and uses a taller background with the account background picture. The
 * other path shows the button image and text over the coupon background. buildPrice formats the
 * price line, and focus changes are forwarded to the inherited frame handling.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvvideokit.R;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

/**
 * @desc:带有一定的通用性类型的优惠券View
 */
public class TVCommonCouponView extends TVCouponView implements IViewsLife {

    private TVImageView imgCouponBg, imgClaimButton;
    private TextView tvBtnText, tvTitle, tvTip;
    /**
     * Last bound Data, returned by getData; null until a Data instance has been bound.
     */
    private Data data;
    private TVPriceView tvPrice;
    /**
     * Height last written to the background image's layout params; it starts at 0 so the first
     * bind always applies a height.
     */
    private int lastImageHeight = 0;

    public TVCommonCouponView(Context context) {
        super(context);
        initView(-1);
    }

    /**
     * layoutId lets a caller supply its own layout, which must contain every id looked up in
     * initView, since tvTitle is dereferenced there at once and the other views are used on bind.
     */
    public TVCommonCouponView(Context context, int layoutId) {
        super(context);
        initView(layoutId);
    }

    public TVCommonCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(-1);
    }

    public TVCommonCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(-1);
    }

    @Override
    public void onBindData(ViewsData viewsData) {
        super.onBindData(viewsData);
        // Any other ViewsData type only reaches the superclass and leaves this view's children as
        // they were.
        if (viewsData instanceof Data) {
            data = (Data) viewsData;
            int height;
            String imageUrl;
            int imageWidth = getBgImageWidth();
            if (isAccountMode) {
                imgClaimButton.setVisibility(View.GONE);
                // Clearing the drawable drops the button picture left over from an earlier
                // non-account bind.
                imgClaimButton.setImageDrawable(null);
                tvBtnText.setVisibility(View.GONE);
                height = ViewsUtil.getDimen(R.dimen.values_dp_372);
                showAccountTip(data);
                imageUrl = data.getAccountBgPic();
            } else {
                hideAccountTip();
                height = ViewsUtil.getDimen(R.dimen.values_dp_268);
                imgClaimButton.setVisibility(View.VISIBLE);
                tvBtnText.setVisibility(View.VISIBLE);
                TVImage.show(TVImage.Builder.withString(getContext(), data.btnUrl), imgClaimButton);
                tvBtnText.setText(data.btnText);
                imageUrl = data.couponBgUrl;
            }
            // Layout params are rewritten only when the height changes, so rebinding in the same
            // mode does not trigger a new layout pass; if the params are null, the cached height
            // is not updated and the write is tried again on the next bind.
            if (lastImageHeight != height) {
                ViewGroup.LayoutParams layoutParams = imgCouponBg.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = height;
                    imgCouponBg.setLayoutParams(layoutParams);
                    lastImageHeight = height;
                }
            }
            // The image is requested at half of the width and height; with the default
            // getBgImageWidth of WRAP_CONTENT the width passed is half that constant, and a
            // subclass can override getBgImageWidth to pass a pixel width instead.
            TVImage.show(TVImage.Builder.withString(getContext(), imageUrl).size(imageWidth / 2, height / 2).placeholder(-2), imgCouponBg);
            tvTitle.setText(data.title);
            tvTip.setText(data.tip);
            tvPrice.onBindData(buildPrice(data.price, data.priceColor));
            // onStatus is empty in this class, so this call only has an effect through an
            // override.
            onStatus(data.getDefaultStatusType());
        }
    }

    /**
     * The decimal part is drawn smaller only when the whole price parses to more than 1. For
     * example, "9.9" gives 16sp decimals under 36sp digits, while "0.5", "1", a null or a
     * non-numeric price keeps both at 36sp. Parse errors are only logged.
     */
    protected TVPriceView.Data buildPrice(String price, String priceColor) {
        boolean isMoreThanOne = false;
        try {
            if (Double.parseDouble(price) > 1) isMoreThanOne = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new TVPriceView.Data().setPrice(price)
                .setHasSymbol(false)
                .setHasDecimal(true)
                .setPriceColor(new StatusData<String>().setSleep(priceColor))
                .setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_36))
                .setDecimalSize(isMoreThanOne ? ViewsUtil.getDimen(R.dimen.values_sp_16) : ViewsUtil.getDimen(R.dimen.values_sp_36))
                .setPriceBold(true)
                .setSuffixText("元")
                .setSuffixTextSize(ViewsUtil.getDimen(R.dimen.values_sp_14));
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onAttach() {
        attachFrame();
    }

    @Override
    public void onDetach() {
    }

    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(R.dimen.values_dp_f33);
    }

    @Override
    protected int shapeRadius() {
        return ViewsUtil.getDimen(R.dimen.values_dp_14);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The superclass runs first, so the framework focus state is updated before the frame is
        // told.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            onFrameFocus(true);
        } else {
            onFrameFocus(false);
        }
    }

    private void initView(int layoutId) {
        // -1 is the marker the constructors pass to select the default layout.
        if (layoutId == -1) {
            layoutId = R.layout.tvvideokit_view_card_coupon_common;
        }
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        // Runs after inflation, so the inflated children already sit under this view when it is
        // called.
        bindAccountView(this);
        imgCouponBg = findViewById(R.id.imgCouponBg);
        imgClaimButton = findViewById(R.id.imgClaimButton);
        tvBtnText = findViewById(R.id.tvBtnText);
        tvTitle = findViewById(R.id.tvTitle);
        tvTip = findViewById(R.id.tvTip);
        tvPrice = findViewById(R.id.tvPrice);
        tvTitle.getPaint().setFakeBoldText(true);
        setFocusable(true);
        // Lets children draw beyond this view's bounds.
        setClipChildren(false);
    }

    @Override
    public void onStatus(int type) {

    }

    /**
     * Width used only for the background image request in onBindData; protected so a subclass can
     * return a fixed pixel width.
     */
    protected int getBgImageWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Builder-style payload whose setters each return this for chaining; the enclosing view reads
     * its fields directly rather than through getters.
     */
    public static class Data extends TVCouponsData {

        private String couponBgUrl; //背景图

        private String btnUrl; //按钮背景图

        private String title;//优惠券的名称

        private String price;//优惠券的金额

        private String priceColor;//优惠券的文字颜色

        private String btnText;//按钮文字

        private String tip;//有效期

        public Data() {
            super(20023);
        }

        public Data setCouponBgUrl(String couponBgUrl) {
            this.couponBgUrl = couponBgUrl;
            return this;
        }

        public Data setBtnUrl(String btnUrl) {
            this.btnUrl = btnUrl;
            return this;
        }

        public Data setTitle(String title) {
            this.title = title;
            return this;
        }

        public Data setPrice(String price) {
            this.price = price;
            return this;
        }

        public Data setPriceColor(String priceColor) {
            this.priceColor = priceColor;
            return this;
        }

        public Data setBtnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public Data setTip(String tip) {
            this.tip = tip;
            return this;
        }
    }

}
