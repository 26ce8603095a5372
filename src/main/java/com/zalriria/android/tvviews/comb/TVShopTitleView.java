/*
 * Shows a shop header row on a TV screen: an optional icon, the title, a description line with
 * either a live-status pill or tag and score images plus a follower tip, and an optional enter
 * button. Each constructor calls initView, which inflates a layout and caches the child views.
 * onBindData then copies a Data into those views and ends by calling onStatus for the default
 * status type. onStatus picks the Style for a status type and the title's marquee mode, and can be
 * called again with another status; updateStyle applies that Style's sizes, margins, padding and
 * colours. Data and Style are fluent holders whose setters return this, and the enter button
 * forwards clicks and focus changes to callbacks held in the bound Data.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVLiveAnimView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

/**
 * 店铺标题
 */
public class TVShopTitleView extends FrameLayout implements IViewsLife {
    /**
     * Child with id root_view; updateStyle sets its padding and left margin.
     */
    protected View rootView;
    private ConstraintLayout shopTitleContainer;
    private LinearLayout llShopTag;
    private ImageView ivShopIcon;
    private TVTextView tvShopTitle;
    private LinearLayout llShopDesc;
    private ImageView ivShopTag;
    private LinearLayout llShopLive;
    private TVLiveAnimView liveAnimView;
    private TextView tvLiveTxt;
    private ImageView ivShopScore;
    private TextView tvShopFollow;
    private TVTextView tvShopEnter;

    // data
    private Data data;

