/*
 * Builds one focusable goods card by inflating the search goods item layout into itself and
 * exposing its child views through getters for whoever binds data. Descendants are blocked from
 * taking focus, so the card is a single focus target. On focus it scales to scaleXY, and on loss
 * back to 1.0, then passes the change on to its ExtFocusChangeDispatcher. setGoodsPrice splits a
 * price string across an integer view and a decimal view, and getRebateCoupon turns a coupon
 * amount in hundredths into a short display string.
 */
package com.yunos.zalriria.newsearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comp.TVMultiAtmView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.DefaultBackgroundView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venuewares.VMLogger;
import com.zalriria.android.venuewares.VMUtil;
import com.yunos.zalriria.R;

import java.text.DecimalFormat;

public class TVSearchGoodsCard extends BaseFocusFrame {

    private ConstraintLayout goodsItem;
    private DefaultBackgroundView defaultBg;
    private ImageView goodImg;
    private TextView sellCount;
    private TextView goodName;
    private TVMultiAtmView goodsMultiAtm;
    private TVTextView goodsPrice;
    private TextView goodsPriceDecimal;
    private TextView shopName;
    private TextView goodExtMsg;
    private TextView ivTagAdv;
    private TextView goodsPriceUnit;
    private Space shopCardBottom;
    private TVRebateView tvRebateView;
    /**
     * Scale applied when the card gains focus; it is read at each focus change, so a new value
     * takes effect on the next gain.
     */
    public float scaleXY = 1.05F;
    public ImageLoadV2Helper imgLoadHelper = null;
    /**
     * Replaced in init by the pixel size of values_dp_8.
     */
    int dp8 = 12;

    public TVSearchGoodsCard(Context context) {
        this(context, null);
    }

    private DecimalFormat moneyDecimalFormat;

    public TVSearchGoodsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so init runs exactly once per card.
     */
    public TVSearchGoodsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void findViews() {
        goodsItem = findViewById(R.id.goods_item);
        defaultBg = (DefaultBackgroundView) findViewById(R.id.default_bg);
        goodImg = (ImageView) findViewById(R.id.goods_img);
        sellCount = (TextView) findViewById(R.id.sell_count);
        goodName = (TextView) findViewById(R.id.goods_name);

        goodsMultiAtm = (TVMultiAtmView) findViewById(R.id.goods_atm);

        goodsPrice = (TVTextView) findViewById(R.id.goods_price);
        goodsPriceDecimal = (TextView) findViewById(R.id.goods_price_decimal);
        shopName = (TextView) findViewById(R.id.shop_name);
        goodExtMsg = (TextView) findViewById(R.id.good_ext_msg);
        shopCardBottom = (Space) findViewById(R.id.shop_card_bottom);
        ivTagAdv = (TextView) findViewById(R.id.iv_tag_adv);
        goodsPriceUnit = (TextView) findViewById(R.id.goods_price_unit);
        tvRebateView = (TVRebateView) findViewById(R.id.rebate_view);
    }

