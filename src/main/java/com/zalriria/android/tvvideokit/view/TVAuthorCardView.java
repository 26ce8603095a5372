/*
 * Shows an author card: a circular avatar, a live badge with animation and tip text, a name, an
 * optional popularity count, and an optional shop-entry text that only subclasses supply.
 * onBindData takes a Data, styles the avatar ring and visibility from it, loads the icon, and then
 * applies the current status. Focus changes switch the Data's default status between focused and
 * normal, and onStatus pushes that status into the child text views and the root background.
 * onAttach and onDetach forward lifecycle calls to the text children.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVLiveAnimView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVColorDrawable;

import rca.rc.zalriria.R;

public class TVAuthorCardView extends FocusShadowLayout implements IViewsLife {

    private ViewGroup vRoot;
    private TVAuthorImageView imageView;
    private TVLiveAnimView liveAnimView;
    private TextView liveTip;
    private TVTextView tvAuthorName, tvAuthorNum;
    protected TVTextView tvShopEnter;
    private ViewGroup liveGroup;
    private FrameLayout flAuthor;

    /**
     * Builder-style model for the card. Setters return this so calls can chain, except the liveNum
     * and shopEnter setters, which return void.
     */
    public static class Data extends ViewsData {
        private boolean live;
        private String liveTxt;
        private String icon;

        /**
         * Per-status backgrounds for the root; only used when canFocus is true.
         */
        private StatusData<Drawable> background = StatusData.DEFAULT(null);

        private TVTextView.Data titleData, liveNumData;
        /**
         * Defaults to false, which makes a bound card unfocusable and gives it the flat, shifted
         * author layout in onStatus.
         */
        private boolean canFocus = false;

        private TVTextView.Data shopEnterData;

        public Data() {
            super(-107);
        }

        public Data background(StatusData<Drawable> background) {
            this.background = background;
            return this;
        }


        public Data live(boolean live) {
            this.live = live;
            return this;
        }

        public Data icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Data title(TVTextView.Data titleData) {
            this.titleData = titleData;
            return this;
        }

        public Data liveTxt(String liveTxt) {
            this.liveTxt = liveTxt;
            return this;
        }

        public Data canFocus(boolean canFocus) {
            this.canFocus = canFocus;
            return this;
        }

        public TVTextView.Data getShopEnterData() {
            return shopEnterData;
        }

        public void setLiveNumData(TVTextView.Data liveNumData) {
            this.liveNumData = liveNumData;
        }


        public void setShopEnterData(TVTextView.Data shopEnterData) {
            this.shopEnterData = shopEnterData;
        }
    }

    private Data data;
    /**
     * -1 means "use the default author layout", resolved in initView.
     */
    private int layoutId = -1;
    public TVAuthorCardView(Context context) {
        this(context, -1);
    }

    public TVAuthorCardView(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        initView();
    }


    /**
     * Order matters: padding and params are set first, then the layout is inflated into this view,
     * and only then are children looked up. tvShopEnter is not looked up here, so it stays null
     * unless a subclass assigns it. Every use of it is null-checked.
     */
    public void initView() {
        setFocusable(true);
        initLayoutParams();
        setClipChildren(false);
        int p = ViewsUtil.getDimen(R.dimen.values_dp_3);
        setPadding(p, p, p, p);
        if (layoutId == -1) {
            layoutId = R.layout.tvvideokit_sdk_author_view;
        }
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        vRoot = findViewById(R.id.author_root);
        imageView = findViewById(R.id.author_icon);
        flAuthor = findViewById(R.id.fl_author);
        liveGroup = findViewById(R.id.author_live_ll);
        liveAnimView = findViewById(R.id.author_live_anim);
        liveTip = findViewById(R.id.author_live_tip);
        tvAuthorName = findViewById(R.id.author_live_title);
        tvAuthorNum = findViewById(R.id.author_live_num);
    }

    protected void initLayoutParams() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Before the first bind there is no Data, so only the focus frame reacts.
        if (data != null) {
            // 2: 获得焦点状态, 0: 普通状态
            data.setDefaultStatusType(gainFocus ? 2 : 0);
            onStatus(data.getDefaultStatusType());
        }
        // Runs on every focus change, whether or not data is bound.
        onFrameFocus(gainFocus);
    }

    @Override
    public void onAttach() {
        attachFrame();
        if (tvAuthorName != null) {
            tvAuthorName.onAttach();
            tvAuthorName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        if (tvAuthorNum != null) {
            tvAuthorNum.onAttach();
            tvAuthorNum.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        if(tvShopEnter != null){
            tvShopEnter.onAttach();
        }
    }

    @Override
    public void onStatus(int statusType) {
        // Status styling depends entirely on bound Data, so nothing happens before onBindData.
        if (data == null) {
            return;
        }
        if(tvAuthorName !=  null){
            tvAuthorName.onStatus(statusType);
        }
        // A focusable card takes its root background for the given status from Data. Otherwise the
        // background is removed and the avatar frame is pulled up by 2dp with 2dp left/top
        // padding, keeping its existing right/bottom padding.
        if (data.canFocus) {
            vRoot.setBackground(data.background.getData(statusType));
        }else{
            vRoot.setBackground(null);
            ((MarginLayoutParams)flAuthor.getLayoutParams()).topMargin = -ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2);
            flAuthor.setPadding(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2), flAuthor.getPaddingRight(), flAuthor.getPaddingBottom());
        }

        if(tvShopEnter != null && data.shopEnterData != null){
            tvShopEnter.onStatus(statusType);
        }

        // The count view is only restyled when a count was bound, matching onBindData, which hides
        // it otherwise.
        if(tvAuthorNum != null && data.liveNumData != null){
            tvAuthorNum.onStatus(statusType);
        }
    }

    @Override
    public void onDetach() {
        if(tvAuthorName != null){
            tvAuthorName.onDetach();
        }
        if(tvAuthorNum != null){
            tvAuthorNum.onDetach();
        }
        if(tvShopEnter != null){
            tvShopEnter.onDetach();
        }
    }

    @Override
    public void onBindData(ViewsData viewsData) {
        // Other ViewsData types are ignored and any previously bound Data is kept.
        if (viewsData instanceof Data) {
            this.data = (Data) viewsData;
            if (data.live) {
                // Live authors get an opaque pink ring and a visible rounded red badge.
                // getStrokeWidth is in dp and is converted to pixels by setStrokeInfo.
                imageView.setStrokeInfo("#FD1C65", getStrokeWidth());
                liveGroup.setVisibility(View.VISIBLE);
                liveAnimView.setVisibility(View.VISIBLE);
                liveTip.setText(data.liveTxt);
                liveGroup.setBackground(new TVColorDrawable(Color.parseColor("#FF005A"), ViewsUtil.getDimen(R.dimen.values_dp_12)));
            } else {
                // Non-live authors get a translucent grey ring and the whole live group is hidden.
                imageView.setStrokeInfo("#30C5C5C5", getStrokeWidth());
                liveGroup.setVisibility(View.GONE);
            }
            if (data.titleData != null) {
                tvAuthorName.onBindData(data.titleData);
            }
            if (data.liveNumData != null) {
                tvAuthorNum.setVisibility(View.VISIBLE);
                tvAuthorNum.onBindData(data.liveNumData);
            }else{
                tvAuthorNum.setVisibility(View.GONE);
            }

            if(tvShopEnter != null){
                if(data.shopEnterData != null){
                    // The later setFocusable(data.canFocus) call runs after this branch, so the
                    // card's final focusability always equals canFocus. This branch only decides
                    // the shop-entry visibility.
                    setFocusable(true);
                    tvShopEnter.setVisibility(View.VISIBLE);
                    tvShopEnter.onBindData(data.shopEnterData);
                }else{
                    setFocusable(false);
                    tvShopEnter.setVisibility(View.GONE);
                }
            }
            // The avatar is loaded cropped to a circle, so it sits inside the ring
            // TVAuthorImageView draws.
            TVImage.show(TVImage.Builder.withString(getContext(), data.icon).circle(true), imageView);
            setFocusable(data.canFocus);
            // Applies the stored status right away so a rebind while focused keeps the focused
            // styling.
            onStatus(data.getDefaultStatusType());
        }
    }

    //更新讲解员人气值
    public void updateFollowerTip(String numStr){
        // Ignored until a Data has been bound.
        if(data == null){
            return;
        }

        // Updates only when a count was bound and is showing. Writing the number back into the
        // Data's StatusData as its sleep value keeps it from reverting on a later rebind, while
        // setText updates the screen immediately.
        if(data.liveNumData != null && tvAuthorNum.getVisibility() == VISIBLE){
            data.liveNumData.setText(new StatusData<String>().setSleep(numStr));
            tvAuthorNum.setText(numStr);
        }
    }

    /**
     * Focus frame offsets used by FocusShadowLayout. The bottom value is negated, so the frame is
     * pulled in rather than extended at the bottom.
     */
    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f24);
    }

    @Override
    protected int topOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_uidp_21);
    }

    @Override
    protected int bottomOffset() {
        return -ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_uidp_15);
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * Ring width in dp, for example 2 dp, passed to setStrokeInfo; subclasses may override it.
     */
    protected float getStrokeWidth(){
        return 2;
    }
}
