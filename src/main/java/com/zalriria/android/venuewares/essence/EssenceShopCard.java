/*
 * Shows a shop card as one focusable frame, with its own layout inflated into it and a horizontal
 * row of text or image tags. Because delayInit returns true, the constructor only sets up focus
 * and leaves inflation to applyStyle. applyStyle stores the scale, inflates through a scaled
 * inflater and then hands the card to the style support, or to a DefaultStyleCompat when none is
 * given. Until then the child view fields are null, so the getters, tag setters and
 * updateShopIconStroke need applyStyle or initialize to have run first. Focus changes of the card
 * go to its ExtFocusChangeDispatcher, while its children never take focus.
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
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.tag.TagItemNormal;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class EssenceShopCard extends BaseFocusFrame implements IStyleable {
    int dp8 = 8;
    private IStyleSupport styleSupport;
    private View placeholder;
    /**
     * Scale factor for inflating and sizing, where 1 means no scaling; set by applyStyle and read
     * by getInflater, initialize and updateShopIconStroke.
     */
    private double styleScale = 1;
    /**
     * Views that showGroupContent shows or hides together, filled by findViews; shopIcon and
     * shopRoot are not among them.
     */
    private List<View> viewList = new ArrayList<>();
    private ImageView shopImg;
    private ConstraintLayout shopRoot;
    private TextView shopExt;
    private RoundImageView shopIcon;
    private AppCompatTextView shopName;
    private LinearLayout shopTags;
    private View vShopBg;
    private Space shopCardBottom;
    private ImageView ivInfoBg;

    /**
     * Receives each focus change of the card itself through onFocusChanged.
     */
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    public EssenceShopCard(Context context) {
        this(context, null);
    }

    public EssenceShopCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceShopCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Field initializers have already run, so styleScale is still 1 at this point, and later
        // calls to applyStyle do not recompute dp8.
        dp8 = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8, styleScale);
        setWillNotDraw(false);

        setFocusable(true);
        // The card takes focus as a whole, and blocking descendants keeps focus search from
        // landing on any inflated child.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // delayInit returns true in this class, so inflation waits for applyStyle; a subclass
        // returning false inflates here at scale 1.
        if (!delayInit()) {// 不延迟加载
            initialize();
        }
    }

    public void initialize() {
        LayoutInflater inflater = getInflater();
        // Inflates with the card as root, so the layout's views become direct content of this
        // frame.
        inflater.inflate(R.layout.venuewares_essence_shop_card, this);
        // Passes styleScale to ScaleUtils so the inflated views' dimensions follow the same scale
        // the inflater used.
        ScaleUtils.processDimensions(this, styleScale, false);
        placeholder = findViewById(R.id.v_placeholder);
        findViews();
    }

    private void findViews() {
        shopRoot = findViewById(R.id.shop_root);
        shopImg = findViewById(R.id.shop_img);
        vShopBg = findViewById(R.id.shop_v_bg);
        ivInfoBg = findViewById(R.id.iv_info_bg);
        shopIcon = findViewById(R.id.shop_icon);
        shopName = findViewById(R.id.tv_shop_card_shop_name);
        shopTags = findViewById(R.id.shop_tags);
        shopExt = findViewById(R.id.shop_ext);
        shopCardBottom = findViewById(R.id.shop_card_bottom);
        placeholder = findViewById(R.id.v_placeholder);

        viewList.add(shopImg);
        viewList.add(vShopBg);
        viewList.add(ivInfoBg);
        viewList.add(shopName);
        viewList.add(shopTags);
        viewList.add(shopExt);
        viewList.add(shopCardBottom);
    }

    public void showContentView() {
        // placeholder and shopRoot stay null until the layout is inflated, so before that nothing
        // changes; afterwards the grouped views turn visible and the root gets a white background.
        if (placeholder != null) {
            placeholder.setVisibility(View.GONE);
        }
        if (shopRoot == null) {
            return;
        }
        showGroupContent(true);
        shopRoot.setBackgroundColor(Color.WHITE);
    }

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Runs after the base class has handled focus, passing the card itself as the view that
        // changed.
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

    public ConstraintLayout getShopRoot() {
        return shopRoot;
    }

    public ImageView getShopImg() {
        return shopImg;
    }

    public ImageView getShopIcon() {
        return shopIcon;
    }

    public TextView getShopName() {
        return shopName;
    }

    public TextView getShopExt() {
        return shopExt;
    }

    public ImageView getInfoBg() {
        return ivInfoBg;
    }

    public void updateShopIconStroke(String strColor) {
        // Gives vShopBg a white rounded background with a 6dp radius and a 2dp stroke, both scaled
        // by styleScale, with #dedede passed as the fallback stroke color; vShopBg must already be
        // found, so call this after initialize.
        vShopBg.setBackground(DrawableUtil.Builder.create().setStartColor(0xffffffff).setRadii(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6, styleScale)).setStroke(ViewsUtil.parseColor(strColor, Color.parseColor("#dedede")), ViewsUtil.getDimen(R.dimen.values_dp_2, styleScale)).cache().build());

    }

    /**
     * 期望展示的数据
     * @param resourcesIds
     */
    public void setTags(Drawable ... resourcesIds) {
        // Height 18dp and gap 2dp come from Style.dp2px, not from styleScale.
        int h = Style.dp2px(18);
        int margin = Style.dp2px(2);

        // Clears earlier tags first, so this call replaces the whole row.
        shopTags.removeAllViews();

        if (resourcesIds != null && resourcesIds.length > 0) {
            for (int i = 0; i < resourcesIds.length; i++) {
                Drawable id = resourcesIds[i];
                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
                // Only gaps between tags get a margin: with three drawables the first two get a
                // 2dp right margin and the last none.
                if (i != resourcesIds.length - 1) {
                    params.rightMargin = margin;
                }
                imageView.setImageDrawable(id);
                shopTags.addView(imageView, params);
            }
            shopTags.setVisibility(View.VISIBLE);
        } else {
            // Null or empty input leaves the row empty and removes it from layout.
            shopTags.setVisibility(View.GONE);
        }
    }

    public void appendTags(Drawable ... resourcesIds) {
        int h = Style.dp2px(18);
        int margin = Style.dp2px(2);

        // Existing tags stay, and null or empty input changes nothing, not even visibility.
        if (resourcesIds != null && resourcesIds.length > 0) {

            for (int i = 0; i < resourcesIds.length; i++) {
                Drawable id = resourcesIds[i];
                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);

                imageView.setImageDrawable(id);
                // The margin rule only sees this batch, so the tag that was last before the call
                // keeps no right margin and sits against the first appended one.
                if (i != resourcesIds.length - 1) {
                    params.rightMargin = margin;
                }
                shopTags.addView(imageView, params);
            }
            shopTags.setVisibility(View.VISIBLE);
        }

    }

    public void setTags(String ... textTags) {
        int h = Style.dp2px(18);
        int margin = Style.dp2px(2);

        shopTags.removeAllViews();

        if (textTags != null && textTags.length > 0) {

            for (int i = 0; i < textTags.length; i++) {
                String textTag = textTags[i];
                // Each text becomes its own TagItemNormal, as wide as its content within the fixed
                // 18dp height.
                TagItemNormal tagItemNormal = new TagItemNormal(getContext());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);


                tagItemNormal.setText(textTag);
                if (i != textTags.length - 1) {
                    params.rightMargin = margin;
                }
                shopTags.addView(tagItemNormal, params);
            }

            shopTags.setVisibility(View.VISIBLE);
        } else {
            shopTags.setVisibility(View.GONE);
        }
    }

    public void appendTags(String ... textTags) {
        int h = Style.dp2px(18);
        int margin = Style.dp2px(2);


        // Like the Drawable version, adds after existing tags and leaves the row untouched when
        // given nothing.
        if (textTags != null && textTags.length > 0) {
            for (int i = 0; i < textTags.length; i++) {
                String textTag = textTags[i];
                TagItemNormal tagItemNormal = new TagItemNormal(getContext());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
                tagItemNormal.setText(textTag);
                if (i != textTags.length - 1) {
                    params.rightMargin = margin;
                }
                shopTags.addView(tagItemNormal, params);
            }

            shopTags.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyStyle(IStyleSupport support, double scale) {
        // The scale must be stored before initialize, since getInflater and processDimensions read
        // it.
        this.styleScale = scale;
        this.styleSupport = support;
        // Each call inflates the layout into the card and looks the views up again.
        initialize();
        if (support != null) {
            support.applySupportStyle(this, support, scale);
        } else {
            // Without a support object the default compat applies the style, still receiving null
            // as its support argument.
            DefaultStyleCompat styleCompat = new DefaultStyleCompat();
            styleCompat.applySupportStyle(this, support, scale);
        }
    }

    private LayoutInflater getInflater() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // At scale 1 the plain inflater is used; otherwise it is cloned onto a ScaleContextWrapper
        // set to styleScale.
        if (styleScale != 1) {
            ScaleContextWrapper scaleContextWrapper = new ScaleContextWrapper(getContext());
            scaleContextWrapper.setScale(styleScale);
            inflater = inflater.cloneInContext(scaleContextWrapper);
        }
        return inflater;
    }

    /**
     * 是否在设计器编辑模式
     * @return
     */
    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    public View getPlaceholder() {
        return placeholder;
    }

    public void showGroupContent(boolean isShow) {
        // Entries are skipped when null, which happens when findViewById found no view for that
        // id.
        for (View v : viewList) {
            if (v == null) {
                continue;
            }
            v.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean delayInit() {
        // Returning true makes the constructor skip inflation.
        return true;
    }

    /**
     * Fills the card's area with a rounded rectangle in color, using the outer card's width and
     * height rather than this drawable's bounds.
     */
    private class BgDrawable extends Drawable {
        int color;
        RectF rectF;
        Paint paint;
        float radius;

        /**
         * Creates the paint and rectangle lazily and refreshes color and size on every call, so a
         * new color or card size shows on the next draw.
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
        public void draw(@NonNull Canvas canvas) {
            checkCfg();
            // radius starts at 0, which gives square corners until it is set.
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            checkCfg();
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            checkCfg();
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reports opaque whatever the alpha of color.
            return PixelFormat.OPAQUE;
        }
    }
}
