/*
 * Builds a focusable product card for a TV screen: it inflates one layout, keeps references to its
 * image, name, sales, tag, price and shop views, and exposes them through getters for callers to
 * fill. The constructor inflates at once unless a subclass's delayInit returns true, in which case
 * initialize must run before any view is touched, since every view field stays null until then.
 * Tags are built from model lists into two containers, using imgLoadHelper for pictures and
 * styleContext, when set, for new views. Prices are split at the point and the integer part is
 * shrunk to fit a fixed width. Focus changes go to a dispatcher.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.DefaultBackgroundView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.tag.TagItemNewZalriRia;
import com.zalriria.android.venuewares.tag.TagItemNormal;
import com.zalriria.android.venuewares.tag.TagsContainer;
import com.zalriria.android.venuewares.widget.AutoSplitTextView;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品模块
 */
public class EssenceGoodsCardV4 extends BaseFocusFrame {

    /**
     * Hook for subclasses: returning true skips inflation in the constructor, so the subclass must
     * call initialize itself before using the card.
     */
    protected boolean delayInit() {
        return false;
    }

    /**
     * Hook called on each tag in setGarvoTraTag before its height and values are set; it does
     * nothing here, so subclasses can restyle the tags.
     */
    protected void processStyle(TagItemNewZalriRia tagItemNewZalriRia) {
    }

    /**
     * Root of the inflated layout; it stays null until initialize runs, and once it is set,
     * initialize does nothing on later calls.
     */
    private View contentView;

    private DefaultBackgroundView defaultBg;
    private ImageView goodImg;
    private TextView sellCount;
    private AutoSplitTextView goodName;
    private TagsContainer goodTags;
    private TagsContainer goodGarvoTraTags;
    private TVTextView goodsPrice;
    private TextView goodsPriceDecimal;
    private TextView shopName;
    private TextView goodExtMsg;
    private Space shopCardBottom;
    private TextView ivTagAdv;
    private TextView goodsPriceUnit;
    private Group groupContent;
    private ConstraintLayout goodsItem;

    private View placeholder;
    private DecimalFormat moneyDecimalFormat;
    /**
     * Loader for tag pictures; while it is null, image tags are skipped, and appendTags falls back
     * to a text tag for that item.
     */
    public ImageLoadV2Helper imgLoadHelper = null;

    /**
     * Receives every focus change of this card from onFocusChanged; callers reach it through
     * getFocusChangeDispatcher.
     */
    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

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

    /**
     * Views are looked up in the inflated content; an id absent from the layout leaves its field
     * null, and the matching getter then returns null.
     */
    private void findViews(View view) {
        goodsItem = view.findViewById(R.id.goods_item);
        placeholder = view.findViewById(R.id.v_placeholder);
        defaultBg = (DefaultBackgroundView) view.findViewById(R.id.default_bg);
        goodImg = (ImageView) view.findViewById(R.id.goods_img);
        sellCount = (TextView) view.findViewById(R.id.sell_count);
        goodName = (AutoSplitTextView) view.findViewById(R.id.goods_name);
        goodTags = (TagsContainer) view.findViewById(R.id.good_tags);
        goodGarvoTraTags = view.findViewById(R.id.good_garvotra_tags);
        goodsPrice = (TVTextView) view.findViewById(R.id.goods_price);
        goodsPriceDecimal = (TextView) view.findViewById(R.id.goods_price_decimal);
        shopName = view.findViewById(R.id.shop_name);
        goodExtMsg = view.findViewById(R.id.good_ext_msg);
        shopCardBottom = view.findViewById(R.id.shop_card_bottom);
        ivTagAdv = view.findViewById(R.id.iv_tag_adv);
        goodsPriceUnit = view.findViewById(R.id.goods_price_unit);
        groupContent = view.findViewById(R.id.group_content);
    }

