/*
 * Shows the result panel at the end of a live PK, with a background image, a looping animated icon
 * and a host title row taken from one Data object. onBindData binds the animation at once, loads
 * the background, then binds the title row 100ms later on the view's queue. The view remembers the
 * last animation URL and image so that binding identical animation data again leaves the running
 * animation alone. stop, pauseAnim, resumeAnim and release control the animated icon and
 * background after binding.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.comb.TVShopTitleView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;

import rca.rc.zalriria.R;

public class TVLivePKEndView extends FrameLayout {

    private ImageView pkEndBg;
    private TVAnimIcon pkEndLottie;
    private TVShopTitleView pkEndShopTitle;
    /**
     * Kept for the resource lookups in buildShopTitleView.
     */
    private Context context;
    private String report; // 日志上报

    /**
     * The last bound animation pair, compared in buildLottieView to skip a duplicate bind.
     */
    private String lastAnimUrl;
    private String lastAnimImg;

    public TVLivePKEndView(Context context) {
        super(context);
        initView(context);
    }

    public TVLivePKEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TVLivePKEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // Inflates straight into this view, so the three lookups below find children of this
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.tvvideokit_view_live_gift_pk_end, this);
        pkEndBg = (ImageView) findViewById(R.id.pk_end_bg);
        pkEndLottie = (TVAnimIcon) findViewById(R.id.pk_end_lottie);
        pkEndShopTitle = (TVShopTitleView) findViewById(R.id.pk_end_shop_title);
    }

    public void stop() {
        // Clears the background and stops the animation but keeps the remembered animation data,
        // so binding the same animation afterwards does not restart it and resumeAnim is needed.
        pkEndBg.setImageDrawable(null);
        pkEndLottie.cancelAnimation();
    }

    public void onBindData(final Data viewsData) {
        if (viewsData == null) {
            return;
        }

        // 礼物包的lottie
        buildLottieView(viewsData);

        // 背景图
        TVImage.show(TVImage.Builder.withString(getContext(), viewsData.bgUrl), pkEndBg);

        // 头像 昵称 粉丝数
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread 100ms after the bind, using the same Data captured at bind
                // time.
                buildShopTitleView(viewsData);
            }
        }, 100);
    }

    public TVShopTitleView.Data buildShopTitleView(Data data) {
        // Builds the title row with a circular avatar, a fixed live label and a sleep-state style
        // only, with all sizes read from dimension resources.
        TVShopTitleView.Data ret = new TVShopTitleView.Data()
                .setTitle(data.title) // 主播的昵称
                .setTitleWidth(context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_268))
                .setIconUrl(data.iconUrl) // 主播的头像
                .setIconCircle(true)
                .setFollowerTip(data.followerTip) // 粉丝数的文本
                .setLiveStatus("直播中")
                .setStyle(new StatusData<TVShopTitleView.Style>()
                        .setSleep(new TVShopTitleView.Style()
                                .setIconWidth(context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_72))
                                .setIconHeight(context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_72))
                                .setIconMarginRight(context.getResources().getDimensionPixelSize(R.dimen.values_dp_6))
                                .setTitleTextSize(context.getResources().getDimensionPixelSize(R.dimen.values_dp_24))
                                .setTitleTextColor(context.getResources().getColor(R.color.tvvideokit_color111111))
                                .setTitleTextBold(true)
                                .setLiveWidth(context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_91))
                                .setLiveHeight(context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_27))
                                .setLiveAnimWidth(context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_13))
                                .setLiveAnimHeight(context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_15))
                                .setLiveTextSize(context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18))
                                .setLiveTextTopPadding(context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2))
                                .setFollowTextSize(context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18))
                                .setFollowTextColor(context.getResources().getColor(R.color.tvvideokit_color3C3C3C))));

        // Binds the row to the view and also returns the built data to the caller.
        pkEndShopTitle.onBindData(ret);
        return ret;
    }

    public TVAnimIcon.Data buildLottieView(Data data) {
        // The skip needs both values to be non-empty and equal to the last bind, so data with an
        // empty URL or image is rebound on every call.
        if (!TextUtils.isEmpty(data.animUrl) && !TextUtils.isEmpty(data.animImg) // 有动效数据
                && data.animUrl.equals(lastAnimUrl) && data.animImg.equals(lastAnimImg)) { // 动效完全一样
            return null; // 不再重新绑定
        }

        TVAnimIcon.Data ret = new TVAnimIcon.Data()
                .setLottieUrl(new StatusData<String>().setSleep(data.animUrl))
                .setImageUrl(new StatusData<String>().setSleep(data.animImg))
                .setRepeatCount(-1) // 无限播放
                .setAutoPlay(true); // 默认开始播放
        // Recorded only after a real bind, so the next identical call is skipped.
        lastAnimImg = data.animImg;
        lastAnimUrl = data.animUrl;
        pkEndLottie.onBindData(ret);
        return ret;
    }

    public void resumeAnim() {
        // Makes the icon visible before playing, while pauseAnim cancels and hides it in the
        // opposite order.
        pkEndLottie.setVisibility(VISIBLE);
        pkEndLottie.playAnimation();
    }

    public void pauseAnim() {
        pkEndLottie.cancelAnimation();
        pkEndLottie.setVisibility(GONE);
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getReport() {
        return report;
    }

    public void release() {
        if (pkEndLottie != null) {
            pkEndLottie.release();
        }
    }

    /**
     * Plain holder filled through chained setters that each return the same instance, with its
     * fields read directly by the enclosing view.
     */
    public static class Data {

        private String bgUrl; // 背景图

        private String iconUrl; // 头像
        private String title; // 昵称
        private String followerTip; // 粉丝数

        private String animUrl; // 动效url
        private String animImg; // 动效图片

        public Data setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
            return this;
        }

        public Data setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Data setTitle(String title) {
            this.title = title;
            return this;
        }

        public Data setFollowerTip(String followerTip) {
            this.followerTip = followerTip;
            return this;
        }

        public Data setAnimUrl(String animUrl) {
            this.animUrl = animUrl;
            return this;
        }

        public Data setAnimImg(String animImg) {
            this.animImg = animImg;
            return this;
        }

    }

}
