/*
 * Shows a product card whose layout is inflated straight into the view in the constructor, where
 * its views are bound by id and the item gets a white background. Callers fill the image, name and
 * sales views through the getters, while setGoodsPrice parses the price, rounds it to at most two
 * decimals and splits it into integer and decimal views. The card takes focus as a whole and
 * passes each focus change to its dispatcher, which callers reach through
 * getFocusChangeDispatcher.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.DefaultBackgroundView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * ItemView-GoodsH
 * 商品模块
 */
public class EssenceHGoodsCard extends BaseFocusFrame {

    private ConstraintLayout goodsItem;

    private DefaultBackgroundView defaultBg;
    private ImageView goodImg;
    private TextView sellCount;
    private TextView goodName;
    private TextView goodsPrice;
    private ImageView imgGoodsImgDefault;
    private TextView goodsPriceDecimal;
    private TextView goodsPriceUnit;

    /**
     * Built on the first formatted price and then reused by every later call.
     */
    private DecimalFormat moneyDecimalFormat;
    public ImageLoadV2Helper imgLoadHelper = null;


    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public EssenceHGoodsCard(Context context) {
        this(context, null);
    }

    public EssenceHGoodsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceHGoodsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setWillNotDraw(false);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Attaching to this view makes the layout's root a child at once, which is why findViews
        // can search from this.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_essence_goods_card_h, this);
        findViews();
        goodsItem.setBackgroundResource(R.drawable.venuewares_item_bg_white);
    }

    private void findViews() {
        goodsItem = findViewById(R.id.goods_item);
        defaultBg = (DefaultBackgroundView) findViewById(R.id.default_bg);
        goodImg = (ImageView) findViewById(R.id.goods_img);
        imgGoodsImgDefault = (ImageView) findViewById(R.id.img_goods_img_default);
        goodName = (TextView) findViewById(R.id.goods_name);
        goodsPrice = (TextView) findViewById(R.id.goods_price);
        goodsPriceDecimal = (TextView) findViewById(R.id.goods_price_decimal);
        goodsPriceUnit = (TextView) findViewById(R.id.goods_price_unit);
        sellCount = (TextView) findViewById(R.id.sell_count);
    }

    /**
     * An empty price returns before anything changes. Example: "12.50" parses to 12.5, formats as
     * "12.5" and shows "12" and ".5"; "12.00" formats as "12" and clears the decimal view; "abc"
     * throws on parsing, is caught and is shown as given.
     */
    public void setGoodsPrice(String price, String color) {
        if (TextUtils.isEmpty(price)) {
            return;
        }
        if (TextUtils.isEmpty(price)) {
            return;
        }

        if (!TextUtils.isEmpty(color)) {
            try {
                int colorI = Color.parseColor(color);
                goodsPriceUnit.setTextColor(colorI);
                goodsPrice.setTextColor(colorI);
                goodsPriceDecimal.setTextColor(colorI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (moneyDecimalFormat == null) {
                // Created once and reused. Its decimal separator is always a point, whatever the
                // locale, so the split below finds it.
                moneyDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            }
            // DecimalFormat rounds half-even by default and "#.##" drops trailing zeros, so 9.999
            // becomes "10" and 3.456 becomes "3.46".
            price = moneyDecimalFormat.format(Double.parseDouble(price));

            String[] split = price.split("\\.");
            if (split.length > 1) {
                String master = split[0];
                String dec = split[1];
                goodsPrice.setText(master);
                goodsPriceDecimal.setText("." + dec);
            } else {
                goodsPrice.setText(price);
                goodsPriceDecimal.setText("");
            }
        } catch (NumberFormatException e) {
            goodsPrice.setText(price);
            goodsPriceDecimal.setText("");
        }
        // The size is reset on every call after the text is set, whichever branch ran; no fitting
        // to width is done here.
        goodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_sp_28));
    }


    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    /**
     * Base focus handling runs first, then the dispatcher is told, with this card as the source.
     */
    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        focusChangeDispatcher.doFocusChangeDispatch(hasFocus, direction, previouslyFocusedRect, this);
    }

    public ConstraintLayout getGoodsItem() {
        return goodsItem;
    }

    public DefaultBackgroundView getDefaultBg() {
        return defaultBg;
    }

    public ImageView getGoodImg() {
        return goodImg;
    }

    public TextView getSellCount() {
        return sellCount;
    }

    public TextView getGoodName() {
        return goodName;
    }

    public TextView getGoodsPrice() {
        return goodsPrice;
    }

    public TextView getGoodsPriceDecimal() {
        return goodsPriceDecimal;
    }

    public TextView getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    public ImageView getImgGoodsImgDefault() {
        return imgGoodsImgDefault;
    }
}
