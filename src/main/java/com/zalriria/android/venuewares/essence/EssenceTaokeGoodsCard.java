/*
 * Shows one goods item from an inflated layout: an image, sales count, name, a tag row, a price
 * split into integer and decimal parts with unit and tip, and an ad tag. Only the card itself
 * takes focus, since descendants are blocked. On focus it scales to scaleXY, on blur back to 1.0,
 * and then forwards the change to its ExtFocusChangeDispatcher. setGoodsPrice formats the price
 * and sizes the integer part through setGoodsPriceIntegerPrice. setGarvoTraTag builds one tag view
 * per item and needs imgLoadHelper set beforehand. getRebateCoupon is a standalone static helper
 * that turns a rebate string into a display number.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.VMLogger;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.tag.TagItemNewZalriRia;
import com.zalriria.android.venuewares.tag.TagsContainer;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class EssenceTaokeGoodsCard extends BaseFocusFrame {

    private ConstraintLayout goodsItem;
    private ImageView goodImg;
    private TextView sellCount;
    /**
     * Scale applied to the whole card while it has focus; 1.05 enlarges it by five percent.
     */
    public float scaleXY = 1.05f;
    private TextView goodName;
    private TagsContainer goodGarvoTraTags;
    private TextView goodsPriceTip;
    private AppCompatTextView goodsPrice;
    private TextView goodsPriceDecimal;
    private TextView goodsPriceUnit;
    private ImageView goodsInfoBg;

    private TextView ivTagAdv;
    /**
     * Created on the first setGoodsPrice call that reaches formatting, then reused.
     */
    private DecimalFormat moneyDecimalFormat;
    /**
     * Must be assigned by the caller before setGarvoTraTag, which loads every tag image through
     * it.
     */
    public ImageLoadV2Helper imgLoadHelper = null;
    int dp8 = 12;

    public EssenceTaokeGoodsCard(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EssenceTaokeGoodsCard(Context context) {
        this(context, null);
    }

    public EssenceTaokeGoodsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void findViews() {
        goodsItem = (ConstraintLayout) findViewById(R.id.goods_item);
        goodImg = (ImageView) findViewById(R.id.goods_img);
        sellCount = (TextView) findViewById(R.id.sell_count);
        goodName = (TextView) findViewById(R.id.goods_name);
        goodGarvoTraTags = (TagsContainer) findViewById(R.id.good_garvotra_tags);
        goodsPriceTip = (TextView) findViewById(R.id.goods_price_tip);
        goodsPrice = (AppCompatTextView) findViewById(R.id.goods_price);
        goodsPriceDecimal = (TextView) findViewById(R.id.goods_price_decimal);
        ivTagAdv = (TextView) findViewById(R.id.iv_tag_adv);
        goodsPriceUnit = (TextView) findViewById(R.id.goods_price_unit);
        goodsInfoBg = findViewById(R.id.goods_info_bg);
    }

    private void init() {
        dp8 = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);
        setWillNotDraw(false);
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Attaches the layout directly to this card; findViews must follow so the lookups find the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_essence_taoke_goods_card, this);
        findViews();
    }

    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // The factor passed is the target scale; losing focus returns to 1.0, the unscaled
            // size.
            VMUtil.startScale(this, scaleXY);
        } else {
            VMUtil.startScale(this, 1.0f);
        }
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    @Override
    public void focusableViewAvailable(View v) {
        // When VMUtil.isBinA(this, v) is true and v is not the card itself, the notification is
        // dropped here. Any other view, and the card itself, take the normal path to the parent.
        boolean behavior = VMUtil.isBinA(this, v);
        if (behavior && (v != this)) {
            return;
        }
        super.focusableViewAvailable(v);
    }

    public ConstraintLayout getGoodsItem() {
        return goodsItem;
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

    public TextView getGoodsPriceTip() {
        return goodsPriceTip;
    }

    public AppCompatTextView getGoodsPrice() {
        return goodsPrice;
    }

    public TextView getGoodsPriceDecimal() {
        return goodsPriceDecimal;
    }

    public ImageView getGoodsInfoBg() {
        return goodsInfoBg;
    }

    public TextView getIvTagAdv() {
        return ivTagAdv;
    }

    public TagsContainer getGoodGarvoTraTags() {
        return goodGarvoTraTags;
    }


    /**
     * 设置价格：整数部分和小数部分分开显示，可选设置价格颜色
     *
     * */
    public void setGoodsPrice(String price, String colorText) {
        // A null or empty price leaves every price view and color unchanged.
        if (TextUtils.isEmpty(price))
            return;

        if (!TextUtils.isEmpty(colorText)) {
            // The unit, integer and decimal parts all get the same parsed color; an empty
            // colorText keeps their current colors.
            int priceColor = Color.parseColor(colorText);
            goodsPriceUnit.setTextColor(priceColor);
            goodsPrice.setTextColor(priceColor);
            goodsPriceDecimal.setTextColor(priceColor);
        }

        try {
            if (moneyDecimalFormat == null) {
                // US symbols keep the decimal separator a dot whatever the device locale, which
                // the split below relies on. The pattern keeps at most two fraction digits and
                // drops trailing zeros.
                moneyDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            }
            // For example "12.50" parses to 12.5 and formats to "12.5", shown as "12" plus ".5".
            // "3.999" rounds to "4" and gets an empty decimal part.
            price = moneyDecimalFormat.format(Double.parseDouble(price));
            String[] integerAndDecimalArray = price.split("\\.");
            if (integerAndDecimalArray.length > 1) {
                String integerPart = integerAndDecimalArray[0];
                String decimalPart = integerAndDecimalArray[1];
                setGoodsPriceIntegerPrice(goodsPrice, integerPart);
                goodsPriceDecimal.setText("." + decimalPart);
            } else {
                setGoodsPriceIntegerPrice(goodsPrice, price);
                goodsPriceDecimal.setText("");
            }
        } catch (NumberFormatException exp) {
            // Text that is not a number, such as "abc", is shown unformatted in the integer view
            // with no decimal part.
            setGoodsPriceIntegerPrice(goodsPrice, price);
            goodsPriceDecimal.setText("");
        }
        // Set after the width was fixed in setGoodsPriceIntegerPrice, which measured with the
        // values_sp_26 dimension rather than this one.
        goodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.values_sp_24));
    }


    /**
     * Sizes the integer view to the measured width of price, capped at the values_dp_68 dimension.
     * For example, a 90-pixel measurement against a 68-pixel cap gives 68. A fresh TextPaint with
     * only its size set does the measuring, so it uses the default typeface, not the view's.
     */
    private void setGoodsPriceIntegerPrice(AppCompatTextView goodsPrice, String price) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.values_sp_26));
        int maxWidth = getResources().getDimensionPixelSize(R.dimen.values_dp_68);
        int priceWidth = (int) textPaint.measureText(price);
        goodsPrice.setWidth(priceWidth <= maxWidth ? priceWidth : maxWidth);
        goodsPrice.setText(price);
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    /**
     * 解析淘客返回的Rebate字段的优惠券：除以100并去掉末尾多余的0，无效或不大于0时返回null
     */
    public static String getRebateCoupon(String rebate) {
        try {
            Double r = Double.parseDouble(rebate);
            if (r > 0) {
                // The rebate is divided by 100 as a double: "250" gives "2.5", and "200" gives
                // "2.0", which the two regexes cut to "2". Null, non-numeric, zero or negative
                // input ends with null; parse errors are printed and swallowed.
                String numString = "" + r / 100;
                if (numString.indexOf(".") > 0) {
                    // 去掉多余的0
                    numString = numString.replaceAll("0+?$", "");
                    // 如最后一位是.则去掉
                    numString = numString.replaceAll("[.]$", "");
                }
                VMLogger.e("Rebate", "numString = " + numString);
                return numString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public TextView getGoodsPriceUnit() {
        return goodsPriceUnit;
    }


    /**
     * 处理taoke的tvtao tag
     */
    public void setGarvoTraTag(List<ZalriRiaTagItemMO> zalriRiaTagItemMOList) {
        // An empty list adds nothing. Each item gets a new TagItemNewZalriRia with wrap-content
        // width and the values_dp_18 dimension as its height.
        int size = zalriRiaTagItemMOList.size();
        TagItemNewZalriRia tagItemNewZalriRia;
        ZalriRiaTagItemMO itemMO;
        FrameLayout.LayoutParams itemLayoutParams;
        for (int index = 0; index < size; index++) {
            itemMO = zalriRiaTagItemMOList.get(index);
            tagItemNewZalriRia = new TagItemNewZalriRia(getContext());
            itemLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.values_dp_18));
            tagItemNewZalriRia.setLayoutParams(itemLayoutParams);
            // The image request is issued before setValues applies the item's other values.
            imgLoadHelper.disPlayImage(itemMO.getTagImg(), tagItemNewZalriRia.getIvTag());
            tagItemNewZalriRia.setValues(itemMO);
            // Tags are appended without removing existing children of goodGarvoTraTags, so a second
            // call adds another set.
            goodGarvoTraTags.addView(tagItemNewZalriRia);
        }
    }

}
