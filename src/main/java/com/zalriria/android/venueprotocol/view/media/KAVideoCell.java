/*
 * Runs a full-width video cell in a paged list. A tab strip of shop entries (shopTabView) picks
 * the current item. When a selection ends, that item's video goes into tvMediaView after a short
 * delay, and the page colors, background image and exposure and play reports are set. While a live
 * video plays, a repeating request on the main-thread playHandler fetches the current product and
 * shows it as a price card. The host's bind, attach, pause and foreground callbacks set four flags
 * that startVideo checks before it plays. Play and stay timestamps become duration reports.
 */
package com.zalriria.android.venueprotocol.view.media;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.util.URLRedirectUtil;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvviews.comb.TVLiveTagView;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.PageColorProtocolHelper;
import com.zalriria.android.venueprotocol.eventImpl.SimpleAnimatorListener;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.media.model.KAGoodsModel;
import com.zalriria.android.venueprotocol.view.media.model.KAShopModel;
import com.zalriria.android.venueprotocol.view.media.model.KAVideoInfo;
import com.zalriria.tvtangram.tangram.core.Disposable;
import com.zalriria.tvtangram.tangram.core.LifeCycleListener;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.zalriria.tvtangram.tangram.structure.view.IScrollToTopCallback;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A FrameLayout that takes the host's lifecycle callbacks through the implemented interfaces. It
 * forwards them to tvMediaView, shopTabView and the report helpers, using the flag fields below.
 */
