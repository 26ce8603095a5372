/*
 * Customises the kit's shop coupon card with the same constant styling as the common and goods
 * coupon views, plus a buildPrice override. The override parses the price only to pick the decimal
 * font size. The raw string is still what gets passed to setPrice.
 */
package com.zalriria.android.tvvideofun.home.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvvideokit.view.TVShopCouponView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVSDKShopCouponView extends TVShopCouponView {

    public TVSDKShopCouponView(Context context) {
        super(context, R.layout.tvvideofun_view_card_coupon_shop);
    }

    public TVSDKShopCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSDKShopCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Subtracts the values_dp_2_5 resource, which strokeWidth also returns, from
        // values_dp_f28.
        return (ViewsUtil.getDimen(R.dimen.values_dp_f28) - ViewsUtil.getDimen(R.dimen.values_dp_2_5));
    }

    @Override
    protected TVPriceView.Data buildPrice(String price, String priceColor) {
        // A parse failure, including null or non-numeric text, is caught and only printed, so the
        // data is still built from the raw string. "3.5" yields sp_22 decimals, while "1.0" or
        // "0.99" yield sp_52.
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
                .setDecimalSize(isLength != 0 ? ViewsUtil.getDimen(R.dimen.values_sp_22) : ViewsUtil.getDimen(R.dimen.values_sp_52))
                .setHasSymbol(false)
                .setHasDecimal(true)
                .setPriceColor(new StatusData<String>().setSleep(priceColor))
                .setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_52))
                .setPriceBold(true)
                .setSuffixText("元")
                .setSuffixTextSize(ViewsUtil.getDimen(R.dimen.values_sp_22));
    }

}
