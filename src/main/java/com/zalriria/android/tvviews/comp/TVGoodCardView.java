/*
 * Renders a focusable product card with a cover image, title, price, optional tag and a row of
 * rebate views, styled per status (0 unfocused, 2 focused) from the bound Data. onBindData stores
 * the Data and either fills the content at once or, for scroll-controlled data, shows blank
 * placeholders until onScrollIDLE fills it. onStatus applies each StatusData entry for the given
 * status and keeps the last status so repeats are skipped. onAttach must run first so the delayed
 * focus listener can switch between statuses 2 and 0.
 */
package com.zalriria.android.tvviews.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.core.IScrollingListener;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnDelayFocusListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVRoundImageView;
import com.yunos.voice.R;

import java.util.List;

/**
 * The card is built by initView in every constructor, so the child views are looked up once and
 * may be null when a custom layout omits them; every later access checks for that.
 */
public class TVGoodCardView extends FocusShadowLayout implements IViewsLife, IScrollingListener {

    private View vGoodBg;
    private TextView tvTag;
    private View vCoverBg;
    private TVRoundImageView ivCover;
    private TextView tvTitle;
    private TextView tvPriceType;
    private TextView tvPrice;
    private LinearLayout llRebate;

    /**
     * Set only by onBindData; onStatus and onScrollIDLE do nothing while it is null.
     */
    private Data data;

    /**
     * Status applied by the last onStatus call; -1 means none, so the next call always restyles.
     */
    private int lastStatus = -1;

    public TVGoodCardView(Context context) {
        super(context);
        // -1 selects the default card layout in initView.
        initView(-1);
    }


    public TVGoodCardView(Context context, int layoutId) {
        super(context);
        initView(layoutId);
    }

