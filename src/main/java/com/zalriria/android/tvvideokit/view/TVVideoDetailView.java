/*
 * Shows a focusable TV list card for a short video (cover, title, duration, playing animation)
 * and, when that video is playing and has a goods id, a goods panel with image, title, price area,
 * stock tag and buy button. onBindData resets the card and picks the video-only or goods layout
 * through updateGoodView. It then renders images and status colors at once, unless the data is
 * scroll-controlled, in which case onScrollIDLE renders them later. Focus changes go through
 * handleDelayFocus, which waits 150 ms before delayFocus applies the focused look, while focus
 * loss is applied at once. Colors come from StatusData lookups keyed by status 0, 1 or 2 (default,
 * playing, focused).
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvimage_loader.Priority;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvviews.comp.TVMultiAtmView;
import com.zalriria.android.tvviews.comp.TVTitleView;
import com.zalriria.android.tvviews.core.IScrollingListener;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVLiveAnimView;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVRoundImageView;
import com.zalriria.android.tvviews.view.TVShadowDrawable;

import rca.rc.zalriria.R;

/**
 * Implements IViewsLife and IScrollingListener so a hosting list can drive attach, status and
 * scroll-idle callbacks on this card.
 */
public class TVVideoDetailView extends FocusShadowLayout implements IViewsLife , IScrollingListener {

    /**
     * Null until onBindData receives a Data instance; most render and focus methods read it
     * without a null check, so they must only run after a bind.
     */
    protected Data data;
    protected LinearLayout rootView;
    protected ConstraintLayout rootViewVideo;
    protected TVRoundImageView imgShortPlayItem;
    protected TextView tvShortPlayItemTitle;
    protected TextView tvShortPlayItemTime;
    protected TVLiveAnimView liveAnimView;
    protected ConstraintLayout clRootGoodItem;
    protected TVRoundImageView imgGood;
    protected TVTitleView tvTitle;
    protected TVPriceView tvPrice;
    protected TVTextView tvBuy;
    protected TVImageView imgStockOver;
    /**
     * Both sizes are resolved once per instance; dp8 rounds the cover in the video-only scene and
     * dp6 is the cover radius in the goods scene.
     */
    protected final int dp8 = ViewsUtil.getDimen(R.dimen.values_dp_8);
    protected final int dp6 = ViewsUtil.getDimen(R.dimen.values_dp_6);
    protected View buyBg;
    protected ConstraintLayout bottomButtons;
    protected FrameLayout flBuyBg;
    protected TVImageView buyShadowView;
    /**
     * Built lazily by the first showBuyShadow call and reused for every later selection of the buy
     * button.
     */
    protected TVShadowDrawable buyShadow;

    /**
     * The one- and two-argument constructors chain here, so inflation and view lookup happen
     * exactly once per instance.
     */
    public TVVideoDetailView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TVVideoDetailView(Context context) {
        this(context,null);
    }

    public TVVideoDetailView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void initView(Context context) {
        // getLayoutId returns -1 here, so the default layout is used; an override that supplies
        // its own layout must still contain every id looked up below, because most of them are
        // used without null checks.
        if (getLayoutId() == -1) {
            LayoutInflater.from(getContext()).inflate(R.layout.tvvideokit_view_daren_video_detail_item, this);
        } else {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        }
        findViewById();
        setFocusable(true);
    }


