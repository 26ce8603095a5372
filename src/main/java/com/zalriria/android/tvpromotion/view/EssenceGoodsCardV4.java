/*
 * A focusable TV product card whose child views exist only after showContentView inflates the
 * layout into the card and caches each child. After that, the owner fills the card through the
 * getters, appendTags, setGoodsPrice and setGarvoTraTag. The card takes focus as one unit: it
 * blocks descendant focus and drops focusable-view notices that VMUtil.isBinA matches for views
 * other than itself. Focus changes go to an ExtFocusChangeDispatcher, and the focus frame is drawn
 * beneath the children. Prices are split into an integer part with a capped width and a separate
 * decimal part. The tag methods only append.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.zalriria.android.tvos.widget.AutoSplitTextView;
import com.zalriria.android.ui3.helper.FocusFrameHelper;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.ConstraintLayoutSimpleCardView;
import com.zalriria.android.ui3.widget.DefaultBackgroundView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.tag.TagItemNewZalriRia;
import com.zalriria.android.venuewares.tag.TagItemNormal;
import com.zalriria.android.venuewares.tag.TagsContainer;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 精华商品Card V4
 */
public class EssenceGoodsCardV4 extends BaseFocusFrame {
    /**
     * Public so the owner can supply a loader. Image tags fall back to text when it is null, and
     * setGarvoTraTag skips tag images when it is null.
     */
    public ImageLoadV2Helper imgLoadHelper = null;
    /**
     * Holds 12 only during construction; init replaces it with the values_dp_8 dimension in whole
     * pixels.
     */
    int dp8 = 12;
    private TextView shopName;
    private View placeholder;
    private DefaultBackgroundView defaultBg;
    private ImageView goodImg;
    private TextView sellCount;
    private AutoSplitTextView goodName;
    private TagsContainer goodTags;
    private AppCompatTextView goodsPrice;
    private TextView goodsPriceDecimal;//十分位百分位
    private TextView goodExtMsg;
    private Group groupContent;
    private TextView ivTagAdv;
    private TextView goodsPriceUnit;
    private TagsContainer goodGarvoTraTags;
    private ConstraintLayoutSimpleCardView goodsItem;//卡片容器根布局
    private Space shopCardBottom;
    /**
     * Created lazily by the first setGoodsPrice call with a non-empty price, then reused for every
     * later price.
     */
    private DecimalFormat moneyDecimalFormat;
    /**
     * The owner registers focus listeners on this through getFocusChangeDispatcher; onFocusChanged
     * feeds it after the base class has handled the change.
     */
    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();
    private FocusFrameHelper focusFrameHelper = new FocusFrameHelper(this);


    public EssenceGoodsCardV4(Context context) {
        this(context, null);
    }