    private void init() {
        // ViewGroups skip their own drawing by default; this turns drawing back on for the card.
        setWillNotDraw(false);
        setFocusable(true);
        // The card takes focus as one unit, so its children never receive focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        if (!delayInit()) {
            initialize(LayoutInflater.from(getContext()));
        }
    }

    /**
     * Inflates and binds only while contentView is null, so a subclass that delays init may call
     * it more than once without adding a second copy.
     */
    protected void initialize(LayoutInflater inflater) {
        if (contentView == null) {
            addView(contentView = inflateContent(inflater));
            findViews(contentView);
        }
    }

    /**
     * Inflated without attaching so that initialize can add it as a child; a subclass returning
     * another layout needs the same ids for findViews to bind them.
     */
    protected View inflateContent(LayoutInflater inflater){
        return inflater.inflate(R.layout.venuewares_essence_goods_card_v4, this, false);
    }

    private Context styleContext;
    /**
     * Context used when appendTags and setGarvoTraTag build tag views; tags built before it is set
     * keep the context they were made with.
     */
    public void setStyleContext(Context context){
        this.styleContext = context;
    }

    /**
     * Swaps the placeholder for the content group and gives the item its white background; the
     * views must be initialized first.
     */
    public void showContentView(){
        placeholder.setVisibility(View.GONE);
        groupContent.setVisibility(View.VISIBLE);
        getGoodsItem().setBackgroundResource(R.drawable.venuewares_item_bg_white);
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    /**
     * Base focus handling runs first, then the same event goes to the dispatcher with this card as
     * its source.
     */
    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        focusChangeDispatcher.doFocusChangeDispatch(hasFocus, direction, previouslyFocusedRect, this);
    }

    /**
     * A report for a view where VMUtil.isBinA(this, v) holds stops here unless that view is the
     * card itself; every other report goes up to the parent as usual.
     */
    @Override
    public void focusableViewAvailable(View v) {
        //子View不作为可获焦View上报，只上报自身
        if (VMUtil.isBinA(this, v)) {
            if (v != this) {
                return;
            }
        }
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

    public TagsContainer getGoodGarvoTraTags() {
        return goodGarvoTraTags;
    }

    public ConstraintLayout getGoodsItem() {
        return goodsItem;
    }

    /**
     * Removes every tag appendTags built; appendTags never clears, so call this first when
     * rebinding a reused card.
     */
    public void clearTags() {
        if (goodTags != null) {
            goodTags.removeAllViews();
        }
    }

    public void appendTags(List<ZalriRiaTagItemMO> tagItemList) {
        appendTags(false, tagItemList);
    }

    /**
     * Adds one view per usable item to goodTags: an image tag when the item has a picture URL and
     * imgLoadHelper is set, else a text tag when it has a name, else nothing. A null or empty list
     * returns before any change, so visibility is untouched.
     */
    public void appendTags(boolean isIndex, List<ZalriRiaTagItemMO> tagItemList) {
        if (tagItemList == null || tagItemList.size() <= 0) {
            return;
        }
        for (int i = 0; i < tagItemList.size(); i++) {
            ZalriRiaTagItemMO tagItemMO = tagItemList.get(i);
            if (tagItemMO == null) {
                continue;
            }
            String tagImg = tagItemMO.getTagImg();
            View tagView = null;
            FrameLayout frameLayout = null;

            // Both conditions are needed for the image path; when either fails, tagView stays null
            // and the text branch below gets its chance.
            if (!TextUtils.isEmpty(tagImg) && imgLoadHelper != null) {
                //标签图片
                ImageView tagImage = new ImageView(getStyleContext());
                tagImage.setScaleType(ImageView.ScaleType.FIT_START);
                tagImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tagView = tagImage;

                imgLoadHelper.disPlayImage(tagImg, tagImage);
            }

            if (tagView == null && !TextUtils.isEmpty(tagItemMO.getMsgName())) {
                //标签文字
                String msgName = tagItemMO.getMsgName();
                TagItemNormal tagItemTxt = new TagItemNormal(getStyleContext());
                // A malformed color string is caught here and the tag keeps its default text
                // color.
                if (!TextUtils.isEmpty(tagItemMO.getMsgNameTxtColor())) {//文字颜色
                    try {
                        tagItemTxt.setTextColor(Color.parseColor(tagItemMO.getMsgNameTxtColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The color parsing sits inside this try, so one bad color drops the whole
                // background, corner radius included, not just that color.
                try {//背景颜色和边框
                    GradientDrawable backgroundDrawable = new GradientDrawable();
                    // Radius and stroke width are raw pixels: 3 px corners and a 1 px border.
                    backgroundDrawable.setCornerRadius(3);
                    if (!TextUtils.isEmpty(tagItemMO.getTagBgColor())) {
                        backgroundDrawable.setColor(Color.parseColor(tagItemMO.getTagBgColor()));
                    }
                    if (!TextUtils.isEmpty(tagItemMO.getStrokeColor())) {
                        backgroundDrawable.setStroke(1, Color.parseColor(tagItemMO.getStrokeColor()));
                    }
                    tagItemTxt.setBackgroundDrawable(backgroundDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tagItemTxt.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // With isIndex the text tag sits in a frame that spans the container's width while
                // the tag keeps its own width; image tags are never wrapped.
                if (isIndex) {
                    //外面包一层占满宽度的FrameLayout
                    frameLayout = new FrameLayout(getStyleContext());
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    frameLayout.addView(tagItemTxt);
                }
                tagView = tagItemTxt;
                tagItemTxt.setText(msgName);
            }
            // The wrapper, when built, is added in place of the tag, since the tag is already its
            // child.
            if (frameLayout != null) {
                goodTags.addView(frameLayout);
            } else if (tagView != null) {
                goodTags.addView(tagView);
            }
        }
        // Shows the container once it has children; nothing here hides it again when it stays
        // empty.
        if (goodTags.getChildCount() > 0) {
            goodTags.setVisibility(VISIBLE);
        }
    }

    /**
     * Falls back to the view's own context while no style context has been set.
     */
    private Context getStyleContext() {
        if (styleContext != null) {
            return styleContext;
        }
        return getContext();
    }

    /**
     * An empty price returns before touching colors or text. Example: "12.50" shows "12",
     * size-fitted, with ".50" beside it, while "12" clears the decimal view.
     */
    public void setGoodsPrice(String price, String color) {
        if (TextUtils.isEmpty(price)) {
            return;
        }
        // A bad color string is caught and leaves all three views with their current colors.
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
        // The fitting below starts from the view's size, so it starts from values_sp_24 each time.
        goodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_sp_24));
        try {
            // split drops trailing empty parts, so "12." yields one part and goes through the else
            // branch with the point kept in the integer text.
            String[] split = price.split("\\.");
            if (split.length > 1) {
                String master = split[0];
                String dec = split[1];
                setGoodsPriceIntegerPrice(goodsPrice, master);
                goodsPriceDecimal.setText("." + dec);
            } else {
                setGoodsPriceIntegerPrice(goodsPrice, price);
                goodsPriceDecimal.setText("");
            }
        } catch (NumberFormatException e) {
            setGoodsPriceIntegerPrice(goodsPrice, price);
            goodsPriceDecimal.setText("");
        }
    }

    /**
     * Only the integer part is fitted, against a width of values_dp_68 in pixels, starting from
     * whatever size goodsPrice holds now.
     */
    private void setGoodsPriceIntegerPrice(TextView goodsPrice, String text) {
        float textSize = getTextSize(goodsPrice, getResources().getDimensionPixelSize(R.dimen.values_dp_68), text, false);
        goodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        goodsPrice.setText(text);
    }

    /**
     * Steps the size down by 3 px from the view's current size until the text measures narrower
     * than width, then steps once more, so the result is 3 px under the first fitting size.
     * Example: start 30, width 100; the text measures 120 at 30, 108 at 27 and 96 at 24, which
     * fits, so 21 is returned. If nothing fits, the loop stops once the size is 8 or less; a start
     * of 8 or under comes back unchanged. The view's own Paint is resized along the way.
     */
    public static float getTextSize(TextView textView, int width, String str, Boolean isSetText) {
        float textSize = textView.getTextSize();
        Paint paint = textView.getPaint();
        while (textSize > 8) {
            paint.setTextSize(textSize);
            if (paint.measureText(str) < width) {
                textSize = textSize - 3;
                break;
            }
            textSize = textSize - 3;
        }
        // The size is applied here only when asked; callers passing false set it themselves.
        if (isSetText) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        return textSize;
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    public TextView getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    /**
     * Appends without clearing. tagItemList must not be null, and tag images are skipped while
     * imgLoadHelper is null. A null item ends the loop, so items after it are not added.
     */
    public void setGarvoTraTag(List<ZalriRiaTagItemMO> tagItemList) {
        for (int i = 0; i < tagItemList.size(); i++) {
            ZalriRiaTagItemMO tagItemMO = tagItemList.get(i);
            if (tagItemMO == null) {
                return;
            }
            TagItemNewZalriRia tagView = new TagItemNewZalriRia(getStyleContext());
            processStyle(tagView);
            // Every tag wraps its width and gets a fixed height of values_dp_18.
            tagView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.values_dp_18)));
            if (!TextUtils.isEmpty(tagItemMO.getTagImg()) && imgLoadHelper != null) {
                imgLoadHelper.disPlayImage(tagItemMO.getTagImg(), tagView.getIvTag());
            }
            // Values are applied after the image load has been started on the tag's icon view.
            tagView.setValues(tagItemMO);
            goodGarvoTraTags.addView(tagView);
        }
    }

}
