/*
 * Shows a shop header row inside a focus-shadow frame: shop icon, title, a description line and an
 * enter button. The description line holds either a live tag or a score tag, plus a follower tip.
 * Constructors inflate the layout and look up the child views. onBindData fills them from a Data
 * object and then applies its default status. onStatus passes a status (0 sleep, 2 focused per the
 * existing comments) to each bound child and picks per-status alpha and background from Data.
 * Focus changes write the new status into Data before re-running onStatus. onAttach and onDetach
 * forward the lifecycle to the text children.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVLiveAnimView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVSDKShopTitleView extends FocusShadowLayout implements IViewsLife {
    protected View rootView;
    protected ConstraintLayout shopTitleContainer;
    protected LinearLayout llShopTag;
    protected ImageView ivShopIcon;
    protected LinearLayout llShopDesc;
    protected TVTextView tvShopTitle;
    protected LinearLayout llShopLive;
    protected TVLiveAnimView liveAnimView;
    protected TextView tvLiveTxt;
    protected ImageView ivShopScore;
    protected TVTextView tvShopFollow;
    protected TVTextView tvShopEnter;
    /**
     * Last bound Data; null until onBindData receives a Data, and onFocusChanged, onStatus and
     * updateFollowerTip skip their data work while it is null.
     */
    private Data data;
    /**
     * Always -1 here, so the default layout is inflated unless a subclass overrides getLayoutId.
     */
    private int layoutId = -1;
    /**
     * Last status passed to onStatus, kept even while data is null so updateFollowerTip can rebind
     * at the current state.
     */
    private int status;

    public TVSDKShopTitleView(Context context) {
        super(context);
        initView();
    }

    public TVSDKShopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVSDKShopTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Runs from every constructor, so a subclass override of getLayoutId or childRender executes
     * before that subclass's own field initialisers and must not depend on its fields.
     */
    private void initView() {
        //自身的一些特性
        setFocusable(true);
        // Full width with wrapped height; onBindData later turns these into margin params to apply
        // the bottom margin.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setClipChildren(false);
        if (getLayoutId() == -1) {
            LayoutInflater.from(getContext()).inflate(R.layout.tvvideokit_sdk_shop_title, this);
        } else {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        }
        shopTitleContainer = findViewById(com.yunos.voice.R.id.cl_shop_title);
        rootView = findViewById(com.yunos.voice.R.id.root_view);
        llShopTag = findViewById(com.yunos.voice.R.id.ll_shop_tag);
        ivShopIcon = findViewById(R.id.iv_shop_icon);
        tvShopTitle = findViewById(com.yunos.voice.R.id.tv_shop_title);
        llShopDesc = findViewById(com.yunos.voice.R.id.ll_shop_desc);
        llShopLive = findViewById(com.yunos.voice.R.id.ll_shop_live);
        liveAnimView = findViewById(com.yunos.voice.R.id.live_anim_view);
        tvLiveTxt = findViewById(com.yunos.voice.R.id.tv_live_txt);
        ivShopScore = findViewById(com.yunos.voice.R.id.iv_shop_score);
        tvShopFollow = findViewById(com.yunos.voice.R.id.tv_shop_follow);
        tvShopEnter = findViewById(com.yunos.voice.R.id.tv_shop_enter);
        // liveAnimView is used without a null check, so any layout inflated here must contain
        // live_anim_view.
        liveAnimView.setAnimSpeed(80, 0.15f);
        // Hook for subclasses, called once every child view has been looked up; empty here.
        childRender();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining focus maps to status 2 and losing it to 0; the value is written into Data, so a
        // later bind of the same Data starts from it.
        if (data != null) {
            // 2: focused, 0: sleep
            data.setDefaultStatusType(gainFocus ? 2 : 0);
            onStatus(data.getDefaultStatusType());
        }
        // Runs even when nothing is bound.
        onFrameFocus(gainFocus);
    }

    @Override
    public void onAttach() {
        attachFrame();
        if (tvShopTitle != null) {
            tvShopTitle.onAttach();
            // Gravity is set again on every attach, after the title's own onAttach.
            tvShopTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        if (tvShopEnter != null) {
            tvShopEnter.onAttach();
        }
        if (tvShopFollow != null) {
            tvShopFollow.onAttach();
        }
    }

    @Override
    public void onDetach() {

        if (tvShopTitle != null) {
            tvShopTitle.onDetach();
        }

        if (tvShopEnter != null) {
            tvShopEnter.onDetach();
        }
        if (tvShopFollow != null) {
            tvShopFollow.onDetach();
        }
    }

    @Override
    public void onBindData(ViewsData viewsData) {
        // Any other ViewsData type is ignored and the previously bound data stays.
        if (viewsData instanceof Data) {
            data = (Data) viewsData;
            if (ivShopIcon != null) {
                // No icon URL hides the icon; otherwise it loads at 88dp square, round when
                // iconCircle is true, which is the default.
                if (TextUtils.isEmpty(data.iconUrl)) {
                    ivShopIcon.setVisibility(GONE);
                } else {
                    ivShopIcon.setVisibility(VISIBLE);
                    int htIconSize = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_88);
                    TVImage.show(TVImage.Builder
                            .withString(getContext(), data.iconUrl)
                            .circle(data.iconCircle)
                            .size(htIconSize, htIconSize), ivShopIcon);
                }
            }

            if (tvShopTitle != null) {
                tvShopTitle.onBindData(data.titleData);
            }

            // The description row is hidden only when all three parts are missing: live status,
            // score URL and follower tip.
            boolean isDescEmpty = TextUtils.isEmpty(data.liveStatus) && TextUtils.isEmpty(data.scoreUrl) && data.followerTipData == null;
            if (isDescEmpty) {
                if (llShopDesc != null) {
                    llShopDesc.setVisibility(GONE);
                }
            } else {
                if (llShopDesc != null) {
                    llShopDesc.setVisibility(VISIBLE);
                }
                // A live status takes priority: the red live row is shown, the score tag row is
                // hidden and the score image is left as it was.
                if (!TextUtils.isEmpty(data.liveStatus)) {
                    if (liveAnimView != null) {
                        liveAnimView.setColor(Color.WHITE);
                    }
                    if (tvLiveTxt != null && llShopLive != null && llShopTag != null) {
                        tvLiveTxt.setText(data.liveStatus);
                        llShopLive.setBackgroundResource(com.yunos.voice.R.drawable.tvviews_bg_tag_red);
                        llShopLive.setVisibility(VISIBLE);
                        llShopTag.setVisibility(GONE);
                    }
                } else {
                    if (llShopLive != null) {
                        llShopLive.setBackgroundDrawable(null);
                        llShopLive.setVisibility(GONE);
                    }
                    // Without a live status the tag row shows, with tagBackground, only when a
                    // score URL is present; example: an empty scoreUrl hides both the score image
                    // and the tag row.
                    if (ivShopScore != null) {
                        if (TextUtils.isEmpty(data.scoreUrl)) {
                            ivShopScore.setVisibility(GONE);
                        } else {
                            ivShopScore.setVisibility(VISIBLE);
                            TVImage.show(TVImage.Builder.withString(getContext(), data.scoreUrl), ivShopScore);
                        }
                        if (ivShopScore.getVisibility() == VISIBLE) {
                            llShopTag.setBackgroundDrawable(data.tagBackground);
                            llShopTag.setVisibility(VISIBLE);
                        } else {
                            llShopTag.setVisibility(GONE);
                        }
                    }

                }
                // A null follower tip leaves tvShopFollow untouched.
                if (tvShopFollow != null && data.followerTipData != null) {
                    tvShopFollow.onBindData(data.followerTipData);
                }
            }
            if (tvShopEnter != null) {
                // When the enter view exists it decides focusability: without enter data the row
                // cannot take focus, so onFocusChanged never switches its status.
                if (data.shopEnterData != null) {
                    setFocusable(true);
                    tvShopEnter.setVisibility(VISIBLE);
                    tvShopEnter.onBindData(data.shopEnterData);
                } else {
                    setFocusable(false);
                    tvShopEnter.setVisibility(GONE);
                }
            }
            ViewGroup.LayoutParams current = getLayoutParams();
            // Existing params are reused when they already carry margins; otherwise they are
            // wrapped in new margin params that keep width and height, so bottomMargin can be set.
            MarginLayoutParams params = current instanceof MarginLayoutParams
                    ? (MarginLayoutParams) current : new MarginLayoutParams(current);
            params.bottomMargin = data.bottomMargin;
            setLayoutParams(params);
            // Ends by applying Data's default status so the alpha, background and children match
            // it at once.
            onStatus(data.getDefaultStatusType());
        }
    }

    @Override
    public void onStatus(int status) {
        this.status = status;
        if (data == null) {
            return;
        }
        // Each child is switched only when its own data was supplied, so unbound children are not
        // driven.
        if (tvShopTitle != null && data.titleData != null) {
            tvShopTitle.onStatus(status);
        }
        if (tvShopEnter != null && data.shopEnterData != null) {
            tvShopEnter.onStatus(status);
        }
        if (tvShopFollow != null && data.followerTipData != null) {
            tvShopFollow.onStatus(status);
        }
        // Alpha and background are looked up per status; Data's defaults give alpha 1.0 and a null
        // background for every status.
        setAlpha((float) data.alpha.getData(status));
        if (shopTitleContainer != null) {
            shopTitleContainer.setBackgroundDrawable(data.background.getData(status));
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    protected int topOffset() {
        return ViewsUtil.getDimen(R.dimen.values_dp_12);
    }

    @Override
    protected int bottomOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0);
    }

    @Override
    protected int leftOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2);
    }

    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f24);
    }


    public int getLayoutId() {
        return layoutId;
    }

    public void childRender() {
    }

    /**
     * Replaces the follower text with a StatusData that holds followText only for the sleep state,
     * then rebinds when the follow view is visible.
     */
    public void updateFollowerTip(String followText) {
        if (data != null && data.followerTipData != null) {
            data.followerTipData.setText(new StatusData<CharSequence>().setSleep(followText));
        }
        if (tvShopFollow != null && tvShopFollow.getVisibility() == VISIBLE) {
            if (data != null && data.followerTipData != null) {
                // Both Data objects get the stored status first, so the rebind shows the row's
                // current state rather than an older default.
                data.setDefaultStatusType(status);
                data.followerTipData.setDefaultStatusType(status);
                tvShopFollow.onBindData(data.followerTipData);
            }
        }
    }

    /**
     * Bound data for the row, built through setters that return this; defaults are no background,
     * alpha 1.0 and a round icon.
     */
    public static class Data extends ViewsData {
        private StatusData<Drawable> background = StatusData.DEFAULT(null);
        private String iconUrl;
        private boolean iconCircle = true;
        private TVTextView.Data followerTipData;
        private TVTextView.Data titleData;
        private String scoreUrl;
        private int bottomMargin;
        private Drawable tagBackground;
        private TVTextView.Data shopEnterData;
        private String liveStatus;
        private StatusData<Float> alpha = StatusData.DEFAULT(1.0f);

        public Data() {
            super(20006);
        }


        public Data setBackground(StatusData<Drawable> background) {
            this.background = background;
            return this;
        }

        public Data setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Data setIconCircle(boolean iconCircle) {
            this.iconCircle = iconCircle;
            return this;
        }

        public Data setTitleData(TVTextView.Data titleData) {
            this.titleData = titleData;
            return this;
        }

        public Data setScoreUrl(String scoreUrl) {
            this.scoreUrl = scoreUrl;
            return this;
        }

        public Data setFollowerTipData(TVTextView.Data followerTipData) {
            this.followerTipData = followerTipData;
            return this;
        }

        public Data setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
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

        public Data setLiveStatus(String liveStatus) {
            this.liveStatus = liveStatus;
            return this;
        }

        public Data setAlpha(StatusData<Float> alpha) {
            this.alpha = alpha;
            return this;
        }

        public TVTextView.Data getFollowerTipData() {
            return followerTipData;
        }

        public TVTextView.Data getTitleData() {
            return titleData;
        }

        public TVTextView.Data getShopEnterData() {
            return shopEnterData;
        }
    }

}
