/*
 * Customises the kit's common coupon card with constant styling hooks: a 1.06 scale factor, a
 * stroked outline, the stroke width, the corner radius and the right offset. Its buildPrice
 * override turns a price string and color into TVPriceView.Data. The integer part is drawn at a
 * fixed sp_52 size with a "元" suffix, and the decimal size depends on whether the string parses to
 * a value above 1.
 */
package com.zalriria.android.tvvideofun.home.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvvideokit.view.TVCommonCouponView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVSDKCommonCouponView extends TVCommonCouponView {

    public TVSDKCommonCouponView(Context context) {
        super(context, R.layout.tvvideofun_view_card_coupon_common);
    }

    public TVSDKCommonCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSDKCommonCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Takes the same values_dp_2_5 resource that strokeWidth returns and subtracts it from
        // values_dp_f28.
        return (ViewsUtil.getDimen(R.dimen.values_dp_f28) - ViewsUtil.getDimen(R.dimen.values_dp_2_5));
    }

    @Override
    protected TVPriceView.Data buildPrice(String price, String priceColor) {
        // isLength becomes 1 only when price parses to a number greater than 1, so "9.9" gets
        // sp_22 decimals. "0.5", "1", null or "abc" leave it at 0, with the exception caught and
        // printed. In that case the decimals match the sp_52 integer size.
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
                .setPrice(price)
                .setHasSymbol(false)
                .setHasDecimal(true)
                .setPriceColor(new StatusData<String>().setSleep(priceColor))
                .setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_52))
                .setDecimalSize(isLength != 0 ? ViewsUtil.getDimen(R.dimen.values_sp_22) : ViewsUtil.getDimen(R.dimen.values_sp_52))
                .setPriceBold(true)
                .setSuffixText("元")
                .setSuffixTextSize(ViewsUtil.getDimen(R.dimen.values_sp_22))
                .setSuffixBold(false)
                ;
    }

}
