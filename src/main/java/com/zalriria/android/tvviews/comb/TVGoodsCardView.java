/*
 * Renders a focus-driven TV product card with a cover image, tags, shop name, title, price, sold
 * count, rebate chips and two action buttons. Data carries the content and the per-status styling;
 * onBindData fills the child views and ends by calling onStatus, which applies colors, corner
 * radii, scale and alpha for status 0, 1 or 2. onAttach installs focus, key and click listeners.
 * Gaining focus moves the card to status 2 and selects the left button, DPAD left and right switch
 * between the buttons, and losing focus picks status 0 or 1 from the last key pressed. Clicks
 * report the selected button to the listener in Data. onAttach must run before onBindData, because
 * binding with buttons turned off removes the listeners that onAttach installs.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnItemClickListener;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVRoundImageView;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The card itself is the only focus target; the two buttons never take focus, so their selected
 * state is what marks the active button.
 */
@Deprecated
public class TVGoodsCardView extends FrameLayout implements IViewsLife {

    private View llGoodsRoot;
    private ConstraintLayout clGoodsCard;
    private TVRoundImageView ivCover;
    private ImageView ivTag, ivShopTag;
    private TextView tvLiveTag;
    private TextView tvShopName;
    private TextView tvTitle;
    private TextView tvPriceType;
    private TextView tvPrice;
    private TextView tvSold;
    private LinearLayout llRebate;
    private TextView tvBtnLeft;
    private TextView tvBtnRight;
    private View vLine;

    private TVGoodsCardView.Data data;
    /**
     * Set on ACTION_DOWN when a left or right press switched buttons, so that the matching
     * ACTION_UP is consumed as well.
     */
    private boolean isDownConsume = false;
    /**
     * True after an unconsumed up or down press and false after left or right; it decides the
     * status on focus loss when no keep keys are set.
     */
    private boolean isKeyVertical = false;

    /**
     * Keys that leave the card with its buttons shown; with none set, the direction decides.
     */
    private List<Integer> keepBtnUIKeyList = new ArrayList<>();
    /**
     * Code of the most recent key event of any action, compared with keepBtnUIKeyList when focus
     * is lost.
     */
    private int lastKeyCode;

    public TVGoodsCardView(Context context) {
        super(context);
        initView();
    }

