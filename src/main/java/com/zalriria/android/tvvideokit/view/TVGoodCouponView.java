/*
 * Renders a product coupon card with the product picture and title, discount or rebate pricing, an
 * optional secondary subsidy line, and a claim button whose label follows a status code. The
 * constructors inflate a layout and cache its child views in initView. onBindData then lays out
 * either the account variant, which hides the button and out-of-stock image, or the normal
 * variant. The bound Data also carries a coupon callback and an optional focus listener. The
 * callback is asked to check status after a refreshing bind and is attached or detached with
 * focus. updateDiscountPrice, updateTip, updateStatus and updateStatusOut patch single views after
 * a bind without rebinding everything.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvvideokit.R;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

/**
 * @desc:商品优惠券View
 */
public class TVGoodCouponView extends TVCouponView implements IViewsLife {

    private TVImageView imgCouponBg, imgGood, imgNoStock, imgClaimButton;
    /**
     * Last bound Data; null until a Data instance is bound, which the focus and update methods
     * check before using it.
     */
    private Data data;
    private TextView tvGoodTitle, tvTip, tvDiscountTitle, tvClaimButton, tvSubDiscountTitle;
    private TVPriceView tvDiscountPrice, tvSubsidePrice, tvCouponPrice;
    private TVRebateView tvTag;
    /**
     * Height last applied to the background image's layout params; 0 at start so the first bind
     * always writes one.
     */
    private int lastBgHeight = 0;

    public TVGoodCouponView(Context context) {
        super(context);
        initView(-1);
    }

    /**
     * A custom layout must provide every id looked up in initView, because tvDiscountTitle is
     * dereferenced there and the rest are used on bind.
     */
    public TVGoodCouponView(Context context, int layoutId) {
        super(context);
        initView(layoutId);
    }

