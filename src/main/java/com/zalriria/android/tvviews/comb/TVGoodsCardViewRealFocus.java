/*
 * Renders a goods card with a cover image, optional shop name, title, styled price, sold count,
 * rebate badges and up to two action buttons, and restyles it for an integer status of 0, 1 or 2.
 * onBindData fills the views from a Data object and then applies its default status. onAttach
 * wires the focus, key and click listeners, which call onStatus as focus moves between the card
 * and its buttons. onStatus reads per-status values from Data for text colors, cover corners,
 * scale and alpha, and passes the status on to every rebate child. The isToLeave flag, set by keys
 * registered through keepBtnUIKeyList, decides whether losing button focus gives status 1 or
 * status 0.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVRoundImageView;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品卡片-实焦
 */

public class TVGoodsCardViewRealFocus extends FrameLayout implements IViewsLife {

    /**
     * Last bound Data. It stays null until onBindData receives a Data instance, and while it is
     * null onStatus does nothing.
     */
    private Data data;
    private ConstraintLayout clGoodsCard;
    private TVRoundImageView ivCover;
    private TextView tvLiveTag;
    private ImageView ivTag;
    private ImageView ivShopTag;
    private TextView tvShopName;
    private TextView tvTitle;
    private TextView tvPriceType;
    private TextView tvPrice;
    private TextView tvSold;
    private LinearLayout llRebate;
    private TextView tvBtnLeft;
    private TextView tvBtnRight;
    private View vLine;

    /**
     * Every constructor inflates the layout through initView, so all view fields are set before
     * onAttach. Listeners are only installed when onAttach is called.
     */
    public TVGoodsCardViewRealFocus(Context context) {
        super(context);
        initView();
    }

    public TVGoodsCardViewRealFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVGoodsCardViewRealFocus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVGoodsCardViewRealFocus(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void onAttach() {
        // The card itself must be focusable so it can receive focus first and then hand focus down
        // to its left button.
        setFocusable(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onStatus(2);
                    // This runs after onStatus(2), which has already made both buttons VISIBLE, so
                    // a button hidden at bind time can still take focus here.
                    tvBtnLeft.requestFocus();//默认焦点

                }

            }
        });
        // 两个按钮共用的焦点监听：任一按钮有焦点即为选中状态
        View.OnFocusChangeListener btnFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Uses the real focus of both buttons rather than hasFocus, so the card counts as
                // selected whenever either button holds focus.
                boolean isSelected = tvBtnLeft.isFocused() || tvBtnRight.isFocused();
                clGoodsCard.setSelected(isSelected);
                if (isSelected) {
                    // Cleared on every gain, so a later focus loss decides afresh between status 1
                    // and status 0.
                    isToLeave = false;
                    onStatus(2);
                } else {
                    // isToLeave is true only if a key in keepBtnUIKeyList was pressed on a button
                    // since a button last gained focus. For example, after
                    // keepBtnUIInKeyCodes(KEYCODE_DPAD_DOWN), pressing down on the left button and
                    // leaving the card gives status 1 with the buttons kept; leaving by any other
                    // key gives status 0 and hides them.
                    if (isToLeave) {
                        onStatus(1);
                    } else {
                        onStatus(0);
                    }
                }
                isOverRight = false;
                // Each button focus change is forwarded with the bound item's position, but only
                // when both Data and its focus listener are set.
                if (TVGoodsCardViewRealFocus.this.data != null && TVGoodsCardViewRealFocus.this.data.getOnItemFocusChangeListener() != null) {
                    TVGoodsCardViewRealFocus.this.data.getOnItemFocusChangeListener().onItemFocusChange(TVGoodsCardViewRealFocus.this.data.getPosition(), v, hasFocus);
                }
            }
        };
        tvBtnLeft.setOnFocusChangeListener(btnFocusChangeListener);
        tvBtnRight.setOnFocusChangeListener(btnFocusChangeListener);
        tvBtnLeft.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returns false so the key still gets its normal handling, such as moving focus.
                // The listener only records that a focus loss caused by this key should keep the
                // buttons shown.
                if (TVGoodsCardViewRealFocus.this.keepBtnUIKeyList.contains(event.getKeyCode())) {
                    isToLeave = true;
                }
                return false;
            }
        });

        tvBtnRight.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming DPAD_RIGHT on the right button stops the default focus move, so focus
                // cannot leave the card to the right. Because this branch returns first, the right
                // key never sets isToLeave here.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    isOverRight = true;
                    return true;
                }
                if (TVGoodsCardViewRealFocus.this.keepBtnUIKeyList.contains(event.getKeyCode())) {
                    isToLeave = true;
                }
                return false;
            }
        });

        // The left button reports index 0 and the right button index 1 to onItemClickListener,
        // together with the bound Data. Nothing is sent when Data or the listener is null.
        tvBtnLeft.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if (TVGoodsCardViewRealFocus.this.data != null && TVGoodsCardViewRealFocus.this.data.onItemClickListener != null) {
                    TVGoodsCardViewRealFocus.this.data.onItemClickListener.onItemClick(v, 0, TVGoodsCardViewRealFocus.this.data);
                }
            }
        });
        tvBtnRight.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if (TVGoodsCardViewRealFocus.this.data != null && TVGoodsCardViewRealFocus.this.data.onItemClickListener != null) {
                    TVGoodsCardViewRealFocus.this.data.onItemClickListener.onItemClick(v, 1, TVGoodsCardViewRealFocus.this.data);
                }
            }
        });
    }

    @Override
    public void onBindData(ViewsData data) {
        // An argument of any other type is ignored, so the previous binding and the current view
        // contents stay as they are.
        if (data instanceof Data) {
            this.data = (Data) data;
            if (!TextUtils.isEmpty(this.data.sold)) {
                tvSold.setVisibility(VISIBLE);
                tvSold.setText(this.data.sold);
            } else {
                tvSold.setVisibility(GONE);
            }
            // The live tag is shown only when it has both text and a tagDrawable. Its background
            // is set later, in onStatus, so that it can change with the status.
            if (this.data.tag != null && !TextUtils.isEmpty(this.data.tag) && this.data.tagDrawable != null) {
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
            // A shop name line takes space from the title: with a shop name the title is limited
            // to one line, without one it may use two.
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
            TVImage.show(TVImage.Builder.withString(getContext(), this.data.coverUrl)
                    .placeholderAndError(R.drawable.tvviews_iv_goods_default), ivCover);
            if (TextUtils.isEmpty(this.data.tagUrl)) {
                ivTag.setVisibility(GONE);
            } else {
                ivTag.setVisibility(VISIBLE);
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.tagUrl), ivTag);
            }
            // These visibilities are set again by the onStatus call at the end of this method,
            // which shows or hides both buttons for statuses 0, 1 and 2.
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


            // The rebate row is rebuilt on every bind. Old children are removed, then one
            // TVRebateView is added per entry in list order, each at full height with a 4dp right
            // margin. A null or empty list clears the row and hides it.
            if (this.data.rebateDataList != null && !this.data.rebateDataList.isEmpty()) {
                llRebate.removeAllViews();
                TVRebateView rebateView;
                for (TVRebateView.Data rebateData :
                        this.data.rebateDataList) {
                    rebateView = new TVRebateView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.rightMargin = (ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_4));
                    llRebate.addView(rebateView, layoutParams);
                    // Each child receives onAttach before onBindData.
                    rebateView.onAttach();
                    rebateView.onBindData(rebateData);
                }
                llRebate.setVisibility(VISIBLE);
            } else {
                llRebate.removeAllViews();
                llRebate.setVisibility(GONE);
            }

            // Applies the default status so that colors, corners, scale, alpha and button
            // visibility are correct before any focus event arrives.
            onStatus(this.data.getDefaultStatusType());
        }
    }

    @Override
    public void onStatus(int status) {
        // Without bound Data there are no per-status values to read, so the views are left
        // unchanged.
        if (this.data == null) {
            return;
        }
        // A single radius, chosen for this status, is used for every rounded corner of the cover.
        int coverCornerPX = ((int) this.data.coverRadiusPX.getData(status));
        // Colors are applied only to text views that are currently visible. A hidden view keeps
        // its old color until a later status call finds it visible.
        if (tvTitle.getVisibility() == VISIBLE) {
            tvTitle.setTextColor(ViewsUtil.parseColor(this.data.titleTextColor.getData(status)));
        }
        if (tvPrice.getVisibility() == VISIBLE) {
            tvPrice.setTextColor(ViewsUtil.parseColor(this.data.priceTextColor.getData(status)));
        }
        if (tvSold.getVisibility() == VISIBLE) {
            tvSold.setTextColor(ViewsUtil.parseColor(this.data.soldTextColor.getData(status)));
        }
        if (status == 0) {
            // 无焦点：隐藏按钮
            tvBtnLeft.setVisibility(GONE);
            tvBtnRight.setVisibility(GONE);
            vLine.setVisibility(GONE);
            // Status 0 applies the radius to the first and last corner pairs. Statuses 1 and 2
            // round only the first pair and leave the rest square, so the default radius of 12
            // gives (12,12,0,0,0,0,0,0).
            ivCover.setCorners(
                    coverCornerPX, coverCornerPX,
                    0, 0,
                    0, 0,
                    coverCornerPX, coverCornerPX);
        } else if (status == 1) {
            // 焦点离开但保留按钮
            tvBtnLeft.setVisibility(VISIBLE);
            tvBtnRight.setVisibility(VISIBLE);
            // The divider line is shown only in status 1, when focus has left the card but the
            // buttons are kept.
            vLine.setVisibility(VISIBLE);
            ivCover.setCorners(
                    coverCornerPX, coverCornerPX,
                    0, 0,
                    0, 0,
                    0, 0);
        } else if (status == 2) {
            // 按钮获焦
            tvBtnLeft.setVisibility(VISIBLE);
            tvBtnRight.setVisibility(VISIBLE);
            vLine.setVisibility(GONE);
            ivCover.setCorners(
                    coverCornerPX, coverCornerPX,
                    0, 0,
                    0, 0,
                    0, 0);
        }

        // The tag background is taken from tagDrawable for the current status. When the tag is
        // hidden, the background is cleared.
        if (tvLiveTag.getVisibility() == VISIBLE && this.data.tagDrawable != null) {
            Drawable drawable = this.data.tagDrawable.getData(status);
            tvLiveTag.setBackgroundDrawable(drawable);
        } else {
            tvLiveTag.setBackgroundDrawable(null);
        }
        if (llRebate.getVisibility() == VISIBLE) {
            // The same status is passed to each TVRebateView child so that the rebate badges
            // restyle together with the card.
            for (int i = 0; i < llRebate.getChildCount(); i++) {
                View childAt = llRebate.getChildAt(i);
                if (childAt instanceof TVRebateView) {
                    ((TVRebateView) childAt).onStatus(status);

                }
            }
        }
        // Scale and alpha are applied to the inner card layout, not to this FrameLayout. They come
        // from Data for each status and default to 1.
        clGoodsCard.setScaleX(this.data.scale.getData(status));
        clGoodsCard.setScaleY(this.data.scale.getData(status));
        clGoodsCard.setAlpha(this.data.alpha.getData(status));
    }

    /**
     * Set when a key in keepBtnUIKeyList is pressed on either button, and cleared when a button
     * gains focus. When both buttons lose focus, it chooses status 1 over status 0.
     */
    private boolean isToLeave = false;
    /**
     * 在右按钮上按右键时置为 true，焦点变化时复位
     */
    private boolean isOverRight = false;

    /**
     * Empty by default, so by default losing button focus always gives status 0.
     */
    private List<Integer> keepBtnUIKeyList = new ArrayList<>();

    /**
     * 设置按下后焦点离开时仍保留按钮显示的按键
     * @param integers 按键码
     */
    public void keepBtnUIInKeyCodes(Integer... integers) {
        // Replaces the previous keys instead of adding to them. Calling with no arguments, or with
        // null, empties the list.
        keepBtnUIKeyList.clear();
        if (integers != null) {
            keepBtnUIKeyList.addAll(Arrays.asList(integers));
        }
    }

    /**
     * Builds the price from spans: the part before the first dot at 26dp and the dot with
     * everything after it at 12dp. The marker 到手约 is moved out of the number and shown at 12dp.
     * For example, "到手约99.90" becomes "到手约 " at 12dp, "99" at 26dp and ".90" at 12dp.
     */
    private void setPriceDisplay(TextView textView, String price) {
        if (TextUtils.isEmpty(price)) {
            textView.setText("");
        } else {
            try {
                SpanUtils spanUtils = SpanUtils.with(textView);
                String substring = price;
                // The marker is removed wherever it appears, but it is shown again only as a
                // prefix when price starts with it, or as a suffix when price ends with it; a
                // marker in the middle is dropped from the display.
                boolean isYushou = substring.contains("到手约");
                if (isYushou) {
                    substring = substring.replace("到手约", "").trim();
                    if (price.startsWith("到手约")) {
                        spanUtils.append("到手约" + " ").setFontSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12));
                    }
                }
                int i = substring.indexOf(".");
                // Only a dot after the first character splits the number. "99" and ".5" (dot at
                // index 0) are each shown whole at 26dp.
                if (i > 0) {
                    spanUtils.append(substring.substring(0, i)).setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_26));
                    spanUtils.append(substring.substring(i)).setFontSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12));
                } else {
                    spanUtils.append(substring).setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_26));
                }
                if (isYushou && price.endsWith("到手约")) {
                    spanUtils.append(" " + "到手约").setFontSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12));
                }
                spanUtils.create();
            } catch (Exception e) {
                e.printStackTrace();
                textView.setText(price);
            }
        }
    }

    @Override
    public void onDetach() {

    }

    @Override
    public ViewsData getData() {
        return this.data;
    }

    /**
     * Makes the card fill the width and wrap its height, inflates the card layout into this view
     * and caches the child views used by every other method.
     */
    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_card_goods_v2, this);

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
        tvBtnLeft.setTag(R.id.tvviews_shake_view, clGoodsCard.getId());
        tvBtnRight.setTag(R.id.tvviews_shake_view, clGoodsCard.getId());
    }

    /**
     * Holds the card's content and its per-status styling; each setter returns this so calls can
     * be chained. Text fields left null or empty hide their views at bind time, while styling
     * fields start from defaults such as a 12px cover radius, a "¥" price type, and a scale and
     * alpha of 1.
     */
    public static class Data extends ViewsData {
        private String goodsType;
        private String coverUrl;
        private String shopTagUrl;
        private String goodsShopName;
        private String goodsTitle;
        private String tag;
        private StatusData<Drawable> tagDrawable = StatusData.DEFAULT(null);
        private String tagUrl;
        private String priceType = "¥";
        private String price;
        private String sold;
        private String btnLeft;
        private String btnRight;
        private OnItemClickListener onItemClickListener;
        /**
         * Radius in pixels, read once per status in onStatus and used for every rounded cover
         * corner.
         */
        private StatusData<Integer> coverRadiusPX = StatusData.DEFAULT(12);
        private StatusData<String> titleTextColor = StatusData.DEFAULT("#191919");
        private StatusData<String> priceTextColor = StatusData.DEFAULT("#FF3300");
        private StatusData<String> soldTextColor = StatusData.DEFAULT("#697074");
        private StatusData<Float> scale = StatusData.DEFAULT(1f);
        private StatusData<Float> alpha = StatusData.DEFAULT(1f);
        /**
         * A null or empty list hides the rebate row; otherwise each entry becomes one
         * TVRebateView.
         */
        private List<TVRebateView.Data> rebateDataList;

        public Data() {
            super(20003);
        }


        public Data setGoodsType(String goodsType) {
            this.goodsType = goodsType;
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

        public Data setTagUrl(String tagUrl) {
            this.tagUrl = tagUrl;
            return this;
        }

        public Data setPriceType(String priceType) {
            this.priceType = priceType;
            return this;
        }

        /**
         * Formatted by setPriceDisplay, which sizes the integer and fraction parts separately and
         * moves the 到手约 marker.
         */
        public Data setPrice(String price) {
            this.price = price;
            return this;
        }

        public Data setSold(String sold) {
            this.sold = sold;
            return this;
        }

        /**
         * Text of the button that reports index 0 on click; when empty, the button is hidden at
         * bind time.
         */
        public Data setBtnLeft(String btnLeft) {
            this.btnLeft = btnLeft;
            return this;
        }

        /**
         * Text of the button that reports index 1 on click; when empty, the button is hidden at
         * bind time.
         */
        public Data setBtnRight(String btnRight) {
            this.btnRight = btnRight;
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
         * Receives clicks from both buttons, with index 0 or 1 and this Data.
         */
        public Data setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        /**
         * Live tag text. It is displayed only when tagDrawable is also set.
         */
        public Data setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Data setTagDrawable(StatusData<Drawable> tagDrawable) {
            this.tagDrawable = tagDrawable;
            return this;
        }

        public Data setRebateDataList(List<TVRebateView.Data> rebateDataList) {
            this.rebateDataList = rebateDataList;
            return this;
        }

    }

}
