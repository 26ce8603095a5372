/*
 * Shows a cart item's price block: current price with unit, coupon price with its prefix, tax text
 * and a look-over price with icon and caption. onFinishInflate inflates the price layout into this
 * view and caches its children. Each setter then shows or hides one part from a string. Most
 * setters hide their part when given an empty string, but setTvPriceUnit leaves it unchanged.
 * Price strings are expected to start with a one-character currency sign, which splitPrice removes
 * before display.
 */
package com.zalriria.cart.page.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;

import rca.rc.zalriria.R;

public class PriceInfoView extends ConstraintLayout {
    private LinearLayout llLookOverPrice;
    private ImageView ivLookOverPrice;
    private TextView tvLookOverPrice;
    private TextView tvLookOverPriceTxt;
    private TextView tvPriceUnit;
    private TextView tvPrice;
    private TextView tvPriceCouponUnit;
    private TextView tvCouponPrice;
    private TextView tvTax;
    private View lineWeight;

    public PriceInfoView(Context context) {
        super(context);
    }

    public PriceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        // The layout is added as children of this view, so the lookups run against the inflated
        // tree.
        View view = inflate(getContext(), R.layout.tvcartpage_layout_item_price, this);
        tvPriceUnit = view.findViewById(R.id.tv_price_unit);
        tvPrice = view.findViewById(R.id.tv_price);
        tvPriceCouponUnit = view.findViewById(R.id.tv_coupon_price_unit);
        tvCouponPrice = view.findViewById(R.id.tv_coupon_price);
        tvTax = view.findViewById(R.id.tv_tax);
        llLookOverPrice = view.findViewById(R.id.ll_lookover_price);
        ivLookOverPrice = view.findViewById(R.id.iv_lookover_price);
        tvLookOverPrice = view.findViewById(R.id.tv_lookover_price);
        tvLookOverPriceTxt = view.findViewById(R.id.tv_lookover_price_txt);
    }

    public void setTvPrice(String price) {
        if (!TextUtils.isEmpty(price)) {
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(splitPrice(price));
            // The main price is set to 32dp here; a later setTvCouponPrice call lowers it to 20dp,
            // so call order decides the final size.
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_32));
        } else {
            tvPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Empty input changes nothing, so the unit keeps its previous text and visibility.
     */
    public void setTvPriceUnit(String priceUnit) {
        if (!TextUtils.isEmpty(priceUnit)) {
            tvPriceUnit.setText(priceUnit);
            tvPriceUnit.setVisibility(View.VISIBLE);
        }
    }

    public void setTvCouponPrice(String couponPrice) {
        if (TextUtils.isEmpty(couponPrice)) {
            tvCouponPrice.setVisibility(View.GONE);
        } else {
            tvCouponPrice.setVisibility(View.VISIBLE);
            tvCouponPrice.setText(splitPrice(couponPrice));
            // A shown coupon price shrinks the main price text, not the coupon text.
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
        }
    }

    public void setTvCouponPriceUnit(String priceCouponUnit) {
        if (TextUtils.isEmpty(priceCouponUnit)) {
            tvPriceCouponUnit.setVisibility(View.GONE);
        } else {
            tvPriceCouponUnit.setVisibility(View.VISIBLE);
            // Example: prefix "Coupon" is shown as "Coupon ¥ ".
            tvPriceCouponUnit.setText(priceCouponUnit + " ¥ ");
        }
    }

    public void setTvTax(String tax) {
        if (TextUtils.isEmpty(tax)) {
            tvTax.setVisibility(View.GONE);
        } else {
            tvTax.setVisibility(View.VISIBLE);
            // The full-width yen sign U+FFE5 becomes the ASCII-range yen sign plus a space, e.g.
            // "Tax ￥5" becomes "Tax ¥ 5".
            tvTax.setText(tax.replace("\uffe5", "\u00a5 "));
        }
    }

    public void setLookOverPriceIcon(String icon) {
        if (TextUtils.isEmpty(icon)) {
            ivLookOverPrice.setVisibility(View.GONE);
        } else {
            ivLookOverPrice.setVisibility(View.VISIBLE);
            TVImage.show(TVImage.Builder.withString(getContext(), icon), ivLookOverPrice);
        }
    }

    public void setLookOverPrice(String lookOverPrice) {
        if (TextUtils.isEmpty(lookOverPrice)) {
            llLookOverPrice.setVisibility(View.GONE);
        } else {
            llLookOverPrice.setVisibility(View.VISIBLE);
            // Example: "¥88" is shown as " ¥ 88", because splitPrice drops the first character
            // before the fixed prefix is added.
            tvLookOverPrice.setText(" ¥ " + splitPrice(lookOverPrice));
        }
    }

    public void setLookOverPriceTxt(String lookOverPriceTxt) {
        if (TextUtils.isEmpty(lookOverPriceTxt)) {
            tvLookOverPriceTxt.setVisibility(View.GONE);
        } else {
            tvLookOverPriceTxt.setVisibility(View.VISIBLE);
            tvLookOverPriceTxt.setText(lookOverPriceTxt);
        }
    }

    /**
     * Drops the first character without checking what it is, e.g. "¥12" gives "12"; empty or null
     * input gives "".
     */
    private String splitPrice(String price) {
        if (!TextUtils.isEmpty(price)) {
            return price.substring(1);
        }
        return "";
    }

    public void setPricePosition() {

    }
}
