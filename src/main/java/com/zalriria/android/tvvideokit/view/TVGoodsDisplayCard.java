/*
 * Shows a focusable TV card with a countdown tag, a QR code and a stack of three goods pictures
 * that move one item forward every showTime seconds while the countdown runs. onBindData stores
 * the data and draws the tag, background, pictures and QR code. startCountDown or resume then
 * start a main-looper Handler that ticks about every 16 ms, adds elapsed wall time, updates the
 * tag text and calls rotatePictures when the per-item index changes. pause and onDetach drop
 * pending ticks. At zero the list is cached, the completion callback runs and the data is cleared;
 * the next bound list keeps the last front picture and is padded from that cache.
 */
package com.zalriria.android.tvvideokit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.scene.equity.TVEquitySceneView;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVEquityToastLife;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.comp.TVQRCodeView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.util.List;

import rca.rc.zalriria.R;

/**
 * Acts as its own Handler.Callback, so the countdown ticks run in handleMessage on the main thread
 * and can touch views directly.
 */
public class TVGoodsDisplayCard extends FocusShadowLayout implements IViewsLife, Handler.Callback {
    /**
     * The only message code queued on the handler, so removeCallbacksAndMessages(null) is enough
     * to cancel every pending tick.
     */
    private final int MSG_INVALIDATE = 0x1222;
    /**
     * Suffix 1 is the front slot, 2 the middle and 3 the back one; rotatePictures animates each
     * view from its slot's values to those of the slot in front of it.
     */
    private float translateX1;
    private float translateX2;
    private float translateX3;
    private float alpha1;
    private float alpha2;
    private float alpha3;
    private float scale1;
    private float scale2;
    private float scale3;

    private TVTextView topLeftTag;
    private TVQRCodeView qrCodeView;
    private Data goodsData;
    private FrameLayout picFrame;
    /**
     * These three references name slots, not fixed views: after each rotation they are swapped so
     * they always point at the view now sitting in that slot.
     */
    private GoodsPicView goodsPicViewTop;
    private GoodsPicView goodsPicViewMiddle;
    private GoodsPicView goodsPicViewBottom;
    /**
     * Wall-clock time of the last counted tick; startCountDown may place it in the future so that
     * its start delay is not counted as elapsed time.
     */
    private long lastTimeStamp = -1;
    /**
     * Milliseconds of countdown consumed so far, clamped in handleMessage to countDown * 1000.
     */
    private long countDownDuration = 0;

    /**
     * List index of the item in the front slot; handleMessage sets it right after starting a
     * rotation, so it already holds the new value when that animation ends.
     */
    private int currentIndex;
    private boolean attach = false;
    private TVImageView ivBg;
    private int layoutId = R.layout.tvvideokit_card_goodsdisplay;
    /**
     * Starts true so that the first resume() call counts as coming back from a pause and schedules
     * a tick.
     */
    private boolean pause = true;
    /**
     * Seconds each item stays in front, copied from Data.showTime by startCountDown.
     */
    private int interval = 3;
    private TVParameter parameter;
    private TVGoodsTipView goodsTipView;
    private Handler handler;
    private ViewGroup archView;
    /**
     * Value 100 hides the countdown tag in showGoods; value 1 allows showFirstTipView to run.
     */
    private int displayStatus = -1;
    private TVCashCardScanFloatView qrCodeFloatView;

    /**
     * Set when a countdown finishes and cleared when the card is hidden or detached; while true, a
     * newly bound list keeps the current front picture and startCountDown rotates at once instead
     * of waiting.
     */
    private boolean playOn = false;
    /**
     * List from the last finished countdown, used by fixListSize to pad a shorter next list.
     */
    private List<Data.TVPromGoods> cachedGoods;
    private TVCashCardGroupView cardGroupView;
    private DisplayCompleteCallback displayCompleteCallback;

    /**
     * Turns false again once a countdown ends, because handleMessage clears goodsData at that
     * point.
     */
    public boolean hasData() {
        return goodsData != null && goodsData.list != null;
    }

    public void setDisplayStatus(int status) {
        displayStatus = status;
    }

