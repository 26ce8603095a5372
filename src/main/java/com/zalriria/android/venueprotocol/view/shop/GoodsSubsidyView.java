/*
 * Shows a goods subsidy card by inflating a fixed layout into this FrameLayout and filling its
 * child views from string parameters of a tangram BaseCell. Every constructor calls init, so the
 * child references exist before renderView runs. renderView loads the benefit picture and sets the
 * title and benefit name, each with an optional color. It hands the item price to TVPriceView
 * through setGoodsItemPrice. It writes the benefit amount through setGoodsPrice, which splits it
 * at the dot into integer and decimal text views and sizes the integer part by its length via
 * getTextSize.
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
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import rca.rc.zalriria.R;

/**
 * 商品补贴UI view
 */
public class GoodsSubsidyView extends FrameLayout {
    private ConstraintLayout clSubsidy;
    private ImageView imgSubsidyIcon;
    private TextView tvGoodsSubsidyTitle;
    private TVPriceView tvGoodsPrice,tvSubsidyPrice;
    private TextView tvSubsidyCouponDesc;
    private TextView tvSubsidyCouponPrice;
    private TextView tvSubsidyCouponPriceDecimal;
    private TextView tvSubsidyCouponPriceUnit;
    /**
     * Field initializers run after the FrameLayout constructor and before init, so resources are
     * available here; dp6 is the corner radius in pixels used for the benefit picture.
     */
    private int dp6 = getResources().getDimensionPixelSize(R.dimen.values_dp_6);

    public GoodsSubsidyView(Context context) {
        super(context);
        init();
    }