    private void init() {
        dp8 = getResources().getDimensionPixelOffset(R.dimen.values_dp_8);
        // A ViewGroup skips its own drawing by default; this turns it back on.
        setWillNotDraw(false);
        setFocusable(true);
        // With FOCUS_BLOCK_DESCENDANTS the card itself, not any child, receives focus.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Inflation must come before findViews, which looks up ids in the inflated layout, and
        // goodsItem is used right after it.
        LayoutInflater.from(getContext()).inflate(R.layout.tvtaosearch_item_search_goods, this);
        findViews();
        goodsItem.setBackgroundColor(Color.WHITE);
    }

    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            VMUtil.startScale(this, scaleXY);
        } else {
            VMUtil.startScale(this, 1.0f);
        }
        // Listeners run after the scale animation has been started.
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    @Override
    public void focusableViewAvailable(View v) {
        // When VMUtil.isBinA(this, v) holds, the notification goes to the parent only if v is this
        // card, and every other such view is dropped. When it does not hold, v is passed on
        // unchanged.
        if (VMUtil.isBinA(this, v)) {
            if (v == this) {
                super.focusableViewAvailable(v);
                return;
            } else {
                /*
                 * 获取焦点的时候，过滤掉，不再去获取焦点。
                 */
                return;
            }
        }
        super.focusableViewAvailable(v);
    }

    public TextView getShopName() {
        return shopName;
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

    public TVTextView getGoodsPrice() {
        return goodsPrice;
    }

    public TextView getGoodsPriceDecimal() {
        return goodsPriceDecimal;
    }

    public TextView getGoodExtMsg() {
        return goodExtMsg;
    }

    public TextView getIvTagAdv(){
        return ivTagAdv;
    }

    public TVMultiAtmView getGoodsMultiAtm() {
        return goodsMultiAtm;
    }

    /**
     * Splits at dots: "129.90" shows "129" and ".90", and "59" shows "59" with an empty decimal.
     * In "1.2.3" only "1" and ".2" are shown. Null or empty input leaves the previous text in
     * place.
     */
    public void setGoodsPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return;
        }
        try {
            String[] priceArr = price.split("\\.");
            if (priceArr.length > 1) {
                //价格带小数
                String head = priceArr[0]; //头部
                String tail = priceArr[1]; //尾部
                setGoodsPriceIntegerPrice(goodsPrice, head);
                goodsPriceDecimal.setText("." + tail);
            } else {
                setGoodsPriceIntegerPrice(goodsPrice, price);
                goodsPriceDecimal.setText("");
            }
        } catch (NumberFormatException e) {
            setGoodsPriceIntegerPrice(goodsPrice, price);
            goodsPriceDecimal.setText("");
        }
        // The text size is set after the width, which was measured at values_sp_26.
        goodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_sp_24));
    }

    /**
     * Sizes the view to the measured text width, capped at values_dp_100; text wider than the cap
     * gets the capped width.
     */
    private void setGoodsPriceIntegerPrice(TextView mTextView, String integerPrice) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.values_sp_26));
        int maxPriceTextWidth = getResources().getDimensionPixelSize(R.dimen.values_dp_100);
        int priceTextWidth = (int) paint.measureText(integerPrice);
        if (priceTextWidth > maxPriceTextWidth) {
            priceTextWidth = maxPriceTextWidth;
        }
        mTextView.setWidth(priceTextWidth);
        mTextView.setText(integerPrice);
    }

    /**
     * Fills a rounded rectangle covering the card. checkCfg creates the paint and rect once and
     * refreshes color and bounds on every call, so drawing follows the card's current size; color
     * and radius stay 0 unless assigned.
     */
    private class BgDrawable extends Drawable {

        Paint paint;
        RectF rectF;
        int color;
        float radius;

        private void checkCfg() {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(color);

            if (rectF == null) {
                rectF = new RectF();
            }
            rectF.set(0, 0, TVSearchGoodsCard.this.getWidth(), TVSearchGoodsCard.this.getHeight());
        }

        @Override
        public void draw(Canvas canvas) {
            checkCfg();
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            checkCfg();
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            checkCfg();
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reports opaque regardless of color or alpha.
            return PixelFormat.OPAQUE;
        }

    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    /**
     * Divides a coupon amount by 100 and trims trailing zeros and a bare dot: "1250" gives "12.5",
     * "1200" gives "12.0" and then "12", and "5" gives "0.05". Zero, negative or unparseable input
     * returns null, and a parse failure also prints its stack trace.
     */
    public static String getRebateCoupon(String couponText) {
        double price;
        try {
            price = Double.parseDouble(couponText);
            if (price > 0 ) {
                couponText = price / 100.0 + "";
                if (couponText.indexOf(".") > 0) {
                    //去掉多余的0
                    couponText = couponText.replaceAll("0+?$", "");
                    //去掉多余的.
                    couponText = couponText.replaceAll("[.]$", "");
                }
                VMLogger.e("Rebate", "numString = " + couponText);
                return couponText;
            } else {
                return null;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public TextView getGoodsPriceUnit() {
        return goodsPriceUnit;
    }
}
