/*
 * Renders one coupon tile from the string parameters of a tangram BaseCell: an icon, a
 * description, a price split into integer and decimal parts, and a unit. Each constructor inflates
 * the same layout through init. init must run before renderView, because it looks up the child
 * views that renderView writes to. renderView hands the amount to setGoodsPrice, which splits it
 * at the decimal point. setGoodsPrice then sizes the integer part through getTextSize, so longer
 * numbers get a smaller font and less bottom padding.
 */
package com.zalriria.android.venueprotocol.view.shop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.yunos.voice.R;

/**
 * 优惠券view
 */
public class CouponView extends FrameLayout {

    /**
     * 优惠券面板
     */
    private ConstraintLayout clCoupon;

    /**
     * icon
     */
    private ImageView imgIcon;
    private TextView tvCouponDesc;

    private TextView tvCouponPrice;
    private TextView tvCouponPriceDecimal;
    private TextView tvCouponPriceUnit;


    public CouponView(Context context) {
        super(context);
        init();
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children here, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_coupon_view, this);
        clCoupon = findViewById(R.id.cl_coupon);
        imgIcon = findViewById(R.id.img_subsidy_icon);
        tvCouponDesc = findViewById(R.id.tv_coupon_desc);
        tvCouponPrice = findViewById(R.id.tv_subsidy_coupon_price);
        tvCouponPriceDecimal = findViewById(R.id.tv_subsidy_coupon_price_decimal);
        tvCouponPriceUnit = findViewById(R.id.tv_subsidy_coupon_price_unit);
    }

    public void renderView(BaseCell cell) {
        //=================================icon============================================
        String benefitPic = cell.optStringParam("benefitPic");        //icon
        // Loads the icon with corners rounded by the values_dp_6 dimension.
        TVImage.show(
                TVImage.Builder.withString(getContext(), benefitPic).roundedCorners(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_6)),
                imgIcon
        );
        //=================================文案============================================
        String benefitName = cell.optStringParam("benefitName");
        // An empty name clears the text. The name color is applied only when it is given and
        // parses; otherwise the text keeps the color it already had.
        if (!TextUtils.isEmpty(benefitName)) {
            tvCouponDesc.setText(benefitName);
            String benefitNameColor = cell.optStringParam("benefitNameColor");
            if (!TextUtils.isEmpty(benefitNameColor)) {
                try {
                    // Color.parseColor throws IllegalArgumentException for strings it cannot read.
                    // The catch logs it and leaves the previous color.
                    int nameColor = Color.parseColor(benefitNameColor);
                    tvCouponDesc.setTextColor(nameColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            tvCouponDesc.setText("");
        }
        //=================================价格============================================
        String benefitAmount = cell.optStringParam("benefitAmount");
        String benefitAmountColor = cell.optStringParam("benefitAmountColor");
        // The amount color goes to both the integer and decimal price views, not to the unit.
        setGoodsPrice(benefitAmount, benefitAmountColor);
        //=================================单位============================================
        String benefitUnit = cell.optStringParam("benefitUnit");
        // Same pattern as the name: an empty unit clears the text, and the unit color changes only
        // when it is given and parses.
        if (!TextUtils.isEmpty(benefitUnit)) {
            tvCouponPriceUnit.setText(benefitUnit);
            // 设置单位颜色，如果 JSON 中有指定颜色则使用，否则使用默认颜色
            String benefitUnitColor = cell.optStringParam("benefitUnitColor");
            if (!TextUtils.isEmpty(benefitUnitColor)) {
                try {
                    int unitColor = Color.parseColor(benefitUnitColor);
                    tvCouponPriceUnit.setTextColor(unitColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            tvCouponPriceUnit.setText("");
        }
    }


    /**
     * 设置商品价格
     * 如果价格包含小数点，会将整数部分和小数部分分别显示
     *
     * @param priceStr 价格字符串，可能包含小数点
     */
    public void setGoodsPrice(String priceStr, String color) {
        // An empty amount returns before any color or text is set, so whatever price was shown
        // before stays on screen.
        if (TextUtils.isEmpty(priceStr)) {
            return;
        }
        // 优先使用颜色生成价格颜色
        if (!TextUtils.isEmpty(color)) {
            try {
                int bgColor = Color.parseColor(color);
                tvCouponPrice.setTextColor(bgColor);
                tvCouponPriceDecimal.setTextColor(bgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // 检查是否包含小数点
            String[] parts = priceStr.split("\\.");
            if (parts.length > 1) {
                // 包含小数点，分别显示整数部分和小数部分
                String integerPart = parts[0];
                String decimalPart = parts[1];
                setGoodsPriceIntegerPrice(tvCouponPrice, integerPart);
                tvCouponPriceDecimal.setText("." + decimalPart);
            } else {
                // 不包含小数点，只显示整数部分
                setGoodsPriceIntegerPrice(tvCouponPrice, priceStr);
                tvCouponPriceDecimal.setText("");
            }
        } catch (NumberFormatException e) {
            // 解析失败，直接设置整个价格字符串
            setGoodsPriceIntegerPrice(tvCouponPrice, priceStr);
            tvCouponPriceDecimal.setText("");
        }
    }


    /**
     * getTextSize is called with autoGravity false, so it only sets padding and returns the size;
     * the size is applied here in pixels before the text is set.
     */
    private void setGoodsPriceIntegerPrice(TextView textView, String priceStr) {
        float priceTextSize = getTextSize(textView, priceStr, false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
        textView.setText(priceStr);
    }

    /**
     * Picks a pixel font size and a bottom padding from the text length. Two characters or fewer
     * use values_dp_44 with values_dp_17 padding, three use values_dp_34 with values_dp_10, four
     * use values_dp_26 with values_dp_4, and longer text uses values_dp_16 with values_dp_2.
     * Example: "128" has three characters and gets the values_dp_34 size.
     */
    public float getTextSize(TextView tv, String text, Boolean autoGravity) {
        int bottom = 0;
        float size = tv.getTextSize();
        // Null or empty text returns the view's current size and leaves its padding unchanged.
        if (text == null || text.length() == 0) {
            return size;
        }
        if (text.length() <= 2) {
            bottom = getResources().getDimensionPixelSize(R.dimen.values_dp_17);
            size = getResources().getDimensionPixelSize(R.dimen.values_dp_44);
        } else if (text.length() == 3) {
            bottom = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_10);
            size = getResources().getDimensionPixelSize(R.dimen.values_dp_34);
        } else if (text.length() == 4) {
            bottom = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
            size = getResources().getDimensionPixelSize(R.dimen.values_dp_26);
        } else {
            bottom = getResources().getDimensionPixelSize(R.dimen.values_dp_2);
            size = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16);
        }
        // The padding is set whether or not autoGravity is true; autoGravity only decides whether
        // the size is also applied here.
        if (tv != null) tv.setPadding(0, 0, 0, bottom);
        if (autoGravity) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return size;
    }
}