    /**
     * Overloads View.findViewById(int) with a no-argument version that caches every child; ids
     * come from both the local R and com.yunos.voice.R resource sets.
     */
    public void findViewById() {
        rootView = findViewById(com.yunos.voice.R.id.root_view);
        rootViewVideo = findViewById(R.id.root_view_video);
        imgShortPlayItem = findViewById(R.id.img_short_play_item);
        tvShortPlayItemTitle = findViewById(R.id.tv_short_play_item_title);
        tvShortPlayItemTime = findViewById(R.id.tv_short_play_item_time);
        liveAnimView = findViewById(com.yunos.voice.R.id.live_anim_view);
        // Default color for the playing animation; renderVideoMajorData replaces it whenever the
        // bound data carries a non-null liveAnimViewColor.
        liveAnimView.setColor(Color.parseColor("#FF5500"));
        clRootGoodItem = findViewById(R.id.cl_root_good_item);
        imgGood = findViewById(com.yunos.voice.R.id.imgGood);
        tvTitle = findViewById(com.yunos.voice.R.id.tvGoodTitle);
        tvPrice = findViewById(com.yunos.voice.R.id.tvPrice);
        tvBuy = findViewById(com.yunos.voice.R.id.tvBuy);
        imgStockOver = findViewById(com.yunos.voice.R.id.imgStockOver);
        // All eight radius values come from goodRadiusSize, so a subclass can change the goods
        // image rounding by overriding that one method.
        imgGood.setCorners(new float[]{goodRadiusSize(), goodRadiusSize(), goodRadiusSize(), goodRadiusSize(), goodRadiusSize(), goodRadiusSize(), goodRadiusSize(), goodRadiusSize(),});
        buyBg = findViewById(R.id.buyBg);
        bottomButtons = findViewById(R.id.bottomButtons);
        flBuyBg = findViewById(R.id.flBuyBg);
        buyShadowView = findViewById(R.id.buyShadow);
    }

    @Override
    public void onScrollIDLE() {
        // Runs the deferred render only when the ViewsData flag reports false, meaning onBindData
        // skipped the heavy work while the list was scrolling.
        if (data != null && !data.isHasDataSetAfterScroll()) {
            // 取到数据 判断休眠期间的焦点状态
            renderVideoMajorData();
            renderGoodsMajorData();
            // Calls delayFocus directly instead of handleDelayFocus, so the focus state that
            // changed while rendering was deferred is applied without the 150 ms wait.
            delayFocus(isFocused());
        }
    }

    @Override
    public void onAttach() {
        // Hands attach to the base class frame logic; detach and long-press idle need no work
        // here.
        attachFrame();
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onLongPressIDLE() {

    }

    @Override
    public void onStatus(int status) {
        // Only restyles the goods region; video title and time colors are handled separately by
        // onVideoStatus.
        onGoodStatus(status);
    }

    /**
     * Looks up each text color by status; for example an unfocused card that is playing is passed
     * 1 and takes videoTitleColor.getData(1).
     */
    public void onVideoStatus(int status) {
        if (data == null) return;
        if (tvShortPlayItemTitle != null) {
            tvShortPlayItemTitle.setTextColor(ViewsUtil.parseColor(data.videoTitleColor.getData(status)));
            // Boldness is faked on the paint, so it follows the status without swapping the
            // typeface.
            tvShortPlayItemTitle.getPaint().setFakeBoldText(data.videoTitleBlod.getData(status));
        }
        if (tvShortPlayItemTime != null) {
            tvShortPlayItemTime.setTextColor(ViewsUtil.parseColor(data.videoTimeColor.getData(status)));
        }
    }

    /**
     * Order matters: text colors are set before setBtnBackGround and setBtnTextColor, which read
     * the buy button's current selected state.
     */
    public void onGoodStatus(int status) {
        if (data == null) return;
        if (tvPrice != null) tvPrice.onStatus(status);
        if (tvTitle != null) {
            tvTitle.setBackgroundDrawable(data.titleBackground.getData(status));
            tvTitle.onStatus(status);
        }
        setBtnBackGround(status);
        setBtnTextColor(status);
    }

    public void setBtnBackGround(int status) {
        // Statuses 0 and 1 both get the unselected background and lose the shadow; the focused
        // branch only swaps the background, because btnBuySelect adds the shadow itself.
        if (status != FOCUS_DATA) {
            buyBg.setBackgroundResource(R.drawable.tvvideokit_sdk_bg_unselect);
            buyShadowView.setBackgroundDrawable(null);
        } else {
            buyBg.setBackgroundResource(R.drawable.tvvideokit_sdk_bg_select);
        }
    }

    public void setBtnTextColor(int status) {
        if (status != FOCUS_DATA) {
            tvBuy.setTextColor(getResources().getColor(com.yunos.voice.R.color.values_color_ffffff));
        } else {
            // When focused, a selected buy button keeps white text, otherwise it uses the
            // tvviews_color_F4152F resource; every other status is always white.
            tvBuy.setTextColor(tvBuy.isSelected() ? getResources().getColor(com.yunos.voice.R.color.values_color_ffffff) : getResources().getColor(com.yunos.voice.R.color.tvviews_color_F4152F));
        }
    }

    /**
     * Holds the pending focus-gain task so that a later focus change can cancel it before it runs.
     */
    private Runnable delayRunnable;

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // When the flag is false, the card is still waiting for onScrollIDLE, which reads
        // isFocused itself, so no styling is posted here.
        if (data != null && data.isHasDataSetAfterScroll()) {
            handleDelayFocus(gainFocus);
        }
    }

