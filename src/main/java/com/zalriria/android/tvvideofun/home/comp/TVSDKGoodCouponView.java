/*
 * Customises the kit's goods coupon card with the same constant styling as the other coupon views,
 * plus two price builders. buildSubsidePrice draws the main price in large bold text with a "元"
 * suffix and shrinks the decimals when the value parses above 1. buildDiscountPrice draws a
 * smaller second price with the symbol enabled, a fixed color and the "补贴价" suffix. It uses sp_20
 * instead of sp_24 when five or more characters come before any dot.
 */
package com.zalriria.android.tvvideofun.home.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvvideokit.view.TVGoodCouponView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVSDKGoodCouponView extends TVGoodCouponView {

    public TVSDKGoodCouponView(Context context) {
        super(context, R.layout.tvvideofun_view_card_coupon_good);
    }

    public TVSDKGoodCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSDKGoodCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float scaleFactorSize() {
        return 1.06f;
    }

    @Override
    protected boolean isStroke() {
        return true;
    }

    @Override
    protected int strokeWidth() {
        return ViewsUtil.getDimen(R.dimen.values_dp_2_5);
    }

    @Override
    protected int shapeRadius() {
        return ViewsUtil.getDimen(R.dimen.values_dp_18);
    }

    @Override
    protected int rightOffset() {
        // Subtracts the stroke-width resource from values_dp_f28, just as the other coupon views
        // here do.
        return (ViewsUtil.getDimen(R.dimen.values_dp_f28) - ViewsUtil.getDimen(R.dimen.values_dp_2_5));
    }

    @Override
    protected TVPriceView.Data buildSubsidePrice(String price, String priceColor) {
        // Follows the same rule as buildPrice in the other coupon views. "12.5" parses above 1 and
        // gets sp_22 decimals. "0.8", "1", null or unparsable text keep isLength at 0 and give
        // sp_52 decimals.
        int isLength = 0;
        try {
            double length = Double.valueOf(price);
            if (length > 1) {
                isLength = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new TVPriceView.Data()
                .setHasSymbol(false)
                .setPrice(price)
                .setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_52))
                .setDecimalSize(isLength != 0 ? ViewsUtil.getDimen(R.dimen.values_sp_22) : ViewsUtil.getDimen(R.dimen.values_sp_52))
                .setPriceBold(true)
                .setHasDecimal(true)
                .setPriceColor(new StatusData<String>().setSleep(priceColor))
                .setSuffixText("元")
                .setSuffixTextSize(ViewsUtil.getDimen(R.dimen.values_sp_22))
                ;
    }

    @Override
    protected TVPriceView.Data buildDiscountPrice(String price) {
        // Replacing null with an empty string keeps indexOf and length below from throwing. An
        // empty string then keeps the default sp_24 size.
        if (price == null) {
            price = "";
        }
        int marketPriceSize = ViewsUtil.getDimen(R.dimen.values_sp_24);

        // long integer parts get a smaller font
        int dotIndex = price.indexOf(".");
        // For example, "12345" has no dot and length 5, which gives sp_20. "1234.5" has its dot at
        // index 4 and keeps sp_24. "12345.6" has its dot at index 5 and gives sp_20.
        if (dotIndex == -1 && price.length() >= 5) {
            marketPriceSize = ViewsUtil.getDimen(R.dimen.values_sp_20);
        } else if (dotIndex >= 5) {
            marketPriceSize = ViewsUtil.getDimen(R.dimen.values_sp_20);
        }

        // The color here is fixed whatever the input, unlike buildSubsidePrice, which takes
        // priceColor from the caller.
        return new TVPriceView.Data()
                .setHasSymbol(true)
                .setSymbolSize(ViewsUtil.getDimen(R.dimen.values_sp_12))
                .setPrice(price)
                .setPriceSize(marketPriceSize)
                .setDecimalSize(ViewsUtil.getDimen(R.dimen.values_sp_12))
                .setHasDecimal(true)
                .setPriceColor(new StatusData<String>().setSleep("#FF1960"))
                .setSuffixPlaceholderSize(ViewsUtil.getDimen(R.dimen.values_dp_2))
                .setSuffixText("补贴价")
                .setSuffixTextSize(ViewsUtil.getDimen(R.dimen.values_sp_12));
    }

}
