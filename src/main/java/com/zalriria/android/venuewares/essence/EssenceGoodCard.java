/*
 * Product card view: a white, rounded SimpleCardView that inflates its layout in the constructor
 * and exposes each part (image, sell count, name, tags, prices, shop name and extra message)
 * through getters. Its own logic is the tag row. setTags clears and refills the TagsContainer,
 * appendTags turns each string into a tag view and adds it, and the row is shown once it holds any
 * child. Focus stays on the card, focus changes are forwarded to its ExtFocusChangeDispatcher, and
 * focusable views reported from inside the card are filtered before they reach the parent.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.DefaultBackgroundView;
import com.zalriria.android.ui3.widget.SimpleCardView;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.tag.TagItemNormal;
import com.zalriria.android.venuewares.tag.TagItemZalriria;
import com.zalriria.android.venuewares.tag.TagsContainer;
import com.yunos.voice.R;

public class EssenceGoodCard extends SimpleCardView {
    private DefaultBackgroundView defaultBg;
    private ImageView goodImg;
    private TextView sellCount;
    private TextView goodName;
    private TagsContainer goodTags;
    private TextView goodPrice;
    private TextView goodOriginalPrice;
    private TextView shopName;
    private Space shopCardBottom;

    private TextView goodExtMsg;

    /**
     * Handed to callers through getFocusChangeDispatcher; onFocusChanged passes every focus change
     * of this card into it.
     */
    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public EssenceGoodCard(Context context) {
        this(context, null);
    }

    public EssenceGoodCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceGoodCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void findViews() {
        defaultBg = findViewById(R.id.default_bg);
        goodImg = findViewById(R.id.goods_img);
        sellCount = findViewById(R.id.sell_count);
        goodName = findViewById(R.id.goods_name);
        goodTags = findViewById(R.id.good_tags);
        goodPrice = findViewById(R.id.good_price);
        goodOriginalPrice = findViewById(R.id.good_original_price);
        shopName = findViewById(R.id.shop_name);
        goodExtMsg = findViewById(R.id.good_ext_msg);
        shopCardBottom = findViewById(R.id.shop_card_bottom);
        // setFlags replaces all of the paint's flags with these two, so the original price is
        // drawn struck through and antialiased.
        goodOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Corner radius in pixels. The value 12 holds only until init replaces it with the values_dp_8
     * dimension.
     */
    int dp8 = 12;

    private void init() {
        // Read first so that setRadius below uses the resource value.
        dp8 = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);

        // Lets the card run its own draw pass, which a ViewGroup skips by default.
        setWillNotDraw(false);
        setFocusable(true);
        // Children never take focus, so the card is the single focus target whose onFocusChanged
        // fires.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        setDrawWay(DrawWay.normal);
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_essence_goods_card, this);
        // Must follow the inflate, because it looks up views that the layout has just added.
        findViews();
        setRadius(dp8);
        setBackgroundColor(Color.WHITE);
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
        // VMUtil.isBinA is called with this card and the reported view. The report is passed up
        // only when that call returns false or when the view is the card itself; otherwise it
        // stops here.
        if (!VMUtil.isBinA(this, v) || v == this) {
            super.focusableViewAvailable(v);
        }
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

    public TextView getGoodPrice() {
        return goodPrice;
    }

    public TextView getGoodOriginalPrice() {
        return goodOriginalPrice;
    }

    public TextView getGoodExtMsg() {
        return goodExtMsg;
    }

    public void setTags(String... tags) {
        // Same as setTags(false, tags), so no tag is wrapped.
        setTags(false, tags);
    }

    public void setTags(boolean filterMore, String... tags) {
        // Null or empty input only hides the row, and views from an earlier call stay in the
        // container.
        if (tags == null || tags.length == 0) {
            goodTags.setVisibility(GONE);
        } else {
            // Clears the old tags so the row shows only this call's tags. If every string turns
            // out to be empty, the row stays empty but keeps its former visibility.
            goodTags.removeAllViews();
            appendTags(filterMore, tags);
        }
    }

    public void appendTags(String... tags) {
        appendTags(false, tags);
    }

    /**
     * Adds one view per non-empty string, in order, at the end of the row. It never removes
     * earlier tags and never hides the row.
     */
    public void appendTags(boolean filterMore, String... tags) {
        if (tags != null && tags.length > 0) {
            int length = tags.length;
            for (int i = 0; i < length; i++) {
                String tag = tags[i];
                // Null and empty strings are skipped without adding a view.
                if (TextUtils.isEmpty(tag)) continue;
                View view = null;
                FrameLayout container = null;
                // The literal "empty" becomes an invisible full-width normal tag that still takes
                // space. It contains no ";;" and, since view is already set, skips the normal-tag
                // branch, so it is added unwrapped even when filterMore is true.
                if ("empty".equals(tag)) {
                    TagItemNormal tagItemNormal = new TagItemNormal(getContext());
                    tagItemNormal.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    ));
                    tagItemNormal.setText(tag);
                    tagItemNormal.setVisibility(INVISIBLE);
                    view = tagItemNormal;
                }

                // Example: "a;;b" becomes a TagItemZalriria with setTxt("a", "b"), and any parts
                // after the second are ignored. "a;;" splits to just ["a"], so it falls through to
                // a normal tag showing "a;;".
                if (tag.contains(";;")) {
                    String[] strings = tag.split(";;");
                    if (strings != null && strings.length >= 2) {
                        TagItemZalriria tagItemZalriria = new TagItemZalriria(getContext());
                        tagItemZalriria.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                        ));
                        // With filterMore, the tag is put inside a full-width FrameLayout, and
                        // that wrapper is what gets added to the row.
                        if (filterMore) {
                            container = new FrameLayout(getContext());
                            container.setLayoutParams(new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                            ));
                            container.addView(tagItemZalriria);
                        }
                        tagItemZalriria.setTxt(strings[0], strings[1]);
                        view = tagItemZalriria;
                    }
                }
                // Reached for any tag that is neither "empty" nor split into at least two parts on
                // ";;".
                if (view == null) {
                    TagItemNormal tagItemNormal = new TagItemNormal(getContext());
                    tagItemNormal.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    ));
                    if (filterMore) {
                        container = new FrameLayout(getContext());
                        container.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                        ));
                        container.addView(tagItemNormal);
                    }
                    tagItemNormal.setText(tag);
                    view = tagItemNormal;
                }
                // Exactly one view per tag reaches the row: the wrapper when one was made, or else
                // the tag itself.
                if (container != null) {
                    goodTags.addView(container);
                } else {
                    goodTags.addView(view);
                }

            }
            // The row is only ever made visible here; a call that adds nothing leaves its
            // visibility as it was.
            if (goodTags.getChildCount() > 0) {
                goodTags.setVisibility(VISIBLE);
            }

        }
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    /**
     * Drawable that fills the card's current width and height with a rounded rectangle of the
     * given color and radius. The color and radius fields stay at zero until they are assigned.
     */
    private class BgDrawable extends Drawable {
        Paint paint;
        int color;
        RectF rectF;
        float radius;

        /**
         * Creates the paint and the rect on first use and refreshes the color and bounds on every
         * call, so drawing uses the card's size at that moment.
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
            rectF.set(0, 0, getWidth(), getHeight());
        }

        @Override
        public void draw(Canvas canvas) {
            checkCfg();
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            // checkCfg runs first so that the paint exists before the alpha is applied.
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
            // Reports OPAQUE regardless of the color or alpha in use.
            return PixelFormat.OPAQUE;
        }
    }
}
