/*
 * A focusable product card for a TV list. It inflates its own layout, scales itself up while
 * focused, and hands its child views to callers to fill. The card keeps focus for itself:
 * descendants are blocked, child focus-available notices are dropped, and every focus change is
 * passed on to an ExtFocusChangeDispatcher. Tags are built from strings whose format picks the tag
 * kind, prices are split at the decimal point across two views, and rebate amounts come from
 * getRebateCoupon, which divides a coin count by 100. Every setter needs init to have run, because
 * init inflates the layout and binds the view fields.
 */
package com.zalriria.android.venuewares.essence;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.DefaultBackgroundView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.VMLogger;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.tag.TagItemNewZalriRia;
import com.zalriria.android.venuewares.tag.TagItemNormal;
import com.zalriria.android.venuewares.tag.TagItemZalriria;
import com.zalriria.android.venuewares.tag.TagsContainer;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 单个商品卡片
 * 列表三
 */
public class EssenceGoodsCardV3 extends BaseFocusFrame {

    private ConstraintLayout goodsItem;
    private DefaultBackgroundView defaultBg;
    private ImageView goodImg;
    private TextView sellCount;
    private TextView goodName;
    private TagsContainer goodTags;
    private TagsContainer goodGarvoTraTags;
    private TVTextView goodsPrice;
    private TextView goodsPriceDecimal;
    private TextView goodExtMsg;
    private Space shopCardBottom;
    private TextView ivTagAdv;
    private TextView shopName;
    private TVRebateView tvRebateView;

    private DecimalFormat moneyDecimalFormat;

    /**
     * Scale applied in onFocusChanged when focus is gained; it is public, so callers can change it
     * before the card is focused.
     */
    public float scaleXY = 1.05f;

    /**
     * Must be set before URL tags can load; while it is null, appendTags turns a URL string into a
     * plain text tag, and setGarvoTraTag cannot run.
     */
    public ImageLoadV2Helper imgLoadHelper = null;
    /**
     * Starts at 12 and is replaced in init by the pixel offset of values_dp_8.
     */
    int dp8 = 12;
    private TextView goodsPriceUnit;

    public EssenceGoodsCardV3(Context context) {
        this(context, null);
    }

    public EssenceGoodsCardV3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceGoodsCardV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Binds every view field from the inflated layout, so it must run after the inflate call in
     * init, or each lookup returns null.
     */
    private void findViews() {
        goodsItem = (ConstraintLayout) findViewById(R.id.goods_item);
        defaultBg = (DefaultBackgroundView) findViewById(R.id.default_bg);
        goodImg = (ImageView) findViewById(R.id.goods_img);
        sellCount = (TextView) findViewById(R.id.sell_count);
        goodName = (TextView) findViewById(R.id.goods_name);
        goodTags = (TagsContainer) findViewById(R.id.good_tags);
        goodGarvoTraTags = (TagsContainer) findViewById(R.id.good_garvotra_tags);
        goodsPrice = (TVTextView) findViewById(R.id.goods_price);
        goodsPriceDecimal = (TextView) findViewById(R.id.goods_price_decimal);
        shopName = (TextView) findViewById(R.id.shop_name);
        goodExtMsg = (TextView) findViewById(R.id.good_ext_msg);
        shopCardBottom = (Space) findViewById(R.id.shop_card_bottom);
        ivTagAdv = (TextView) findViewById(R.id.iv_tag_adv);
        goodsPriceUnit = (TextView) findViewById(R.id.goods_price_unit);
        tvRebateView = (TVRebateView)findViewById(R.id.rebate_view);
    }

    private void init() {
        // Resolves the dimension in pixels for the current screen density.
        dp8 = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);

        // A ViewGroup skips its own drawing by default; clearing this flag lets the card draw.
        setWillNotDraw(false);
        // 子视图不获取焦点，由卡片自身处理焦点
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        // Inflates with this card as the parent, so the layout's views become children of the card
        // and findViews can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_essence_goods_card_v3, this);
        findViews();

