/*
 * Renders a focusable goods card that inflates one layout as its only child, finds an image,
 * title, atmosphere, price and expiry view in it, and fills them from a Data object passed to
 * onBindData. Construction runs init, which inflates at once unless delayInit says to wait;
 * initialize can also be called later, and contentView makes its body run at most once. Until a
 * layout exists the view fields are null, so onBindData and showContentView need initialize to
 * have run first. Focus stays on the card itself, and each focus change is handed to a dispatcher
 * that callers reach through getFocusChangeDispatcher.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.comp.TVAtmosphereView;
import com.zalriria.android.tvviews.comp.TVTitleView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venuewares.VMUtil;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class AtmoGoodsCardV4 extends BaseFocusFrame implements IViewsLife {

    /**
     * One dispatcher per card: onFocusChanged passes every focus change to it, and
     * getFocusChangeDispatcher hands the same instance to callers.
     */
    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();
    private ConstraintLayout goodsItem;
    private TVImageView goodsImg;
    private TVTitleView goodsName;
    private TVAtmosphereView goodsAtmo;
    private TVPriceView goodsPrice;
    private TVImageView goodsExpire;
    private View placeholder;
    private View contentView;
    /**
     * Views that showContentView makes visible: image, title, atmosphere and price. The expiry
     * icon and the placeholder are left out because onBindData and showContentView set their
     * visibility separately.
     */
    private List<View> contentViews;
    private Context styleContext;

    public AtmoGoodsCardV4(Context context) {
        this(context, null);
    }

    public AtmoGoodsCardV4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AtmoGoodsCardV4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void findViews(View layout) {
        goodsItem = (ConstraintLayout) layout.findViewById(R.id.goods_item);
        goodsImg = (TVImageView) layout.findViewById(R.id.goods_img);
        goodsName = (TVTitleView) layout.findViewById(R.id.goods_name);
        goodsAtmo = (TVAtmosphereView) layout.findViewById(R.id.goods_atmo);
        goodsPrice = (TVPriceView) layout.findViewById(R.id.goods_price);
        goodsExpire = (TVImageView) layout.findViewById(R.id.iv_goods_expire);
        placeholder = layout.findViewById(R.id.v_placeholder);

        contentViews = new ArrayList<>();
        contentViews.add(goodsImg);
        contentViews.add(goodsName);
        contentViews.add(goodsAtmo);
        contentViews.add(goodsPrice);
    }

    private void init() {
        setWillNotDraw(false);
        setFocusable(true);
        // Blocking descendants keeps D-pad focus on the card as a whole instead of on any child
        // view.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // delayInit returns false here, so the layout is inflated immediately. A subclass that
        // returns true must call initialize itself before binding data or showing content.
        if (!delayInit()) {
            initialize(getInflater());
        }

    }

    private LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    protected void initialize(LayoutInflater inflater) {
        // Guards against inflating twice: once the layout exists, a second call does nothing, so
        // the card never holds two copies of its content.
        if (contentView == null) {
            // With attachToRoot false, the root's layout params are built against this card but
            // the view is not attached. It is added explicitly on the next line.
            contentView = inflateContent(inflater);
            addView(contentView);
            findViews(contentView);
        }
    }

    protected View inflateContent(LayoutInflater inflater) {
        return inflater.inflate(R.layout.venuewares_essence_atmo_goods_card_v4, this, false);
    }

    public void setStyleContext(Context context) {
        this.styleContext = context;
    }

    protected boolean delayInit() {
        return false;
    }

    public void showContentView() {
        placeholder.setVisibility(GONE);
        placeholder.setBackground(null);
        for (View view : contentViews) {
            if (view != null) {
                view.setVisibility(VISIBLE);
            }
        }

        int radius = ViewsUtil.getDimen(getResources(), rca.rc.zalriria.R.dimen.values_dp_8);
        // The rounded background is built on the first call and cached in backgroundDrawable.
        // Later calls reuse that drawable instead of building a new one.
        if (backgroundDrawable == null) {
            backgroundDrawable = DrawableUtil.Builder.create()
                    .setStartColor("#e8ecf2")
                    .setRadii(radius).build();
        }
        goodsItem.setBackground(backgroundDrawable);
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
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onBindData(ViewsData data) {
        // Any object that is not this card's Data is ignored, which leaves the previously bound
        // data and views unchanged.
        if (data instanceof Data) {
            this.data = (Data) data;
            // Each child view is always rebound. A missing part is replaced by a new empty Data of
            // that child's own type, so the child gets an empty bind rather than none.
            if (this.data.priceData != null) {
                goodsPrice.onBindData(this.data.priceData);
            } else {
                goodsPrice.onBindData(new TVPriceView.Data());
            }

            if (this.data.atmoData != null) {
                goodsAtmo.onBindData(this.data.atmoData);
            } else {
                goodsAtmo.onBindData(new TVAtmosphereView.Data());
            }

            // The image is requested only for a non-empty URL. With a null or empty URL goodsImg
            // is not touched and keeps whatever it showed before.
            if (!TextUtils.isEmpty(this.data.goodsImgUrl)) {
                // The radii array is {px16, px16, 0, 0}, so the first two corners are rounded and
                // the last two stay square. For example, if 16dp resolves to 24 px, the array is
                // {24, 24, 0, 0}.
                int px16 = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_16);
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.goodsImgUrl)
                                .roundedCornerRadii(new int[]{px16, px16, 0, 0}),
                        goodsImg);
            }
            
            if (this.data.titleData != null) {
                goodsName.onBindData(this.data.titleData);
            } else {
                goodsName.onBindData(new TVTitleView.Data());
            }
            
            // Unlike the goods image, the expiry icon is hidden outright when its URL is null or
            // empty, and is shown and loaded otherwise.
            if (!TextUtils.isEmpty(this.data.goodsExpireUrl)) {
                goodsExpire.setVisibility(VISIBLE);
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.goodsExpireUrl), goodsExpire);
            } else {
                goodsExpire.setVisibility(GONE);
            }
        }
    }

    /**
     * Holds the last Data accepted by onBindData. It is null until the first bind, and getData
     * returns it as is.
     */
    private Data data;
    private Drawable backgroundDrawable;

    @Override
    public ViewsData getData() {
        return data;
    }

    private Context getStyleContext() {
        return styleContext == null ? getContext() : styleContext;
    }

    /**
     * A focusable view inside the card is not reported upward when VMUtil.isBinA(this, v) holds,
     * unless that view is the card itself. Every other view goes to the default handling.
     */
    @Override
    public void focusableViewAvailable(View v) {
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
        return placeholder;
    }

    public TVImageView getGoodsImg() {
        return goodsImg;
    }

    public TVTitleView getGoodsName() {
        return goodsName;
    }

    public TVAtmosphereView getGoodsAtmo() {
        return goodsAtmo;
    }

    public TVPriceView getGoodsPrice() {
        return goodsPrice;
    }

    public TVImageView getGoodsExpire() {
        return goodsExpire;
    }

    public View getContentView() {
        return contentView;
    }

    public List<View> getContentViews() {
        return contentViews;
    }

    public ConstraintLayout getGoodsItem() {
        return goodsItem;
    }

    /**
     * Chainable payload for onBindData: each setter stores its argument and returns this. Any part
     * left unset stays null, and onBindData handles that per view.
     */
    public static class Data extends ViewsData {

        private TVPriceView.Data priceData;
        private TVAtmosphereView.Data atmoData;
        private String goodsImgUrl;
        private String goodsExpireUrl;
        private TVTitleView.Data titleData;

        public Data() {
            super(120001);
        }

        public Data setPriceData(TVPriceView.Data priceData) {
            this.priceData = priceData;
            return this;
        }

        public Data setAtmoData(TVAtmosphereView.Data atmoData) {
            this.atmoData = atmoData;
            return this;
        }

        public Data setGoodsImgUrl(String goodsImgUrl) {
            this.goodsImgUrl = goodsImgUrl;
            return this;
        }

        public Data setGoodsExpireUrl(String goodsExpireUrl) {
            this.goodsExpireUrl = goodsExpireUrl;
            return this;
        }

        public Data setTitleData(TVTitleView.Data titleData) {
            this.titleData = titleData;
            return this;
        }
    }
}
