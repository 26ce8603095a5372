/*
 * A focusable coupon card that inflates a layout, binds a Data payload of image URLs, texts,
 * colours and a price, and switches between an account mode and a claim mode through the inherited
 * isAccountMode flag. onBindData picks the background height and URL for the mode, resizes the
 * background only when the height changes, loads the images and binds the price sub-view. In claim
 * mode, updateStatus then sets the claim button and tip for status codes 0, 2 and 4. Focus changes
 * go to the parent's frame and, outside account mode, to the coupon callback held by the data.
 * Every constructor calls initView, which looks up all child views that the later methods use.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvvideokit.R;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVShopCouponView extends TVCouponView implements IViewsLife {
    private Data data;

    private TVImageView imgCouponBg;
    private TVImageView imgCouponBg2;
    private TVImageView imgClaimButton;
    private TVImageView imgShop;

    private TextView tvTitle;
    private TextView tvTip;
    private TVPriceView tvPrice;

    /**
     * Height last applied to imgCouponBg's layout params. It starts at 0, so the first bind with
     * usable params always applies its height.
     */
    private int lastImageHeight = 0;

    /**
     * Builder-style payload whose setters each return this for chaining. It passes the fixed value
     * 20021 to the parent constructor.
     */
    public static class Data extends TVCouponsData {
        public Data() {
            super(20021);
        }

        private String couponBgUrl;
        private String couponBg2Url;
        private String shopIconUrl;
        private String btnUrl;
        private String title;
        private String titleColor;
        private String price;
        private String priceColor;
        private String btnTextColor;

        public Data setCouponBgUrl(String couponBgUrl) {
            this.couponBgUrl = couponBgUrl;
            return this;
        }

        public Data setCouponBg2Url(String couponBg2Url) {
            this.couponBg2Url = couponBg2Url;
            return this;
        }

        public Data setShopIconUrl(String shopIconUrl) {
            this.shopIconUrl = shopIconUrl;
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

        public Data setTitleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Data setPriceColor(String priceColor) {
            this.priceColor = priceColor;
            return this;
        }

        public Data setBtnTextColor(String btnTextColor) {
            this.btnTextColor = btnTextColor;
            return this;
        }
    }

    public TVShopCouponView(Context context) {
        super(context);
        initView(-1);
    }

    /**
     * A custom layout must contain the same view ids that initView looks up, or the matching
     * fields stay null and binding fails on them.
     */
    public TVShopCouponView(Context context, int layout) {
        super(context);
        initView(layout);
    }

    public TVShopCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(-1);
    }

    public TVShopCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(-1);
    }

    /**
     * Shows no currency symbol and keeps the decimals: the main digits are 36sp bold, the decimals
     * 12sp, and a 14sp "元" suffix follows. The colour is set only as the sleep value of a
     * StatusData.
     */
    protected TVPriceView.Data buildPrice(String priceText, String color){
       return new TVPriceView.Data()
                .setPrice(priceText)
                .setDecimalSize(ViewsUtil.getDimen(R.dimen.values_sp_12))
                .setHasSymbol(false)
                .setHasDecimal(true)
           .setPriceColor(new StatusData<String>().setSleep(color))
                .setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_36))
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

    /**
     * Text set here lasts only until updateStatus runs with 0, 2 or 4, which replaces it.
     */
    public void updateButtonTip(String tip){
        tvTip.setText(tip);
    }

    @Override
    public void onBindData(ViewsData rawData) {
        // The parent binds first. The rest applies only to this class's Data; any other ViewsData
        // is ignored and the previously bound data is kept.
        super.onBindData(rawData);
        if(rawData instanceof Data){
            data = (Data)rawData;
            int imageHeight;

            // By default this is WRAP_CONTENT (-2), so the size request below gets -1 as its
            // width.
            int imageWidth = getBgImageWidth();
            String bgUrl;
            // Account mode hides the claim button and tip and uses a taller background: 344dp when
            // TVAbility.isMarket is true, otherwise 372dp, with the account picture. Claim mode
            // shows both, uses 268dp and the coupon background.
            if (isAccountMode) {
                imgClaimButton.setVisibility(GONE);
                tvTip.setVisibility(GONE);
                if(TVAbility.isMarket(getContext())){
                    imageHeight = ViewsUtil.getDimen(R.dimen.values_dp_344);
                }else{
                    imageHeight = ViewsUtil.getDimen(R.dimen.values_dp_372);
                }
                bgUrl = data.getAccountBgPic();
                showAccountTip(data);
            } else {
                tvTip.setVisibility(VISIBLE);
                hideAccountTip();
                imageHeight = ViewsUtil.getDimen(R.dimen.values_dp_268);
                imgClaimButton.setVisibility(VISIBLE);

                TVImage.show(TVImage.Builder.withString(getContext(), data.btnUrl), imgClaimButton);
                // Runs after the claim views are made visible. It takes effect because
                // isAccountMode is false in this branch.
                updateStatus(data.getStatus());
                bgUrl = data.couponBgUrl;
            }

            // If the layout params are null, lastImageHeight is left unchanged, so the resize is
            // tried again on the next bind.
            if (lastImageHeight != imageHeight) {
                ViewGroup.LayoutParams params = imgCouponBg.getLayoutParams();
                if (params != null) {
                    params.height = imageHeight;
                    imgCouponBg.setLayoutParams(params);
                    lastImageHeight = imageHeight;
                }
            }

            // Requests the image at half the view size, for example 268dp tall loads at 134dp of
            // pixels.
            TVImage.show(TVImage.Builder.withString(getContext(), bgUrl).size(imageWidth/2, imageHeight/2).placeholder(-2), imgCouponBg);
            TVImage.show(TVImage.Builder.withString(getContext(), data.couponBg2Url), imgCouponBg2);

            TVImage.show(TVImage.Builder.withString(getContext(), data.shopIconUrl).roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_8)), imgShop);

            tvTitle.setText(data.title);
            tvTitle.setTextColor(ViewsUtil.parseColor(data.titleColor));

            tvPrice.onBindData(buildPrice(data.price, data.priceColor));
            // onStatus is empty in this class, so this call does nothing unless a subclass
            // overrides it.
            onStatus(data.getDefaultStatusType());
            // The coupon callback rechecks status only when the data is flagged for refresh and a
            // callback exists.
            if(data.isRefresh() && data.getCouponBack()!=null){
                data.getCouponBack().checkStatus();
            }
        }
    }

    /**
     * Clears account mode first, because updateStatus returns early while it is set. It does not
     * change the tip's visibility.
     */
    public void updateStatusOut(int status){
        isAccountMode = false;
        updateStatus(status);
    }

    /**
     * 2 and 0 make the button INVISIBLE, which keeps its space, and show white tip text. 4 shows
     * the button and colours the tip with the data's button text colour, but only once data is
     * bound. Any other value leaves the views unchanged.
     */
    public void updateStatus(int status){
        if(isAccountMode){
            return;
        }
        switch (status) {
            case 2: {
                imgClaimButton.setVisibility(INVISIBLE);
                tvTip.setText("本店下单直接抵扣");
                tvTip.setTextColor(Color.WHITE);
            }
            break;
            case 0: {
                imgClaimButton.setVisibility(INVISIBLE);
                tvTip.setText("红包即将发...");
                tvTip.setTextColor(Color.WHITE);
            }
            break;
            case 4: {
                imgClaimButton.setVisibility(VISIBLE);
                tvTip.setText("点我抢");
                if(data != null) {
                    tvTip.setTextColor(ViewsUtil.parseColor(data.btnTextColor));
                }
            }
            break;
        }
    }


    /**
     * Logs the bound title, or null, then notifies the callback under the same guard as gaining
     * focus.
     */
    public void attachFocus(){
        TVLog.i("TVShopCouponView", "onBindData attachFocus"+(data == null ? null : data.title));
        if(!isAccountMode && data!=null && data.getCouponBack()!=null){
            data.getCouponBack().attachFocus();
        }
    }

    @Override
    public void onStatus(int status) {

    }

    private void initView(int layout) {
        // -1 is the marker the constructors use to select the default shop coupon layout.
        int resource = layout == -1? R.layout.tvvideokit_view_card_coupon_shop: layout;
        LayoutInflater.from(getContext()).inflate(resource, this);

        // Runs right after inflation so the parent can find its account views in the inflated
        // tree.
        bindAccountView(this);

        imgCouponBg = findViewById(R.id.imgCouponBg);

        imgCouponBg2 = findViewById(R.id.imgCouponBg2);

        imgClaimButton = findViewById(R.id.imgClaimButton);

        imgShop = findViewById(R.id.imgShop);

        tvTitle = findViewById(R.id.tvTitle);
        tvTip = findViewById(R.id.tvTip);
        tvPrice = findViewById(R.id.tvPrice);


        // Children may draw outside this view's bounds. Being focusable is what lets
        // onFocusChanged fire when the D-pad moves here.
        setClipChildren(false);
        setFocusable(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Before any data is bound, focus changes skip even the frame highlight.
        if(data == null){
            return;
        }
        if (gainFocus) {
            onFrameFocus(true);
            if(!isAccountMode && data!=null && data.getCouponBack()!=null){
                data.getCouponBack().attachFocus();
            }
        } else {
            onFrameFocus(false);
            if(!isAccountMode && data!=null && data.getCouponBack()!=null){
                data.getCouponBack().detachFocus();
            }
        }
    }

    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(R.dimen.values_dp_f33);
    }

    @Override
    protected int shapeRadius() {
        return ViewsUtil.getDimen(R.dimen.values_dp_14);
    }

    /**
     * Overridable hook for the background request width used in onBindData.
     */
    protected int getBgImageWidth(){
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
