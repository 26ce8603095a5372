/*
 * Shows a price block: the current price with its unit, an optional coupon price with its unit, a
 * tax or explanation line, and an optional look-over price with an icon and prefix. It inflates
 * its own layout into itself in onFinishInflate, so the setters only work after that point. Each
 * setter shows or hides its view depending on whether its input is empty. Prices arrive with a
 * leading currency character, which splitPrice removes. setPricePosition reads the visibilities
 * the other setters leave behind, so it is called last.
 */
package com.zalriria.android.cart.ui.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;

import rca.rc.zalriria.R;

public class PriceInfotView extends RelativeLayout {

    /**
     * 价格单位
     */
    private TextView tvPriceUnit;
    /**
     * 价格标签
     */
    private TextView tvPrice;
    /**
     * 优惠后价格单位
     */
    private TextView tvPriceCouponUnit;
    /**
     * 优惠后价格标签
     */
    private TextView tvCouponPrice;
    /**
     * 价格说明信息
     */
    private TextView tvTax;
    /**
     * lookOverPrice 容器
     */
    private LinearLayout llLookOverPrice;
    /**
     * lookOverPrice 图标
     */
    private ImageView ivLookOverPrice;
    /**
     * lookOverPrice 价格
     */
    private TextView tvLookOverPrice;
    /**
     * lookOverPrice 前缀文字
     */
    private TextView tvLookOverPriceTxt;
    /**
     * 分隔线
     */
    private View lineWeight;

    public PriceInfotView(Context context) {
        super(context);
    }

    public PriceInfotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceInfotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init(){
        // Passing this as the root attaches the inflated layout as children of this view, so the
        // lookups below search the new subtree.
        View root = inflate(getContext(), R.layout.tvcart_full_layout_item_price, this);
        tvPriceUnit = root.findViewById(R.id.tv_price_unit);
        tvPrice = root.findViewById(R.id.tv_price);
        tvPriceCouponUnit = root.findViewById(R.id.tv_coupon_price_unit);
        tvCouponPrice = root.findViewById(R.id.tv_coupon_price);
        tvTax = root.findViewById(R.id.tv_tax);
        llLookOverPrice = root.findViewById(R.id.ll_lookover_price);
        ivLookOverPrice = root.findViewById(R.id.iv_lookover_price);
        tvLookOverPrice = root.findViewById(R.id.tv_lookover_price);
        tvLookOverPriceTxt = root.findViewById(R.id.tv_lookover_price_txt);
    }

    public void setTvPrice(String priceInfo){
        if(!TextUtils.isEmpty(priceInfo)){
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(splitPrice(priceInfo));
            // The size is reset to 32dp on every call; setTvCouponPrice may lower it afterwards.
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_32));
        } else {
            tvPrice.setVisibility(View.GONE);
        }
    }

    public void setTvPriceUnit(String priceUnitInfo){
        // Empty input is ignored instead of hiding the unit, so the previous unit text and
        // visibility remain.
        if(!TextUtils.isEmpty(priceUnitInfo)){
            tvPriceUnit.setText(priceUnitInfo);
            tvPriceUnit.setVisibility(View.VISIBLE);
        }
    }

    public void setTvCouponPrice(String couponPriceInfo){
        if(TextUtils.isEmpty(couponPriceInfo)){
            tvCouponPrice.setVisibility(View.GONE);
        } else {
            tvCouponPrice.setVisibility(View.VISIBLE);
            tvCouponPrice.setText(splitPrice(couponPriceInfo));
            // The main price, not the coupon price, is set to 20dp here. This only takes effect if
            // setTvPrice, which sets 32dp, has already run.
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
        }
    }

    public void setTvCouponPriceUnit(String couponPriceUnitInfo){
        if(TextUtils.isEmpty(couponPriceUnitInfo)){
            tvPriceCouponUnit.setVisibility(View.GONE);
        } else {
            tvPriceCouponUnit.setVisibility(View.VISIBLE);
            // A prefix such as "Coupon" is shown as "Coupon ¥ ".
            tvPriceCouponUnit.setText(couponPriceUnitInfo +" ¥ ");
        }
    }

    public void setTvTax(String taxInfo){
        if(TextUtils.isEmpty(taxInfo)){
            tvTax.setVisibility(View.GONE);
        } else {
            tvTax.setVisibility(View.VISIBLE);
            // The full-width yen sign is replaced with the narrow "¥" followed by a space, to
            // match the other price texts.
            tvTax.setText(taxInfo.replace("￥", "¥ "));
        }
    }

    public void setLookOverPriceIcon(String lookOverIcon){
        if(TextUtils.isEmpty(lookOverIcon)){
            ivLookOverPrice.setVisibility(View.GONE);
        } else {
            ivLookOverPrice.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(getContext(), lookOverIcon, ivLookOverPrice);
        }
    }

    public void setLookOverPrice(String lookOverPrice){
        if(TextUtils.isEmpty(lookOverPrice)){
            llLookOverPrice.setVisibility(View.GONE);
        } else {
            llLookOverPrice.setVisibility(View.VISIBLE);
            // "¥99" is shown as " ¥ 99", since splitPrice drops the first character and the unit
            // is added back with spacing.
            tvLookOverPrice.setText(" ¥ "+splitPrice(lookOverPrice));
        }
    }

    public void setLookOverPriceTxt(String lookOverPriceTxt){
        if(TextUtils.isEmpty(lookOverPriceTxt)){
            tvLookOverPriceTxt.setVisibility(View.GONE);
        } else {
            tvLookOverPriceTxt.setVisibility(View.VISIBLE);
            tvLookOverPriceTxt.setText(lookOverPriceTxt);
        }
    }

    /**
     * Drops the first character, whatever it is: "¥12.5" gives "12.5".
     */
    private String splitPrice(String price){
        if(!TextUtils.isEmpty(price)){
            return price.substring(1);
        } else {
            return "";
        }
    }

    public void setPricePosition(){
        //修改价格的间距
        if(tvTax.getVisibility() == View.VISIBLE || llLookOverPrice.getVisibility() == View.VISIBLE){
            ViewGroup.LayoutParams layoutParams = tvPriceUnit.getLayoutParams();
            if(layoutParams instanceof ConstraintLayout.LayoutParams){
                ((ConstraintLayout.LayoutParams)layoutParams).topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_30);
                tvPriceUnit.setLayoutParams(layoutParams);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = tvPriceUnit.getLayoutParams();
            if(layoutParams instanceof ConstraintLayout.LayoutParams){
                ((ConstraintLayout.LayoutParams)layoutParams).topMargin = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_5);
                tvPriceUnit.setLayoutParams(layoutParams);
            }
        }

    }

}