        goodsItem.setBackgroundColor(Color.WHITE);

    }

    /**
     * Built by a field initializer, which runs right after the super constructor and before init,
     * so it exists before any focus change can happen.
     */
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // On focus gain the card grows to scaleXY (1.05 by default); on focus loss it returns
            // to 1.0.
            VMUtil.startScale(this, scaleXY);
        } else {
            VMUtil.startScale(this, 1.0f);
        }

        // Listeners are told only after the scale animation has started.
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    @Override
    public void focusableViewAvailable(View v) {
        if (VMUtil.isBinA(this, v) && v != this) {
            // 屏蔽 孩子发出的焦点可用通知
            return;
        }
        // Notices from the card itself, and from views VMUtil.isBinA does not match against it,
        // still go up the tree, so parents can offer focus to the card.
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

    public TagsContainer getGoodTags() {
        return goodTags;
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

    public TextView getIvTagAdv() {
        return ivTagAdv;
    }

    /**
     * Clears and rebuilds the tag row without full-width wrapping.
     */
    public void setTags(String... data) {
        setTags(false, data);
    }

    public void setTags(boolean warp, String... data) {
        // On null or empty input the row is hidden and old tags stay in place; they are removed
        // only when new data arrives.
        if (data == null || data.length == 0) {
            goodTags.setVisibility(View.GONE);
            return;
        }
        // If every new string is empty, the row ends up with no tags but keeps its earlier
        // visibility, because appendTags only ever makes it visible.
        goodTags.removeAllViews();
        appendTags(warp, data);
    }

    public void clearTags() {
        if (goodTags != null) {
            goodTags.removeAllViews();
        }
    }

    public void appendTags(String... data) {
        appendTags(false, data);
    }

    /**
     * Appends one view per non-empty string. The format picks the kind, and the checks run in
     * order, so a later match replaces the item an earlier one built. When warp is true, most
     * kinds are put inside a full-width FrameLayout, so the wrapper spans the container while the
     * tag keeps its own size.
     */
    public void appendTags(boolean warp, String... data) {
        if (data == null || data.length <= 0) return;
        for (int i = 0; i < data.length; i++) {
            String tag = data[i];
            if (TextUtils.isEmpty(tag)) {
                continue;
            }

            View tagItem = null;
            FrameLayout warpLayout = null;

            // The literal "empty" gives an invisible full-width placeholder that still takes up
            // space.
            if ("empty".equals(tag)) {
                tagItem = new TagItemNormal(getContext());
                ((TagItemNormal) tagItem).setText(String.valueOf(tag));
                tagItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                tagItem.setVisibility(View.INVISIBLE);
            }

            // For example "A;;B" splits into ["A","B"] and gives an outlined rebate tag with both
            // parts. "A;;" splits into ["A"] only, because split drops trailing empty strings, so
            // that tag falls to the default below.
            if (String.valueOf(tag).contains(";;")) {
                String[] vs = String.valueOf(tag).split(";;");
                if (vs != null && vs.length >= 2) {
                    tagItem = new TagItemZalriria(getContext());
                    int stroke = Color.parseColor("#ff3300");
                    ((TagItemZalriria) tagItem).setStroke(getResources().getDimensionPixelOffset(R.dimen.values_dp_0_7), stroke, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_3));
                    ((TagItemZalriria) tagItem).setMajorBackground(R.drawable.venuewares_tag_rebate);
                    tagItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    if (warp) {
                        warpLayout = new FrameLayout(getContext());
                        warpLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        warpLayout.addView(tagItem);
                    }
                    ((TagItemZalriria) tagItem).setTxt(vs[0], vs[1]);
                }
            }

            // "A::" splits into ["A"], so one part is enough for a filled white-on-red tag showing
            // A.
            if (String.valueOf(tag).contains("::")) {
                String[] vs = String.valueOf(tag).split("::");
                if (vs != null && vs.length >= 1) {
                    tagItem = new TagItemNormal(getContext());
                    tagItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    ((TagItemNormal) tagItem).setStringColor("#ffffff");
                    ((TagItemNormal) tagItem).setFill(Color.parseColor("#ff3300"), getResources().getDimensionPixelOffset(R.dimen.values_dp_2));
                    ((TagItemNormal) tagItem).setStyle(TagItemNormal.Style.fill);
                    if (warp) {
                        warpLayout = new FrameLayout(getContext());
                        warpLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        warpLayout.addView(tagItem);
                    }
                    ((TagItemNormal)tagItem).setText(vs[0]);
                }
            }

            // 图片标签
            if (String.valueOf(tag).contains("http") && imgLoadHelper != null) {
                // Checked last among the formats, so a URL tag replaces any item built above. The
                // image fills the row's height and keeps its start edge.
                tagItem = new ImageView(getContext());
                tagItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ((ImageView) tagItem).setScaleType(ImageView.ScaleType.FIT_START);
                imgLoadHelper.disPlayImage(String.valueOf(tag), ((ImageView) tagItem));
            }

            // Strings that match no format become a text tag with a light outline.
            if (tagItem == null) {
                tagItem = new TagItemNormal(getContext());
                ((TagItemNormal) tagItem).setStroke(1, Color.parseColor("#f2ac87"), 3);
                tagItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                if (warp) {
                    warpLayout = new FrameLayout(getContext());
                    warpLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    warpLayout.addView(tagItem);
                }
                ((TagItemNormal) tagItem).setText(String.valueOf(tag));
            }

            if (warpLayout != null) {
                goodTags.addView(warpLayout);
            } else {
                goodTags.addView(tagItem);
            }
        }
        // Visibility is only ever raised here, never lowered.
        if(goodTags.getChildCount() > 0) {
            goodTags.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: silverCoin "550" gives the coupon "5.5", and the tag "电视下单再返;;" + mobile + "¥5.5"
     * becomes a two-part rebate tag. A null mobile is joined as the text "null". Nothing is added
     * when the coupon is null.
     */
    public void setRebateNormal(String silverCoin, String mobile) {
        if (TextUtils.isEmpty(silverCoin)) return;
        String rebateCoupon = getRebateCoupon(silverCoin);
        if (!TextUtils.isEmpty(rebateCoupon)) {
            appendTags(true, "电视下单再返" + ";;" + mobile + "¥" + rebateCoupon);
        }
    }

    /**
     * Builds the same string as setRebateNormal and appends it the same way.
     */
    public void setRebateNormalNew(String silverCoin, String mobile) {
        if (TextUtils.isEmpty(silverCoin)) return;
        String rebateCoupon = getRebateCoupon(silverCoin);
        if (!TextUtils.isEmpty(rebateCoupon)) {
            appendTags(true, "电视下单再返" + ";;" + mobile + "¥" + rebateCoupon);
        }
    }

    /**
     * The coupon only decides whether the short filled tag is appended; neither the amount nor
     * mobile is shown.
     */
    public void addRebateShortVersion(String silverCoin, String mobile) {
        if (TextUtils.isEmpty(silverCoin)) return;
        String rebateCoupon = getRebateCoupon(silverCoin);
        if (!TextUtils.isEmpty(rebateCoupon)) {
            appendTags(true, "电视下单再返利" + "::");
        }
    }

    /**
     * Like the add variant, this appends and never clears earlier tags.
     */
    public void setRebateShortVersion(String silverCoin, String mobile) {
        if (TextUtils.isEmpty(silverCoin)) return;
        String rebateCoupon = getRebateCoupon(silverCoin);
        if (!TextUtils.isEmpty(rebateCoupon)) {
            appendTags(true, "电视下单再返利" + "::");
        }
    }

    public void setGoodsPrice(String goodsPriceStr) {
        if (TextUtils.isEmpty(goodsPriceStr)) {
            return;
        }

        try {
            // For example "199.90" splits into "199" and ".90". "199" has no decimal part, so the
            // decimal view is cleared. ".5" gives an empty integer part and ".5". "1.2.3" keeps
            // only "1" and ".2". "199." splits into one part, because the trailing empty string is
            // dropped, so the whole "199." goes into the integer view.
            String[] priceSplit = goodsPriceStr.split("\\.");
            if (priceSplit.length > 1) {
                String integerPrice = priceSplit[0];
                String decimalPrice = priceSplit[1];
                setGoodsPriceIntegerPrice(goodsPrice, integerPrice);
                goodsPriceDecimal.setText("." + decimalPrice);
            } else {
                setGoodsPriceIntegerPrice(goodsPrice, goodsPriceStr);
                goodsPriceDecimal.setText("");
            }
        } catch (NumberFormatException e) {
            setGoodsPriceIntegerPrice(goodsPrice, goodsPriceStr);
            goodsPriceDecimal.setText("");
        }
        // The text size is set after the width was measured at the larger sp_26 size, so the
        // displayed digits get some spare width.
        goodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_sp_24));
    }

    /**
     * Fixes the view's width to the text's measured width, capped at values_dp_100 pixels. For
     * example, a measured 150 px against a 100 px cap gives 100 px, and the TextView's own
     * settings decide how the overflow shows. A fresh TextPaint is used, so the measurement uses
     * the default typeface.
     */
    private void setGoodsPriceIntegerPrice(TextView goodsPrice,String goodsPriceStr){
        TextPaint textPaint =  new TextPaint();
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.values_sp_26));
        int maxWidth = getResources().getDimensionPixelSize(R.dimen.values_dp_100);
        int goodsPriceWidth = (int) textPaint.measureText(goodsPriceStr);
        if(goodsPriceWidth > maxWidth){
            goodsPriceWidth = maxWidth;
        }
        goodsPrice.setWidth(goodsPriceWidth);
        goodsPrice.setText(goodsPriceStr);
    }


    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    /**
     * Fills the card's area with a rounded rectangle. Color and radius start at zero until they
     * are assigned.
     */
    private class BgDrawable extends Drawable {
        Paint paint;
        RectF rectF;
        float radius;
        int color;

        /**
         * Creates the paint and rectangle once, then resets the color and size on each call, so
         * changes to the color or to the card's size show on the next draw.
         */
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
            // Uses the card's own width and height rather than the drawable's bounds.
            rectF.set(0, 0, getWidth(), getHeight());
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
            return PixelFormat.OPAQUE;
        }
    }


    /**
     * Divides the coin count by 100 and drops trailing zeros. For example "550" gives 5.5 and
     * "5.5", "500" gives "5.0", then "5.", then "5", and "10" gives "0.1". Zero, negative, NaN,
     * null or non-numeric input returns null; the exceptions are caught and printed. Quotients of
     * 10^7 or more print in E notation, for example "1.0E7", and pass through unchanged.
     */
    public static String getRebateCoupon(String silverCoin) {
        try {
            Double dSilverCoin = Double.parseDouble(silverCoin);
            double rebateCoupon;
            if (dSilverCoin > 0) {
                rebateCoupon = dSilverCoin / (double) 100;
                String numString = "" + rebateCoupon;
                if (numString.indexOf(".") > 0) {
                    // The reluctant quantifier is anchored at the end, so it removes the whole run
                    // of trailing zeros after the point.
                    numString = numString.replaceAll("0+?$", "");//去掉多余的0
                    numString = numString.replaceAll("[.]$", "");//如最后一位是.则去掉
                }
                // Logs the result at error level on every successful call.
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
     * Expects a non-null list and imgLoadHelper to be set beforehand. Tags are appended to
     * goodGarvoTraTags without clearing earlier ones.
     */
    public void setGarvoTraTag(List<ZalriRiaTagItemMO> tagList) {
        // A list that is empty adds nothing; earlier tags in the container stay.
        for(int i=0; i<tagList.size(); i++){
            ZalriRiaTagItemMO tagItemMO = tagList.get(i);
            TagItemNewZalriRia tagItem = new TagItemNewZalriRia(getContext());
            // The width follows the content and the height is fixed at values_dp_18.
            tagItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.values_dp_18)));
            // The image request starts before setValues fills in the tag's other fields.
            imgLoadHelper.disPlayImage(tagItemMO.getTagImg(), tagItem.getIvTag());
            tagItem.setValues(tagItemMO);
            goodGarvoTraTags.addView(tagItem);
        }
    }

    /**
     * Builds a TVRebateView.Data from the content, colors and tag URL, binds it, and shows the
     * view. Resources are read from the given context rather than from the card.
     */
    public void buildRebateView(Context context, String content, String rebateStartColor, String rebateTextColor, String rebateTagUrl){
        // When both the text and the URL are empty, the view is hidden but keeps its space.
        if(TextUtils.isEmpty(content) && TextUtils.isEmpty(rebateTagUrl)){
            tvRebateView.setVisibility(View.INVISIBLE);
            return;
        }

        int paddingRight = context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
        // The content goes into both the plain text data (via setSleep) and the HTML data. The
        // background is a rounded shape starting at rebateStartColor, and only right padding is
        // added.
        TVRebateView.Data data = new TVRebateView.Data()
        .setTxtData(new TVTextView.Data()
                .setText(new StatusData<String>().setSleep(content))
                .setTextSizePX(new StatusData<Integer>().setSleep(context.getResources().getDimensionPixelSize(R.dimen.values_sp_12)))
                .setTextColor(new StatusData<String>().setSleep(rebateTextColor))
        ).setHtmlData(content)
        .setBackground(DrawableUtil.Builder.create()
                .setStartColor(rebateStartColor)
                .setRadii(context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_3))
                .build())
        .setTagUrl(rebateTagUrl)
        .setPadding(0, 0, paddingRight, 0);

        tvRebateView.onBindData(data);

        // Shown only after onBindData, so the view is never visible with an empty binding.
        tvRebateView.setVisibility(View.VISIBLE);
    }
}