    public TVGoodCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(-1);
    }

    public TVGoodCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(-1);
    }


    @Override
    public void onAttach() {
        // attachFrame runs before the focus listener is installed.
        attachFrame();
        setOnFocusChangeListener(new OnDelayFocusListener() {
            @Override
            public void onDelayFocus(View v, boolean hasFocus) {
                // Focus changes are ignored until the data reports its content as set after
                // scrolling, so a card that only shows placeholders is not restyled.
                if (data == null || !data.isHasDataSetAfterScroll()) {
                    return;
                }
                if (hasFocus) {
                    onStatus(2);
                } else {
                    onStatus(0);
                }
            }
        });
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onBindData(ViewsData data) {
        // Only a Data instance replaces the bound data and resets lastStatus; any other ViewsData
        // keeps the previous binding.
        if (data instanceof Data) {
            this.data = (Data) data;
            lastStatus = -1;
            // Without scroll control the content is filled right away; with it, each view is
            // cleared to a placeholder so a recycled card shows no stale title, price, tag or
            // rebates until onScrollIDLE.
            if (!this.data.isScrollController()) {
                onScrollIDLE();
            } else {
                if (tvTitle != null) {
                    tvTitle.setText("");
                }
                if (tvPrice != null) {
                    tvPrice.setText("");
                }
                if (tvPriceType != null) {
                    tvPriceType.setText("");
                }
                if (llRebate != null) {
                    llRebate.removeAllViews();
                }
                if (ivCover != null) {
                    ivCover.setImageDrawable(null);
                    ivCover.setBackgroundResource(R.drawable.tvviews_iv_goods_default);
                }
                if (tvTag != null) {
                    tvTag.setText("");
                    tvTag.setBackground(null);
                }
                if (vGoodBg != null) {
                    // Placeholder backgrounds use the default status so they match the unfocused
                    // look.
                    vGoodBg.setBackground(this.data.background.getData(this.data.getDefaultStatusType()));
                }

                if (vCoverBg != null) {
                    vCoverBg.setBackground(this.data.coverBgDrawable.getData(this.data.getDefaultStatusType()));
                }
            }
        }
        // A focused card keeps its focus styling; only an unfocused one is forced to the default
        // status.
        if (!isFocused())
            onStatus(this.data.getDefaultStatusType());
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onStatus(int status) {
        // lastStatus starts at -1, so the first call always applies. After that, a repeated status
        // returns early; binding and filling in content reset it so new data and views are styled.
        if (data == null || lastStatus == status)
            return;
        lastStatus = status;
        if (vGoodBg != null) {
            vGoodBg.setBackground(data.background.getData(status));
        }
        if (vCoverBg != null) {
            vCoverBg.setBackground(data.coverBgDrawable.getData(status));
        }
        if (tvTitle != null) {
            // A color string that does not parse falls back to black.
            tvTitle.setTextColor(ViewsUtil.parseColor(data.titleTextColor.getData(status), Color.BLACK));
        }
        if (tvPrice != null) {
            tvPrice.setTextColor(ViewsUtil.parseColor(data.priceTextColor.getData(status), Color.BLACK));
            // The price symbol follows the price color and is only styled when the price view
            // exists.
            if (tvPriceType != null) {
                tvPriceType.setTextColor(ViewsUtil.parseColor(data.priceTextColor.getData(status), Color.BLACK));
            }
        }
        if (ivCover != null) {
            int r = data.coverRadiusPX.getData(status);
            // only the left corners are rounded
            ivCover.setCorners(new float[]{r, r, 0, 0, 0, 0, r, r});
        }
        // Rebate children are restyled only while the row is shown; a hidden row keeps its old
        // styling until onScrollIDLE rebuilds it.
        if (llRebate != null && llRebate.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < llRebate.getChildCount(); i++) {
                View view = llRebate.getChildAt(i);
                if (view instanceof TVRebateView) {
                    ((TVRebateView) view).onStatus(status);
                }
            }

        }
        if (tvTag != null) {
            // The tag gets a background only when it is visible and a tag StatusData is set;
            // otherwise any old background is cleared.
            if (tvTag.getVisibility() == View.VISIBLE && data.tagDrawable != null) {
                Drawable drawable = data.tagDrawable.getData(status);
                tvTag.setBackground(drawable);
            } else {
                tvTag.setBackground(null);
            }
        }

        // Status 2 is the only status that turns the focus frame on; every other status turns it
        // off.
        if (data != null && status == 2){
            onFrameFocus(true);
        } else {
            onFrameFocus(false);
        }

    }

    /**
     * Splits a price string into spans of different font sizes: for "到手约 99.90" the marker is
     * removed and price becomes "99.90"; since the text starts with the marker, "到手约 " is written
     * at 12dp, then pricePoint is 2, so "99" is written at priceSize and ".90" at 12dp. Null or
     * empty input clears the view, and any exception falls back to the raw string.
     */
    private void setPriceDisplay(TextView textView, String priceStr, int priceSize) {
        if (TextUtils.isEmpty(priceStr)) {
            textView.setText("");
            return;
        }
        try {
            SpanUtils spanUtils = SpanUtils.with(textView);
            boolean handPrice = priceStr.contains("到手约");
            String price;
            if (handPrice) {
                price = priceStr.replace("到手约", "").trim();
                // A marker in the middle of the string is removed and not shown again; only a
                // leading or trailing marker is redrawn.
                if (priceStr.startsWith("到手约")) {
                    spanUtils.append("到手约" + " ").setFontSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12));
                }
            } else {
                price = priceStr;
            }
            int pricePoint = price.indexOf(".");
            // pricePoint must be above 0, so a price with no dot or with a dot as its first
            // character is written whole at priceSize.
            if (pricePoint > 0) {
                spanUtils.append(price.substring(0, pricePoint)).setFontSize(priceSize);
                spanUtils.append(price.substring(pricePoint)).setFontSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12));
            } else {
                spanUtils.append(price).setFontSize(priceSize);
            }
            // A trailing marker is written after the price with a leading space, e.g. "99到手约"
            // becomes "99" then " 到手约".
            if (handPrice && priceStr.endsWith("到手约")) {
                spanUtils.append(" " + "到手约").setFontSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12));
            }
            spanUtils.create();
        } catch (Exception e) {
            e.printStackTrace();
            textView.setText(priceStr);
        }
    }

    private void initView(int layoutId) {
        // The card fills its parent's width and wraps its content's height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (layoutId == -1) {
            LayoutInflater.from(getContext()).inflate(R.layout.tvviews_card_good, this);
        } else {
            LayoutInflater.from(getContext()).inflate(layoutId, this);
        }
        vGoodBg = findViewById(R.id.v_good_bg);
        tvTag = findViewById(R.id.tv_goods_sold_tag);
        vCoverBg = findViewById(R.id.v_goods_cover);
        ivCover = findViewById(R.id.iv_goods_cover);
        tvTitle = findViewById(R.id.tv_goods_title);
        tvPriceType = findViewById(R.id.tv_goods_price_type);
        tvPrice = findViewById(R.id.tv_goods_price);
        llRebate = findViewById(R.id.ll_goods_rebate);
        // Children may draw outside the card's bounds.
        setClipChildren(false);
        setFocusable(true);
    }

    @Override
    public void onScrollIDLE() {
        // Returns early when the content is already marked as set, so the views are not rebuilt.
        if (data == null || data.isHasDataSetAfterScroll() ) {
            return;
        }

        if (tvTitle != null) {
            tvTitle.setText(data.goodsTitle);
            // A topMargin of 0 keeps the layout's own top margin; any other value replaces only
            // the top margin and assumes the title's parent is a ConstraintLayout.
            if (data.topMargin != 0) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvTitle.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, data.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                tvTitle.setLayoutParams(layoutParams);
            }
        }
        if (tvTag != null) {
            // An empty or null tag hides the tag view; a non-empty one shows it with the
            // default-status background, when one is set.
            if (data.tag != null && !TextUtils.isEmpty(data.tag)) {
                tvTag.setVisibility(VISIBLE);
                tvTag.setText(data.tag);
                if (data.tagDrawable != null) {
                    Drawable drawable = data.tagDrawable.getData(data.getDefaultStatusType());
                    tvTag.setBackground(drawable);
                }
            } else {
                tvTag.setVisibility(GONE);
            }

        }

        if (tvPriceType != null) {
            tvPriceType.setText("¥");
        }
        if (tvPrice != null) {
            setPriceDisplay(tvPrice, data.price, data.priceSize);
        }
        if (ivCover != null) {
            // The cover is requested scaled by 1.2 with the default drawable as placeholder and
            // error image; the target callbacks swap the view background so the default background
            // shows while loading or after failure, and the item background once the image is
            // ready.
            TVImage.show(TVImage.Builder.withString(getContext(), data.coverUrl)
                    .scale(1.2f)
                    .placeholderAndError(R.drawable.tvviews_iv_goods_default), new TVImageViewTarget(ivCover) {
                @Override
                public void onResourceReady(BitmapDrawable resource) {
                    super.onResourceReady(resource);
                    TVGoodCardView.this.ivCover.setImageDrawable(resource);
                    TVGoodCardView.this.ivCover.setBackgroundResource(R.drawable.tvviews_bg_item_good);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    TVGoodCardView.this.ivCover.setBackgroundResource(R.drawable.tvviews_iv_goods_default);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    TVGoodCardView.this.ivCover.setBackgroundResource(R.drawable.tvviews_iv_goods_default);
                }
            });

        }
        if (llRebate != null) {
            // The rebate row is rebuilt from scratch each time, so repeated calls never add
            // duplicate rebate views; an empty or null list hides the row.
            if (data.rebateDataList != null && !data.rebateDataList.isEmpty()) {
                if (llRebate.getChildCount() > 0) {
                    llRebate.removeAllViews();
                }
                for (TVRebateView.Data rebateData : data.rebateDataList) {
                    // Each rebate view is added with a 4dp right margin, then attached and bound
                    // in that order.
                    TVRebateView rebate = new TVRebateView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.rightMargin = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_4);
                    llRebate.addView(rebate, layoutParams);
                    rebate.onAttach();
                    rebate.onBindData(rebateData);
                }
                llRebate.setVisibility(View.VISIBLE);
            } else {
                if (llRebate.getChildCount() > 0) {
                    llRebate.removeAllViews();
                }
                llRebate.setVisibility(View.GONE);
            }
        }
        // Resetting lastStatus forces onStatus to style the newly filled views even when the
        // status has not changed, e.g. freshly created rebate views.
        lastStatus = -1;
        onStatus(hasFocus() ? 2 : 0);
    }


    @Override
    public void onLongPressIDLE() {
        // do nothing
    }


    /**
     * Holds the card's content and per-status styling; every setter returns this so calls can be
     * chained.
     */
    public static class Data extends ViewsData {

        /**
         * 0 leaves the title's layout margin unchanged.
         */
        private int topMargin = 0;
        private String coverUrl;
        private String goodsTitle;
        private String price;
        /**
         * Used as the font size of the whole-number part of the price.
         */
        private int priceSize;
        private List<TVRebateView.Data> rebateDataList;

        private StatusData<Drawable> coverBgDrawable = StatusData.DEFAULT();
        private String tag;
        /**
         * Defaults to a StatusData with no drawable, so the tag has no background unless one is
         * supplied.
         */
        private StatusData<Drawable> tagDrawable = StatusData.DEFAULT(null);
        private StatusData<Drawable> background = StatusData.DEFAULT(DrawableUtil.buildColorDrawable("#FFFFFF"));

        /**
         * Corner radius in pixels applied to the cover's left corners for each status.
         */
        private StatusData<Integer> coverRadiusPX = StatusData.DEFAULT(12);

        /**
         * Colors are strings that onStatus parses, with black as the fallback.
         */
        private StatusData<String> titleTextColor = StatusData.DEFAULT("#191919");

        private StatusData<String> priceTextColor = StatusData.DEFAULT("#FF3300");

        public Data() {
            // Passes the view type for this card to ViewsData.
            super(20018);
        }


        public Data setBackground(StatusData<Drawable> background) {
            this.background = background;
            return this;
        }

        public Data setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Data setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
            return this;
        }

        public Data setPrice(String price) {
            this.price = price;
            return this;
        }

        public Data setPriceSize(int priceSize) {
            this.priceSize = priceSize;
            return this;
        }

        public Data setCoverBgDrawable(StatusData<Drawable> coverBgDrawable) {
            this.coverBgDrawable = coverBgDrawable;
            return this;
        }

        public Data setCoverRadiusPX(StatusData<Integer> coverRadiusPX) {
            this.coverRadiusPX = coverRadiusPX;
            return this;
        }

        public Data setTitleTextColor(StatusData<String> titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Data setPriceTextColor(StatusData<String> priceTextColor) {
            this.priceTextColor = priceTextColor;
            return this;
        }

        /**
         * An empty or null list hides the rebate row when the content is filled.
         */
        public Data setRebateDataList(List<TVRebateView.Data> rebateDataList) {
            this.rebateDataList = rebateDataList;
            return this;
        }

        /**
         * A null or empty tag hides the tag view.
         */
        public Data setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Data setTagDrawable(StatusData<Drawable> tagDrawable) {
            this.tagDrawable = tagDrawable;
            return this;
        }

        /**
         * Applied to the title's top margin when the content is filled; 0 means no change.
         */
        public Data setTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }
    }


}
