/*
 * Shows a low-price coupon card with a left image, an action background, a title, a main price, a
 * rebate tag and an optional combined-discount line that has its own amount. onBindData takes a
 * TVLowPriceCouponView.Data and loads both images through TVImage. It turns the price strings into
 * TVPriceView.Data through buildPrice and buildCouponPrice, then shows or hides the tip and
 * coupon-price views depending on whether midTitle and midNum are set. Every constructor calls
 * initView, so the child views exist before any binding. updateDiscountPrice later edits the price
 * already bound, and onDetach drops all child and data references.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

public class TVLowPriceCouponView extends TVCouponView implements IViewsLife {

    private ConstraintLayout clRoot;
    private TVImageView imgActionBg;
    private TVImageView imgLeft;
    private TextView tvTitle;
    private TextView tvTip;
    private TVPriceView tvPrice;
    private TVPriceView tvCouponPrice;
    private TVRebateView tvTag;

    /**
     * Holds the last bound data, which getData returns; it is null until a Data is bound and
     * becomes null again after onDetach.
     */
    private Data data;

    public TVLowPriceCouponView(Context context) {
        super(context);
        initView();
    }


    public TVLowPriceCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVLowPriceCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onBindData(ViewsData data) {
        super.onBindData(data);
        // Any other ViewsData type is ignored after the superclass call, so the card keeps
        // whatever it showed before.
        if (data instanceof TVLowPriceCouponView.Data) {
            try {
                this.data = (TVLowPriceCouponView.Data) data;
                // The radii array holds eight values: the first two and last two take imageRadius
                // and the middle four are zero, so only part of the left image's corners are
                // rounded.
                TVImage.show(
                        TVImage.Builder.withString(getContext(), this.data.leftImgUrl).roundedCornerRadii(new int[]{this.data.imageRadius, this.data.imageRadius, 0, 0, 0, 0, this.data.imageRadius, this.data.imageRadius}).placeholder(-2),
                        imgLeft);
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.actionBgUrl), imgActionBg);
                if (tvTitle != null) {
                    tvTitle.setText(this.data.title);
                }
                tvPrice.onBindData(buildPrice(this.data.price, this.data.priceColor,this.data.leftUnit));
                tvTag.onBindData(this.data.tagInfo);
                /**融合优惠*/
                if (!TextUtils.isEmpty(this.data.midTitle)) {
                    tvTip.setText(this.data.midTitle);
                    tvTip.setVisibility(VISIBLE);
                    tvTip.setTypeface(null, Typeface.BOLD);
                    if (!TextUtils.isEmpty(this.data.midNum)) {
                        tvCouponPrice.setVisibility(VISIBLE);
                        tvCouponPrice.onBindData(buildCouponPrice( this.data.midNum, this.data.midNumTextColor));
                    }else {
                        tvCouponPrice.setVisibility(GONE);
                    }
                    // The tip takes midNumTextColor only when one is given, otherwise it keeps its
                    // current color; an unparsable color throws and goes to the catch below.
                    if (!TextUtils.isEmpty(this.data.midNumTextColor)) {
                        tvTip.setTextColor(Color.parseColor(this.data.midNumTextColor));
                    }
                }else {
                    tvTip.setVisibility(GONE);
                    tvCouponPrice.setVisibility(GONE);
                }
                // onStatus has an empty body in this class.
                onStatus(this.data.getDefaultStatusType());
                // The coupon callback's checkStatus runs only for data flagged for refresh, and
                // not at all if an earlier step threw.
                if (this.data.isRefresh() && this.data.getCouponBack() != null) {
                    this.data.getCouponBack().checkStatus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces the amount in the price data already bound to tvPrice and rebinds it, keeping its
     * color and sizes. An empty discountPrice, a null tvPrice (as after onDetach) or no bound
     * price data leaves the view unchanged. An empty unit clears the suffix; otherwise the suffix
     * becomes "/unit", so unit "month" gives "/month".
     */
    public void updateDiscountPrice(String discountPrice, String unit) {
        if (!TextUtils.isEmpty(discountPrice)) {
            if (tvPrice != null) {
                TVPriceView.Data data = (TVPriceView.Data) tvPrice.getData();
                if (data != null) {
                    data.setPrice(discountPrice);
                    if (!TextUtils.isEmpty(unit)) {
                        data.setSuffixText("/" + unit).setSuffixTextSize(ViewsUtil.getDimen(R.dimen.values_sp_12));
                    }else{
                        data.setSuffixText("");
                    }
                    tvPrice.onBindData(data);
                }
            }
        }
    }

    /**
     * Builds the combined-discount amount and sizes the digits by string length: up to 3
     * characters use dp_16, exactly 4 use dp_12, and 5 or more use dp_10. For "12.5" the length is
     * 4, so both price and decimal size are dp_12. The color is set only for the sleep status. If
     * anything throws, for example on a null midNum, the method returns null.
     */
    protected TVPriceView.Data buildCouponPrice(String midNum, String color) {
        TVPriceView.Data data = null;
        try {
            int level1 = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_16);
            int level2 = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12);
            int level3 = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_10);
            int level;
            int size = midNum.length();
            if (size >= 5) {
                level = level3;
            } else if (size <= 3) {
                level = level1;
            } else {
                level = level2;
            }

            data = new TVPriceView.Data().setPrice(midNum).setHasSymbol(true).setSymbolSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_10)).setHasDecimal(true)
                    .setPriceColor(new StatusData<String>().setSleep(color))
                    .setPriceSize(level).setDecimalSize(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Builds the main price data. Strings of 8 or more characters shrink from dp_28 to dp_22;
     * "1299.00" has 7 characters and stays at dp_28. The decimal part uses sp_12 when the value
     * parses above 1 and sp_28 otherwise, so "0.99" gets sp_28. A null price or one that
     * Double.parseDouble rejects is caught, and null is returned.
     */
    protected TVPriceView.Data buildPrice(String price, String color,String leftUnit) {
        TVPriceView.Data data = null;
        try {
            int level1 = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_28);
            int level;
            if (price.length() >= 8) {
                level = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_22);
            } else {
                level = level1;
            }
            boolean decimal1;
            if (Double.parseDouble(price) > 1) {
                decimal1 = true;
            } else {
                decimal1 = false;
            }
            data = new TVPriceView.Data().setPrice(price).setHasSymbol(true).setSymbolSize(ViewsUtil.getDimen(R.dimen.values_sp_12)).setHasDecimal(true)
                    .setPriceColor(new StatusData<String>().setSleep(color))
                    .setPriceSize(level).setDecimalSize(decimal1 ? ViewsUtil.getDimen(R.dimen.values_sp_12) : ViewsUtil.getDimen(R.dimen.values_sp_28));
            /**处理左单位**/
            if(!TextUtils.isEmpty(leftUnit)){
                data.setSuffixText("/" + leftUnit).setSuffixTextSize(ViewsUtil.getDimen(R.dimen.values_sp_12));
            }else{
                data.setSuffixText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onAttach() {
        attachFrame();
    }

    /**
     * Drops every child view and the bound data; after this, updateDiscountPrice does nothing
     * because tvPrice is null.
     */
    @Override
    public void onDetach() {
        imgActionBg = null;
        imgLeft = null;
        tvTitle = null;
        tvTip= null;
        tvPrice = null;
        tvCouponPrice = null;
        tvTag = null;
        data = null;
    }

    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(R.dimen.values_dp_f30);
    }

    @Override
    protected int shapeRadius() {
        return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8);
    }

    /**
     * Passes the focus change to the parent's frame handling, always with the second flag set to
     * true.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            onFrameFocus(true, true);
        } else {
            onFrameFocus(false, true);
        }
    }

    /**
     * Holds the binding data for this card; each setter returns this so calls can be chained. The
     * constructor passes a fixed type value to TVCouponsData.
     */
    public static class Data extends TVCouponsData {
        private String leftImgUrl;//左图url
        private String actionBgUrl;
        private String title;//标题
        private String midTitle;//融合优惠
        private String midNum;
        private String midNumTextColor;
        private String leftUnit;
        private String price;//价格
        private String priceColor;
        private TVRebateView.Data tagInfo;
        /**
         * Sets the corner radius for the left image, read from dp_6 unless setImageRadius
         * overrides it.
         */
        private int imageRadius = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6);

        public Data() {
            super(20030);
        }

        public Data setLeftImgUrl(String leftImgUrl) {
            this.leftImgUrl = leftImgUrl;
            return this;
        }

        public Data setActionBgUrl(String actionBgUrl) {
            this.actionBgUrl = actionBgUrl;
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

        public Data setTagInfo(TVRebateView.Data tagInfo) {
            this.tagInfo = tagInfo;
            return this;
        }

        public Data setMidNumTextColor(String midNumTextColor) {
            this.midNumTextColor = midNumTextColor;
            return this;
        }

        public Data setLeftUnit(String leftUnit) {
            this.leftUnit = leftUnit;
            return this;
        }


        public Data setMidNum(String midNum) {
            this.midNum = midNum;
            return this;
        }

        public Data setMidTitle(String midTitle) {
            this.midTitle = midTitle;
            return this;
        }

        public String getPrice(){
            return price;
        }

        public Data setImageRadius(int radius) {
            this.imageRadius = radius;
            return this;
        }
    }


    /**
     * Inflates the layout into this view and caches its children. tvTitle is dereferenced here, so
     * the layout must contain it. Making the card focusable lets it take D-pad focus, and turning
     * off child clipping lets children draw outside their own bounds.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        clRoot = findViewById(R.id.cl_root);
        imgLeft = findViewById(rca.rc.zalriria.R.id.imgLeft);
        imgActionBg = findViewById(rca.rc.zalriria.R.id.imgActionBg);
        tvTitle = findViewById(R.id.tvTitle);
        tvTip = findViewById(rca.rc.zalriria.R.id.tvTip);
        tvPrice = findViewById(R.id.tvPrice);
        tvCouponPrice = findViewById(rca.rc.zalriria.R.id.tvCouponPrice);
        tvTag = findViewById(R.id.tvTag);
        tvTitle.getPaint().setFakeBoldText(true);
        setFocusable(true);
        setClipChildren(false);
    }

    /**
     * Subclasses can override this to inflate another layout, which must provide the same view ids
     * that initView looks up.
     */
    protected int getLayoutId() {
        return rca.rc.zalriria.R.layout.tvvideokit_view_card_coupon_low_price;
    }
}
