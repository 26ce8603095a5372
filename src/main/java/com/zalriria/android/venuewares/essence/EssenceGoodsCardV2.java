/*
 * A focusable goods card for a TV screen that inflates its own layout and keeps references to its
 * child views. It switches between three states: a placeholder, the real product view, and an
 * extension view with a gradient banner. init inflates the layout, computes corner radii from a
 * dimension, then calls initView, which looks up the children and starts in the placeholder state,
 * so the children exist before any show method runs. As a recyclable view, the card returns to the
 * placeholder when moved to the background. When back in the foreground it shows the real view and
 * restores the rebate tag from the stored flag. setGoodsPrice splits a formatted price across
 * integer and decimal text views and shrinks the integer text to fit a fixed width.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.ConstraintLayoutSimpleCardView;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.tag.TagItemZalriria;
import com.zalriria.android.venuewares.tag.TagsContainer;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EssenceGoodsCardV2 extends BaseFocusFrame implements IRecyclableView {
    private ConstraintLayoutSimpleCardView cscContainer;
    private ImageView imgGoodsImgDefault;
    private ImageView imgExtBg;
    private RoundImageView goodsImg; // 商品图片
    private ImageView taobaoTag; // 淘宝logo
    private TextView goodName; // 商品名称
    private TagItemZalriria goodRebate;
    private TagsContainer tagsContainer;
    private TextView goodsPriceUnit;
    private TextView goodsPrice;
    private TextView goodsPriceDecimal;
    private TextView goodsSale;
    private TextView tvExtTips;
    private TextView tvExtText;
    private View vPlaceholder;
    private DecimalFormat moneyDecimalFormat;
    private float[] defaultRadius;
    private float[] bottomRadius;
    /**
     * The initial 12 is replaced in init by the values_dp_8 dimension, and bottomRadius is built
     * from that value.
     */
    int dp8 = 12;
    boolean isMicroShopGoodsCard = false;
    /**
     * Set by setRebate and applied only in onSwitchedToForeGround; the placeholder and extension
     * states always hide the rebate tag.
     */
    boolean rebate =false;

    /**
     * Only stored and returned by the accessors below; nothing in this class reads it.
     */
    private String cacheUrl = null;

    public EssenceGoodsCardV2(Context context) {
        super(context);
        init();
    }


    public EssenceGoodsCardV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EssenceGoodsCardV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // The layout is inflated first. initView needs the children to exist, because
        // showPlaceholderView dereferences them.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_essence_goods_card_v2_m, this);
        // dp8 must be read before the radius arrays are built, because bottomRadius is derived
        // from it.
        dp8 = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);
        rebate = false;
        defaultRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        // Only the last four entries are non-zero, each 2 * dp8; for example, a dp8 of 8px gives a
        // radius of 16px. defaultRadius stays all zero.
        bottomRadius = new float[]{0, 0, 0, 0, 2 * dp8, 2 * dp8, 2 * dp8, 2 * dp8};
        setFocusable(true);
        setClickable(true);
        // Blocking descendants keeps focus on the card itself, so the scaling in onFocusChanged
        // acts on the whole card.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        initView();
    }
    private void initView() {
        cscContainer = findViewById(R.id.csc_container);
        imgGoodsImgDefault = findViewById(R.id.img_goods_img_default);
        imgExtBg = findViewById(R.id.img_ext_bg);
        goodsImg = findViewById(R.id.goods_img);
        taobaoTag = findViewById(R.id.taobao_tag);
        goodName = findViewById(R.id.goods_name);
        goodRebate = findViewById(R.id.goods_rebate);
        tagsContainer = findViewById(R.id.good_tags);
        goodsPriceUnit = findViewById(R.id.goods_price_unit);
        goodsPrice = findViewById(R.id.goods_price);
        goodsSale = findViewById(R.id.goods_sale);
        goodsPriceDecimal = findViewById(R.id.goods_price_decimal);
        vPlaceholder = findViewById(R.id.v_placeholder);
        tvExtTips = findViewById(R.id.tv_ext_tips);
        tvExtText = findViewById(R.id.tv_ext_text);

        showPlaceholderView();
    }

    // 逻辑，如果小数点后两位都是0，则不显示小数点， 如果有一个不是0，则补全小数点
    public void setGoodsPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return;
        }
        // The size is reset to values_sp_24 on every call, so getTextSize starts from that size
        // rather than one shrunk by an earlier, longer price.
        goodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (getResources().getDimensionPixelSize(R.dimen.values_sp_24)));
        try {
            if (moneyDecimalFormat == null) {

                // US symbols make the decimal separator a dot, which the split on "\\." relies on.
                // "#.##" keeps at most two decimals and drops trailing zeros, rounding half-even,
                // so 3.456 becomes "3.46".
                moneyDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            }
            // Examples: "12.50" parses to 12.5 and formats to "12.5", giving "12" and ".5";
            // "12.00" formats to "12", which has no decimal part.
            price = moneyDecimalFormat.format(Double.parseDouble(price));
            String[] pricePart = price.split("\\.");
            if (pricePart.length > 1) {
                String intPrice = pricePart[0];
                String decPrice = pricePart[1];

                setGoodsPriceIntegerPrice(goodsPrice, intPrice);
                goodsPriceDecimal.setText("." + decPrice);
            } else {
                setGoodsPriceIntegerPrice(goodsPrice, price);
                goodsPriceDecimal.setText("");
            }
        } catch (NumberFormatException e) {
            // A price that does not parse is shown unchanged in the integer view, with an empty
            // decimal view.
            setGoodsPriceIntegerPrice(goodsPrice, price);
            goodsPriceDecimal.setText("");
        }
    }

    private void setGoodsPriceIntegerPrice(TextView tvPrice, String price) {
        TextPaint paint = new TextPaint();
        float maxTextSize = getResources().getDimensionPixelSize(R.dimen.values_sp_26);
        paint.setTextSize(maxTextSize);
        // Passing false means getTextSize only returns a size; the next line applies it. The width
        // limit is the values_dp_68 dimension.
        float textSize = getTextSize(tvPrice, getResources().getDimensionPixelSize(R.dimen.values_dp_68), price, false);
        tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvPrice.setText(price);
    }

    /**
     * 自定义View 根据view的宽度，动态缩放字体大小
     *
     * @param textView 要缩放的TextView
     * @param textViewWidth TextView的宽度
     * @param text 显示的文本
     * @param isAutoTextSize 是否对TextView字体大小进行缩小
     * @return textView中显示文本的适合大小
     */
    public static float getTextSize(TextView textView, int textViewWidth, String text, Boolean isAutoTextSize) {
        // The loop starts from the view's current text size and steps down by 3px while the size
        // is above 8. At the first size whose measured width is under textViewWidth, it subtracts
        // a further 3 and stops. Example: 36 does not fit, 33 does not fit, 30 fits, so it returns
        // 27. If nothing fits, the loop runs 36, 33, …, 9 and exits at 6.
        float orginTextSize = textView.getTextSize();
        // Measuring uses the TextView's own paint, so that paint keeps the last size tried.
        Paint paint = textView.getPaint();
        for (; orginTextSize > 8; orginTextSize -= 3) {
            paint.setTextSize(orginTextSize);
            if (paint.measureText(text) < textViewWidth) {
                orginTextSize -= 3;
                break;
            }
        }
        if (isAutoTextSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, orginTextSize);
        }
        return orginTextSize;
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Focus grows the card to 1.08 times its size, and losing focus scales it back to 1.
            VMUtil.startScale(this, 1.08f);
        } else {
            VMUtil.startScale(this, 1f);
        }

    }


    @Override
    public void focusableViewAvailable(View v) {
        // When VMUtil.isBinA(this, v) holds for a view other than the card, the notification is
        // dropped and not passed on to the parent.
        if (VMUtil.isBinA(this, v) && v != this) {
            return;
        }
        super.focusableViewAvailable(v);
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    public View getPlaceholder() {
        return vPlaceholder;
    }

    public void showPlaceholderView() {
        // A background of 0 is fully transparent. The rebate tag is made INVISIBLE, so it keeps
        // its layout space, while the other groups are made GONE.
        cscContainer.setBackgroundColor(0);
        vPlaceholder.setVisibility(VISIBLE);
        goodRebate.setVisibility(INVISIBLE);
        goodsImg.setVisibility(GONE);
        showGroupExtView(false);
        showGroupView(false);
    }

    public void showRealView() {
        // The corners are reset because showExtView may have left bottomRadius on the same image.
        // Rebate visibility is left to the caller, onSwitchedToForeGround.
        goodsImg.setCorners(defaultRadius);
        cscContainer.setBackgroundColor(Color.WHITE);
        vPlaceholder.setVisibility(GONE);
        goodsImg.setVisibility(VISIBLE);
        showGroupView(true);
        showGroupExtView(false);
    }

    private void showGroupExtView(boolean isShow) {
        imgExtBg.setVisibility(isShow ? VISIBLE : GONE);
        tvExtTips.setVisibility(isShow ? VISIBLE : GONE);
        tvExtText.setVisibility(isShow ? VISIBLE : GONE);
    }

    private void showGroupView(boolean isShow) {
        taobaoTag.setVisibility(isShow ? VISIBLE : GONE);
        goodName.setVisibility(isShow ? VISIBLE : GONE);
        goodsSale.setVisibility(isShow ? VISIBLE : GONE);
        goodsPriceUnit.setVisibility(isShow ? VISIBLE : GONE);
        goodsPrice.setVisibility(isShow ? VISIBLE : GONE);
        goodsPriceDecimal.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showExtView(String bgColorStart, String bgColorEnd, String tips, String text) {
        //渐变色
        try {
            // Color.parseColor throws for null or malformed strings; the catch then falls back to
            // a plain white background.
            int[] colors = {Color.parseColor(bgColorStart), Color.parseColor(bgColorEnd)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            imgExtBg.setBackgroundDrawable(gradientDrawable);

        } catch (Exception ex) {
            //异常的色值
            imgExtBg.setBackgroundColor(Color.WHITE);
        }
        //描述文案，可为空。
        if (TextUtils.isEmpty(text)) {
            tvExtText.setText("");
        } else {
            tvExtText.setText(text);
        }
        //正文，
        if (TextUtils.isEmpty(tips)) {
            tvExtTips.setText("");
        } else {
            tvExtTips.setText(tips);
        }

        // The extension state gives the image rounded corners and a white background, and it swaps
        // the product text group for the banner group.
        goodsImg.setCorners(bottomRadius);
        goodsImg.setBackgroundColor(Color.WHITE);
        goodRebate.setVisibility(INVISIBLE);
        vPlaceholder.setVisibility(GONE);
        goodsImg.setVisibility(VISIBLE);
        showGroupView(false);
        showGroupExtView(true);
    }

    public ImageView getGoodImg() {
        return goodsImg;
    }

    public void setRebate(boolean show){
        this.rebate=show;
    }

    public ImageView getImgGoodsImgDefault() {
        return imgGoodsImgDefault;
    }

    public ImageView getTaobaoTag() {
        return taobaoTag;
    }

    public TextView getGoodName() {
        return goodName;
    }

    public TagItemZalriria getGoodRebate() {
        return goodRebate;
    }

    public TextView getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    public TextView getGoodsPrice() {
        return goodsPrice;
    }

    public TextView getGoodsPriceDecimal() {
        return goodsPriceDecimal;
    }

    public TextView getGoodsSale() {
        return goodsSale;
    }

    public ConstraintLayoutSimpleCardView getCscContainer() {
        return cscContainer;
    }

    public TextView getTvExtTips() {
        return tvExtTips;
    }

    public TextView getTvExtText() {
        return tvExtText;
    }

    public TagsContainer getTagsContainer(){return tagsContainer;}

    @Override
    public void onSwitchedToBackground() {
        // Moving to the background drops back to the placeholder, which hides the rebate tag.
        showPlaceholderView();
    }

    @Override
    public void onSwitchedToForeGround() {
        showRealView();

        // This must run after showRealView, because the rebate tag's visibility depends on the
        // flag stored by setRebate.
        goodRebate.setVisibility(rebate?VISIBLE:INVISIBLE);
    }

    public void setCacheUrl(String cacheUrl){
        this.cacheUrl = cacheUrl;
    }

    public String getCacheUrl(){
        return cacheUrl;
    }
    /**
     * This flag is only stored and returned here; no logic in this class reads it.
     */
    public boolean isMicroShopGoodsCard() {
        return isMicroShopGoodsCard;
    }

    public void setMicroShopGoodsCard(boolean microShopGoodsCard) {
        isMicroShopGoodsCard = microShopGoodsCard;
    }
}