    protected void handleDelayFocus(boolean gainFocus) {
        // Any pending gain is cancelled first, so quick focus in and out never applies a stale
        // focused look after the loss was shown.
        if (delayRunnable != null) {
            removeCallbacks(delayRunnable);
            delayRunnable = null;
        }
        if (gainFocus) {
            // Gaining focus is applied after 150 ms and only if the view is still shown; losing
            // focus falls through to the immediate branch below.
            postDelayed(delayRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isShown()) {
                        delayFocus(true);
                    }
                }
            }, 150);
        } else {
            delayFocus(false);
        }

    }


    /**
     * Applies the full focus or unfocus look; it needs data to be bound, since isPlaying and
     * goodId are read directly.
     */
    protected void delayFocus(boolean gainFocus) {
        if (gainFocus) {
            btnBuySelect(true);
        } else {
            btnBuySelect(false);
        }
        if (gainFocus) {
            rootView.setBackgroundResource(R.drawable.tvvideokit_bg_short_play_item_focus);
            onVideoStatus(FOCUS_DATA);
            onStatus(FOCUS_DATA);
            // The base frame is turned on only for the video-only card, which uses the same test
            // as updateGoodView: not playing or no goods id; a card with a goods panel keeps the
            // frame off.
            if (!data.isPlaying || TextUtils.isEmpty(data.goodId)) {
                onFrameFocus(true);
            }
        } else {
            rootView.setBackgroundResource(R.drawable.tvvideokit_bg_short_play_item_default);
            // An unfocused card that is playing keeps the PRESS_DATA text colors, so it stays
            // visually distinct from idle cards.
            if (data.isPlaying) {
                onVideoStatus(PRESS_DATA);
            } else {
                onVideoStatus(DEFAULT_DATA);
            }
            onStatus(DEFAULT_DATA);
            onFrameFocus(false);
        }
        // The listener is told only after all restyling, so it sees the final state of the card.
        if (data != null && data.getOnFocusListener() != null) {
            data.getOnFocusListener().onFocus(this, gainFocus);
        }
    }

    @Override
    protected float scaleFactorSize() {
        // The value handed to the base class is 1.08 for the video-only card and 1.0 when the
        // goods panel is visible.
        if (clRootGoodItem.getVisibility() != View.VISIBLE) {
            return 1.08f;
        }
        return 1.0f;
    }

    @Override
    public void onBindData(ViewsData data) {
        // A null or non-Data argument is ignored and keeps whatever data was bound before.
        if (data == null) return;
        if (data instanceof Data) {
            this.data = (Data) data;
            // The reset runs first and hides the goods panel, so the visibility check below
            // reflects only the scene that updateGoodView picks for this data.
            renderVideoNormalData();
            updateGoodView();
            //导购显示时数据处理
            if (clRootGoodItem.getVisibility() == View.VISIBLE) {
                renderGoodsLittleData();
            }
            // Not scroll-controlled means render now; otherwise images and colors wait for
            // onScrollIDLE.
            if (!this.data.isScrollController()) {
                renderVideoMajorData();
                renderGoodsMajorData();
            }
        }
    }

    /**
     * Chooses each color by the same rule: focused takes FOCUS_DATA, else playing takes
     * PRESS_DATA, else DEFAULT_DATA; onVideoStatus below then reapplies the colors and the bold
     * flag for the matching status.
     */
    private void renderVideoMajorData() {
        String videoTitle = data.videoTitle;
        tvShortPlayItemTitle.setText(videoTitle);
        if (isFocused()) {
            tvShortPlayItemTitle.setTextColor(ViewsUtil.parseColor(data.videoTitleColor.getData(FOCUS_DATA)));
        } else {
            if (data.isPlaying) {
                tvShortPlayItemTitle.setTextColor(ViewsUtil.parseColor(data.videoTitleColor.getData(PRESS_DATA)));
            } else {
                tvShortPlayItemTitle.setTextColor(ViewsUtil.parseColor(data.videoTitleColor.getData(DEFAULT_DATA)));
            }
        }
        tvShortPlayItemTime.setText(data.videoTime);
        if (isFocused()) {
            tvShortPlayItemTime.setTextColor(ViewsUtil.parseColor(data.videoTimeColor.getData(FOCUS_DATA)));
        } else {
            if (data.isPlaying) {
                tvShortPlayItemTime.setTextColor(ViewsUtil.parseColor(data.videoTimeColor.getData(PRESS_DATA)));
            } else {
                tvShortPlayItemTime.setTextColor(ViewsUtil.parseColor(data.videoTimeColor.getData(DEFAULT_DATA)));
            }
        }
        // The animation is visible only while the data says the video is playing.
        if (liveAnimView != null) liveAnimView.setVisibility(data.isPlaying ? View.VISIBLE : View.GONE);
        TVImage.show(TVImage.Builder.withString(getContext(), data.videoImg), imgShortPlayItem);
        if (isFocused()) {
            // The literals 2, 1 and 0 match FOCUS_DATA, PRESS_DATA and DEFAULT_DATA.
            onVideoStatus(2);
        } else {
            if (data.isPlaying) {
                onVideoStatus(1);
            } else {
                onVideoStatus(0);
            }
        }
        // A null color leaves whatever color was last applied, which for a reused card may come
        // from an earlier bound item.
        if(data.liveAnimViewColor != null){
            liveAnimView.setColor(Color.parseColor(data.liveAnimViewColor));
        }
    }

    /**
     * Clears images, texts, the animation and the goods panel so a reused card shows nothing from
     * its previous item; text colors and goods texts are not reset here.
     */
    protected void renderVideoNormalData() {
        imgShortPlayItem.setImageDrawable(null);
        imgShortPlayItem.setBackgroundResource(0);
        tvShortPlayItemTime.setText("");
        tvShortPlayItemTitle.setText("");
        liveAnimView.setVisibility(View.GONE);
        clRootGoodItem.setVisibility(View.GONE);
        imgGood.setImageDrawable(null);
        imgGood.setBackgroundResource(0);
    }

    public void renderGoodsMajorData() {
        // Nothing is loaded while the goods panel is hidden, so updateGoodView must run before
        // this.
        if (clRootGoodItem.getVisibility() != View.VISIBLE) {
            return;
        }
        final String finalGoodUrl = data.goodPicUrl;
        // The suffix is appended to the goods URL to request a small variant, so a URL u is first
        // loaded as u + "_200x200q50.jpg".
        final String smallSuffix = "_200x200q50.jpg";
        if (imgGood != null && !TextUtils.isEmpty(finalGoodUrl)) {
            String url = finalGoodUrl + smallSuffix;
            //先加载小图，再渲染高清大图
            TVImage.show(TVImage.Builder.withString(getContext(), url).priority(Priority.IMMEDIATE).centerCrop(true), new TVImageViewTarget(imgGood) {
                @Override
                public void onResourceReady(BitmapDrawable drawable) {
                    super.onResourceReady(drawable);
                    imgGood.setImageDrawable(drawable);
                    TVImage.show(TVImage.Builder.withString(getContext(), finalGoodUrl).size(goodImageSize(), goodImageSize()).skipMemoryCache(true).centerCrop(true), new TVImageViewTarget(imgGood) {
                        @Override
                        public void onResourceReady(BitmapDrawable drawable) {
                            super.onResourceReady(drawable);
                            imgGood.setBackgroundResource(com.yunos.voice.R.drawable.tvviews_bg_explain_good);
                            imgGood.setImageDrawable(drawable);
                        }
                    });
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    //加载图片失败的情况
                    TVImage.show(TVImage.Builder.withString(getContext(), finalGoodUrl).size(goodImageSize(), goodImageSize()).skipMemoryCache(true).centerCrop(true), new TVImageViewTarget(imgGood) {
                        @Override
                        public void onResourceReady(BitmapDrawable drawable) {
                            super.onResourceReady(drawable);
                            imgGood.setBackgroundResource(com.yunos.voice.R.drawable.tvviews_bg_explain_good);
                            imgGood.setImageDrawable(drawable);
                        }
                    });
                }
            });
        }
        // The stock tag is loaded even when the goods URL is empty.
        if (imgStockOver != null) TVImage.show(TVImage.Builder.withString(getContext(), data.stockOverTag), imgStockOver);
        // hasFocus also counts a focused child, while the status choice below uses isFocused on
        // the card itself.
        if (hasFocus()) {
            btnBuySelect(true);
        }

        //重新绑定goodData后按当前焦点状态刷新商品区域
        if (isFocused()) {
            // The goods region only ever gets 2 or 0, never the playing status 1.
            onGoodStatus(2);
        } else {
            onGoodStatus(0);
        }
    }


    /**
     * Status keys passed to StatusData lookups and to child onStatus calls.
     */
    private static final int FOCUS_DATA = 2;
    private static final int PRESS_DATA = 1;
    private static final int DEFAULT_DATA = 0;

    /**
     * 渲染商品区域
     */
    public void updateGoodView() {
        // The goods panel needs both a non-empty goodId and isPlaying; for example goodId set but
        // isPlaying false still gives the video-only scene.
        if (TextUtils.isEmpty(data.goodId) || !data.isPlaying) {
            renderVideoScene();
        } else {
            // 渲染商品数据
            renderGoodScene();
        }
    }


    /**
     * 渲染商品小数据
     */
    public void renderGoodsLittleData(){
        //标题
        if (tvTitle != null) {
            // The title is hidden when goodTitleData is null.
            tvTitle.onBindData(data.goodTitleData);
            tvTitle.setVisibility(data.goodTitleData == null ? View.GONE : View.VISIBLE);
        }

        // Atmosphere data wins over price data; when both are null the margins keep the values set
        // by an earlier bind.
        if (data.atmosphereData != null) {//氛围图
            //氛围图和价格同时只会显示一个，这里取出依赖关系
            if (tvPrice != null) {
                tvPrice.setVisibility(View.GONE);
            }
            if (tvTitle != null) {
                ((ViewGroup.MarginLayoutParams) tvTitle.getLayoutParams()).topMargin = 0;
            }
            if (bottomButtons != null) {
                ((ViewGroup.MarginLayoutParams) bottomButtons.getLayoutParams()).topMargin = ViewsUtil.getDimen(R.dimen.values_dp_20);
            }
        } else if (data.priceData != null) {//价格区域显示
            if (tvTitle != null) {
                ((ViewGroup.MarginLayoutParams) tvTitle.getLayoutParams()).topMargin = ViewsUtil.getDimen(R.dimen.values_dp_10);
            }
            if (tvPrice != null) {
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.onBindData(data.priceData);
            }
            if (bottomButtons != null) {
                ((ViewGroup.MarginLayoutParams) bottomButtons.getLayoutParams()).topMargin = ViewsUtil.getDimen(R.dimen.values_dp_12);
            }
        }
        if (tvBuy != null) {
            tvBuy.onBindData(data.tvRightData);
            // Re-applies the button's current selected state so size, text size and shadow match
            // the newly bound button data.
            btnBuySelect(tvBuy.isSelected());
        }

    }

    /**
     * Selecting shows the shadow, grows the background to the select width and height, sets a 22
     * dp text size and brings the background and text to the front so they draw over their
     * siblings; unselecting shrinks them to the unselect size with 20 dp text.
     */
    protected void btnBuySelect(boolean select) {
        tvBuy.setSelected(select);
        buyBg.setSelected(select);
        if (select) {
            showBuyShadow();
            ViewGroup.LayoutParams layoutParamsBg = flBuyBg.getLayoutParams();
            layoutParamsBg.width = buyButtonSelectWidth();
            layoutParamsBg.height = buyButtonSelectHeight();
            flBuyBg.setLayoutParams(layoutParamsBg);
            if (tvBuy.getData() != null) {
                ((TVTextView.Data) tvBuy.getData()).setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(R.dimen.values_dp_22)));
            }
            tvBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(R.dimen.values_dp_22));
            flBuyBg.bringToFront();
            tvBuy.bringToFront();
        } else {
            ViewGroup.LayoutParams layoutParamsBg = flBuyBg.getLayoutParams();
            layoutParamsBg.width = buyButtonUnSelectWidth();
            layoutParamsBg.height = buyButtonUnSelectHeight();
            flBuyBg.setLayoutParams(layoutParamsBg);
            if (tvBuy.getData() != null) {
                ((TVTextView.Data) tvBuy.getData()).setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(R.dimen.values_dp_20)));
            }
            tvBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(R.dimen.values_dp_20));
        }
    }

    /**
     * The shadow drawable is built on first use and then reused for every later selection.
     */
    private void showBuyShadow() {
        if (buyShadow == null) {
            buyShadow = new TVShadowDrawable.Builder().setBGAlpha(0.5f)//设置阴影透明度
                    .setBgColor(Color.parseColor("#99000000"))//阴影区域颜色
                    .setShadowColor(Color.parseColor("#99000000"))//阴影扩散区域颜色
                    .setShadowRadius(ViewsUtil.getDimen(R.dimen.values_dp_8))
                    .setOffsetY(0)
                    .builder();
        }
        buyShadowView.setBackgroundDrawable(buyShadow);
    }

    /**
     * 渲染大视频场景
     */
    protected void renderVideoScene() {
        // The video-only scene has no padding and rounds the cover with dp8 on four of its eight
        // radius values; the frame is turned on if the card is focused.
        clRootGoodItem.setVisibility(View.GONE);
        rootViewVideo.setPadding(0,0,0,0);
        imgShortPlayItem.setCorners(new float[]{dp8, dp8, 0, 0, 0, 0, dp8, dp8});
        if (isFocused()) {
            onFrameFocus(true);
        }
    }

    /**
     * 渲染商品场景
     */
    protected void renderGoodScene() {
        // Goods texts are bound before the panel is shown; the cover uses a uniform dp6 radius and
        // padding on every side except the bottom, and the frame is turned off if the card is
        // focused.
        renderGoodsLittleData();//一些小数据的展示
        imgShortPlayItem.setRadius(dp6);
        clRootGoodItem.setVisibility(View.VISIBLE);
        int padding = ViewsUtil.getDimen(R.dimen.values_dp_8);
        rootViewVideo.setPadding(padding,padding,padding,0);
        if (isFocused()) {
            onFrameFocus(false);
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }


    /**
     * -1 means use the default layout in initView.
     */
    public int getLayoutId() {
        return -1;
    }

    /**
     * Used as both width and height of the full-size goods image request.
     */
    public int goodImageSize() {
        return ViewsUtil.getDimen(R.dimen.values_dp_340);
    }

    public int goodRadiusSize() {
        return ViewsUtil.getDimen(R.dimen.values_dp_12);
    }


    /**
     * The offsets and frame padding below are values handed to the base class; f12 and f30 are the
     * resource names as they stand.
     */
    @Override
    protected int topOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0);
    }

    @Override
    protected int bottomOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f12);
    }

    @Override
    protected int leftOffset() {
        return ViewsUtil.getDimen(R.dimen.values_dp_6);
    }

    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f30);
    }

    @Override
    protected int framePadding() {
        return ViewsUtil.getDimen(R.dimen.values_dp_4);
    }
    /**
     * Button sizes read by btnBuySelect for the selected and unselected states.
     */
    protected int buyButtonSelectHeight() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_64);
    }
    protected int buyButtonUnSelectHeight() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_44);
    }
    protected int buyButtonSelectWidth() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_260);
    }
    protected int buyButtonUnSelectWidth() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_230);
    }

    /**
     * Updates the playing flag, then picks the scene again and reloads the goods region; focus
     * colors are not restyled here, and data must already be bound.
     */
    public void updateLiveAnim(boolean isVideoPlaying) {
        data.setPlaying(isVideoPlaying);
        if (liveAnimView != null) liveAnimView.setVisibility(isVideoPlaying ? View.VISIBLE : View.GONE);
        updateGoodView();
        renderGoodsMajorData();
    }

    /**
     * Bound to the card by onBindData; setters return this so calls can be chained, and every
     * StatusData field starts as StatusData.DEFAULT() so lookups have a value before a setter
     * runs.
     */
    public static class Data extends ViewsData {
        public String videoId;
        private String videoTitle;
        private StatusData<String> videoTitleColor = StatusData.DEFAULT();
        private StatusData<Boolean> videoTitleBlod = StatusData.DEFAULT();
        private String videoTime;
        /**
         * Public and changed at runtime through setPlaying by updateLiveAnim, which switches the
         * card between scenes.
         */
        public boolean isPlaying;
        private String videoImg;
        private StatusData<String> videoTimeColor = StatusData.DEFAULT();
        private String darenClickReport;
        /**
         * Only checked for null here, to choose the atmosphere margins over the price area.
         */
        private TVMultiAtmView.Data atmosphereData;//氛围图数据
        private String goodId;
        private String goodPicUrl;
        private TVTitleView.Data goodTitleData;
        private TVPriceView.Data priceData;
        private StatusData<Drawable> titleBackground = StatusData.DEFAULT();
        private TVTextView.Data tvRightData;
        private String itemType;
        private String goodReport;
        /**
         * Image address loaded into the stock-over tag view.
         */
        private String stockOverTag;
        private JSONObject reportMap;
        public String liveAnimViewColor;

        public Data() {
            // Every Data passes the same fixed value to the ViewsData constructor.
            super(-106);
        }

        public Data setVideoId(String videoId){
            this.videoId = videoId;
            return this;
        }

        public Data setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }

        /**
         * 视频标题颜色
         */
        public Data setVideoTitleColor(StatusData<String> videoTitleColor) {
            this.videoTitleColor = videoTitleColor;
            return this;
        }

        /**
         * title是否加粗
         */
        public Data setVideoTitleBlod(StatusData<Boolean> videoTitleBlod) {
            this.videoTitleBlod = videoTitleBlod;
            return this;
        }

        public Data setVideoTime(String videoTime) {
            this.videoTime = videoTime;
            return this;
        }

        public Data setVideoTimeColor(StatusData<String> videoTimeColor) {
            this.videoTimeColor = videoTimeColor;
            return this;
        }

        public Data setVideoImg(String videoImg) {
            this.videoImg = videoImg;
            return this;
        }

        /**
         * 当前处于播放状态
         */
        public Data setPlaying(boolean playing) {
            this.isPlaying = playing;
            return this;
        }

        public Data setLiveAnimViewColor(String liveAnimViewColor) {
            this.liveAnimViewColor = liveAnimViewColor;
            return this;
        }

        public Data setDarenClickReport(String darenClickReport) {
            this.darenClickReport = darenClickReport;
            return this;
        }

        public Data setStockOverTag(String stockOverTag) {
            this.stockOverTag = stockOverTag;
            return this;
        }

        /**
         * 氛围图view
         */
        public Data setAtmosphereData(TVMultiAtmView.Data atmosphereData) {
            this.atmosphereData = atmosphereData;
            return this;
        }

        public String getDarenClickReport() {
            return darenClickReport;
        }

        public Data setGoodId(String goodId) {
            this.goodId = goodId;
            return this;
        }

        public Data setGoodPicUrl(String goodPicUrl) {
            this.goodPicUrl = goodPicUrl;
            return this;
        }

        public Data setGoodTitleData(TVTitleView.Data goodTitleData) {
            this.goodTitleData = goodTitleData;
            return this;
        }

        public Data setPriceData(TVPriceView.Data priceData) {
            this.priceData = priceData;
            return this;
        }


        public Data setTitleBackground(StatusData<Drawable> titleBackground) {
            this.titleBackground = titleBackground;
            return this;
        }

        public Data setTvRightData(TVTextView.Data tvRightData) {
            this.tvRightData = tvRightData;
            return this;
        }

        public Data setItemType(String itemType) {
            this.itemType = itemType;
            return this;
        }

        public Data setReportMap(JSONObject reportMap) {
            this.reportMap = reportMap;
            return this;
        }

        public JSONObject getReportMap() {
            return reportMap;
        }

        public Data setGoodReport(String goodReport) {
            this.goodReport = goodReport;
            return this;
        }

        public String getGoodReport() {
            return goodReport;
        }

        public String getItemType() {
            return itemType;
        }

        public TVTitleView.Data getGoodTitleData() {
            return goodTitleData;
        }

        public TVPriceView.Data getPriceData() {
            return priceData;
        }

        public TVMultiAtmView.Data getAtmosphereData() {
            return atmosphereData;
        }

        public TVTextView.Data getTvRightData() {
            return tvRightData;
        }
    }
}