public class KAVideoCell extends FrameLayout implements ITangramViewLifeCycle,
        LifeCycleListener, IRecyclableView, Disposable, IScrollToTopCallback, FocusContainer {
    private TVMediaView tvMediaView;
    private ImageView ivAmbience;
    private ImageView ivImageBottom;
    private ImageView ivImageBelt;
    private ImageView ivImageAction;
    private KAShopTabView shopTabView;

    private FrameLayout flGoods;
    private ImageView ivGoodsPic;
    private TextView tvGoodsTitle;
    private TextView tvGoodsPrice;

    private ImageView ivLogo;
    private TextView tvCertification;
    private TVLiveTagView liveTagView;

    private PageColorProtocolHelper pageColorProtocolHelper;

    private BaseCell cell;
    private ImageLoadV2Helper imageLoadV2Helper;
    private MtopRequestHelper mtopRequestHelper;
    private UriHandleHelper uriHandleHelper;
    private UTHelper utHelper;

    private KeyNameRunnable getGoodsRunnable;
    private KeyNameRunnable getImageRunnable;
    private KeyNameRunnable getVideoRunnable;

    /**
     * Every delayed task in this cell is posted here: the image, video and goods runnables.
     * stopVideo and onItemSelectStart call removeCallbacksAndMessages(null), which drops all of
     * them at once.
     */
    private Handler playHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on first use in showGoodsCard with US symbols, so the decimal separator is always a
     * dot. The price split on "." depends on that.
     */
    private DecimalFormat moneyDecimalFormat;

    /**
     * Set at the end of postBindView and cleared by postUnBindView. Most lifecycle callbacks do
     * nothing while it is false, so stop and resume happen only for a bound cell.
     */
    private boolean isInited = false;
    /**
     * Set on detach and cleared on the next attach. Together with isInited it pairs each
     * detach-stop with exactly one attach-resume.
     */
    private boolean isDetach = false;
    /**
     * Set when the page goes to the background. Cleared by a foreground switch or a new selection
     * end. While it is true, startVideo and the goods polling refuse to run.
     */
    private boolean isBackground = false;
    /**
     * Set by onPause and cleared by onResume. startVideo checks it, and getGoodsCardData uses it
     * to drop late responses.
     */
    private boolean isPaused = false;

    /**
     * The video of the selected tab entry. stopVideo sets it to null, so onVideoResume and
     * onVideoStop do nothing until onItemSelectEnd picks the next item. Delayed tasks compare
     * against it to ignore stale work.
     */
    private KAVideoInfo crtVideoInfo;
    /**
     * The exposure and play report of the selected entry. Its args object is the same instance as
     * crtArgsReport, so puts on crtArgsReport change what utVideoBegin and utVideoEnd send.
     */
    private JSONObject crtReport;
    private JSONObject crtArgsReport;

    private TVLiveChecker liveChecker;
    private KAGoodsModel currentGoodsModel;
    private String floatBottomBanner;

    private String bgStartColor;
    private String bgEndColor;
    private String ambienceUrl;

    /**
     * Maps a play url to the time its play-begin report was sent. utVideoEnd reports only when an
     * entry exists and then removes it. An end without a prior begin, or a second end for the same
     * play, sends nothing.
     */
    private Map<String, Long> videoRecordMap = new HashMap<>();
    /**
     * Reset to 0 on selection and set to 1 on each onStart. Incremented each time onStop reports a
     * completed play, and sent as play_times in the end report.
     */
    private int currentPlayTimes = 0;
    private int lastErrorCode = 0;
    /**
     * Time of the last resume or foreground switch. utVideoPageStay turns it into a stay duration
     * and resets it to 0, so a second pause reports nothing.
     */
    private long startResumeTime = 0;

    private String lastTopImage = "";
    /**
     * Remembers the last belt state that showBelt animated to, so repeated calls with the same
     * value don't restart the fade.
     */
    private boolean lastShowBelt = false;

    private ValueAnimator valueAnimator;

    /**
     * True between utDetailPageEnter and utDetailPageExit, so an exit report goes out only after
     * an enter was recorded.
     */
    private boolean hasDetailEnter = false;

    /**
     * Every constructor ends in init, which inflates the layout and wires the player and tab
     * callbacks before any bind call arrives.
     */
    public KAVideoCell(Context context) {
        super(context);
        init();
    }

    public KAVideoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KAVideoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Fetches the page services from the cell's service manager and hands the image loader to
     * shopTabView.
     */
    @Override
    public void cellInited(BaseCell cell) {
        logDebug("cellInited");
        this.cell = cell;

        imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
        mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
        uriHandleHelper = cell.serviceManager.getService(UriHandleHelper.class);
        utHelper = cell.serviceManager.getService(UTHelper.class);
        shopTabView.setImageLoadV2Helper(imageLoadV2Helper);
        pageColorProtocolHelper = cell.serviceManager.getService(PageColorProtocolHelper.class);

        // Clears the previous item's video and report so a recycled view can't resume or report
        // the old entry before a new selection ends.
        crtVideoInfo = null;
        crtReport = null;
    }

    /**
     * Builds the tab list from the cell's "items" extra, sets up the bottom belt image and creates
     * the live checker once. Then it marks the cell as inited.
     */
    @Override
    public void postBindView(BaseCell cell) {
        logDebug("postBindView ");
        try {
            if (cell.extras != null) {
                int autoCarouselInternal = cell.extras.optInt("autoCarouselInternal", 3000);
                List<KAShopModel> itemList = new ArrayList<>();
                // Parses the same items again and again until the list has at least six entries.
                // With 2 items the list grows 2, 4, 6 and stops at 6. With 4 items it grows 4, 8
                // and stops at 8. A missing or empty array breaks out at once, leaving the list
                // empty.
                while (itemList.size() < 6) {
                    List<KAShopModel> kaShopModels = JSON.parseArray(cell.extras.optString("items"), KAShopModel.class);
                    if (kaShopModels != null && !kaShopModels.isEmpty()) {
                        itemList.addAll(kaShopModels);
                    } else {
                        break;
                    }
                }

                shopTabView.addDataList(itemList, true);
                // The carousel interval (default 3000 ms from the extras) is set only when there
                // is at least one entry.
                if (itemList.size() > 0) {
                    shopTabView.setAutoCarouselInternal(autoCarouselInternal);
                }

                floatBottomBanner = cell.extras.optString("floatBottomBanner");
                // The belt is shown only when the image helper exists and a banner url is set.
                // Otherwise it is hidden.
                if (imageLoadV2Helper != null && !TextUtils.isEmpty(floatBottomBanner)) {
                    imageLoadV2Helper.disPlayImage(floatBottomBanner, ivImageBelt);
                    showBelt(true);
                } else {
                    showBelt(false);
                }
            }

            // Made only once per cell instance, because destroy sets it to null. A later bind
            // after destroy creates a new checker.
            if (liveChecker == null) {
                liveChecker = new TVLiveChecker(new TVLiveChecker.OnLiveCallback() {
                    @Override
                    public void onLiveStatus(boolean isLive, String text, String reason, boolean isOnLive) {
                        if (liveTagView != null) {
                            // When the checker says the item is live, only the tag's right-hand
                            // text is updated, and only while the tag is visible.
                            if (isLive) {
                                if (liveTagView.getVisibility() == VISIBLE) {
                                    liveTagView.updateRightTxt(reason);
                                }
                            } else {
                                // When it is not live, playback stops and the reason shows as an
                                // error. One second later the strip moves to the next entry.
                                tvMediaView.stopPlay();
                                tvMediaView.showErrorView(reason, false);

                                shopTabView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shopTabView.showNext();
                                    }
                                }, 1000);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set even when parsing above failed, because exceptions are only printed.
        isInited = true;
    }

    /**
     * Fades the belt image in or out over 200 ms. It returns early when the requested state equals
     * lastShowBelt. With no banner url the belt is made GONE and lastShowBelt is left as it is.
     */
    private void showBelt(boolean show) {
        if (!TextUtils.isEmpty(floatBottomBanner)) {
            ivImageBelt.setVisibility(VISIBLE);
            if (show) {
                if (lastShowBelt) {
                    return;
                }
                lastShowBelt = true;
                ivImageBelt.setAlpha(0f);
                ivImageBelt.animate().alpha(1).setDuration(200).start();
            } else {
                if (!lastShowBelt) {
                    return;
                }
                lastShowBelt = false;
                ivImageBelt.setAlpha(1);
                ivImageBelt.animate().alpha(0).setDuration(200).start();
            }
        } else {
            ivImageBelt.setVisibility(GONE);
        }
    }

    /**
     * Shows the logo and the certification text only when the video has a non-empty certification
     * number. A null video or an empty number hides both.
     */
    private void showCertificationInfo(KAVideoInfo crtVideoInfo) {
        if (crtVideoInfo == null) {
            ivLogo.setVisibility(GONE);
            tvCertification.setVisibility(GONE);
            return;
        }

        final String certificationNum = crtVideoInfo.getCertificationNum();
        if (TextUtils.isEmpty(certificationNum)) {
            ivLogo.setVisibility(GONE);
            tvCertification.setVisibility(GONE);
        } else {
            ivLogo.setVisibility(VISIBLE);
            ivLogo.setImageResource(R.drawable.tvviews_tb_gg_logo);

            tvCertification.setVisibility(VISIBLE);
            tvCertification.setText("主播认证号: " + certificationNum);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // 0 is the idle scroll state
        if (state == 0 && !TextUtils.isEmpty(floatBottomBanner)) {
            if (getTop() < 0) {
                showBelt(false);
            } else {
                showBelt(true);
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // The isInited guard makes a second unbind without a new bind do nothing.
        if (!isInited) {
            return;
        }
        isInited = false;
        logDebug("postUnBindView");
        onVideoStop();
    }

    /**
     * Stay and detail-page exit reports are sent first, even when the cell isn't inited, so time
     * spent on the page is closed before the video stops.
     */
    @Override
    public void onSwitchedToBackground() {
        utVideoPageStay();
        utDetailPageExit();

        if (!isInited) {
            return;
        }
        isBackground = true;
        logDebug("onSwitchedToBackground ");

        try {
            onVideoStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwitchedToForeGround() {
        if (!isInited) {
            return;
        }
        // The stay clock restarts on every foreground switch. Video and page colors resume only
        // when this cell itself had recorded going to the background.
        startResumeTime = System.currentTimeMillis();
        logDebug("onSwitchedToForeGround playFlag:" + isBackground);
        if (isBackground) {
            isBackground = false;

            if (pageColorProtocolHelper != null && !TextUtils.isEmpty(bgStartColor) && !TextUtils.isEmpty(bgEndColor)) {
                pageColorProtocolHelper.showBannerPageColor(bgStartColor, bgEndColor);
            }

            onVideoResume();
        }
        // Sends an exposure report for the whole cell each time the page returns to the
        // foreground.
        if (cell != null) {
            ComponentUtUtil.utExpose(cell, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only after a detach recorded while inited. This skips the first attach that
        // follows inflation.
        if (isDetach && isInited) {
            isDetach = false;
            logDebug("onAttachedToWindow ");

            try {
                if (pageColorProtocolHelper != null && !TextUtils.isEmpty(bgStartColor) && !TextUtils.isEmpty(bgEndColor)) {
                    pageColorProtocolHelper.showBannerPageColor(bgStartColor, bgEndColor);
                }
                onVideoResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the page back to default colors and stops the video when an inited cell leaves the
     * window. isDetach keeps this from running twice.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInited && !isDetach) {
            isDetach = true;
            logDebug("onDetachedFromWindow ");
            if (pageColorProtocolHelper != null) {
                pageColorProtocolHelper.showDefaultPageColor();
            }
            onVideoStop();
        }
    }

    /**
     * Restarts the current video if it isn't already playing. It is reported as a play begin with
     * play_trigger 4 and play_type 4. startVideo may still refuse, for example while paused.
     */
    private void onVideoResume() {
        if (crtVideoInfo != null && tvMediaView != null && !tvMediaView.isPlaying()) {
            if (shopTabView != null) {
                shopTabView.onViewResume();
            }
            startVideo(crtVideoInfo);
            try {
                if (utHelper != null && crtReport != null && shopTabView != null && crtArgsReport != null) {
                    crtArgsReport.put("play_trigger", 4);
                    crtArgsReport.put("play_codes", "200");
                    crtArgsReport.put("play_type", "4");
                    utVideoBegin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops playback and goods polling for the current item and sends a play-end report with
     * play_codes -1, play_type 2 and complete 0. Unlike stopVideo, it keeps crtVideoInfo and
     * crtReport so onVideoResume can restart the same item.
     */
    private void onVideoStop() {
        if (crtVideoInfo != null && tvMediaView != null) {
            if (shopTabView != null) {
                shopTabView.onViewPause();
            }
            stopGetGoods();

            if (tvMediaView != null) {
                tvMediaView.stopPlay();
            }

            try {
                if (utHelper != null && crtReport != null && shopTabView != null) {
                    if (crtArgsReport != null) {
                        crtArgsReport.put("play_trigger", 4);
                        crtArgsReport.put("play_codes", "-1");
                        crtArgsReport.put("play_type", "2");
                        crtArgsReport.put("complete", "0");
                    }
                    utVideoEnd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the begin time for the current url and removes any stale duration_time from the args
     * before sending the begin report.
     */
    private void utVideoBegin() {
        try {
            if (crtReport == null) {
                return;
            }

            if (crtVideoInfo != null && !TextUtils.isEmpty(crtVideoInfo.getPlayUrl())) {
                videoRecordMap.put(crtVideoInfo.getPlayUrl(), System.currentTimeMillis());
            }
            if (crtArgsReport != null) {
                crtArgsReport.remove("duration_time");
            }
            utHelper.utVideoBegin(crtReport);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills duration_time and play_times from the begin time stored for the current url. For
     * example, a begin at 1000 ms and an end at 4500 ms gives "3500". The report is sent only when
     * that url has an entry, and the entry is removed.
     */
    private void utVideoEnd() {
        try {
            if (crtReport == null) {
                return;
            }

            if (crtVideoInfo != null) {
                String url = crtVideoInfo.getPlayUrl();
                if (!TextUtils.isEmpty(url) && videoRecordMap.containsKey(url)) {
                    Long startTime = videoRecordMap.get(url);
                    // A missing or non-positive start time still sends the end report, but without
                    // duration fields.
                    if (startTime != null && startTime > 0) {
                        long durationTime = System.currentTimeMillis() - startTime;
                        if (crtArgsReport != null) {
                            crtArgsReport.put("duration_time", String.valueOf(durationTime));
                            crtArgsReport.put("play_times", "" + currentPlayTimes);
                        }
                    }
                    videoRecordMap.remove(url);
                    utHelper.utVideoEnd(crtReport);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the general page report first and then records entry to the product detail page.
     * showGoodsCard calls this when a new product appears.
     */
    private void utDetailPageEnter() {
        utPageExit();

        logDebug("utDetailPageEnter");
        if (utHelper == null) {
            return;
        }

        hasDetailEnter = true;
        utHelper.utEnterPage("Page_TbDetail", null);
    }

    /**
     * Sends the detail-page exit once per enter. The flag is cleared before the null checks, so an
     * exit with missing data is dropped, not retried.
     */
    private void utDetailPageExit() {
        if (!hasDetailEnter) {
            return;
        }
        hasDetailEnter = false;

        logDebug("utDetailPageExit");
        if (utHelper == null || crtVideoInfo == null || currentGoodsModel == null) {
            return;
        }

        try {
            JSONObject pageArgs = new JSONObject();
            pageArgs.put("spm-cnt", "a2o0j.7984570");
            // Each id is added only when it is non-empty. spm-url goes in only together with
            // item_id.
            if(!TextUtils.isEmpty(currentGoodsModel.getShopId())) {
                pageArgs.put("shop_id", currentGoodsModel.getShopId());
            }

            if(!TextUtils.isEmpty(currentGoodsModel.getItemId())) {
                pageArgs.put("item_id", currentGoodsModel.getItemId());
                pageArgs.put("spm-url", "a2o0j.17689445.video." + crtVideoInfo.getId());
            }

            if(!TextUtils.isEmpty(currentGoodsModel.getSellerId())) {
                pageArgs.put("seller_id", currentGoodsModel.getSellerId());
            }
            pageArgs.put("scenes", "home_video_item");
            utHelper.utExitPage("Page_TbDetail", pageArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the time since the last resume or foreground switch. For example, a resume at 10000
     * ms and a pause at 25000 ms gives 15000. The clock is reset to 0 before the checks, so the
     * same span is never reported twice.
     */
    private void utVideoPageStay() {
        if (startResumeTime == 0) {
            return;
        }
        long time = System.currentTimeMillis() - startResumeTime;
        startResumeTime = 0;
        logDebug("utVideoPageStay ", "time:" + time);
        if (utHelper == null || crtReport == null || time <= 0) {
            return;
        }

        try {
            JSONObject args = new JSONObject();
            args.put("scenes", "home_video");

            if(currentGoodsModel != null) {
                if(!TextUtils.isEmpty(currentGoodsModel.getShopId())) {
                    args.put("shop_id", currentGoodsModel.getShopId());
                }

                if(!TextUtils.isEmpty(currentGoodsModel.getSellerId())) {
                    args.put("seller_id", currentGoodsModel.getSellerId());
                }
            }

            args.put("duration_time", time);
            final String page = crtReport.optString("page");
            utHelper.utCustomHit(page, "slf_page_stay_time", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the page-exit report for the current item, if there is one.
     */
    private void utPageExit() {
        logDebug("utPageExit ");
        if (utHelper != null && crtReport != null) {
            ComponentUtUtil.utExitPage(utHelper, crtReport);
        }
    }

    /**
     * Inflates the layout, finds the child views, and sets up the player callbacks and tab
     * callbacks that drive the whole select, play and stop cycle.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_cell_ka_video, this);
        tvMediaView = findViewById(R.id.tv_media_view);
        ivAmbience = findViewById(R.id.img_video_ambience_bg);
        ivImageBottom = findViewById(R.id.iv_image_bottom);
        ivImageBelt = findViewById(R.id.iv_image_belt);
        ivImageAction = findViewById(R.id.iv_image_action);
        shopTabView = findViewById(R.id.ka_shop_tab_view);

        flGoods = findViewById(R.id.fl_card_goods);
        ivGoodsPic = findViewById(R.id.iv_card_goods);
        tvGoodsTitle = findViewById(R.id.tv_card_name);
        tvGoodsPrice = findViewById(R.id.tv_card_price);

        ivLogo = findViewById(R.id.ka_iv_logo);
        tvCertification = findViewById(R.id.ka_tv_certification);

        liveTagView = findViewById(R.id.tv_live_tag_view);
        // The live tag view is attached here once, at construction, not on window attach.
        liveTagView.onAttach();

        final TVMediaConfig tvMediaConfig = new TVMediaConfig();
        // The player doesn't loop, is set up for live streams, shows a cover image and can resume
        // a play.
        tvMediaConfig.setLoopPlay(false).setLive(true).showCover(true).canResumePlay(true);
        tvMediaConfig.setCallback(new MediaCallback(){
            @Override
            public void onSwitchVideo(boolean isNext) {
                super.onSwitchVideo(isNext);
                // When the player asks to move to the next video, the tab strip advances. That in
                // turn fires the select start and end callbacks below.
                if(isNext) {
                    shopTabView.showNext();
                }
            }

            // Runs when playback starts: it sets the play count, shows certification, schedules
            // the first goods request after 2000 ms, and sets up the live tag or ambience image.
            @Override
            public void onStart() {
                super.onStart();
                currentPlayTimes = 1;

                showCertificationInfo(crtVideoInfo);
                checkStartGetGoods(2000);

                if (crtVideoInfo.isLiveType()) {
                    liveTagView.setVisibility(VISIBLE);
                    // The tag sizes are bound only once, while the tag has no data. Later starts
                    // reuse them.
                    if (liveTagView.getData() == null) {
                        liveTagView.onBindData(new TVLiveTagView.Data().setTagWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_60))
                                .setTagHeight(getResources().getDimensionPixelSize(R.dimen.values_dp_18))
                                .setAnimWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_8_7))
                                .setAnimHeight(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_10))
                                .setFontSize(getResources().getDimensionPixelSize(R.dimen.values_sp_12)));
                    }
                    // The view count text is built from the video's play times. An empty value
                    // clears the text.
                    if (!TextUtils.isEmpty(crtVideoInfo.getPlayTimes())) {
                        String playTimes = ViewsUtil.getAdjustNum(crtVideoInfo.getPlayTimes()) + "观看";
                        liveTagView.updateRightTxt(playTimes);
                    } else {
                        liveTagView.updateRightTxt("");
                    }

                    if (liveChecker != null) {
                        liveChecker.startCheck(crtVideoInfo.getId(), crtVideoInfo.getVideoType());
                    }
                }

                // The ambience background shows only for non-live videos that have a url. It is
                // cleared first so the previous image doesn't flash.
                if (!TextUtils.isEmpty(ambienceUrl) && !crtVideoInfo.isLiveType()) {
                    ivAmbience.setImageDrawable(null);
                    ivAmbience.setVisibility(VISIBLE);
                    if (imageLoadV2Helper != null) {
                        imageLoadV2Helper.disPlayImage(ambienceUrl, ivAmbience);
                    }
                } else {
                    ivAmbience.setVisibility(GONE);
                }
            }

            // Every stop hides certification and the live tag, stops the live checker and hides
            // the goods card at once.
            @Override
            public void onStop(boolean isException) {
                super.onStop(isException);

                showCertificationInfo(null);
                liveTagView.setVisibility(GONE);

                if (liveChecker != null) {
                    liveChecker.stopCheck();
                }
                stopGetGoods();

                // When isException is true, the play count grows and an end report with complete 1
                // and play_type 5 is sent. The same video restarts if the tab strip has focus;
                // otherwise the strip moves on.
                if(isException) {
                    currentPlayTimes ++;
                    try {
                        if (utHelper != null && crtReport != null && crtArgsReport != null){
                            crtArgsReport.put("play_trigger", shopTabView.isAutoLoop() ? "3" : "2");
                            crtArgsReport.put("play_codes", "200");
                            crtArgsReport.put("play_type", "5");
                            crtArgsReport.put("complete", "1");
                            utVideoEnd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(shopTabView.hasTabFocus()) {
                        tvMediaView.startPlay();
                    } else {
                        shopTabView.showNext();
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);

                try {
                    // The same code reported again in a row is ignored, so one failure produces a
                    // single stop and end report. lastErrorCode is reset when a new item is selected.
                    if(lastErrorCode == code) {
                        return;
                    }
                    lastErrorCode = code;
                    // stopVideo clears crtVideoInfo and crtReport, so the end report below is
                    // skipped when utVideoEnd finds crtReport null.
                    stopVideo();
                    if (utHelper != null && crtReport != null && shopTabView != null && crtArgsReport != null) {
                        crtArgsReport.put("play_codes", "" + code);
                        crtArgsReport.put("play_type", "3");
                        crtArgsReport.put("complete", "0");
                        utVideoEnd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvMediaView.initConfig(tvMediaConfig);

        shopTabView.setOnCallback(new KAShopTabView.OnCallback() {
            // Runs when a new tab selection begins. It stops the old video, resets the play and
            // error counters, takes the new page colors and schedules the background image after
            // 10 ms.
            @Override
            public void onItemSelectStart(int position) {
                stopVideo();
                currentPlayTimes = 0;
                lastErrorCode = 0;
                final KAShopModel kaShopModel = shopTabView.getKAShopModel(position);
                if (kaShopModel != null) {
                    final String imgUrl = kaShopModel.getImgUrl();
                    bgStartColor = kaShopModel.getPageBgStartColor();
                    bgEndColor = kaShopModel.getPageBgEndColor();
                    // Removing the old image task, and every other pending task on playHandler,
                    // keeps a fast series of selections from painting an earlier image.
                    if (getImageRunnable != null) {
                        playHandler.removeCallbacks(getImageRunnable);
                        playHandler.removeCallbacksAndMessages(null);
                    }
                    // The runnable keeps the image url as keyName and shows that image after
                    // applying the page colors read at selection time.
                    getImageRunnable = new KeyNameRunnable(imgUrl) {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                if (pageColorProtocolHelper != null) {
                                    pageColorProtocolHelper.showBannerPageColor(bgStartColor, bgEndColor);
                                }
                                showImageBackground(keyName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    playHandler.postDelayed(getImageRunnable, 10);
                }
            }

            // Opens the entry's click uri and sends its click report, only when a uri handler is
            // available.
            @Override
            public void onItemClick(int position) {
                if(uriHandleHelper != null) {
                    try {
                        final KAShopModel kaShopModel = shopTabView.getKAShopModel(position);
                        if(kaShopModel != null) {
                            uriHandleHelper.handleUri(kaShopModel.getClickUri());
                            ComponentUtUtil.utClick(utHelper, kaShopModel.getReport());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs when selection settles. It sets the new video and ambience url and starts the
            // delayed play. Then it builds crtReport and crtArgsReport. The play starts 500 ms
            // later, so the report is ready by the time the begin is sent.
            @Override
            public void onItemSelectEnd(int position) {
                try {
                    logDebug("onItemSelectEnd " + position);

                    isBackground = false;
                    // A missing model or video makes this line or a later one throw. The catch
                    // leaves crtReport unset, so no report is sent for that entry.
                    crtVideoInfo = shopTabView.getKAShopModel(position).getVideoInfo();
                    ambienceUrl = shopTabView.getKAShopModel(position).getAmbienceBgUrl();
                    ivAmbience.setVisibility(GONE);
                    checkStartPlayVideo();

                    crtReport = new JSONObject(shopTabView.getKAShopModel(position).getReport());
                    crtArgsReport = crtReport.optJSONObject(ComponentUtUtil.KEY_ARGS);
                    if (crtArgsReport == null) {
                        crtArgsReport = new JSONObject();
                    }
                    // Puts the args object back under KEY_ARGS so crtReport and crtArgsReport
                    // share one instance.
                    crtReport.put(ComponentUtUtil.KEY_ARGS, crtArgsReport);
                    crtArgsReport.put("video_duration", crtVideoInfo.getDuration());
                    ComponentUtUtil.utExpose(utHelper, crtReport);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the background image at the view's current size and fades it in from transparent over
     * 250 ms. If building the fade fails, or the load fails, the bitmap given to the listener is
     * set directly.
     */
    private void showImageBackground(String imgUrl) {
        if (imageLoadV2Helper == null) {
            return;
        }

        imageLoadV2Helper.loadImage(imgUrl, ivImageBottom.getWidth(), ivImageBottom.getHeight(), new ImageLoadV2Helper.SimpleLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(loadedImage)
                    });
                    ivImageBottom.setImageDrawable(td);
                    td.startTransition(250);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (ivImageBottom != null) {
                        ivImageBottom.setImageBitmap(loadedImage);
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                if (ivImageBottom != null) {
                    ivImageBottom.setImageBitmap(loadedImage);
                }
            }
        });
    }

    /**
     * Hands the selected video to the player right away, but delays the actual start by 500 ms.
     * Selections that pass quickly then only load data and never start playback.
     */
    private void checkStartPlayVideo() {
        if (getVideoRunnable != null) {
            playHandler.removeCallbacks(getVideoRunnable);
        }

        if (crtVideoInfo == null) {
            return;
        }

        final MediaData mediaData = new MediaData();
        mediaData.setMediaPath(crtVideoInfo.getPlayUrl());
        mediaData.setLive(crtVideoInfo.isLiveType());
        final Bundle configMap = new Bundle();
        // The bundle tells the player whether the stream is live and what corner radius to use.
        configMap.putBoolean("video_type", crtVideoInfo.isLiveType());
        configMap.putInt("video_radius", (int) getResources().getDimension(rca.rc.zalriria.R.dimen.values_dp_12));
        tvMediaView.setMediaData(mediaData, configMap);

        getVideoRunnable = new KeyNameRunnable(crtVideoInfo.getPlayUrl()) {
            @Override
            public void run() {
                // Skips the run when the selection changed during the delay, by comparing the
                // current play url with the url captured as keyName.
                if (crtVideoInfo == null || !crtVideoInfo.getPlayUrl().equals(keyName)){
                    return;
                }
                logDebug("checkStartPlayVideo");
                try {
                    if (crtVideoInfo != null) {
                        startVideo(crtVideoInfo);

                        try {
                            if (utHelper != null && crtReport != null && shopTabView != null) {
                                if (crtArgsReport != null) {
                                    // A begin report for an item reached by selection is marked
                                    // play_trigger 3 when the strip is auto-looping and 2
                                    // otherwise, with play_type 0.
                                    crtArgsReport.put("play_trigger", shopTabView.isAutoLoop() ? "3" : "2");
                                    crtArgsReport.put("play_codes", "200");
                                    crtArgsReport.put("play_type", "0");
                                }
                                utVideoBegin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        playHandler.postDelayed(getVideoRunnable, 500);
    }

    /**
     * Schedules one goods request after delayMillis. It does so only while the player is playing,
     * the page isn't in the background, and the current video is live with an id. Each response
     * schedules the next one after 3000 ms, which forms a polling loop.
     */
    private void checkStartGetGoods(long delayMillis) {
        if (tvMediaView != null && !tvMediaView.isPlaying()) {
            return;
        }

        if (isBackground) {
            return;
        }

        // The old task is cancelled before the live-type checks, so a call for a non-live video
        // still cancels polling.
        if (getGoodsRunnable != null) {
            playHandler.removeCallbacks(getGoodsRunnable);
        }

        if (crtVideoInfo == null || TextUtils.isEmpty(crtVideoInfo.getId()) || !crtVideoInfo.isLiveType()) {
            return;
        }

        if (crtVideoInfo.isLiveType()) {
            getGoodsRunnable = new KeyNameRunnable(crtVideoInfo.getId()) {
                @Override
                public void run() {
                    // Drops the run if the selected live video changed since scheduling.
                    if (crtVideoInfo == null || crtVideoInfo.getId() == null || !crtVideoInfo.getId().equals(keyName)) {
                        return;
                    }
                    logDebug("GetGoodsRunnable");
                    getGoodsCardData();
                }
            };
            playHandler.postDelayed(getGoodsRunnable, delayMillis);
        }
    }

    /**
     * Requests the product list for the current live video, first page only. On success it shows
     * the first product, and it always schedules the next poll.
     */
    private void getGoodsCardData() {
        if (mtopRequestHelper == null || crtVideoInfo == null || !crtVideoInfo.isLiveType() || TextUtils.isEmpty(crtVideoInfo.getId())) {
            return;
        }
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("videoId", crtVideoInfo.getId());
        reqParams.put("videoType", crtVideoInfo.getVideoType());
        reqParams.put("pageNo", "1");

        // The id is captured at request time so a response that arrives after the selection
        // changed is ignored.
        final String cacheLiveId = crtVideoInfo.getId();
        mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.TvLive.getVideoItem", "1.0", reqParams, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int code, String resultStr) {
                // Results that arrive while paused or in the background are dropped without
                // scheduling another poll. Polling restarts through onStart.
                if (isBackground || isPaused || crtVideoInfo == null) {
                    return;
                }
                if (!cacheLiveId.equals(crtVideoInfo.getId())) {
                    return;
                }

                try {
                    JSONArray itemList = JSON.parseObject(resultStr).getJSONArray("itemList");
                    // Only the first product is shown. An empty list leaves the current card as it
                    // is.
                    if (itemList != null && itemList.size() > 0) {
                        KAGoodsModel product = JSON.parseObject(itemList.getString(0), KAGoodsModel.class);
                        showGoodsCard(product);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                checkStartGetGoods(3000);
            }

            @Override
            public boolean onError(int code, String headMsg, String resultStr) {
                if (crtVideoInfo == null) {
                    return false;
                }
                // On error, polling goes on after 3000 ms unless the selection changed.
                if (!cacheLiveId.equals(crtVideoInfo.getId())) {
                    return false;
                }
                checkStartGetGoods(3000);
                return false;
            }
        });
    }

    /**
     * Shows a product on the card. A null product hides the card with a fade. A product with a
     * different item id, or the first product shown, sends a detail-page enter report.
     */
    private void showGoodsCard(KAGoodsModel product) {
        if (product == null) {
            hideGoodsCard(true);
            return;
        }

        String newItemId = product.getItemId();
        if (currentGoodsModel == null || (!TextUtils.isEmpty(newItemId) && !newItemId.equals(currentGoodsModel.getItemId()))) {
            utDetailPageEnter();
        }

        flGoods.clearAnimation();
        // The scale and fade-in from the bottom center plays only when the card was already
        // visible before this call.
        boolean visible = flGoods.getVisibility() == VISIBLE;
        flGoods.setVisibility(VISIBLE);

        if (visible) {
            try {
                ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1, 0f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(scaleAnim);
                animationSet.addAnimation(alphaAnim);
                animationSet.setDuration(200);
                flGoods.startAnimation(animationSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (imageLoadV2Helper != null) {
            imageLoadV2Helper.disPlayImage(product.getPictureUrl(), ivGoodsPic);
        }
        tvGoodsTitle.setText(product.getTitle());

        String price = product.getDisplayPrice();
        final int priceSize36 = (int) getResources().getDimension(rca.rc.zalriria.R.dimen.values_dp_24);
        final int priceSize24 = (int) getResources().getDimension(rca.rc.zalriria.R.dimen.values_dp_12);
        // An empty price hides the price text and returns before currentGoodsModel is updated. The
        // next product then counts as new again.
        if (TextUtils.isEmpty(price)) {
            tvGoodsPrice.setVisibility(GONE);
            return;
        }
        try {
            if (moneyDecimalFormat == null) {
                moneyDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            }
            // Formats to at most two decimals. "12.50" becomes "12.5" and "12.00" becomes "12".
            // Text that isn't a number is kept as given.
            price = moneyDecimalFormat.format(Double.parseDouble(price));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvGoodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceSize36);

        // Prefixed with the ¥ sign. The sign always gets the smaller priceSize24 span, and the
        // rest of the text uses the text size set above.
        price = "\u00a5" + price;
        final SpannableString spannableString = new SpannableString(price);
        spannableString.setSpan(new AbsoluteSizeSpan(priceSize24), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final String[] split = price.split("\\.");
        // For "¥12.5" the split gives "¥12" and "5", so s.length() is 3. Characters 1 to 3 get
        // priceSize36 and ".5" from index 3 gets priceSize24. A whole number like "¥12" has no
        // split, so only the sign is small.
        if (split.length > 1) {
            final String s = split[0];
            spannableString.setSpan(new AbsoluteSizeSpan(priceSize36), 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(priceSize24), s.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvGoodsPrice.setText(spannableString);

        try {
            final String itemId = currentGoodsModel == null ? null : currentGoodsModel.getItemId();
            // The exposure report is sent when either item id is empty or the ids differ, using a
            // copy of the args with item_id added.
            if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(product.getItemId()) || !itemId.equals(product.getItemId())) {
                final JSONObject args = new JSONObject(crtArgsReport.toString());
                args.put("item_id", product.getItemId());
                final String page = crtReport.optString("page");
                utHelper.utExpose(page, "expose_video_subscript", args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentGoodsModel = product;
    }

    /**
     * Cancels any pending goods request and hides the card at once, without a fade.
     */
    private void stopGetGoods() {
        if (getGoodsRunnable != null) {
            playHandler.removeCallbacks(getGoodsRunnable);
        }
        getGoodsRunnable = null;
        hideGoodsCard(false);
    }

    /**
     * Ends the detail-page report and forgets the current product before touching the view. The
     * next product shown then sends a new enter report.
     */
    private void hideGoodsCard(boolean withAnim) {
        utDetailPageExit();
        currentGoodsModel = null;

        if (flGoods == null) {
            return;
        }

        // Fades out only when the card is fully visible. The listener then hides it and restores
        // alpha to 1, so the next show starts opaque.
        if (withAnim && flGoods.getVisibility() == VISIBLE && flGoods.getAlpha() == 1) {
            flGoods.animate().setDuration(250).alpha(0).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationFinish(Animator animation) {
                    flGoods.setVisibility(GONE);
                    flGoods.setAlpha(1);
                }
            }).start();
        } else {
            flGoods.setVisibility(GONE);
        }
        ivGoodsPic.setImageDrawable(null);
    }

    /**
     * Stops the current item fully: polling, pending tasks, tab pause, playback and a play-end
     * report. Then it clears crtVideoInfo and crtReport, so lifecycle resumes do nothing until the
     * next selection end.
     */
    private void stopVideo() {
        logDebug("stopVideo  ");

        stopGetGoods();

        ivAmbience.setVisibility(GONE);
        // Drops every pending task on playHandler, including the delayed play and image tasks of
        // the old selection.
        playHandler.removeCallbacksAndMessages(null);

        if (shopTabView != null) {
            shopTabView.onViewPause();
        }

        if (tvMediaView != null) {
            tvMediaView.stopPlay();
        }

        try {
            if (valueAnimator != null && valueAnimator.isRunning()) {
                valueAnimator.end();
                valueAnimator = null;
            }

            if (crtArgsReport != null) {
                if (shopTabView != null) {
                    crtArgsReport.put("play_trigger", shopTabView.isAutoLoop() ? "3" : "2");
                }
                crtArgsReport.put("play_codes", "200");
                crtArgsReport.put("play_type", "2");
                crtArgsReport.put("complete", "0");
            }
            utVideoEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared after utVideoEnd, which needs both to send the end report.
        crtVideoInfo = null;
        crtReport = null;
    }

    /**
     * Starts the given video only when the cell is bound, attached, not paused and not in the
     * background. Live streams play their url directly. Other videos first go through a redirect
     * lookup.
     */
    private void startVideo(final KAVideoInfo kaVideoInfo) {
        logDebug("startVideo ");
        if (kaVideoInfo == null || tvMediaView == null || crtVideoInfo == null) {
            return;
        }

        if (isPaused || !isInited || isBackground || isDetach) {
            logDebug("startVideo", "isPaused:" + isPaused, "isInited:" + isInited, "isBackground:" + isBackground, "isDetach:" + isDetach);
            return;
        }

        if (kaVideoInfo.isLiveType()) {
            realStartVideo(kaVideoInfo, kaVideoInfo.getPlayUrl());
            return;
        }

        URLRedirectUtil.get().getRedirectUrl(kaVideoInfo.getPlayUrl(), new URLRedirectUtil.OnCallback() {
            @Override
            public void onGetUrl(String originUrl, String crtUrl, boolean isSuccess) {
                if (crtVideoInfo == null) {
                    return;
                }

                // The lookup answers asynchronously. A reply for a url that is no longer the
                // current one is ignored.
                if (!crtVideoInfo.getPlayUrl().equals(originUrl)) {
                    return;
                }

                String url = "";
                if(!isSuccess) {
                    url = crtUrl;
                } else {
                    url = originUrl;
                }
                realStartVideo(kaVideoInfo, url);
            }
        });
    }

    /**
     * Puts the chosen url into the media data that checkStartPlayVideo set on the player, then
     * starts it. Nothing plays if no media data was set.
     */
    private void realStartVideo(KAVideoInfo kaVideoInfo, String url) {
        if (kaVideoInfo == null) {
            return;
        }

        if (tvMediaView != null && tvMediaView.getCrtMediaData() != null) {
            tvMediaView.getCrtMediaData().setMediaPath(url);
            tvMediaView.startPlay();
        }
    }

    /**
     * Shows the previous top image on the old view and resets the new view to transparent and
     * empty. It also records imageUrl as lastTopImage for the next call.
     */
    private void showImageAnim(final ImageView oldIV, final ImageView newIV, String imageUrl) {
        if(TextUtils.isEmpty(imageUrl) || newIV == null || imageLoadV2Helper == null) {
            return;
        }

        if (oldIV != null) {
            oldIV.setAlpha(1);
            if(!TextUtils.isEmpty(lastTopImage)) {
                imageLoadV2Helper.disPlayImage(lastTopImage, oldIV);
            }
        }
        newIV.setAlpha(0);
        lastTopImage = imageUrl;
        newIV.setImageDrawable(null);
    }

    /**
     * The stay report is sent on every pause. Playback stops only on the first pause of an inited
     * cell.
     */
    @Override
    public void onPause() {
        utVideoPageStay();
        if (isInited && !isPaused) {
            logDebug("onPause");
            try {
                isPaused = true;
                onVideoStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // The stay clock restarts on every resume. The video restarts only after a recorded pause
        // while the page isn't in the background.
        startResumeTime = System.currentTimeMillis();

        if (isInited && isPaused) {
            logDebug("onResume isBackground:" + isBackground);
            try {
                isPaused = false;
                if(!isBackground) {
                    onVideoResume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the player and tears down the live checker. The checker field is set to null so
     * postBindView can make a new one.
     */
    @Override
    public void destroy() {
        if (tvMediaView != null) {
            tvMediaView.releasePlay();
        }
        if(liveChecker != null) {
            liveChecker.destroy();
            liveChecker = null;
        }
    }

    /**
     * Scrolling back to the top shows the belt again.
     */
    @Override
    public void toTop() {
        showBelt(true);
    }

    private void logDebug(Object... messages) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object message : messages) {
            stringBuilder.append(message);
            stringBuilder.append(" ");
        }
    }

    /**
     * Reports to the focus container that this cell handles every key event.
     */
    @Override
    public boolean handlesEvent(KeyEvent event) {
        return true;
    }

    /**
     * A Runnable that carries the key it was created for, such as a url or video id. Delayed tasks
     * compare keyName with the current selection when they run, so stale tasks exit early. The
     * base run does nothing, so the super.run() calls in subclasses have no effect.
     */
    public static class KeyNameRunnable implements Runnable {
        protected String keyName;

        public KeyNameRunnable(String keyName) {
            this.keyName = keyName;
        }

        @Override
        public void run() {

        }
    }
}