    public void setCardGroupView(TVCashCardGroupView view) {
        cardGroupView = view;
    }

    public void setDisplayCompleteCallback(DisplayCompleteCallback callback) {
        displayCompleteCallback = callback;
    }

    public TVGoodsDisplayCard(Context context) {
        super(context);
        initView();
    }

    public TVGoodsDisplayCard(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        initView();
    }

    /**
     * Builds the layout and the three stacked picture views, then wires click and focus handling.
     */
    private void initView() {
        handler = new Handler(Looper.getMainLooper(), this);
        LayoutInflater.from(getContext()).inflate(layoutId(), this);
        translateX1 = 0;
        // Back slots shift right by 18 dp and 33 dp.
        translateX2 = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18);
        translateX3 = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_33);
        scale1 = 1.0f;
        // The back scale 0.81 is 0.9 squared, so each slot is 0.9 times the one in front of it.
        scale2 = 0.9f;
        scale3 = 0.81f;
        alpha1 = 1.0f;
        alpha2 = 0.8f;
        alpha3 = 0.6f;

        ivBg = findViewById(R.id.score_bg);
        picFrame = findViewById(com.yunos.voice.R.id.container);
        topLeftTag = findViewById(com.yunos.voice.R.id.tv_tag_txt);
        qrCodeView = findViewById(R.id.score_tv_qrcode);
        // The picture views are created only when the inflated layout has this container.
        if (picFrame != null) {
            goodsPicViewBottom = new GoodsPicView(getContext());
            // With the pivot at the left edge and vertical centre, scaling keeps the left edge
            // fixed, so with a 110 dp size the middle view's right edge is at 18 + 99 = 117 dp and
            // the back one's at 33 + 89.1 = 122.1 dp, and both peek out to the right of the front
            // view.
            goodsPicViewBottom.setPivotX(0f);
            int size = getImageSizePx();
            float pivot = size / 2.0f;
            goodsPicViewBottom.setPivotY(pivot);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.CENTER_VERTICAL;
            // The views are added back to front so the front view is added last and draws on top.
            picFrame.addView(goodsPicViewBottom, params);
            goodsPicViewBottom.setScaleX(scale3);
            goodsPicViewBottom.setScaleY(scale3);
            goodsPicViewBottom.setAlpha(alpha3);
            goodsPicViewBottom.setTranslationX(translateX3);

            goodsPicViewMiddle = new GoodsPicView(getContext());
            goodsPicViewMiddle.setPivotX(0f);
            goodsPicViewMiddle.setPivotY(pivot);
            goodsPicViewMiddle.setScaleX(scale2);
            goodsPicViewMiddle.setScaleY(scale2);
            goodsPicViewMiddle.setAlpha(alpha2);
            goodsPicViewMiddle.setTranslationX(translateX2);
            params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.CENTER_VERTICAL;
            picFrame.addView(goodsPicViewMiddle, params);

            goodsPicViewTop = new GoodsPicView(getContext());
            goodsPicViewTop.setPivotX(0f);
            goodsPicViewTop.setPivotY(pivot);
            goodsPicViewTop.setTranslationX(translateX1);
            goodsPicViewTop.setScaleX(scale1);
            goodsPicViewTop.setScaleY(scale1);
            goodsPicViewTop.setAlpha(alpha1);
            params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.CENTER_VERTICAL;
            picFrame.addView(goodsPicViewTop, params);
        }

        setFocusable(true);
        // Clicks open the QR float only once bound data has supplied a parameter.
        setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if (parameter == null) {
                    return;
                }
                showGoodsCardQRCodeFloat();
            }
        });
        attachFrame();
        // Forwards focus changes first to the listener carried in the bound data, then to the base
        // layout's onFrameFocus.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (goodsData != null && goodsData.getOnFocusListener() != null) {
                    goodsData.getOnFocusListener().onFocus(v, hasFocus);
                }
                TVGoodsDisplayCard.this.onFrameFocus(hasFocus);
            }
        });
    }

    /**
     * Side length in pixels of each square picture view; the vertical pivot is half of it.
     */
    protected int getImageSizePx() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_110);
    }

    /**
     * Only one float exists at a time: any open one is dismissed before a new one is built. It is
     * placed in the equity scene's toast root when there is one, otherwise in the container set by
     * setContainerView.
     */
    private void showGoodsCardQRCodeFloat() {
        if (parameter == null || parameter.getStyle() == null) {
            return;
        }
        if (qrCodeFloatView != null) {
            qrCodeFloatView.dismiss();
            qrCodeFloatView = null;
        }
        qrCodeFloatView = TVAbility.kitBuilder(this).buildCashCardScanFloatView(getContext());
        ViewGroup container = archView;
        if (archView instanceof TVEquitySceneView && ((TVEquitySceneView) archView).getToastRoot() != null) {
            container = ((TVEquitySceneView) archView).getToastRoot();
        }
        TVToast toast = TVToast.buildCustom(container, qrCodeFloatView)
                .gravity(0, 0).offset(qrCodeFloatView.offsetLeft(), qrCodeFloatView.offsetTop()).focusIntercept(true)
                .duration(-1L).animationFade()
                .toastLife(new TVEquityToastLife())
                .build();

        qrCodeFloatView.onBindData(toast, new TVCashCardScanFloatView.Data()
                .setBgUrl(parameter.getStyle().getTop_cash_qrc_open_bg())
                .setQrcodeUrl(parameter.getQrCodeUrl())
                .setReport(goodsData != null ? goodsData.getReport() : null));
        // Focus returns to the card group only when the user dismissed the float; the reference is
        // cleared in every case so pause() won't dismiss it again.
        qrCodeFloatView.setOnCallback(new TVCashCardScanFloatView.OnCallback() {
            @Override
            public void onDismiss(boolean byUser) {
                if (byUser && cardGroupView != null) {
                    cardGroupView.focusNow();
                }
                qrCodeFloatView = null;
            }
        });
        toast.show();
    }

    /**
     * Runs only when the middle slot has an item to bring forward. The front view slides left by
     * its own width while fading out, and the middle and back views each move one slot forward.
     */
    private void rotatePictures() {
        if (goodsPicViewMiddle.getData() == null) {
            return;
        }
        GoodsPicView view = goodsPicViewTop;
        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat("translationX",
                translateX1, translateX1 - view.getWidth());
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", alpha1, 0.0f);
        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(view, translationXHolder, alphaHolder);
        anim1.setDuration(500);

        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(goodsPicViewMiddle,
                PropertyValuesHolder.ofFloat("translationX", translateX2, translateX1),
                PropertyValuesHolder.ofFloat("scaleX", scale2, scale1),
                PropertyValuesHolder.ofFloat("scaleY", scale2, scale1),
                PropertyValuesHolder.ofFloat("alpha", alpha2, alpha1));
        anim2.setDuration(500);

        ObjectAnimator anim3 = ObjectAnimator.ofPropertyValuesHolder(goodsPicViewBottom,
                PropertyValuesHolder.ofFloat("translationX", translateX3, translateX2),
                PropertyValuesHolder.ofFloat("scaleX", scale3, scale2),
                PropertyValuesHolder.ofFloat("scaleY", scale3, scale2),
                PropertyValuesHolder.ofFloat("alpha", alpha3, alpha2));
        anim3.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2, anim3);
        // Setting the duration on the set applies 500 ms to all three animators together.
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing and re-adding at index 0 moves the old front view to the bottom of the
                // drawing order; it then gets the back slot's scale, offset and alpha.
                picFrame.removeView(goodsPicViewTop);
                goodsPicViewTop.setScaleX(scale3);
                goodsPicViewTop.setScaleY(scale3);
                goodsPicViewTop.setTranslationX(translateX3);
                goodsPicViewTop.setAlpha(alpha3);
                picFrame.addView(goodsPicViewTop, 0);
                // The data is null once the countdown has ended; in that case the recycled view
                // keeps its item and the slot references stay as they are.
                if (goodsData == null) {
                    return;
                }
                // With currentIndex already advanced, the back slot takes item currentIndex + 2.
                // For example, after moving to index 1 it loads item 3, or is left empty if the
                // list has only 3 items.
                if (currentIndex + 2 < goodsData.list.size()) {
                    goodsPicViewTop.setData(goodsData.list.get(currentIndex + 2));
                } else {
                    goodsPicViewTop.setData(null);
                }

                // Rotates the references: old middle becomes front, old back becomes middle, and
                // the recycled view becomes back. The new front item then gets an exposure report.
                GoodsPicView picView = goodsPicViewBottom;
                goodsPicViewBottom = goodsPicViewTop;
                goodsPicViewTop = goodsPicViewMiddle;
                goodsPicViewMiddle = picView;
                Data.TVPromGoods promGoods = goodsPicViewTop.getData();
                if (promGoods != null) {
                    exposeData(promGoods.report);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * The attach flag gates showFirstTipView.
     */
    @Override
    public void onAttach() {
        attach = true;
    }

    /**
     * Detaching also stops the countdown and closes the QR float through pause().
     */
    @Override
    public void onDetach() {
        attach = false;
        pause();
    }

    /**
     * Drops pending ticks without changing the pause flag.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStatus(int status) {
    }

    /**
     * Other data types are ignored. Binding only renders; the countdown starts later through
     * startCountDown or resume.
     */
    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            goodsData = (Data) data;
            parameter = goodsData.parameter;
            startRender(false);
        }
    }

    @Override
    public ViewsData getData() {
        return goodsData;
    }

    /**
     * Pausing keeps countDownDuration and currentIndex, so resume continues from where it stopped.
     */
    public void pause() {
        pause = true;
        if (qrCodeFloatView != null) {
            qrCodeFloatView.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only acts when coming from a pause: lastTimeStamp is reset to now so the paused time is not
     * counted, and the first tick is sent after 16 ms.
     */
    public void resume() {
        boolean fromPause = pause;
        pause = false;
        if (fromPause) {
            lastTimeStamp = System.currentTimeMillis();
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_INVALIDATE, 16);
        }
    }

    protected int layoutId() {
        return layoutId;
    }

    /**
     * Needs bound data; renderQR also reads the bound parameter.
     */
    private void startRender(boolean renderQ) {
        if (goodsData == null) {
            return;
        }
        showGoods();
        renderQR(qrCodeView);
        if (renderQ) {
            startCountDown();
        }
    }

    /**
     * Restarts the countdown from the beginning and schedules the first tick after a start delay.
     */
    public void startCountDown() {
        if (goodsData == null) {
            return;
        }
        pause = false;
        lastTimeStamp = System.currentTimeMillis();
        long delay = 1000;
        // On a first round the first tick waits 1 s, or 3 s while the tip view is showing.
        // lastTimeStamp is moved ahead by the same amount, so a tick at now + 3000 counts about 0
        // ms and the tag still shows the full time.
        if (!playOn) {
            if (goodsTipView != null && goodsTipView.getVisibility() == VISIBLE) {
                delay = 3000;
            }
            lastTimeStamp += delay;
        }
        interval = goodsData.showTime;
        countDownDuration = 0;
        currentIndex = 0;
        // On a later round showGoods put the new list's first item in the middle slot, so an
        // immediate rotation brings it to the front with items 1 and 2 behind it.
        if (playOn) {
            rotatePictures();
        }
        // Shows the full time before the first tick, for example countDown 15 gives "15.00" with
        // the default format.
        topLeftTag.setText(String.format(getCountDownFormat(), (float)goodsData.countDown));
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_INVALIDATE, delay);
    }

    public void setContainerView(ViewGroup group) {
        archView = group;
    }

    /**
     * Applied to the remaining time in seconds as a floating-point value.
     */
    protected String getCountDownFormat() {
        return "%.2f";
    }

    /**
     * Styles the countdown tag and background, then fills the picture slots from the bound list.
     */
    protected void showGoods() {
        if (goodsData != null) {
            if (displayStatus == 100) {
                topLeftTag.setVisibility(INVISIBLE);
            } else {
                topLeftTag.setText(String.format(getCountDownFormat(), (float)goodsData.countDown));
                topLeftTag.setVisibility(VISIBLE);
            }
            try {
                // If either gradient colour fails to parse, the tag keeps its previous background.
                int colorStart = Color.parseColor(goodsData.countColorSt);
                int colorEnd = Color.parseColor(goodsData.countColorEd);
                int radius = ViewsUtil.getDimen(R.dimen.values_dp_8);
                Drawable drawable = DrawableUtil.Builder.create()
                        .setStartColor(colorStart).setEndColor(colorEnd).setRadiiArray(new float[]{radius, radius, 0, 0, radius, radius, 0, 0})
                        .build();
                topLeftTag.setBackgroundDrawable(drawable);
            } catch (Throwable throwable) {
            }
            String bgImg = goodsData.bgImg;
            if (!TextUtils.isEmpty(bgImg)) {
                TVImage.Builder builder = TVImage.Builder.withString(getContext(), bgImg).placeholder(-2);
                TVImage.show(builder, ivBg);
            }
            // -1 is the colour int for opaque white, so the text falls back to white when
            // countColor is missing or can't be parsed.
            int count = -1;
            try {
                count = Color.parseColor(goodsData.countColor);
            } catch (Throwable ignore) {
            }
            topLeftTag.setTextColor(count);
        }

        if (goodsData != null && goodsData.list != null && goodsData.list.size() > 0) {
            fixListSize();
            // A full refill happens on a first round or when the front slot is empty. Otherwise
            // the front keeps the item left from the last round and the new list goes into the
            // middle and back slots.
            boolean renderAnim = !playOn || goodsPicViewTop.data == null;
            if (renderAnim) {
                goodsPicViewTop.setData(goodsData.list.get(0));
                goodsPicViewMiddle.setData(goodsData.list.size() > 1? goodsData.list.get(1) : null);
                goodsPicViewBottom.setData(goodsData.list.size() > 2? goodsData.list.get(2)  : null);
                // Only the fresh front item is reported here; the other items are reported as
                // rotations bring them to the front.
                exposeData(goodsPicViewTop.getData().report);
            } else {
                goodsPicViewMiddle.setData(goodsData.list.get(0));
                goodsPicViewBottom.setData(goodsData.list.size() > 1? goodsData.list.get(1)  : null);
            }
        }
    }

    /**
     * Pads the bound list in place up to countDown / showTime items, using the last items of the
     * previous round's list.
     */
    private void fixListSize() {
        if (cachedGoods == null) {
            return;
        }
        try {
            // Example: countDown 15 and showTime 3 need 5 items. With a list of 3, missing is 2; a
            // cache of 4 gives start 2 and adds cache items 2 and 3, while a cache of 1 gives
            // start 0 and adds only item 0. Any exception, such as showTime being 0, leaves the
            // list as it was.
            int size = goodsData.countDown / goodsData.showTime;
            if (goodsData.list.size() < size) {
                int missing = size - goodsData.list.size();
                int cacheSize = cachedGoods.size();
                int start;
                if (cacheSize < missing) {
                    start = 0;
                } else {
                    start = cacheSize - missing;
                }
                for (int i = start; i < (start + missing) && i < cacheSize; i++) {
                    goodsData.list.add(cachedGoods.get(i));
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Sends an exposure event with the item's report and the tracker's common parameters. Nothing
     * is sent when the report is null or no tracker is available.
     */
    private void exposeData(JSONObject report) {
        if (report == null) {
            return;
        }
       TVMarkerTracker markerTracker = TVMarkerTracker.get(getContext());
        if (markerTracker != null) {
            TVTracker.onExpose().withReport(report).withData(markerTracker.getCommonParamsMap()).send();
        }
    }

    /**
     * Pixel size read from a dimension resource; subclasses can override it.
     */
    protected int rightOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f33);
    }

    protected int topOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f10);
    }

    /**
     * Keeps the first tip from being shown more than once per card instance.
     */
    boolean displayed = false;
    /**
     * Runs only when displayStatus is 1, the card is attached and data is bound. It adds the tip
     * view to the container from setContainerView on first use.
     */
    public void showFirstTipView() {
        if (displayStatus == 1 && !displayed) {
            if (!attach) {
                return;
            }
            if (goodsData == null) {
                return;
            }
            if (goodsTipView == null) {
                goodsTipView = TVAbility.kitBuilder(this).buildGoodsTipView(getContext());
                // The tip border uses popColorSt and the fill uses countColorEd. A parse failure
                // skips the remaining colour calls, so the tip keeps its default colours.
                try {
                    int tipBorder = Color.parseColor(goodsData.popColorSt);
                    int tipBg = Color.parseColor(goodsData.countColorEd);
                    goodsTipView.setTipBgColor(tipBorder, tipBg);
                    int tipColor = Color.parseColor(goodsData.popColor);
                    goodsTipView.setTipTextColor(tipColor);
                } catch (Throwable throwable) {
                }
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                archView.addView(goodsTipView, params);
            }
            // Passes the card's current focus to the tip before showing the pop text.
            goodsTipView.setRootFocus(hasFocus());
            goodsTipView.setTip(goodsData.pop);
            goodsTipView.resumeTipShow();
            displayed = true;
        }
    }

    /**
     * Requires a bound parameter for the QR URL. The scan line's start colour has zero alpha, so
     * the line fades from transparent to opaque blue.
     */
    protected void renderQR(TVQRCodeView view) {
        view.setVisibility(VISIBLE);
        view.setScan(true);
        view.onAttach();
        view.onBindData(new TVQRCodeView.Data().setPicUrl(parameter.getQrCodeUrl())
                .setScanLineStartColor(Color.parseColor("#000070FF")).setScanLineEndColor(Color.parseColor("#FF1F93FF"))
                .setScanHeight(ViewsUtil.getDimen(R.dimen.values_dp_12)).setScanSpeed(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2))
                .setPicRound(ViewsUtil.getDimen(R.dimen.values_dp_4)).setScanDuration(6000)
                .setStartDelay(2000));
    }

    /**
     * Hiding the card resets playOn, so the next bound list fills all three slots again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            playOn = false;
        }
    }

    /**
     * Detaching resets playOn in the same way as hiding does.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playOn = false;
    }

    /**
     * Each tick adds the wall time since the last one and works out which item should be in front.
     * It updates the tag, then either schedules the next tick or ends the round. It returns false,
     * as no other handling is performed here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_INVALIDATE && !pause && goodsData != null) {
            long now = System.currentTimeMillis();
            long duration = now - lastTimeStamp;
            // Same as setting lastTimeStamp to now, so the next tick measures only its own gap.
            lastTimeStamp += duration;
            countDownDuration += duration;
            if (countDownDuration > goodsData.countDown * 1000) {
                countDownDuration = goodsData.countDown * 1000;
            }
            // Example: interval 3 and 7200 ms elapsed give index 2. If currentIndex was 1, one
            // rotation starts. No rotation happens once the index reaches the list size.
            int index = (int)(countDownDuration / (interval * 1000));
            if (index != currentIndex && index < goodsData.list.size()) {
                rotatePictures();
                currentIndex = index;
            }

            long countDown = goodsData.countDown * 1000 - countDownDuration;
            // The remaining time can exceed the total only when elapsed time went negative, for
            // example when a tick arrives just before a lastTimeStamp that startCountDown moved
            // forward.
            if (countDown > goodsData.countDown * 1000) {
                countDown = goodsData.countDown * 1000;
            }

            if (topLeftTag.getVisibility() == VISIBLE) {
                // Remaining milliseconds shown as seconds, for example 7800 gives "7.80".
                topLeftTag.setText(String.format(getCountDownFormat(), countDown / 1000.0));
            }
            if (countDown > 0) {
                handler.sendEmptyMessageDelayed(MSG_INVALIDATE, 16);
            } else {
                // At zero, the list is kept for padding the next round, the callback gets the
                // finished data, and clearing goodsData stops later ticks from counting.
                playOn = true;
                cachedGoods = goodsData.list;
                if (displayCompleteCallback != null) {
                    displayCompleteCallback.onGoodsDisplayComplete(goodsData);
                }
                goodsData = null;
            }
        }
        return false;
    }

    /**
     * Card data read from JSON; countDown is the total time and showTime the time per item, both
     * in seconds, and the colour fields are strings passed to Color.parseColor. parameter and
     * firstShow are left out of JSON and set in code.
     */
    public static class Data extends ViewsData {
        public int countDown;
        public int showTime;
        public List<TVPromGoods> list;
        public String pop;
        public String countColor;
        public String countColorSt;
        public String countColorEd;
        public String popColor;
        public String popColorSt;
        public String popColorEn;
        public String bgImg;
        public String requestParam;
        @JSONField(deserialize = false,serialize = false)
        public TVParameter parameter;
        @JSONField(deserialize = false,serialize = false)
        public boolean firstShow;

        public Data() {
            super(-105);
        }

        public void setParameter(TVParameter parameter) {
            this.parameter = parameter;
        }

        /**
         * One goods entry. num is the badge text, numColor and numBgColor its colours, pic the
         * image and report the exposure payload.
         */
        public class TVPromGoods {
            public String num;
            public String numColor;
            public String numBgColor;
            public String pic;
            public String itemId;
            public JSONObject report;
        }
    }

    /**
     * A square card with a rounded image and a price badge centred at the bottom; setData switches
     * it between an item and an empty state.
     */
    private class GoodsPicView extends FrameLayout {

        private TVTextView tvPrice;
        private TVImageView ivBg;
        private Data.TVPromGoods data;

        public GoodsPicView(Context context) {
            super(context);
            ivBg = new TVImageView(context);
            // A white rounded backing shows behind the image and stays visible when the card is
            // empty.
            Drawable bgDrawable = DrawableUtil.Builder.create().setStartColor(0xffffffff).setEndColor(0xffffffff).setRadii(ViewsUtil.getDimen(R.dimen.values_dp_8)).build();
            ivBg.setBackgroundDrawable(bgDrawable);
            addView(ivBg, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            tvPrice = new TVTextView(context);
            tvPrice.setTextColor(Color.WHITE);
            tvPrice.setGravity(Gravity.CENTER);
            tvPrice.setIncludeFontPadding(false);
            // This badge background is a placeholder; setData replaces it whenever an item is set.
            Drawable drawable = DrawableUtil.Builder.create().setRadii(12f).setStartColor("#FF3300").setEndColor("#FF3300").build();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                tvPrice.setBackgroundDrawable(drawable);
            } else {
                tvPrice.setBackground(drawable);
            }
            LayoutParams params = new LayoutParams(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_77), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_27));
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            addView(tvPrice, params);
        }

        public Data.TVPromGoods getData() {
            return data;
        }

        /**
         * Null clears the image and hides the badge but leaves the card itself visible.
         */
        public void setData(Data.TVPromGoods data) {
            this.data = data;
            if (data == null) {
                ivBg.setImageDrawable(null);
                tvPrice.setVisibility(INVISIBLE);
                return;
            }
            tvPrice.setVisibility(VISIBLE);
            TVImage.Builder builder = TVImage.Builder.withString(getContext(), data.pic).roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_8));
            TVImage.show(builder, ivBg);
            tvPrice.autoSize(data.num, ViewsUtil.getDimen(R.dimen.values_dp_12), ViewsUtil.getDimen(R.dimen.values_dp_20), 1);
            // The badge text falls back to white and its background to a fixed pink-red when the
            // item's colours are missing or can't be parsed.
            int color = Color.WHITE;
            try {
                color = Color.parseColor(data.numColor);
            } catch (Throwable throwable) {
            }
            tvPrice.setTextColor(color);
            color = Color.parseColor("#E3045B");
            try {
                color = Color.parseColor(data.numBgColor);
            } catch (Throwable throwable) {
            }
            tvPrice.setBackgroundDrawable(DrawableUtil.Builder.create().setStartColor(color).setEndColor(color).setRadii(ViewsUtil.getDimen(R.dimen.values_dp_12)).build());
        }
    }

    /**
     * Called from handleMessage once a round's countdown reaches zero, with the data just before
     * it is cleared.
     */
    public interface DisplayCompleteCallback {
        void onGoodsDisplayComplete(Data data);
    }
}