    public GoodsSubsidyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsSubsidyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children to this view. The
        // findViewById lookups below depend on that, so they must stay after this call.
        LayoutInflater.from(getContext()).inflate(com.yunos.voice.R.layout.venuewares_goods_subsidy_view, this);
        clSubsidy = findViewById(com.yunos.voice.R.id.cl_subsidy);
        imgSubsidyIcon = findViewById(com.yunos.voice.R.id.img_subsidy_icon);
        tvGoodsSubsidyTitle = findViewById(com.yunos.voice.R.id.tv_goods_subsidy_title);
        tvGoodsPrice = findViewById(com.yunos.voice.R.id.tv_goods_price);
        tvSubsidyPrice = findViewById(com.yunos.voice.R.id.tv_subsidy_price);
        tvSubsidyCouponDesc = findViewById(com.yunos.voice.R.id.tv_subsidy_coupon_desc);
        tvSubsidyCouponPrice = findViewById(com.yunos.voice.R.id.tv_subsidy_coupon_price);
        tvSubsidyCouponPriceDecimal = findViewById(com.yunos.voice.R.id.tv_subsidy_coupon_price_decimal);
        tvSubsidyCouponPriceUnit = findViewById(com.yunos.voice.R.id.tv_subsidy_coupon_price_unit);
    }


    /**
     * Must be called after construction, and reads each parameter by name from the cell. An empty
     * title, benefit name or unit is written as empty text, so a reused view drops the previous
     * text. Colors are applied only when a color string is present.
     */
    public void renderView(BaseCell baseCell) {
        String benefitPic = baseCell.optStringParam("benefitPic");
        TVImage.Builder tvImageBuilder = TVImage.Builder.withString(getContext(), benefitPic);
        // The radii array holds dp6 in its first two and last two slots and zero in the four
        // middle slots.
        TVImage.show(tvImageBuilder.roundedCornerRadii(new int[]{dp6, dp6, 0, 0, 0, 0, dp6, dp6}), imgSubsidyIcon);
        String itemTitle = baseCell.optStringParam("itemTitle");
        if (!TextUtils.isEmpty(itemTitle)) {
            tvGoodsSubsidyTitle.setText(itemTitle);
            String itemTitleColor = baseCell.optStringParam("itemTitleColor");
            if (!TextUtils.isEmpty(itemTitleColor)) {
                // The title color goes through ViewsUtil.parseColor with opaque black as the
                // fallback argument, not through Color.parseColor, so this path has no try/catch.
                int color = ViewsUtil.parseColor(itemTitleColor, 0xFF000000);
                tvGoodsSubsidyTitle.setTextColor(color);
            }
        } else {
            tvGoodsSubsidyTitle.setText("");
        }
        String itemPrice = baseCell.optStringParam("itemPrice");
        String itemPriceSuffix = baseCell.optStringParam("itemPriceSuffix");
        String itemPriceColor = baseCell.optStringParam("itemPriceColor");
        setGoodsItemPrice(itemPrice,itemPriceColor,itemPriceSuffix);

        String benefitName = baseCell.optStringParam("benefitName");
        if (!TextUtils.isEmpty(benefitName)) {
            tvSubsidyCouponDesc.setText(benefitName);
            String nameColor = baseCell.optStringParam("benefitNameColor");
            if (!TextUtils.isEmpty(nameColor)) {
                try {
                    int benefitNameColor = Color.parseColor(nameColor);
                    tvSubsidyCouponDesc.setTextColor(benefitNameColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            tvSubsidyCouponDesc.setText("");
        }

        String benefitAmount = baseCell.optStringParam("benefitAmount");
        String benefitAmountColor = baseCell.optStringParam("benefitAmountColor");
        // only is false, so the integer part of the amount is resized by length through
        // setGoodsPriceIntegerPrice; setGoodsPrice does not read extendPriceText.
        setGoodsPrice(tvSubsidyCouponPrice, tvSubsidyCouponPriceDecimal, benefitAmount, benefitAmountColor, false,null);


        // Starts empty so the unit color is applied only when both the unit and its color
        // parameter are non-empty.
        String benefitUnitColor = "";
        String benefitUnit = baseCell.optStringParam("benefitUnit");
        if (!TextUtils.isEmpty(benefitUnit)) {
            tvSubsidyCouponPriceUnit.setText(benefitUnit);
            benefitUnitColor = baseCell.optStringParam("benefitUnitColor");
        } else {
            tvSubsidyCouponPriceUnit.setText("");
        }
        if (!TextUtils.isEmpty(benefitUnitColor)) {
            try {
                int benefitUnitColorColor = Color.parseColor(benefitUnitColor);
                tvSubsidyCouponPriceUnit.setTextColor(benefitUnitColorColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 商品itemPrice设置
     * @param itemPrice  价格
     * @param itemPriceColor 价格颜色
     * @param itemPriceSuffix 价格说明
     */
    public  void setGoodsItemPrice(String itemPrice,String itemPriceColor,String itemPriceSuffix){
        // The price color is stored only in the sleep state of StatusData. The symbol, decimal,
        // price and placeholder sizes come from dimension resources, and the price is not bold.
        TVPriceView.Data  data = new TVPriceView.Data()
                .setHasSymbol(true)
                .setHasDecimal(true)
                .setPrefixPlaceholderSize(ViewsUtil.getDimen(this.getResources(), com.yunos.voice.R.dimen.values_dp_2))
                .setPriceColor(new StatusData<String>().setSleep(itemPriceColor))
                .setSymbolSize(ViewsUtil.getDimen(this.getResources(), com.yunos.voice.R.dimen.values_sp_12))
                .setSuffixPlaceholderSize(ViewsUtil.getDimen(this.getResources(), com.yunos.voice.R.dimen.values_dp_2))
                .setDecimalSize(ViewsUtil.getDimen(this.getResources(),com.yunos.voice.R.dimen.values_sp_12))
                .setPriceSize(ViewsUtil.getDimen(this.getResources(),com.yunos.voice.R.dimen.values_sp_26))
                .setPriceBold(false);

        data.setPrice(itemPrice);
        // Suffix text, its size and its weight are set only when a suffix is given.
        if(!TextUtils.isEmpty(itemPriceSuffix)){
            data.setSuffixText(itemPriceSuffix)
                    .setSuffixTextSize(ViewsUtil.getDimen(this.getResources(),com.yunos.voice.R.dimen.values_sp_16))
                    .setSuffixBold(false);
        }

        tvGoodsPrice.onBindData(data);
    }

    /**
     * Writes price into an integer view and a decimal view. An empty price returns at once and
     * leaves both views and their colors as they were, and a color that parses is applied to both
     * views. When only is true the integer text is set as is; otherwise it is resized by length
     * first. For example, "12.50" gives "12" and ".50", and "3" gives "3" and empty. "5." splits
     * to one element because split drops trailing empty strings, so it shows "5" and empty;
     * "1.2.3" shows "1" and ".2".
     */
    public void setGoodsPrice(TextView txtIntegerPrice, TextView txtDecimalPrice, String price, String priceColor, boolean only, String extendPriceText) {
        if (TextUtils.isEmpty(price)) {
            return;
        }
        if (!TextUtils.isEmpty(priceColor)) {
            try {
                int color1 = Color.parseColor(priceColor);
                txtIntegerPrice.setTextColor(color1);
                txtDecimalPrice.setTextColor(color1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            String[] arr = price.split("\\.");
            if (arr.length > 1) {
                String integerPrice = arr[0];
                String decimalPrice = arr[1];
                if (only) {
                    txtIntegerPrice.setText(integerPrice);
                } else {
                    setGoodsPriceIntegerPrice(txtIntegerPrice, integerPrice);
                }

                txtDecimalPrice.setText("." + decimalPrice);
            } else {
                if (only) {
                    txtIntegerPrice.setText(price);
                } else {
                    setGoodsPriceIntegerPrice(txtIntegerPrice, price);
                }
                txtDecimalPrice.setText("");
            }
        } catch (NumberFormatException e) {
            if (only) {
                txtIntegerPrice.setText(price);
            } else {
                setGoodsPriceIntegerPrice(txtIntegerPrice, price);
            }
            txtDecimalPrice.setText("");
        }

    }

    /**
     * getTextSize returns pixels, so the size is applied with COMPLEX_UNIT_PX. It is called with
     * isSet false because this method sets the size itself before the text.
     */
    private void setGoodsPriceIntegerPrice(TextView txtIntegerPrice, String integerPrice) {
        float textSize = getTextSize(txtIntegerPrice, integerPrice, false);
        txtIntegerPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtIntegerPrice.setText(integerPrice);
    }


    /**
     * Picks a pixel text size and vertical padding from the character count of priceText; null or
     * empty text returns the view's current size and leaves padding alone. One to three characters
     * give sp_30 with dp_4 bottom padding, and four give sp_28 with dp_4 bottom padding. Five or
     * more give sp_18 with dp_3 top padding. For example, "199" maps to sp_30 and "12999" to
     * sp_18. Each setPadding call also zeroes the other three sides, and when isSet is true the
     * size is applied to the view as well.
     */
    public float getTextSize(TextView txtPrice, String priceText, Boolean isSet) {
        float textSize = txtPrice.getTextSize();
        int padding = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2);
        if (priceText == null || priceText.length() == 0) {
            return textSize;
        }

        if (priceText.length() <= 2) {
            padding = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
            if (txtPrice != null) {
                txtPrice.setPadding(0, 0, 0, padding);
            }
            textSize = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_30);
        } else if (priceText.length() == 3) {
            padding = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
            if (txtPrice != null) {
                txtPrice.setPadding(0, 0, 0, padding);
            }

            textSize = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_30);
        } else if (priceText.length() == 4) {
            padding = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
            if (txtPrice != null) {
                txtPrice.setPadding(0, 0, 0, padding);
            }

            textSize = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_28);
        } else {
            padding = getResources().getDimensionPixelSize(R.dimen.values_dp_3);
            if (txtPrice != null) {
                txtPrice.setPadding(0, padding, 0, 0);
            }

            textSize = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_18);
        }
        if (isSet) {
            txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        return textSize;
    }
}
