/*
 * Shows one goods item, with its image, name, sales count, split price and several extra views,
 * inside a single focusable frame. Because delayInit returns false, the constructor inflates the
 * layout with a plain inflater, adds it to the frame, looks up the child views and attaches the
 * focus light to the goods item. Callers then fill the child views through the getters or through
 * setGoodsPrice, which splits the price at the dot and shrinks the integer part to fit a 110dp
 * width. The two static builders turn raw values and a tag model into data objects for the
 * atmosphere and rebate views.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comp.TVAtmosphereView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVLiveAnimView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVRoundImageView;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.tag.TagItemNewZalriRia;
import com.zalriria.android.venuewares.widget.AutoSplitTextView;
import com.yunos.voice.R;

public class EssenceShopGoodsCard extends BaseFocusFrame {
    private ImageView goodImg;
    private TextView sellCount;
    private AutoSplitTextView goodName;
    private TVTextView goodsPrice;
    private TextView goodsPriceUnit;
    private TextView goodsPriceDecimal;
    private ConstraintLayout goodsItem;
    private Group groupContent;
    private View placeholder;
    private Context styleContext;
    public ImageLoadV2Helper imgLoadHelper = null;
    private View contentView;
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();
    private ConstraintLayout llShopLive;
    private TVLiveAnimView liveAnimView;
    private TVRoundImageView liveAnimViewBg;
    private TextView tvLiveTxt;
    private ImageView videoPausePlayIcon;
    private TVAtmosphereView atmosphereView;
    private TextView btnBuy;
    private TVRebateView tvSmallTag;
    private View vBottom;
    private ImageView topLeftIcon;
    private ImageView promotionSoldOutIcon;
    /**
     * Bottom padding each price view had before any shrink padding was added; weak keys let the
     * views be garbage-collected.
     */
    private final Map<TextView, Integer> basePaddingBottom = new WeakHashMap<>();
    public EssenceShopGoodsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EssenceShopGoodsCard(Context context) {
        this(context, null);
    }

    public EssenceShopGoodsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void findViews(View v) {
        goodsItem = v.findViewById(R.id.goods_item);
        placeholder = v.findViewById(R.id.v_placeholder);
        goodImg = v.findViewById(R.id.goods_img);
        sellCount = v.findViewById(R.id.sell_count);
        goodName = v.findViewById(R.id.goods_name);
        goodsPrice = v.findViewById(R.id.goods_price);
        goodsPriceDecimal = v.findViewById(R.id.goods_price_decimal);
        goodsPriceUnit = v.findViewById(R.id.goods_price_unit);

        groupContent = v.findViewById(R.id.group_content);

        llShopLive = v.findViewById(R.id.ll_shop_live);
        liveAnimView = v.findViewById(R.id.live_anim_view);
        liveAnimViewBg = v.findViewById(R.id.live_anim_view_bg);
        tvLiveTxt = v.findViewById(R.id.tv_live_txt);
        btnBuy = v.findViewById(R.id.btn_buy);
        atmosphereView = v.findViewById(R.id.atmosphere_view);
        videoPausePlayIcon = v.findViewById(R.id.video_pause_play_icon);
        tvSmallTag = v.findViewById(R.id.tv_small_tag);
        vBottom = v.findViewById(R.id.v_btn_bottom);
        topLeftIcon = v.findViewById(R.id.top_left_icon);
        promotionSoldOutIcon = v.findViewById(R.id.iv_promotion_sold_out);
    }

    private void init() {
        setWillNotDraw(false);

        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // delayInit returns false here, so the layout is ready right after construction; a
        // subclass returning true must call initialize itself.
        if (!delayInit()) {// 不延迟加载
            initialize(LayoutInflater.from(getContext()));
        }
    }

    protected void initialize(LayoutInflater inflater) {
        // Guarded by contentView, so repeated calls inflate and add the layout only once.
        if (contentView == null) {
            View v = inflateContent(inflater);
            this.addView(v);
            contentView = v;
            findViews(contentView);

            // The focus light helper may be null; when present it frames the goods item with no
            // padding, and the last two margin entries are set to minus 8dp.
            FocusLightHelper focusLightHelper = (FocusLightHelper) getFocusLightHelper();
            if (focusLightHelper != null) {
                focusLightHelper.attachView(getGoodsItem());
                focusLightHelper.setFramePadding(0);
                int dp = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8);
                focusLightHelper.setFrameMargin(new float[]{0, 0, -dp, -dp});
            }
        }
    }

    protected View inflateContent(LayoutInflater inflater) {
        // Passing the parent with attach set to false gives the root its layout params without
        // adding it; initialize adds it.
        return inflater.inflate(R.layout.venuewares_essence_shop_goods_card, this, false);
    }

    public void setStyleContext(Context styleContext) {
        this.styleContext = styleContext;
    }

    public void showContentView() {
        // Needs initialize to have run, since these views are used without null checks.
        placeholder.setVisibility(View.GONE);
        groupContent.setVisibility(View.VISIBLE);
        getGoodsItem().setBackgroundResource(R.drawable.venuewares_item_bg_white);
    }

    protected void processStyle(TagItemNewZalriRia itemNewZalriRia) {
    }

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    /**
     * Descendants of this card are not reported as focusable; only the card itself is.
     */
    @Override
    public void focusableViewAvailable(View child) {
        if (!VMUtil.isBinA(this, child) || child == this) {
            super.focusableViewAvailable(child);
        }
    }

    public TVRebateView getTvSmallTag() {
        return tvSmallTag;
    }

    public View getPlaceholder() {
        return placeholder;
    }

    public Group getGroupContent() {
        return groupContent;
    }

    public ImageView getGoodImg() {
        return goodImg;
    }

    public TextView getSellCount() {
        return sellCount;
    }

    public AutoSplitTextView getGoodName() {
        return goodName;
    }

    public TVTextView getGoodsPrice() {
        return goodsPrice;
    }

    public TextView getGoodsPriceDecimal() {
        return goodsPriceDecimal;
    }

    public ConstraintLayout getGoodsItem() {
        return goodsItem;
    }

    public ConstraintLayout getLlShopLive() {
        return llShopLive;
    }

    public TVLiveAnimView getLiveAnimView() {
        return liveAnimView;
    }

    public TVRoundImageView getLiveAnimViewBg() {
        return liveAnimViewBg;
    }

    public TextView getTvLiveTxt() {
        return tvLiveTxt;
    }

    public ImageView getVideoPausePlayIcon() {
        return videoPausePlayIcon;
    }

    public TVAtmosphereView getAtmosphereView() {
        return atmosphereView;
    }

    public TextView getBtnBuy() {
        return btnBuy;
    }

    public View getvBottom() {
        return vBottom;
    }

    public ImageView getTopLeftIcon() {
        return topLeftIcon;
    }

    public ImageView getPromotionSoldOutIcon() {
        return promotionSoldOutIcon;
    }

    public void togglePlaceHolderShow(boolean toShow) {
        // Toggles vBottom, the v_btn_bottom view, not the placeholder.
        vBottom.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    private Context getStyleContext() {
        // Falls back to the card's own context when no style context was set.
        return styleContext == null ? getContext() : styleContext;
    }

    public void setGoodsPrice(String price,String priceColor) {
        // An empty price returns before anything, including the color, is changed.
        if (TextUtils.isEmpty(price)) {
            return;
        }

        if (!TextUtils.isEmpty(priceColor)) {
            // An unparsable color is caught and logged, and the price is still set in the previous
            // color.
            try {
                int _priceColor = Color.parseColor(priceColor);
                goodsPriceUnit.setTextColor(_priceColor);
                goodsPrice.setTextColor(_priceColor);
                goodsPriceDecimal.setTextColor(_priceColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String[] strings = null;
        try {
            // Splits on a literal dot: "129.90" gives "129" and ".90", and "129" keeps the whole
            // text with an empty decimal part; for "1.2.3" only "1" and ".2" are shown.
            strings = price.split("\\.");

            if (strings.length > 1) {
                String num = strings[0];
                String decimal = strings[1];
                setGoodsPriceIntegerPrice(goodsPrice, num);

                // The decimal view's width is reset to wrap content before its new text, so it is
                // measured for that text.
                goodsPriceDecimal.setText("");
                ViewGroup.LayoutParams layoutParams = goodsPriceDecimal.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                goodsPriceDecimal.setLayoutParams(layoutParams);
                goodsPriceDecimal.setText("." + decimal);
            } else {
                setGoodsPriceIntegerPrice(goodsPrice, price);
                goodsPriceDecimal.setText("");
            }

        } catch (NumberFormatException e) {
            setGoodsPriceIntegerPrice(goodsPrice, price);
            goodsPriceDecimal.setText("");
        }
    }

    private void setGoodsPriceIntegerPrice(TextView textView, String txt) {
        // The integer part must fit 110dp; getTextSize picks the size and sets goodsPrice's width,
        // and the size is applied here because isSt is false.
        int maxWidthLimit = getResources().getDimensionPixelSize(R.dimen.values_dp_110);
        float textSize = getTextSize(textView, maxWidthLimit, txt,false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText("");
        textView.setText(txt);
    }

    public float getTextSize(TextView textView, int maxWidthLimit, String thisTxt,Boolean isSt) {
        // The loop stops once the size is no longer above 8px; each step lowers it by 3px from the
        // 36dp start.
        int space = 8;
        int startTextSize =  getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_36);

        int subTextSize = 3;
        Paint paint = textView.getPaint();
        float thisTxtWidth = -2;
        int count = 0;
        float textSize = startTextSize;
        // Example with start 72px and limit 220px: 72 measures 250, so size becomes 69 and count
        // 1; 69 measures 210 and fits, and 66 is returned with count still 1.
        while (textSize > space) {
            paint.setTextSize(textSize);
            thisTxtWidth = paint.measureText(thisTxt);
            //判断文字的长度是否超过最大宽度
            if (thisTxtWidth < maxWidthLimit) {
                // Even when the text fits, one more step is taken, so the returned size is 3px
                // below the size whose width was measured.
                textSize -= subTextSize;
                break;
            }
            textSize -= subTextSize;
            count++;
        }

        // goodsPrice, not the passed view, gets the measured width; if the loop never ran the
        // width stays -2, which equals WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams = goodsPrice.getLayoutParams();
        layoutParams.width = (int) thisTxtWidth;
        goodsPrice.setLayoutParams(layoutParams);

        // isSt only decides whether the size is applied here; a null value would throw when
        // unboxed.
        if (isSt){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }

        // The more the text had to shrink, the more bottom padding is added
        int count1=0;
        // count 1–2 adds nothing, 3–5 gives count-3, and 6 or more gives count-2. Half of that is
        // added to the view's original bottom padding, truncated. Example: count 7 gives 5, so 2px more.
        // The original padding is remembered per view, so repeated calls do not add up.
        if (count>=9){
            count1=count-2;
        }else if (count>=6){
            count1=count-2;
        }else if (count>=3){
            count1=count-3;
        }else if (count>0){
            count1=count-4;
        }else {
            count1=0;
        }

        if (count1>0){
            int leftP= textView.getPaddingLeft();
            int topP= textView.getPaddingTop();
            int rightP= textView.getPaddingRight();
            int bottomP= getBasePaddingBottom(textView);
            textView.setPadding(leftP, topP, rightP,(int)(bottomP+count1*0.5));
        } else if (basePaddingBottom.containsKey(textView)) {
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(),
                    textView.getPaddingRight(), getBasePaddingBottom(textView));
        }
        return textSize;
    }

    private int getBasePaddingBottom(TextView textView) {
        // The first call records the current bottom padding, and later calls return that value
        // even after the padding has grown.
        Integer base = basePaddingBottom.get(textView);
        if (base == null) {
            base = textView.getPaddingBottom();
            basePaddingBottom.put(textView, base);
        }
        return base;
    }





    /**
     * 是否在设计器编辑模式
     * @return
     */
    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }


    public TextView getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    // 构建氛围组件
    public static TVAtmosphereView.Data buildActionView(
            Context context, int rightMargin, int bottomMargin, String bgUrl, String text, int maxLine) {
        // Arguments go to the setters by position: rightMargin to setLineSpacing, bottomMargin to
        // setLeftMargin and maxLine to setLabelBottom; text goes to setHtmlContent and the default
        // text size is 14dp.
        return new TVAtmosphereView.Data()
                .setBackImgUrl(bgUrl)
                .setLineSpacing(rightMargin)
                .setLeftMargin(bottomMargin)
                .setHtmlContent(text)
                .setLabelBottom(maxLine)
                .setDefaultTextSize(ViewsUtil.getDimen(R.dimen.values_dp_14));
    }

    // 构建小标签组件
    public static TVRebateView.Data buildRebateView(
            ZalriRiaTagItemMO smallTag, Context context) {
        // Returns null when neither a number text nor a tag image is set, so callers must check;
        // smallTag itself must not be null.
        if (TextUtils.isEmpty(smallTag.getMsgNum()) && TextUtils.isEmpty(smallTag.getTagImg())) {
            return null;
        }
        int padding = context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
        TVRebateView.Data data = new TVRebateView.Data();
        // Text, size and color are set only for the sleep state of each StatusData.
        data.setTxtData(new TVTextView.Data()
                        .setText(new StatusData<String>().setSleep(smallTag.getMsgNum()))
                        .setTextSizePX(new StatusData<Integer>().setSleep(context.getResources().getDimensionPixelSize(R.dimen.values_sp_14)))
                        .setTextColor(new StatusData<String>().setSleep(smallTag.getMsgNumTxtColor())));
        data.setHtmlData(smallTag.getMsgNum());
        data.setTagUrl(smallTag.getTagImg());
        // The 4dp horizontal padding applies only when both the text and its color are present.
        if (!TextUtils.isEmpty(smallTag.getMsgNum()) && !TextUtils.isEmpty(smallTag.getMsgNumTxtColor())) {
            data.setPadding(padding, 0, padding, 0);
        }
        if (!TextUtils.isEmpty(smallTag.getTagBgColor())) {
            // The same color as start and end gives a flat fill, with the 4dp value passed as the
            // third argument.
            data.setBackground(DrawableUtil.buildGradientDrawable(smallTag.getTagBgColor(), smallTag.getTagBgColor(), padding));
        }

        return data;
    }

    protected boolean delayInit() {
        // False makes the constructor inflate right away.
        return false;
    }
}