    public EssenceGoodsCardV4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceGoodsCardV4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw, so the children paint over the frame; swapping the two
        // calls would put the frame on top of the content.
        focusFrameHelper.drawFocusFrame(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Every field stays null until showContentView inflates the layout and calls this, so the
     * getters return null before then.
     */
    private void findViews(View root) {
        goodsItem = root.findViewById(R.id.goods_item);
        placeholder = root.findViewById(R.id.v_placeholder);
        defaultBg = root.findViewById(R.id.default_bg);
        goodImg = root.findViewById(R.id.goods_img);
        sellCount = root.findViewById(R.id.sell_count);
        goodName = root.findViewById(R.id.goods_name);
        goodTags = root.findViewById(R.id.good_tags);

        goodGarvoTraTags = root.findViewById(R.id.good_garvotra_tags);
        goodsPrice = root.findViewById(R.id.goods_price);
        goodsPriceDecimal = root.findViewById(R.id.goods_price_decimal);
        shopName = root.findViewById(R.id.shop_name);
        goodExtMsg = root.findViewById(R.id.good_ext_msg);
        shopCardBottom = root.findViewById(R.id.shop_card_bottom);
        ivTagAdv = root.findViewById(R.id.iv_tag_adv);
        goodsPriceUnit = root.findViewById(R.id.goods_price_unit);
        groupContent = root.findViewById(R.id.group_content);
    }


    private void init() {
        dp8 = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);
        // ViewGroups skip their own drawing by default; clearing that flag keeps the card's draw
        // pass running.
        setWillNotDraw(false);
        setFocusable(true);
        // Only the card itself can take focus and its children never receive it, so D-pad
        // navigation treats the card as one target.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void showContentView() {
        // Removing the old children first lets this run again to rebuild the card without stacking
        // a second copy of the layout; findViews then replaces every cached reference.
        removeAllViews();
        int layoutId = rca.rc.zalriria.R.layout.tvpromotion_promotion_essence_goods_card_v4;
        // Passing this as the root attaches the layout to the card and returns the card, so
        // findViews searches the whole inflated tree.
        View root = LayoutInflater.from(this.getContext()).inflate(layoutId, this);
        findViews(root);
        groupContent.setVisibility(View.VISIBLE);
        getGoodsItem().setBackgroundColor(Color.WHITE);
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    @Override
    public void focusableViewAvailable(View v) {
        // If VMUtil.isBinA(this, v) holds and v is not the card, the notice ends here and never
        // reaches the parent.
        if (VMUtil.isBinA(this, v)){//后代焦点可用时忽略，以阻止其抢焦点
            if (v != this){
                return;
            }
        }
        // Any other view, including the card itself, is reported upward as usual.
        super.focusableViewAvailable(v);

    }

    public View getPlaceholder() {
        return placeholder;
    }

    public Group getGroupContent() {
        return groupContent;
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

    public AutoSplitTextView getGoodName() {
        return goodName;
    }

    public TagsContainer getGoodTags() {
        return goodTags;
    }

    public AppCompatTextView getGoodsPrice() {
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

    public TagsContainer getGoodGarvoTraTags() {
        return goodGarvoTraTags;
    }

    public ConstraintLayoutSimpleCardView getGoodsItem() {
        return goodsItem;
    }

    /**
     * Empties only goodTags and leaves goodGarvoTraTags untouched; before showContentView it does
     * nothing, because goodTags is still null.
     */
    public void clearTags() {
        if (goodTags != null) {
            goodTags.removeAllViews();
        }
    }

    /**
     * Text tags are added directly, with no wrapping FrameLayout.
     */
    public void appendTags(List<ZalriRiaTagItemMO> tagItems) {
        appendTags(false, tagItems);
    }

    /**
     * Needs showContentView first, since goodTags is used without a null check. Each item yields
     * at most one view: an image tag when it has a tag image and imgLoadHelper is set, otherwise a
     * text tag when msgName is non-empty, otherwise nothing. Existing tags stay, so call clearTags
     * before rebinding.
     */
    public void appendTags(boolean isTab, List<ZalriRiaTagItemMO> tagItems) {
        // A null or empty list returns before goodTags is touched, so its visibility is unchanged.
        if (tagItems == null || tagItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < tagItems.size(); i++) {
            FrameLayout viewTab = null;
            View view = null;
            ZalriRiaTagItemMO tagItem = tagItems.get(i);
            // A null item is skipped and the loop goes on, unlike in setGarvoTraTag.
            if (tagItem != null) {
                //设置标签Image
                String strTagImage = tagItem.getTagImg();
                if (!TextUtils.isEmpty(strTagImage) && imgLoadHelper != null) {
                    view = new ImageView(this.getContext());
                    ImageView imgTmp = (ImageView) view;
                    imgTmp.setScaleType(ImageView.ScaleType.FIT_START);
                    // The image fills the container height, takes its width from the image, and
                    // FIT_START aligns it to the start edge.
                    ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(lp);
                    imgLoadHelper.disPlayImage(strTagImage, imgTmp);
                } else {
                    view = null;
                }
                // This is the text fallback: the item had no tag image or there was no loader.
                if (view == null && !TextUtils.isEmpty(tagItem.getMsgName())) {
                    String tabContent = tagItem.getMsgName();
                    view = new TagItemNormal(getContext());
                    String mgsNameTxtColor = tagItem.getMsgNameTxtColor();
                    if(!TextUtils.isEmpty(tagItem.getMsgNameTxtColor())){
                        // Color.parseColor throws IllegalArgumentException on an unrecognised
                        // color; the catch logs it and the tag keeps its default text color.
                        try {
                            ((TagItemNormal)view).setTextColor(Color.parseColor(mgsNameTxtColor));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                    // One try covers both colors, so if either fails to parse,
                    // setBackgroundDrawable is skipped and the tag keeps its default background,
                    // even when the other color was valid.
                    try {
						GradientDrawable drawable = new GradientDrawable();
                        // The radius and the stroke width of 1 are raw pixels, not dp.
                        drawable.setCornerRadius(3f);//圆角半径

                        if(!TextUtils.isEmpty(tagItem.getTagBgColor())){
                            drawable.setColor(Color.parseColor(tagItem.getTagBgColor()));
                        }
                        if(!TextUtils.isEmpty(tagItem.getStrokeColor())){
                            drawable.setStroke(1, Color.parseColor(tagItem.getStrokeColor()));//描边
                        }
                        view.setBackgroundDrawable(drawable);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(flp);
                    // Only text tags can get the wrapper; image tags are always added directly.
                    if (isTab) {//是否需要套一层父容器
                        viewTab = new FrameLayout(getContext());
                        viewTab.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        viewTab.addView(view);
                    }

                    ((TagItemNormal)view).setText(tabContent);
				}
                // When the wrapper exists it already holds view, so only the wrapper is added.
                if (viewTab != null) {
                    goodTags.addView(viewTab);
                } else if (view != null) {
                    goodTags.addView(view);
                }
            }
        }
        // The check counts children from earlier calls too, and the container is never hidden
        // here.
        if (goodTags.getChildCount() > 0) {
            goodTags.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty price returns at once and keeps the previous text and colors. A bad color is logged
     * and the old color kept, but the price still updates.
     */
    public void setGoodsPrice(String _price, String priceColor) {
        if(TextUtils.isEmpty(_price)){
            return;
        }
        if (!TextUtils.isEmpty(priceColor)) {
            try {
                int colorInt = Color.parseColor(priceColor);
                goodsPriceUnit.setTextColor(colorInt);
                goodsPrice.setTextColor(colorInt);
                goodsPriceDecimal.setTextColor(colorInt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (moneyDecimalFormat == null) {
                // "0.##" keeps at most two decimals and drops trailing zeros. For example, "12.50"
                // becomes "12.5", "12.00" becomes "12", and "3.456" becomes "3.46".
                moneyDecimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
            }
            _price = moneyDecimalFormat.format(Double.parseDouble(_price));
            // This relies on the dot that the Locale.US symbols emit. For example, 12.50 formats
            // to 12.5 and splits into 12 and .5, while 12.00 formats to 12, has no dot and takes
            // the else branch with an empty decimal.
            String[] llsPrice = _price.split("\\.");
            if (llsPrice.length > 1) {
                String after = llsPrice[0];
                String suffix = llsPrice[1];
                setGoodsPriceIntegerPrice(goodsPrice, after);
                goodsPriceDecimal.setText("." + suffix);
            } else {
                setGoodsPriceIntegerPrice(goodsPrice, _price);
                goodsPriceDecimal.setText("");
            }
        } catch (NumberFormatException nfex) {
            setGoodsPriceIntegerPrice(goodsPrice, _price);
            goodsPriceDecimal.setText("");
        }
        // Applied after the width was measured with a values_sp_26 paint, so the drawn text is
        // smaller than the size used for the width.
        goodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_sp_24));
    }

    /**
     * 设置价格整数部分，宽度取字符串实际宽度与最大宽度中较小的一个
     */
    private void setGoodsPriceIntegerPrice(AppCompatTextView view, String content) {
        // A fresh paint with only its size set, so the measurement ignores the view's own typeface
        // and style.
        TextPaint textPaint = new TextPaint();
        final int maxTextSizePX = getResources().getDimensionPixelSize(R.dimen.values_sp_26);
        final int maxHousingWDim = getResources().getDimensionPixelSize(R.dimen.values_dp_68);
        textPaint.setTextSize(maxTextSizePX);
        final int contentWidth = (int) textPaint.measureText(content);
        //整数的字符串实际长度小于最大尺寸，直接取值
        final int housing = (contentWidth <= maxHousingWDim ? contentWidth : maxHousingWDim);
        view.setWidth(housing);
        view.setText(content);
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    public TextView getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    /**
     * Appends without clearing goodGarvoTraTags. A null item ends the loop, so it and every later
     * item are skipped. Each tag has a fixed values_dp_18 height.
     */
    public void setGarvoTraTag(List<ZalriRiaTagItemMO> tagItems) {
        // tagItems must not be null, because unlike appendTags there is no null or empty check
        // before size().
        for (int i = 0; i < tagItems.size(); i++) {
            ZalriRiaTagItemMO tagItem = tagItems.get(i);
            if (tagItem == null) {
                return;
            }
            TagItemNewZalriRia  view = new TagItemNewZalriRia(getContext());
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.values_dp_18));
            view.setLayoutParams(flp);
            // Without a loader or an image the tag is still added, and setValues fills it from the
            // item.
            if (!TextUtils.isEmpty(tagItem.getTagImg()) && imgLoadHelper != null) {
                imgLoadHelper.disPlayImage(tagItem.getTagImg(), view.getIvTag());
            }
            view.setValues(tagItem);
            goodGarvoTraTags.addView(view);
        }
    }
}