    /**
     * Forwards attach to the two TVTextView children and resets the title gravity to left and
     * vertically centred on every attach.
     */
    @Override
    public void onAttach() {
        if (tvShopTitle != null) {
            tvShopTitle.onAttach();
            tvShopTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        if (tvShopEnter != null) {
            tvShopEnter.onAttach();
        }
    }

    /**
     * Any ViewsData that is not a Data is ignored, and the earlier bound data stays in place. Each
     * section below shows or hides its views, so a reused view does not keep content from a
     * previous bind.
     */
    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;
            if (ivShopIcon != null) {
                if (TextUtils.isEmpty(this.data.iconUrl)) {
                    ivShopIcon.setVisibility(GONE);
                } else {
                    ivShopIcon.setVisibility(VISIBLE);
                    // The icon defaults to a square of the values_dp_88 dimension. The size is
                    // replaced only when the Style for the default status has both width and
                    // height above zero, and then the layout params and the image request both use
                    // it.
                    int iconWidth = ViewsUtil.getDimen(R.dimen.values_dp_88);
                    int iconHeight = iconWidth;
                    if (this.data.style != null) {
                        Style style = this.data.style.getData(this.data.getDefaultStatusType());
                        if (style != null && style.iconWidth > 0 && style.iconHeight > 0) {
                            iconWidth = style.iconWidth;
                            iconHeight = style.iconHeight;
                            ViewGroup.LayoutParams iconLayoutParams = ivShopIcon.getLayoutParams();
                            if (iconLayoutParams != null) {
                                iconLayoutParams.width = iconWidth;
                                iconLayoutParams.height = iconHeight;
                                ivShopIcon.setLayoutParams(iconLayoutParams);
                            }
                        }
                    }
                    // Clears the drawable left by any earlier bind before the new load starts.
                    ivShopIcon.setImageDrawable(null);
                    TVImage.show(TVImage.Builder.withString(getContext(), this.data.iconUrl).circle(this.data.iconCircle).size(iconWidth, iconHeight), ivShopIcon);
                }
            }
            if (tvShopTitle != null) {
                tvShopTitle.setText(this.data.title);
                // A titleMaxLength of zero or less leaves the current max ems untouched; the Data
                // default is 12.
                if (this.data.titleMaxLength > 0) {
                    tvShopTitle.setMaxEms(this.data.titleMaxLength);
                }


                // Title width and height are written on every bind and stay WRAP_CONTENT unless
                // they were set on the Data.
                ViewGroup.LayoutParams iconTitleLayoutParams = tvShopTitle.getLayoutParams();
                if (iconTitleLayoutParams != null){
                    iconTitleLayoutParams.width = this.data.titleWidth;
                    iconTitleLayoutParams.height= this.data.titleHeight ;
                    tvShopTitle.setLayoutParams(iconTitleLayoutParams);
                }
            }

            // desc
            boolean isDescEmpty = TextUtils.isEmpty(this.data.liveStatus) && TextUtils.isEmpty(this.data.tagUrl) && TextUtils.isEmpty(this.data.scoreUrl) && TextUtils.isEmpty(this.data.followerTip);
            // The description row is hidden only when the live status, tag URL, score URL and
            // follower tip are all empty; any one non-empty field shows it.
            if (isDescEmpty) {
                if (llShopDesc != null) {
                    llShopDesc.setVisibility(GONE);
                }
            } else {
                if (llShopDesc != null) {
                    llShopDesc.setVisibility(VISIBLE);
                }
                // A live status takes priority: the red live pill is shown, the tag row is hidden,
                // and the tag and score images are not loaded. For example, a liveStatus together
                // with a tagUrl still shows only the pill.
                if (!TextUtils.isEmpty(this.data.liveStatus)) {
                    if (liveAnimView != null) {
                        liveAnimView.setColor(Color.WHITE);
                    }
                    // The pill text and background are set only when all three views exist;
                    // otherwise only the animation colour changes.
                    if (tvLiveTxt != null && llShopLive != null && llShopTag != null) {
                        tvLiveTxt.setText(this.data.liveStatus);
                        llShopLive.setBackgroundResource(R.drawable.tvviews_bg_tag_red);
                        llShopLive.setVisibility(VISIBLE);
                        llShopTag.setVisibility(GONE);
                    }
                } else {
                    // Without a live status, the pill loses its background and is hidden before
                    // the tag and score images are handled.
                    if (llShopLive != null) {
                        llShopLive.setBackgroundDrawable(null);
                        llShopLive.setVisibility(GONE);
                    }
                    if (ivShopTag != null && ivShopScore != null) {
                        if (TextUtils.isEmpty(this.data.tagUrl)) {
                            ivShopTag.setVisibility(GONE);
                        } else {
                            ivShopTag.setVisibility(VISIBLE);
                            TVImage.show(TVImage.Builder.withString(getContext(), this.data.tagUrl), ivShopTag);
                        }
                        if (TextUtils.isEmpty(this.data.scoreUrl)) {
                            ivShopScore.setVisibility(GONE);
                        } else {
                            ivShopScore.setVisibility(VISIBLE);
                            TVImage.show(TVImage.Builder.withString(getContext(), this.data.scoreUrl), ivShopScore);
                        }

                        // The tag row is hidden when neither image is visible, and otherwise gets
                        // the Data's tagBackground. For example, with tagUrl set and scoreUrl
                        // empty, the tag image is visible, the score is gone and the row is shown.
                        if (ivShopScore.getVisibility() == View.GONE
                                && ivShopTag.getVisibility() == View.GONE) {
                            llShopTag.setVisibility(View.GONE);
                        } else {
                            llShopTag.setBackgroundDrawable(this.data.tagBackground);
                            llShopTag.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The follower tip is written whenever the description row is shown, even when it
                // is empty, and requestLayout re-measures the view for the new text.
                if (tvShopFollow != null) {
                    tvShopFollow.setText(this.data.followerTip);
                    tvShopFollow.requestLayout();
                }
            }
            // A button without data is both hidden and made non-focusable, so it drops out of
            // focus movement.
            if (tvShopEnter != null) {
                if (this.data.shopEnterData != null) {
                    tvShopEnter.setVisibility(VISIBLE);
                    tvShopEnter.setFocusable(true);
                    tvShopEnter.onBindData(this.data.shopEnterData);
                } else {
                    tvShopEnter.setFocusable(false);
                    tvShopEnter.setVisibility(GONE);
                }
            }

            // The top margin is applied only when it is non-zero, so a zero keeps the container's
            // current margin; the container's layout params must be MarginLayoutParams.
            if (this.data.topMargin != 0){
                MarginLayoutParams shopTitleContainerLayoutParams = (MarginLayoutParams)shopTitleContainer.getLayoutParams();
                shopTitleContainerLayoutParams.topMargin = this.data.topMargin;
                shopTitleContainer.setLayoutParams(shopTitleContainerLayoutParams);

            }


            // Applies the Style and title mode for the default status straight away, so the
            // freshly bound content already has its starting look.
            onStatus(this.data.getDefaultStatusType());
        }
    }

    /**
     * Stores the new tip in the bound Data and shows it only if the follower text is visible at
     * the moment. Call it only after a Data is bound, because it writes into that Data.
     */
    public void updateFollowerTip(String followerTip){
        data.setFollowerTip(followerTip);
        if (tvShopFollow != null && tvShopFollow.getVisibility() == VISIBLE){
            tvShopFollow.setText(followerTip);
        }
    }

    /**
     * Re-applies the look for one status type: the Style that StatusData gives for that type, the
     * enter button's own status (only when it has data), and the title mode. Does nothing before a
     * Data is bound.
     */
    @Override
    public void onStatus(int type) { // 跟焦
        if (data == null) {
            return;
        }

        if (data.style != null) {
            Style style = data.style.getData(type);
            updateStyle(style);
        }
        if (tvShopEnter != null && data.shopEnterData != null) {
            tvShopEnter.onStatus(type);
        }

        // Essence stays false when the Data's enableEssence has been set to null.
        boolean isEssence = false;
        if (data.enableEssence != null) {
            isEssence = data.enableEssence.getData(type);
        }

        if (tvShopTitle != null) {
            // Essence mode makes the title one scrolling marquee line; a repeat limit of -1 makes
            // TextView repeat the marquee without end.
            if (isEssence) {
                tvShopTitle.setSingleLine(true);
                tvShopTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tvShopTitle.setMarqueeRepeatLimit(-1);
                tvShopTitle.setEnableEssence(isEssence);
            } else {
                // Outside essence mode the title is kept to one line with no ellipsis.
                tvShopTitle.setSingleLine(false);
                tvShopTitle.setLines(1);
                tvShopTitle.setEllipsize(null);
            }
        }
    }

    /**
     * Writes a Style's sizes, margins and colours onto the child views, and ignores a null Style.
     * Most size fields are applied only when positive, so unset fields keep the values from the
     * layout or an earlier call.
     */
    public void updateStyle(Style style) {
        if (style == null) {
            return;
        }
        if (rootView != null) {
            // With showPadding false, the root padding is cleared to zero instead of being left as
            // it was.
            if (style.showPadding) {
                rootView.setPadding(style.leftPadding, style.topPadding, style.rightPadding, style.bottomPadding);
            } else {
                rootView.setPadding(0, 0, 0, 0);
            }
            // The left margin is applied only when it is non-zero, and the root view's layout
            // params must then be MarginLayoutParams.
            if (style.leftMargin != 0) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) rootView.getLayoutParams();
                marginLayoutParams.leftMargin = style.leftMargin;
                rootView.setLayoutParams(marginLayoutParams);
            }
        }
        if (ivShopIcon != null && style.iconWidth>0 && style.iconHeight>0) {
            ViewGroup.LayoutParams layoutParams = ivShopIcon.getLayoutParams();
            layoutParams.width = style.iconWidth;
            layoutParams.height = style.iconHeight;
            ivShopIcon.setLayoutParams(layoutParams);
        }
        if (tvShopTitle != null) {
            // iconMarginRight is used as the left margin of both the title and the description
            // row, so both lines share the same gap after the icon.
            if (style.iconMarginRight != 0) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) tvShopTitle.getLayoutParams();
                marginLayoutParams.leftMargin = style.iconMarginRight;
                tvShopTitle.setLayoutParams(marginLayoutParams);
                if (llShopDesc != null) {
                    MarginLayoutParams descMarginLayoutParams = (MarginLayoutParams) llShopDesc.getLayoutParams();
                    descMarginLayoutParams.leftMargin = style.iconMarginRight;
                    llShopDesc.setLayoutParams(descMarginLayoutParams);
                }
            }
            if (style.titleTextSize > 0) {
                tvShopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.titleTextSize);
            }
            // Bold and colour are applied on every call, unlike the text size, which is skipped
            // when it is zero or less.
            tvShopTitle.getPaint().setFakeBoldText(style.titleTextBold);
            tvShopTitle.setTextColor(style.titleTextColor);
        }
        if (llShopTag != null && style.tagHeight > 0) {
            ViewGroup.LayoutParams tagLayoutParams = llShopTag.getLayoutParams();
            tagLayoutParams.height = style.tagHeight;
            llShopTag.setLayoutParams(tagLayoutParams);
        }
        if (ivShopScore != null && style.scoreHeight > 0) {
            ViewGroup.LayoutParams scoreLayoutParams = ivShopScore.getLayoutParams();
            scoreLayoutParams.height = style.scoreHeight;
            ivShopScore.setLayoutParams(scoreLayoutParams);
        }
        if (tvShopFollow != null) {
            if (style.followTextSize > 0) {
                tvShopFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.followTextSize);
            }
            tvShopFollow.setTextColor(style.followTextColor);
        }
        // The enter button size is set only while the button is visible, which means the bound
        // Data has shopEnterData.
        if (tvShopEnter != null && tvShopEnter.getVisibility() == VISIBLE) {
            ViewGroup.LayoutParams followLayoutParams = tvShopEnter.getLayoutParams();
            followLayoutParams.width = style.enterTextWidth;
            followLayoutParams.height = style.enterTextHeight;
            tvShopEnter.setLayoutParams(followLayoutParams);
        }
        // The width may be zero but the height must be positive. The Style default of -5 fails
        // both checks, so an unset live size keeps the layout's value; the same rule holds for the
        // animation view below.
        if (llShopLive != null && style.liveWidth >=0 && style.liveHeight >0) {
            ViewGroup.LayoutParams liveLayoutParams = llShopLive.getLayoutParams();
            liveLayoutParams.width = style.liveWidth;
            liveLayoutParams.height = style.liveHeight;
            llShopLive.setLayoutParams(liveLayoutParams);
        }
        if (liveAnimView != null && style.liveAnimWidth >=0 && style.liveAnimHeight >0) {
            ViewGroup.LayoutParams liveAnimLayoutParams = liveAnimView.getLayoutParams();
            liveAnimLayoutParams.width = style.liveAnimWidth;
            liveAnimLayoutParams.height = style.liveAnimHeight;
            liveAnimView.setLayoutParams(liveAnimLayoutParams);
        }
        if (tvLiveTxt != null) {
            if (style.liveTextSize > 0) {
                tvLiveTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.liveTextSize);
            }
            // Only the top padding is given a value and the other three sides become zero; the
            // default of -1 skips this step.
            if (style.liveTextTopPadding > 0) {
                tvLiveTxt.setPadding(0, style.liveTextTopPadding, 0, 0);
            }
        }
    }

    /**
     * Returns the bound Data, or null before onBindData has accepted one.
     */
    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * Mirrors onAttach by forwarding detach to the title and enter-button children.
     */
    @Override
    public void onDetach() {
        if (tvShopTitle != null) {
            tvShopTitle.onDetach();
        }
        if (tvShopEnter != null) {
            tvShopEnter.onDetach();
        }
    }

    /**
     * Called once from each constructor: it sets this view to full width and wrapped height,
     * inflates the layout, caches the child views and installs the enter button's listeners.
     */
    private void initView(int layoutID) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets children draw outside this view's bounds.
        setClipChildren(false);
        // -1 selects the default tvviews_shop_title layout; any other value is inflated as given.
        if (layoutID == -1) {
            LayoutInflater.from(getContext()).inflate(R.layout.tvviews_shop_title, this);
        } else {
            LayoutInflater.from(getContext()).inflate(layoutID, this);
        }
        // findViewById returns null for ids a custom layout lacks, and most methods check for
        // that. liveAnimView and tvShopEnter are used directly below, so a layout needs both of
        // those ids.
        shopTitleContainer = findViewById(R.id.cl_shop_title);
        rootView = findViewById(R.id.root_view);
        llShopTag = findViewById(R.id.ll_shop_tag);
        ivShopIcon = findViewById(R.id.iv_shop_icon);
        tvShopTitle = findViewById(R.id.tv_shop_title);
        llShopDesc = findViewById(R.id.ll_shop_desc);
        ivShopTag = findViewById(R.id.iv_shop_tag);
        llShopLive = findViewById(R.id.ll_shop_live);
        liveAnimView = findViewById(R.id.live_anim_view);
        tvLiveTxt = findViewById(R.id.tv_live_txt);
        ivShopScore = findViewById(R.id.iv_shop_score);
        tvShopFollow = findViewById(R.id.tv_shop_follow);
        tvShopEnter = findViewById(R.id.tv_shop_enter);

        liveAnimView.setAnimSpeed(80, 0.15f);
        // A click reaches the Data's OnCallback only when a bound Data carries a callback.
        tvShopEnter.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if (data != null && data.onCallback != null) {
                    data.onCallback.onShopEnterClick();
                }
            }
        });
        // On a focus change, the listener sets the button's status, tells the Data's item focus
        // listener along with its position, and sets the alpha of this whole view from the Data's
        // alpha.
        tvShopEnter.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // status 2: focused, 0: normal
                if (data != null && data.shopEnterData != null) {
                    tvShopEnter.onStatus(hasFocus ? 2 : 0);
                }
                if (data != null && data.getOnItemFocusChangeListener() != null) {
                    data.getOnItemFocusChangeListener().onItemFocusChange(data.getPosition(), v, hasFocus);
                }
                // alpha holds StatusData.DEFAULT(1f) unless setAlpha was given null, so this
                // branch runs by default.
                if (data != null && data.alpha != null) {
                    if (hasFocus) {
                        setAlpha(data.alpha.getData(2));
                    } else {
                        setAlpha(data.alpha.getData(0));
                    }
                }
            }
        });
    }

    /**
     * Fluent holder for everything onBindData shows. Each setter returns this for chaining, and
     * values take effect on the next onBindData; only the follower tip can also be pushed directly
     * through updateFollowerTip.
     */
    public static class Data extends ViewsData {

        public Data() {
            super(20006);
        }

        private String iconUrl;// 店铺icon
        /**
         * Passed to the icon's image request as its circle option.
         */
        private boolean iconCircle = true; // 是否为圆形
        private int circleBgColor = Color.WHITE; // 圆形背景颜色
        private String title;// 店铺名称
        /**
         * Used as max ems rather than a character count; zero or less is ignored.
         */
        private int titleMaxLength = 12;
        /**
         * Pixel top margin for the container; 0 leaves the margin unchanged.
         */
        private int topMargin;
        private int titleWidth = LayoutParams.WRAP_CONTENT ;
        private int titleHeight = LayoutParams.WRAP_CONTENT ;

        private String tagUrl;// 店铺标签
        private String scoreUrl;// 店铺评星
        private String liveStatus;// 直播中 状态
        private String followerTip;//  有xxxx人关注
        /**
         * Per-status switch for the title's marquee mode, false by default.
         */
        private StatusData<Boolean> enableEssence = StatusData.DEFAULT(false);
        private TVTextView.Data shopEnterData;// 进店按钮数据
        /**
         * Per-status styles; while this is null, neither onStatus nor the icon sizing in
         * onBindData applies any Style.
         */
        private StatusData<Style> style;// 样式

        /**
         * Background for the tag row, set only when the tag or score image is shown.
         */
        private Drawable tagBackground;// 店铺标签背景

        private OnCallback onCallback;

        /**
         * Per-status alpha, read when the enter button gains or loses focus.
         */
        private StatusData<Float> alpha = StatusData.DEFAULT(1f);

        public Data setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Data setIconCircle(boolean iconCircle) {
            this.iconCircle = iconCircle;
            return this;
        }

        public Data setCircleBgColor(int circleBgColor) {
            this.circleBgColor = circleBgColor;
            return this;
        }

        public Data setTitle(String title) {
            this.title = title;
            return this;
        }

        public Data setTitleMaxLength(int maxLength) {
            this.titleMaxLength = maxLength;
            return this;
        }

        public Data setTopMargin(int topMargin){
            this.topMargin = topMargin;
            return this;
        }
        public Data setTitleWidth(int titleWidth) {
            this.titleWidth = titleWidth;
            return this;
        }

        public Data setTitleHeight(int titleHeight) {
            this.titleHeight = titleHeight;
            return this;
        }

        public Data setTagUrl(String tagUrl) {
            this.tagUrl = tagUrl;
            return this;
        }

        public Data setScoreUrl(String scoreUrl) {
            this.scoreUrl = scoreUrl;
            return this;
        }

        public Data setAlpha(StatusData<Float> alpha) {
            this.alpha = alpha;
            return this;
        }

        public Data setFollowerTip(String followerTip) {
            this.followerTip = followerTip;
            return this;
        }

        public Data setTagBackground(Drawable tagBackground) {
            this.tagBackground = tagBackground;
            return this;
        }

        public Data setShopEnterData(TVTextView.Data shopEnterData) {
            this.shopEnterData = shopEnterData;
            return this;
        }

        public Data setStyle(StatusData<Style> style) {
            this.style = style;
            return this;
        }

        public Data setOnCallback(OnCallback onCallback) {
            this.onCallback = onCallback;
            return this;
        }

        public Data setEnableEssence(StatusData<Boolean> enableEssence) {
            this.enableEssence = enableEssence;
            return this;
        }

        public Data setLiveStatus(String liveStatusTip){
            this.liveStatus = liveStatusTip;
            return this;
        }

    }

    /**
     * Receives clicks on the enter button, set through Data.setOnCallback.
     */
    public interface OnCallback {
        void onShopEnterClick();
    }

    /**
     * Per-status appearance values read by updateStyle. Sizes are in pixels, and fields left at 0
     * or at their negative defaults mostly leave the layout unchanged.
     */
    public static class Style {

        private boolean showPadding = true;
        private int leftPadding = 0;
        private int rightPadding = 0;
        private int topPadding = 0;
        private int bottomPadding = 0;

        private int leftMargin = 0;

        private int iconWidth;
        private int iconHeight;

        private boolean titleTextBold = true;
        private int titleTextSize;// 不传不处理
        /**
         * A colour int applied to the title on every updateStyle call.
         */
        private int titleTextColor;
        private int iconMarginRight;

        private int tagHeight;
        private int scoreHeight;

        private int followTextSize;// 不传不处理
        private int followTextColor;

        /**
         * Applied as the enter button's width and height whenever the button is visible, without a
         * positive-value check.
         */
        private int enterTextWidth;
        private int enterTextHeight;

        /**
         * -5 marks the live sizes as unset; updateStyle skips them while they stay negative.
         */
        private int liveWidth = -5;
        private int liveHeight = -5;
        private int liveAnimWidth = -5;
        private int liveAnimHeight = -5;

        private int liveTextSize;// 不传不处理
        /**
         * -1 marks this as unset; only values above zero are applied.
         */
        private int liveTextTopPadding = -1;// 不传不处理

        public Style setShowPadding(boolean showPadding) {
            this.showPadding = showPadding;
            return this;
        }

        /**
         * Takes left, right, top, bottom, an order unlike View.setPadding; updateStyle passes them
         * in the order View.setPadding expects.
         */
        public Style setPadding(int leftPadding, int rightPadding, int topPadding, int bottomPadding) {
            this.leftPadding = leftPadding;
            this.rightPadding = rightPadding;
            this.topPadding = topPadding;
            this.bottomPadding =bottomPadding;
            return this;
        }

        public Style setLeftMargin(int space) {
            this.leftMargin = space;
            return this;
        }

        public Style setIconWidth(int iconWidth) {
            this.iconWidth = iconWidth;
            return this;
        }

        public Style setIconHeight(int iconHeight) {
            this.iconHeight = iconHeight;
            return this;
        }

        public Style setTitleTextBold(boolean bold) {
            this.titleTextBold = bold;
            return this;
        }

        public Style setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Style setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        /**
         * Despite the name, the value is applied as the left margin of the title and of the
         * description row.
         */
        public Style setIconMarginRight(int space) {
            this.iconMarginRight = space;
            return this;
        }

        public Style setTagHeight(int tagHeight) {
            this.tagHeight = tagHeight;
            return this;
        }

        public Style setScoreHeight(int scoreHeight) {
            this.scoreHeight = scoreHeight;
            return this;
        }

        public Style setFollowTextSize(int followTextSize) {
            this.followTextSize = followTextSize;
            return this;
        }

        public Style setFollowTextColor(int followTextColor) {
            this.followTextColor = followTextColor;
            return this;
        }

        public Style setEnterTextWidth(int followWidth) {
            this.enterTextWidth = followWidth;
            return this;
        }

        public Style setEnterTextHeight(int followHeight) {
            this.enterTextHeight = followHeight;
            return this;
        }

        public Style setLiveWidth(int liveWidth){
            this.liveWidth = liveWidth;
            return this;
        }

        public Style setLiveHeight(int liveHeight){
            this.liveHeight = liveHeight;
            return this;
        }

        public Style setLiveAnimWidth(int liveAnimWidth){
            this.liveAnimWidth = liveAnimWidth;
            return this;
        }

        public Style setLiveAnimHeight(int liveAnimHeight){
            this.liveAnimHeight = liveAnimHeight;
            return this;
        }

        public Style setLiveTextSize(int liveTextSize) {
            this.liveTextSize = liveTextSize;
            return this;
        }

        public Style setLiveTextTopPadding(int liveTextTopPadding) {
            this.liveTextTopPadding = liveTextTopPadding;
            return this;
        }
    }

    /**
     * Inflates layoutID in place of the default layout; -1 selects the default.
     */
    public TVShopTitleView(Context context, int layoutID) {
        super(context);
        initView(layoutID);
    }

    /**
     * The remaining constructors all inflate the default layout.
     */
    public TVShopTitleView(@NonNull Context context) {
        super(context);
        initView(-1);
    }

    public TVShopTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(-1);
    }

    public TVShopTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(-1);
    }

    public TVShopTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(-1);
    }

}