    public TVGoodsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVGoodsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVGoodsCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void onAttach() {
        // The buttons are made non-focusable and unselected so that focus stays on the card and
        // starts with no button chosen.
        setFocusable(true);
        tvBtnLeft.setFocusable(false);
        tvBtnRight.setFocusable(false);
        tvBtnLeft.setSelected(false);
        tvBtnRight.setSelected(false);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clGoodsCard.setBackgroundResource(R.drawable.tvviews_bg_goods_focused);
                    onStatus(2);
                    // On focus gain the left button is chosen unless a button is already selected.
                    boolean isBtnLeftSelect = tvBtnLeft.isSelected();
                    boolean isBtnRightSelect = tvBtnRight.isSelected();
                    if (!isBtnLeftSelect && !isBtnRightSelect) {
                        tvBtnLeft.setSelected(true);
                        tvBtnRight.setSelected(false);
                    }
                } else {
                    clGoodsCard.setBackgroundResource(R.drawable.tvviews_bg_goods_unfocused);
                    // Both selections are cleared, so the next focus gain starts again at the left
                    // button.
                    tvBtnLeft.setSelected(false);
                    tvBtnRight.setSelected(false);
                    // Example: after keepBtnUIInKeyCodes(KeyEvent.KEYCODE_DPAD_DOWN), leaving the
                    // card with DOWN gives status 1 (buttons and line shown), and leaving with
                    // RIGHT gives status 0.
                    if (!keepBtnUIKeyList.isEmpty()) {
                        onStatus(keepBtnUIKeyList.contains(lastKeyCode) ? 1 : 0);
                    } else if (isKeyVertical) {
                        onStatus(0);
                    } else {
                        onStatus(1);
                    }
                }
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Recorded before any early return, so consumed keys also count when focus is
                // lost.
                lastKeyCode = keyCode;
                // Button switching also runs before any data is bound.
                if (data == null || data.showButtons) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Right from the left button, or left from the right button, is consumed
                        // so focus stays on the card. Right while the right button is selected
                        // falls through and can move focus away.
                        if (tvBtnLeft.isSelected() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            tvBtnLeft.setSelected(false);
                            tvBtnRight.setSelected(true);
                            isDownConsume = true;
                            return true;
                        } else if (tvBtnRight.isSelected() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            tvBtnLeft.setSelected(true);
                            tvBtnRight.setSelected(false);
                            isDownConsume = true;
                            return true;
                        } else {
                            isDownConsume = false;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        // An UP event is consumed exactly when its DOWN was consumed, and it
                        // returns before the direction update below.
                        return isDownConsume;
                    }
                }
                // Only reached by DOWN presses that were not consumed, or by any event when
                // buttons are off, so those are the only events that change isKeyVertical.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    isKeyVertical = true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    isKeyVertical = false;
                }
                // Returning false lets the framework move focus in the usual way.
                return false;
            }
        });
        setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View view) {
                // Position 0 is reported for the left button and 1 for the right; if neither is
                // selected, nothing is reported.
                if (data == null || data.showButtons) {
                    if (tvBtnLeft.isSelected()) {
                        if (data != null && data.onItemClickListener != null) {
                            data.onItemClickListener.onItemClick(view, 0, data);
                        }
                    } else if (tvBtnRight.isSelected()) {
                        if (data != null && data.onItemClickListener != null) {
                            data.onItemClickListener.onItemClick(view, 1, data);
                        }
                    }
                } else {
                    if (data != null && data.onItemClickListener != null) {
                        // Position -1 marks a click on a card without buttons.
                        data.onItemClickListener.onItemClick(view, -1, data);
                    }
                }
            }
        });
    }

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof TVGoodsCardView.Data) {
            this.data = (TVGoodsCardView.Data) data;

            // Without buttons the card drops its paddings and margins, loses focusability and all
            // listeners, and so never changes status through focus. The cast needs clGoodsCard's
            // parent in the layout to be a LinearLayout.
            if (!this.data.showButtons) {
                llGoodsRoot.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams ccParams = (LinearLayout.LayoutParams) clGoodsCard.getLayoutParams();
                ccParams.topMargin = 0;
                ccParams.bottomMargin = 0;
                clGoodsCard.setLayoutParams(ccParams);
                clGoodsCard.setPadding(0, 0, 0, 0);

                setOnFocusChangeListener(null);
                setOnClickListener(null);
                setOnKeyListener(null);
                setFocusable(false);
            }

            // Replaced by the focus listener with fixed focused and unfocused drawables once focus
            // changes.
            clGoodsCard.setBackgroundDrawable(this.data.background);

            if (!TextUtils.isEmpty(this.data.sold)) {
                tvSold.setVisibility(VISIBLE);
                tvSold.setText(this.data.sold);
            } else {
                tvSold.setVisibility(GONE);
            }
            // The tag needs both text and tag drawable data. Its height, margins and font size are
            // pixel values from Data, and its background is set per status in onStatus.
            if (this.data.tag != null && !TextUtils.isEmpty(this.data.tag) && this.data.tagDrawable != null) {
                ConstraintLayout.LayoutParams tagParams = (ConstraintLayout.LayoutParams) tvLiveTag.getLayoutParams();
                tagParams.height = this.data.tagHeight;
                tagParams.leftMargin = this.data.tagLeftMargin;
                tagParams.topMargin = this.data.tagTopMargin;
                tvLiveTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.data.tagFontSize);
                tvLiveTag.setVisibility(VISIBLE);
                tvLiveTag.setText(this.data.tag);
            } else {
                tvLiveTag.setVisibility(GONE);
            }
            if (TextUtils.isEmpty(this.data.shopTagUrl)) {
                ivShopTag.setVisibility(GONE);
            } else {
                ivShopTag.setVisibility(VISIBLE);
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.shopTagUrl), ivShopTag);
            }
            // With a shop name the title gets one line, and without it two lines.
            if (!TextUtils.isEmpty(this.data.goodsShopName)) {
                tvShopName.setVisibility(VISIBLE);
                tvShopName.setText(this.data.goodsShopName);
                tvTitle.setMaxLines(1);
            } else {
                tvShopName.setVisibility(GONE);
                tvTitle.setMaxLines(2);
            }
            tvTitle.setText(this.data.goodsTitle);
            tvPriceType.setText(this.data.priceType);
            setPriceDisplay(tvPrice, this.data.price);

            // Unlike the tag and shop tag images, the cover is loaded without checking its URL for
            // emptiness.
            TVImage.show(
                    TVImage.Builder.withString(getContext(), this.data.coverUrl)
                            .placeholderAndError(R.drawable.tvviews_iv_goods_default),
                    ivCover
            );
            if (TextUtils.isEmpty(this.data.tagUrl)) {
                ivTag.setVisibility(GONE);
            } else {
                ivTag.setVisibility(VISIBLE);
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.tagUrl), ivTag);
            }
            // onStatus, called at the end of binding, sets the button visibility again according
            // to the status.
            if (TextUtils.isEmpty(this.data.btnLeft)) {
                tvBtnLeft.setVisibility(GONE);
            } else {
                tvBtnLeft.setVisibility(VISIBLE);
                tvBtnLeft.setText(this.data.btnLeft);
            }
            if (TextUtils.isEmpty(this.data.btnRight)) {
                tvBtnRight.setVisibility(GONE);
            } else {
                tvBtnRight.setVisibility(VISIBLE);
                tvBtnRight.setText(this.data.btnRight);
            }

            // Rebate chips are rebuilt on every bind: old children are removed, then one new
            // TVRebateView is added per entry with a fixed right margin, attached and then bound.
            if (this.data.rebateDataList != null && !this.data.rebateDataList.isEmpty()) {
                llRebate.removeAllViews();
                for (TVRebateView.Data rebateData : this.data.rebateDataList) {
                    TVRebateView rebateView = new TVRebateView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    layoutParams.rightMargin = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_4);
                    llRebate.addView(rebateView, layoutParams);
                    rebateView.onAttach();
                    rebateView.onBindData(rebateData);
                }
                llRebate.setVisibility(VISIBLE);
            } else {
                llRebate.removeAllViews();
                llRebate.setVisibility(GONE);
            }
            // Applies the starting status from ViewsData so the styling is right before any focus
            // change.
            onStatus(this.data.getDefaultStatusType());
        }
    }

    @Override
    public void onStatus(int status) {
        // Nothing can be styled before a Data is bound.
        if (data == null) return;

        // The radius for this status, used directly as the corner values in the arrays below.
        int currentRadius = data.coverRadiusPX.getData(status);

        // Colors go only to visible views, and the price and its type share one color.
        if (tvTitle.getVisibility() == VISIBLE) {
            tvTitle.setTextColor(ViewsUtil.parseColor(data.titleTextColor.getData(status)));
        }
        if (tvPrice.getVisibility() == VISIBLE) {
            tvPrice.setTextColor(ViewsUtil.parseColor(data.priceTextColor.getData(status)));
            tvPriceType.setTextColor(ViewsUtil.parseColor(data.priceTextColor.getData(status)));
        }
        if (tvSold.getVisibility() == VISIBLE) {
            tvSold.setTextColor(ViewsUtil.parseColor(data.soldTextColor.getData(status)));
        }

        // Status 0 hides the buttons and line and rounds the first and last corner pairs. Status 1
        // shows the buttons and line and rounds only the first pair. Status 2 shows the buttons,
        // hides the line and rounds only the first pair. Any other value leaves visibility and
        // corners as they were but still applies scale and alpha.
        if (data.showButtons) {
            if (status == 0) {
                tvBtnLeft.setVisibility(GONE);
                tvBtnRight.setVisibility(GONE);
                vLine.setVisibility(GONE);
                ivCover.setCorners(new float[]{currentRadius, currentRadius, 0, 0, 0, 0, currentRadius, currentRadius});
            } else if (status == 1) {
                tvBtnLeft.setVisibility(VISIBLE);
                tvBtnRight.setVisibility(VISIBLE);
                vLine.setVisibility(VISIBLE);
                ivCover.setCorners(new float[]{currentRadius, currentRadius, 0, 0, 0, 0, 0, 0});
            } else if (status == 2) {
                tvBtnLeft.setVisibility(VISIBLE);
                tvBtnRight.setVisibility(VISIBLE);
                vLine.setVisibility(GONE);
                ivCover.setCorners(new float[]{currentRadius, currentRadius, 0, 0, 0, 0, 0, 0});
            }
            clGoodsCard.setScaleX(data.scale.getData(status));
            clGoodsCard.setScaleY(data.scale.getData(status));
            clGoodsCard.setAlpha(data.alpha.getData(status));
        } else {
            // Without buttons every status is drawn like status 0, and scale and alpha are left
            // unchanged.
            tvBtnLeft.setVisibility(GONE);
            tvBtnRight.setVisibility(GONE);
            vLine.setVisibility(GONE);
            ivCover.setCorners(new float[]{currentRadius, currentRadius, 0, 0, 0, 0, currentRadius, currentRadius});
        }

        // Each rebate chip receives the same status so its styling follows the card.
        if (llRebate.getVisibility() == VISIBLE) {
            for (int i = 0; i < llRebate.getChildCount(); i++) {
                View childView = llRebate.getChildAt(i);
                if (childView instanceof TVRebateView) {
                    TVRebateView rebateView = (TVRebateView) childView;
                    rebateView.onStatus(status);
                }
            }
        }

        // The tag background follows the status, and a hidden tag has its background cleared.
        if (tvLiveTag.getVisibility() == VISIBLE && this.data.tagDrawable != null) {
            Drawable ofright = this.data.tagDrawable.getData(status);
            tvLiveTag.setBackgroundDrawable(ofright);
        } else {
            tvLiveTag.setBackgroundDrawable(null);
        }
    }

    /**
     * The price is drawn with spans. The integer part is large; the decimal point, the fraction
     * and the marker string are small. An empty price leaves the view blank.
     */
    private void setPriceDisplay(TextView priceTV, String priceStr) {
        if (TextUtils.isEmpty(priceStr)) {
            priceTV.setText("");
            return;
        }
        try {
            SpanUtils spanUtils = SpanUtils.with(priceTV);
            boolean isInsurance = priceStr.contains("到手约");
            // Every occurrence of the marker is removed and the remainder is trimmed before the
            // number is split.
            String priceValue = isInsurance ? priceStr.replace("到手约", "").trim() : priceStr;
            if (isInsurance) {
                if (priceStr.startsWith("到手约")) {
                    spanUtils.append("到手约" + " ").setFontSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12));
                }
            }
            // Example: "199.90" gives "199" large and ".90" small. Because the check is dotIndex >
            // 0, ".5" or a price with no dot is drawn entirely large.
            int dotIndex = priceValue.indexOf(".");
            if (dotIndex > 0) {
                spanUtils.append(priceValue.substring(0, dotIndex)).setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_26));
                spanUtils.append(priceValue.substring(dotIndex)).setFontSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12));
            } else {
                spanUtils.append(priceValue).setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_26));
            }
            // A marker at the end is appended again after a space. A marker that appears only in
            // the middle is dropped from the display.
            if (isInsurance) {
                if (priceStr.endsWith("到手约")) {
                    spanUtils.append(" " + "到手约").setFontSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12));
                }
            }
            spanUtils.create();
        } catch (Exception e) {
            // If span building fails, the raw string, including any marker, is shown as plain
            // text.
            e.printStackTrace();
            priceTV.setText(priceStr);
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    private void initView() {
        // Width fills the parent and height wraps the content; these are set before inflation.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout is inflated into this frame, so the lookups below search its tree. Every
        // constructor runs this, so the child views exist before onAttach.
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_card_goods, this);
        llGoodsRoot = findViewById(R.id.ll_goods_root);
        clGoodsCard = findViewById(R.id.cl_goods_card);
        ivCover = findViewById(R.id.iv_goods_cover);
        tvLiveTag = findViewById(R.id.tv_goods_sold_tag);
        ivTag = findViewById(R.id.iv_goods_tag);
        ivShopTag = findViewById(R.id.iv_shop_tag);
        tvShopName = findViewById(R.id.tv_goods_shop);
        tvTitle = findViewById(R.id.tv_goods_title);
        tvPriceType = findViewById(R.id.tv_goods_price_type);
        tvPrice = findViewById(R.id.tv_goods_price);
        tvSold = findViewById(R.id.tv_goods_sold);
        llRebate = findViewById(R.id.ll_goods_rebate);
        tvBtnLeft = findViewById(R.id.tv_goods_btn_left);
        tvBtnRight = findViewById(R.id.tv_goods_btn_right);
        vLine = findViewById(R.id.v_line_left);
    }

    @Override
    public void onDetach() {

    }

    /**
     * Presets the direction used on focus loss when no keep keys are set. The next unconsumed DOWN
     * press on an arrow key overwrites it.
     */
    public void setKeyVertical(boolean keyVertical) {
        isKeyVertical = keyVertical;
    }

    /**
     * Sets the keys after which the card, losing focus, keeps its buttons shown.
     */
    public void keepBtnUIInKeyCodes(Integer... integers) {
        // Replaces the whole list. Passing no keys or null clears it, so the press direction
        // decides again.
        keepBtnUIKeyList.clear();
        if (integers != null) {
            keepBtnUIKeyList.addAll(Arrays.asList(integers));
        }
    }

    /**
     * Chainable holder of the card content, the click listener and the per-status values that
     * onStatus reads with getData(status).
     */
    public static class Data extends ViewsData {
        private boolean showButtons;
        private Drawable background;
        private String goodsType;

        private String coverUrl;
        private String tagUrl;
        private String shopTagUrl;
        private String goodsShopName;
        private String goodsTitle;
        /**
         * Shown before the price and colored with it.
         */
        private String priceType = "¥";
        private String price;
        private String sold;
        private String btnLeft;
        private String btnRight;
        private OnItemClickListener onItemClickListener;
        private String tag;
        private StatusData<Drawable> tagDrawable = StatusData.DEFAULT(null);
        private List<TVRebateView.Data> rebateDataList;

        /**
         * Per-status corner radius in pixels; the same value is used for every rounded corner of
         * the cover.
         */
        private StatusData<Integer> coverRadiusPX = StatusData.DEFAULT(12);
        private StatusData<String> titleTextColor = StatusData.DEFAULT("#191919");
        private StatusData<String> priceTextColor = StatusData.DEFAULT("#FF3300");
        private StatusData<String> soldTextColor = StatusData.DEFAULT("#697074");
        private StatusData<Float> scale = StatusData.DEFAULT(1f);
        private StatusData<Float> alpha = StatusData.DEFAULT(1f);

        /**
         * Tag geometry in pixels, applied to the tag's layout params in onBindData.
         */
        private int tagHeight;
        private int tagTopMargin;
        private int tagLeftMargin;
        private int tagFontSize;

        /**
         * Defaults: buttons on, the selectable background, tag height and font size from dimension
         * resources, and zero tag margins.
         */
        public Data() {
            super(20003);
            showButtons = true;
            background = DrawableUtil.getDrawable(R.drawable.tvviews_bg_goods_select);
            tagHeight = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_22);
            tagTopMargin = 0;
            tagLeftMargin = 0;
            tagFontSize = ViewsUtil.getDimen(R.dimen.values_dp_14);
        }

        public Data setGoodsType(String goodsType) {
            this.goodsType = goodsType;
            return this;
        }

        public Data setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Data setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Data setShopTagUrl(String shopTagUrl) {
            this.shopTagUrl = shopTagUrl;
            return this;
        }

        public Data setGoodsShopName(String goodsShopName) {
            this.goodsShopName = goodsShopName;
            return this;
        }

        public Data setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
            return this;
        }

        /**
         * When false, binding strips padding, makes the card non-focusable and removes its
         * listeners.
         */
        public Data setShowButtons(boolean showButtons) {
            this.showButtons = showButtons;
            return this;
        }

        public Data setTagUrl(String tagUrl) {
            this.tagUrl = tagUrl;
            return this;
        }

        public Data setPriceType(String priceType) {
            this.priceType = priceType;
            return this;
        }

        public Data setPrice(String price) {
            this.price = price;
            return this;
        }

        public Data setSold(String sold) {
            this.sold = sold;
            return this;
        }

        public Data setBtnLeft(String btnLeft) {
            this.btnLeft = btnLeft;
            return this;
        }

        public Data setBtnRight(String btnRight) {
            this.btnRight = btnRight;
            return this;
        }

        public Data setCoverRadiusPX(StatusData<Integer> coverRadiusPX) {
            this.coverRadiusPX = coverRadiusPX;
            return this;
        }

        /**
         * Color strings per status, parsed with ViewsUtil.parseColor in onStatus.
         */
        public Data setTitleTextColor(StatusData<String> titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Data setPriceTextColor(StatusData<String> priceTextColor) {
            this.priceTextColor = priceTextColor;
            return this;
        }

        public Data setSoldTextColor(StatusData<String> soldTextColor) {
            this.soldTextColor = soldTextColor;
            return this;
        }

        public Data setScale(StatusData<Float> scale) {
            this.scale = scale;
            return this;
        }

        public Data setAlpha(StatusData<Float> alpha) {
            this.alpha = alpha;
            return this;
        }

        /**
         * Receives position 0 or 1 for the selected button, or -1 when buttons are off.
         */
        public Data setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public Data setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The tag appears only when this is non-null and tag text is set.
         */
        public Data setTagDrawable(StatusData<Drawable> tagDrawable) {
            this.tagDrawable = tagDrawable;
            return this;
        }

        public Data setRebateDataList(List<TVRebateView.Data> rebateDataList) {
            this.rebateDataList = rebateDataList;
            return this;
        }

        /**
         * The arguments come in the order height, left margin, top margin, all in pixels.
         */
        public Data setTagLocation(int tagHeight, int tagLeftMargin, int tagTopMargin) {
            this.tagHeight = tagHeight;
            this.tagLeftMargin = tagLeftMargin;
            this.tagTopMargin = tagTopMargin;
            return this;
        }

        /**
         * Applied as a pixel size (COMPLEX_UNIT_PX), not scaled pixels.
         */
        public Data setTagFontSize(int tagFontSize) {
            this.tagFontSize = tagFontSize;
            return this;
        }
    }
}