    public TVGoodCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(-1);
    }

    public TVGoodCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(-1);
    }

    @Override
    public void onBindData(ViewsData viewsData) {
        super.onBindData(viewsData);
        // Other ViewsData types only reach the superclass and leave the children unchanged.
        if (viewsData instanceof Data) {
            data = (Data) viewsData;
            int bgImageWidth = getBgImageWidth();
            int height;
            String bgUrl;
            // Top margin of the discount title, chosen per mode: 62dp in account mode and 68dp
            // otherwise.
            int tvDiscountMarginTop;
            if (isAccountMode) {
                imgClaimButton.setVisibility(View.GONE);
                tvClaimButton.setVisibility(View.GONE);
                imgNoStock.setVisibility(View.GONE);
                bgUrl = data.getAccountBgPic();
                height = ViewsUtil.getDimen(R.dimen.values_dp_372);
                showAccountTip(data);
                tvDiscountMarginTop = ViewsUtil.getDimen(R.dimen.values_dp_62);
            } else {
                hideAccountTip();
                height = ViewsUtil.getDimen(R.dimen.values_dp_268);
                tvClaimButton.setVisibility(View.VISIBLE);
                imgClaimButton.setVisibility(View.VISIBLE);
                TVImage.show(TVImage.Builder.withString(getContext(), data.btnBgUrl), imgClaimButton);
                bgUrl = data.backgroundUrl;
                // Sets the button label from the status first; the out-of-stock check below reads
                // the same status.
                updateStatus(data.getStatus());
                tvClaimButton.setTextColor(ViewsUtil.parseColor(data.btnTextColor));
                // The out-of-stock image is shown only when a URL is given and the status is 3. In
                // every other case it is hidden, which also clears an image that updateStatus
                // showed during an earlier bind.
                if (!TextUtils.isEmpty(data.noStockPicUrl) && data.getStatus() == 3) {
                    imgNoStock.setVisibility(View.VISIBLE);
                    TVImage.show(TVImage.Builder.withString(getContext(), data.noStockPicUrl), imgNoStock);
                }else {
                    imgNoStock.setVisibility(View.GONE);
                }
                tvDiscountMarginTop = ViewsUtil.getDimen(R.dimen.values_dp_68);
            }
            // Layout params are written only when the height changes; if they are null, the cached
            // height stays unchanged and the write is tried again next time.
            if (lastBgHeight != height) {
                ViewGroup.LayoutParams layoutParams = imgCouponBg.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = height;
                    imgCouponBg.setLayoutParams(layoutParams);
                    lastBgHeight = height;
                }
            }
            // The image is requested at half of the width and height; with the default
            // WRAP_CONTENT width, half of that constant is passed unless a subclass overrides
            // getBgImageWidth.
            TVImage.show(TVImage.Builder.withString(getContext(), bgUrl).size(bgImageWidth / 2, height / 2).placeholder(-2), imgCouponBg);
            ViewGroup.LayoutParams layoutParams = tvDiscountTitle.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                // Margins are rewritten only when they differ, so rebinding in the same mode does
                // not request a new layout.
                if (marginLayoutParams.topMargin != tvDiscountMarginTop) {
                    marginLayoutParams.topMargin = tvDiscountMarginTop;
                    tvDiscountTitle.setLayoutParams(layoutParams);
                }
            }
            // The product image is requested as a 140dp square with center crop; two of the four
            // corner radii are 8dp and the other two are 0.
            TVImage.show(TVImage.Builder.withString(getContext(), data.goodPicUrl)
                    .roundedCornerRadii(new int[]{ViewsUtil.getDimen(R.dimen.values_dp_8), ViewsUtil.getDimen(R.dimen.values_dp_8), 0, 0})
                    .size(ViewsUtil.getDimen(R.dimen.values_dp_140), ViewsUtil.getDimen(R.dimen.values_dp_140)).centerCrop(true), imgGood);
            tvGoodTitle.setText(data.goodTitle);
            tvDiscountTitle.setText(data.discountTitle);
            tvDiscountTitle.setTextColor(ViewsUtil.parseColor(data.discountTitleColor));
            tvTip.setText(data.tip);
            // The coupon price shows the same discountPrice as tvDiscountPrice but with its own
            // sizes, a fixed colour and no suffix; showRebate below decides which of the two is
            // visible.
            tvCouponPrice.onBindData(new TVPriceView.Data()
                    .setHasSymbol(true)
                    .setSymbolSize(ViewsUtil.getDimen(R.dimen.values_sp_12))
                    .setPrice(data.discountPrice)
                    .setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_24))
                    .setDecimalSize(ViewsUtil.getDimen(R.dimen.values_sp_12))
                    .setHasDecimal(true)
                    .setPriceColor(new StatusData<String>().setSleep("#F9135A")));
            tvDiscountPrice.onBindData(buildDiscountPrice(data.discountPrice));
            // Rebate data is bound even when showRebate is false and the tag ends up hidden.
            tvTag.onBindData(data.rebateData);
            // True shows the rebate tag and coupon price and hides the discount price and tip;
            // false does the reverse, so exactly one of the two price views is visible after every
            // bind.
            if (data.showRebate) {
                tvDiscountPrice.setVisibility(GONE);
                tvTip.setVisibility(GONE);
                tvTag.setVisibility(VISIBLE);
                tvCouponPrice.setVisibility(VISIBLE);
            } else {
                tvDiscountPrice.setVisibility(VISIBLE);
                tvTip.setVisibility(VISIBLE);
                tvTag.setVisibility(GONE);
                tvCouponPrice.setVisibility(GONE);
            }
            // subsidePrice wins over subDiscountTitle. When both are empty both views are hidden.
            if (!TextUtils.isEmpty(data.subsidePrice)) {
                tvSubsidePrice.setVisibility(VISIBLE);
                tvSubDiscountTitle.setVisibility(GONE);
                tvSubsidePrice.onBindData(buildSubsidePrice(data.subsidePrice, data.subsideColor));
            } else if (!TextUtils.isEmpty(data.subDiscountTitle)) {
                tvSubsidePrice.setVisibility(GONE);
                tvSubDiscountTitle.setVisibility(VISIBLE);
                tvSubDiscountTitle.setText(data.subDiscountTitle);
            } else {
                tvSubsidePrice.setVisibility(GONE);
                tvSubDiscountTitle.setVisibility(GONE);
            }
            // onStatus is empty here, so this call has an effect only through an override.
            onStatus(data.getDefaultStatusType());
            // The callback is asked to check status only for refreshing data, and only after every
            // view above has been bound.
            if (data.isRefresh()) {
                if (data.getCouponBack() != null) {
                    data.getCouponBack().checkStatus();
                }
            }
        }
    }

    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(R.dimen.values_dp_f33);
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
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            onFrameFocus(true);
            // The coupon callback follows focus only outside account mode, and only once data
            // carrying a callback has been bound.
            if (!isAccountMode) {
                if (data != null && data.getCouponBack() != null) {
                    data.getCouponBack().attachFocus();
                }
            }
        } else {
            onFrameFocus(false);
            if (!isAccountMode) {
                if (data != null && data.getCouponBack() != null) {
                    data.getCouponBack().detachFocus();
                }
            }
        }
        // The focus listener is told in both modes and for both gain and loss, after the frame and
        // the callback have been updated.
        if (data != null) {
            if (data.getOnFocusListener() != null) {
                data.getOnFocusListener().onFocus(this, gainFocus);
            }
        }
    }

    @Override
    protected int shapeRadius() {
        return ViewsUtil.getDimen(R.dimen.values_dp_14);
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onStatus(int status) {
    }

    /**
     * No currency symbol; the digits are bold 36sp with 16sp decimals, in the caller's colour,
     * plus a fixed 16sp suffix. Unlike buildPrice in the generic coupon, the decimal size does not
     * depend on the amount.
     */
    protected TVPriceView.Data buildSubsidePrice(String price, String subsideColor) {
        return new TVPriceView.Data()
                .setHasSymbol(false)
                .setPrice(price)
                .setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_36))
                .setDecimalSize(ViewsUtil.getDimen(R.dimen.values_sp_16))
                .setPriceBold(true)
                .setHasDecimal(true)
                .setPriceColor(new StatusData<String>().setSleep(subsideColor))
                .setSuffixText("元")
                .setSuffixTextSize(ViewsUtil.getDimen(R.dimen.values_sp_16));
    }

    /**
     * Symbol at 12sp, 22sp digits with 10sp decimals in a fixed colour, and a 12sp suffix set 2dp
     * apart. updateDiscountPrice later reuses this object and changes only its price.
     */
    protected TVPriceView.Data buildDiscountPrice(String price) {
        return new TVPriceView.Data()
                .setHasSymbol(true)
                .setSymbolSize(ViewsUtil.getDimen(R.dimen.values_sp_12))
                .setPrice(price)
                .setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_22))
                .setDecimalSize(ViewsUtil.getDimen(R.dimen.values_sp_10))
                .setHasDecimal(true)
                .setPriceColor(new StatusData<String>().setSleep("#FF1960"))
                .setSuffixPlaceholderSize(ViewsUtil.getDimen(R.dimen.values_dp_2))
                .setSuffixText("补贴价")
                .setSuffixTextSize(ViewsUtil.getDimen(R.dimen.values_sp_12));
    }

    /**
     * Width used only for the background image request; protected so a subclass can supply a pixel
     * width.
     */
    protected int getBgImageWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void initView(int layoutId) {
        if (layoutId == -1) {
            // -1 is the constructors' marker for the default layout.
            layoutId = R.layout.tvvideokit_view_card_coupon_good;
        }
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        // Runs after inflation, so the inflated children already sit under this view.
        bindAccountView(this);
        imgCouponBg = findViewById(R.id.imgCouponBg);
        imgGood = findViewById(R.id.imgGood);
        tvGoodTitle = findViewById(R.id.tvGoodTitle);
        tvTip = findViewById(R.id.tvTip);
        imgNoStock = findViewById(R.id.imgNoStock);
        tvDiscountTitle = findViewById(R.id.tvDiscountTitle);
        tvClaimButton = findViewById(R.id.tvClaimButton);
        imgClaimButton = findViewById(R.id.imgClaimButton);
        tvDiscountPrice = findViewById(R.id.tvDiscountPrice);
        tvCouponPrice = findViewById(R.id.tvCouponPrice);
        tvSubsidePrice = findViewById(R.id.tvSubsidePrice);
        tvSubDiscountTitle = findViewById(R.id.tvSubDiscountTitle);
        tvTag = findViewById(R.id.tvTag);
        tvDiscountTitle.getPaint().setFakeBoldText(true);
        setClipChildren(false);
        setFocusable(true);
    }

    /**
     * Hands focus to the coupon callback without a real focus change. It does nothing in account
     * mode, before any bind, or when the data has no callback.
     */
    public void attachFocus() {
        if (!isAccountMode && data != null) {
            if (data.getCouponBack() != null) {
                data.getCouponBack().attachFocus();
            }
        }
    }

    /**
     * Changes only the price on the TVPriceView.Data already bound to tvDiscountPrice, so the
     * sizes, colour and suffix from buildDiscountPrice are kept. An empty or null price, or a view
     * that was never bound, leaves it unchanged. tvCouponPrice and the bound Data are not updated,
     * so the next onBindData restores the old price.
     */
    public void updateDiscountPrice(String price) {
        if (!TextUtils.isEmpty(price) && tvDiscountPrice != null) {
            // This local shadows the data field.
            TVPriceView.Data data = (TVPriceView.Data) tvDiscountPrice.getData();
            if (data != null) {
                data.setPrice(price);
                tvDiscountPrice.onBindData(data);
            }
        }
    }

    /**
     * Empty or null tips are ignored, so this method cannot clear the tip.
     */
    public void updateTip(String tip) {
        if (!TextUtils.isEmpty(tip) && tvTip != null) {
            tvTip.setText(tip);
        }
    }

    /**
     * Clears isAccountMode before updating, so the label is set even on a card bound in account
     * mode. Only the label and the out-of-stock image can change here; the button views keep the
     * visibility left by the last bind.
     */
    public void updateStatusOut(int status) {
        isAccountMode = false;
        updateStatus(status);
    }

    /**
     * Maps a status code to the claim button label: 1 and 4 share one label, and 2 and 3 share
     * another. Any other value, for example 5, leaves the text as it was, and the whole call is
     * skipped in account mode.
     */
    public void updateStatus(int status) {
        if (isAccountMode) return;
        switch (status) {
            case 0:
                tvClaimButton.setText("即将发放...");
                break;
            case 1:
            case 4:
                tvClaimButton.setText("点我抢");
                break;
            case 2:
                tvClaimButton.setText("去使用");
                break;
            // Status 3 also shows the out-of-stock image when a URL is set. Nothing here hides it
            // again, so it stays until the next onBindData.
            case 3:
                tvClaimButton.setText("去使用");
                if (data != null && !TextUtils.isEmpty(data.noStockPicUrl)) {
                    imgNoStock.setVisibility(View.VISIBLE);
                    TVImage.show(TVImage.Builder.withString(getContext(), data.noStockPicUrl), imgNoStock);
                }
                break;
        }
    }

    /**
     * Builder-style payload whose setters each return this for chaining; the enclosing view reads
     * most fields directly.
     */
    public static class Data extends TVCouponsData {

        private String goodPicUrl;

        private String goodTitle;

        private String discountTitle;//补贴利额标题

        private String discountTitleColor;

        private String discountPrice;//补贴之后商品价格

        /**
         * When non-empty, this takes over the secondary line and subDiscountTitle is not shown.
         */
        private String subsidePrice;//双补价格

        private String subDiscountTitle;//小标题

        private String subsideColor;//双补价格颜色

        private String backgroundUrl;//背景图地址

        private String btnText;  //按钮文字

        private String btnBgUrl; //按钮背景图

        private String btnTextColor; //按钮文字颜色

        private String type;

        private String tip;//有效期

        private String noStockPicUrl; //没货时显示的图片

        /**
         * Chooses in onBindData between the rebate tag with coupon price and the discount price
         * with tip.
         */
        private boolean showRebate;

        /**
         * Bound to the rebate tag on every bind, whether or not the tag is shown.
         */
        private TVRebateView.Data rebateData;

        public Data() {
            super(20019);
        }

        public Data setGoodPicUrl(String goodPicUrl) {
            this.goodPicUrl = goodPicUrl;
            return this;
        }

        public Data setGoodTitle(String goodTitle) {
            this.goodTitle = goodTitle;
            return this;
        }

        public Data setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
            return this;
        }

        public Data setDiscountTitle(String discountTitle) {
            this.discountTitle = discountTitle;
            return this;
        }

        public Data setSubsidePrice(String subsidePrice) {
            this.subsidePrice = subsidePrice;
            return this;
        }

        public Data setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
            return this;
        }

        public Data setShowRebate(boolean showRebate) {
            this.showRebate = showRebate;
            return this;
        }

        public Data setRebateData(TVRebateView.Data rebateData) {
            this.rebateData = rebateData;
            return this;
        }

        public Data setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Data setBtnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public Data setBtnBgUrl(String btnBgUrl) {
            this.btnBgUrl = btnBgUrl;
            return this;
        }

        public Data setBtnTextColor(String btnTextColor) {
            this.btnTextColor = btnTextColor;
            return this;
        }

        public Data setNoStockPicUrl(String noStockPicUrl) {
            this.noStockPicUrl = noStockPicUrl;
            return this;
        }

        public Data setType(String type) {
            this.type = type;
            return this;
        }

        public Data setSubDiscountTitle(String subDiscountTitle) {
            this.subDiscountTitle = subDiscountTitle;
            return this;
        }

        public Data setSubsideColor(String subsideColor) {
            this.subsideColor = subsideColor;
            return this;
        }

        public Data setDiscountTitleColor(String discountTitleColor) {
            this.discountTitleColor = discountTitleColor;
            return this;
        }

        /**
         * Exposed for callers outside the view; the view itself reads the field directly.
         */
        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getGoodTitle() {
            return goodTitle;
        }
    }

}
