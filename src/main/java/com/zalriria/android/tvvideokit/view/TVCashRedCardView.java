/*
 * Shows a cash red-envelope card inside a TVToast, first closed and then opened, and dismisses the
 * toast after a countdown. onBindData stores the toast and the first Data. onShow loads the closed
 * background and scales it in, then shows a breathing hint image, and after closeTime seconds
 * calls showRedSuccessCard. That call swaps in the open background and leads to showOpenCard,
 * which fills in the amount and starts an openTime-second countdown that dismisses the toast.
 * handler, tvcdTimer and isOpenStatus are shared across these delayed steps. onDismiss calls the
 * Data's listener and then destroyView, which cancels the timer and any pending handler posts.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.impl.AnimationListenerImpl;
import com.zalriria.android.tvviews.toast.IToastLife;
import com.zalriria.android.tvviews.toast.IToastSize;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.CHFlowingLightHelper;
import com.zalriria.android.tvviews.tools.TVCDTimer;
import com.zalriria.android.tvviews.tools.TVValueAnimator;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.BreathInterpolator;

import rca.rc.zalriria.R;

/**
 * The toast reads getToastWidth and getToastHeight for sizing, and calls onShow and onDismiss as
 * the card's lifecycle hooks.
 */
public class TVCashRedCardView extends FocusShadowLayout implements IToastSize, IToastLife {

    /**
     * 弹出渲染自己地  toast
     */
    private TVToast tvToast;

    /**
     * 渲染的 数据
     */
    private Data data;

    /**
     * Handler 对象
     */
    private Handler handler;

    /**
     * 底部背景图
     */
    private TVImageView ivBg;

    /**
     * 打开提示图
     */
    private TVImageView ivHintBg;

    /**
     * 顶部提示语
     */
    private TextView tvTopText;
    /**
     * 顶部计时提示
     */
    private TextView tvTopTimer;

    /**
     * 金额布局
     */
    private LinearLayout llAmount;
    /**
     * 金额
     */
    private TVTextView tvAmount;
    /**
     * 金额单位
     */
    private TextView tvAmountUnit;
    /**
     * 金额描述
     */
    private TextView tvAmountDesc;

    /**
     * 定时器对象
     */
    private TVCDTimer tvcdTimer;

    /**
     * 数据是否被初始化
     */
    private boolean isDataInit = false;

    /**
     * 是否展示 开单状态图
     */
    private boolean isOpenStatus = false;

    private final String TAG = "TVCashRedCardView";

    public TVCashRedCardView(Context context) {
        super(context);
        initView();
    }

    public TVCashRedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVCashRedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void onBindData(TVToast tvToast, ViewsData viewsData) {
        this.tvToast = tvToast;
        // Only the first Data is kept, because isDataInit is never reset; later calls just replace
        // the toast reference, and a second Data is ignored.
        if (viewsData instanceof Data && !isDataInit) {
            isDataInit = true;
            this.data = (Data) viewsData;
        }
    }

    /**
     * 提示图 开始呼吸缩放动画
     */
    private void startDrawBtnBreathAnim() {
        // The hint starts 100 ms after this call, then pulses about its centre between 1.0 and 1.3
        // scale forever, 1200 ms per cycle, after a 500 ms offset.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation anim = new ScaleAnimation(1.0f, 1.30f, 1.0f, 1.30f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(1200);
                anim.setStartOffset(500L);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setInterpolator(new BreathInterpolator());

                if (ivHintBg != null) {
                    ivHintBg.startAnimation(anim);
                }
            }
        }, 100);
    }

    /**
     * 设置背景动画
     *
     * @param listener 动画结束后回调
     */
    private void setBgAnimation(final Animation.AnimationListener listener) {
        // After an 800 ms delay, ivBg grows from scale 0 to 1 over 500 ms with deceleration; ivBg
        // stays hidden until the first update makes it visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TVValueAnimator mAnimator = TVValueAnimator
                        .ofValue(0f, 1f)
                        .setDuration(500)
                        .setInterpolator(new DecelerateInterpolator())
                        .setUpdateListener(new TVValueAnimator.OnUpdateListener() {

                            @Override
                            public void onStart(TVValueAnimator animator) {

                            }

                            @Override
                            public void onUpdate(final TVValueAnimator animator) {
                                if (ivBg != null) {
                                    ivBg.setVisibility(View.VISIBLE);
                                    ivBg.setScaleX(animator.getAnimValue());
                                    ivBg.setScaleY(animator.getAnimValue());
                                }
                            }

                            @Override
                            public void onEnd(TVValueAnimator animator) {
                                if (listener != null) {
                                    // The listener gets null instead of an Animation, so listeners
                                    // here must not use the argument.
                                    listener.onAnimationEnd(null);
                                }
                            }
                        });
                mAnimator.start();
            }
        }, 800);
    }

    @Override
    public void clearAnimation() {
        if (ivBg != null) {
            ivBg.clearAnimation();
        }

        if (ivHintBg != null) {
            ivHintBg.clearAnimation();
            ivHintBg.setVisibility(GONE);
        }

        // Opens the card at once, without the scale animation; showRedSuccessCard still returns
        // early while a countdown runs or when no data is bound.
        showRedSuccessCard(false);

    }

    private void showRedSuccessCard(boolean isAnim) {
        // A countdown that is still running is never restarted, so a second call made while the
        // card is open does nothing.
        if (tvcdTimer != null && !tvcdTimer.isFinish()) {
            return;
        }
        if (data == null) {
            return;
        }
        if (ivHintBg != null) {
            ivHintBg.clearAnimation();
            ivHintBg.setVisibility(GONE);
        }
        // ivBg stays invisible while the open image loads; setBgAnimation's first update or
        // showOpenCard makes it visible again.
        ivBg.setVisibility(INVISIBLE);
        if (ivBg != null && !TextUtils.isEmpty(data.openBgPic)) {
            TVImage.Builder mBuilder = TVImage.Builder.withString(getContext(), data.openBgPic);
            TVImage.show(mBuilder, ivBg);
        }

        if (isAnim) {
            setBgAnimation(new AnimationListenerImpl() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // The card may already be open, for example through clearAnimation during the
                    // 1.3 s delay plus animation; in that case the open card and its timer are not
                    // built a second time.
                    if (!isOpenStatus) {
                        showOpenCard();
                    }
                }
            });
        } else {
            showOpenCard();
        }
    }

    private void showOpenCard() {
        ivBg.setVisibility(VISIBLE);
        isOpenStatus = true;
        if (tvTopTimer != null) {
            tvTopTimer.setVisibility(VISIBLE);
            // When openTime is 0 or less, the label keeps its layout text until the first tick.
            if (data.openTime > 0) {
                tvTopTimer.setText(data.openTime + "秒后关闭");
            }
        }

        // 显示现金
        if (llAmount != null) {
            llAmount.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(data.amount)) {
                tvAmount.setText(data.amount);
            }
            if (!TextUtils.isEmpty(data.amountColor)) {
                tvAmount.setTextColor(Color.parseColor(data.amountColor));
            }
            tvAmountDesc.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(data.desc)) {
                tvAmountDesc.setText(data.desc);
            }
            if (!TextUtils.isEmpty(data.descColor)) {
                tvAmountDesc.setTextColor(Color.parseColor(data.descColor));
            }
            // The unit text is fixed; only its colour follows amountColor.
            tvAmountUnit.setText("元");

            if (!TextUtils.isEmpty(data.amountColor)) {
                tvAmountUnit.setTextColor(Color.parseColor(data.amountColor));
            }
        }

        // The span is (openTime + 1) seconds in milliseconds: openTime 5 gives 6000, with ticks
        // every 500. Each tick shows millisUntilFinished / 1000, truncated, so 5800 remaining
        // shows as 5.
        tvcdTimer = new TVCDTimer(0, (data.openTime + 1) * 1000, 500) {

            @Override
            public void onTickFinish() {
                // Any exception from dismissing the toast is swallowed, so the timer callback
                // itself never throws.
                try {
                    if (tvToast != null) {
                        tvToast.dismiss();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (tvTopTimer != null) {
                    tvTopTimer.setText(millisUntilFinished / 1000 + "秒后关闭");
                }
            }
        };
        tvcdTimer.start();
    }

    /**
     * 释放定时器与 handler 资源
     */
    private void destroyView() {
        if (tvcdTimer != null) {
            // Stopping and nulling the timer, and removing every pending post, keeps the delayed
            // background, hint and open steps from running after dismissal. The null handler is
            // also what the onShow listener checks before going on.
            tvcdTimer.stop();
            tvcdTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (data != null) {
            // Drops the listener so the Data no longer holds it; a repeated onDismiss then finds
            // it null and notifies no one.
            data.onRedCardDismissListener = null;
        }
    }

    public ViewsData getData() {
        return data;
    }

    /**
     * Runs from every constructor, so the views and the Handler exist before any bind. The Handler
     * takes the constructing thread's Looper, so the view must be built on a thread that has one.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(layoutId(), this);
        ivBg = findViewById(R.id.iv_bg);
        tvTopText = findViewById(R.id.tv_top_text);
        tvTopTimer = findViewById(R.id.tv_top_timer);
        tvAmount = findViewById(com.yunos.voice.R.id.tv_amount);
        tvAmountUnit = findViewById(R.id.tv_amount_unit);
        tvAmountDesc = findViewById(R.id.tv_amount_desc);

        llAmount = findViewById(R.id.ll_amount);
        ivHintBg = findViewById(R.id.iv_hint_bg);
        handler = new Handler();
        // The flowing-light focus effect is switched off for this card when the helper is a
        // CHFlowingLightHelper.
        if (focusLightHelper instanceof CHFlowingLightHelper) {
            ((CHFlowingLightHelper) focusLightHelper).setDisabled(true);
        }
    }

    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f33);
    }

    @Override
    protected int shapeRadius() {
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14);
    }

    @Override
    public int getToastWidth() {
        // The width is one of two dimension resources, chosen by TVAbility.isMarket(this).
        if (TVAbility.isMarket(this)) {
            return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_338);
        }
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_326);
    }

    @Override
    public int getToastHeight() {
        // The card fills the toast container's height.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onShow() {
        try {
            if (data == null) {
                return;
            }

            if (!TextUtils.isEmpty(data.topTxt)) {
                tvTopText.setText(data.topTxt);
            }
            if (!TextUtils.isEmpty(data.topTxtColor)) {
                tvTopText.setTextColor(Color.parseColor(data.topTxtColor));
            }

            // This resets to the closed state: the amount and timer are hidden, and the background
            // stays invisible until the scale-in reveals it.
            llAmount.setVisibility(GONE);
            tvTopTimer.setVisibility(GONE);
            ivBg.setVisibility(INVISIBLE);
            // With an empty closeBgPic nothing is scheduled, so the card neither animates nor
            // opens by itself.
            if (!TextUtils.isEmpty(data.closeBgPic)) {
                TVImage.Builder mBuilder = TVImage.Builder.withString(getContext(), data.closeBgPic);
                TVImage.show(mBuilder, ivBg);
                setBgAnimation(new AnimationListenerImpl() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        // A null handler means destroyView already ran during the delay, so
                        // nothing more is scheduled.
                        if (handler == null) {
                            return;
                        }

                        // The hint appears only while the card is still closed and an amountPic is
                        // set.
                        if (!TextUtils.isEmpty(data.amountPic) && !isOpenStatus) {
                            TVImage.Builder hintBuilder = TVImage.Builder.withString(getContext(), data.amountPic);
                            TVImage.show(hintBuilder, ivHintBg);
                            ivHintBg.setVisibility(VISIBLE);
                            startDrawBtnBreathAnim();
                        }

                        // The wait counts from the end of the background animation. With closeTime
                        // 3, the card starts opening about 800 + 500 + 3000 = 4300 ms after
                        // onShow; closeTime 0 or less never opens it automatically.
                        if (data.closeTime > 0) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showRedSuccessCard(true);
                                }
                            }, data.closeTime * 1000);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // This catch covers, among others, the IllegalArgumentException that Color.parseColor
            // throws for a colour string it cannot parse.
            e.printStackTrace();
        }

    }

    /**
     * 当 dialog 消失的时候回调
     */
    @Override
    public void onDismiss() {

        // The listener is called before destroyView clears it; in the other order it would never
        // fire.
        if (data != null && data.onRedCardDismissListener != null) {
            data.onRedCardDismissListener.onDismiss();
        }
        destroyView();
        tvToast = null;
    }

    public int layoutId() {
        return R.layout.tvvideokit_view_cash_red_card;
    }

    /**
     * 渲染的data
     */
    public static class Data extends ViewsData {

        public Data() {
            super(20024);
        }

        /**
         * 金额
         */
        private String amount;

        /**
         * 金额 描述
         */
        private String desc;

        /**
         * 提示顶部文案
         */
        private String topTxt;

        /**
         * 金额 字体颜色
         */
        private String amountColor;
        /**
         * 描述文案颜色
         */
        private String descColor;
        /**
         * 顶部文案颜色
         */
        private String topTxtColor;

        /**
         * 打开后的背景图
         */
        private String openBgPic;

        /**
         * 关闭时的背景图
         */
        private String closeBgPic;

        /**
         * 金额 图片
         */
        private String amountPic;

        /**
         * 几秒后开单
         */
        private int closeTime;

        /**
         * 开单后几秒关闭
         */
        private int openTime;

        /**
         * 红包关闭的监听
         */
        private OnRedCardDismissListener onRedCardDismissListener;

        /**
         * 设置几秒后开单
         */
        public Data setCloseTime(int val) {
            // closeTime is in seconds and is multiplied by 1000 in onShow.
            this.closeTime = val;
            return this;
        }

        /**
         * 设置开单后几秒关闭
         */
        public Data setOpenTime(int val) {
            // openTime is in seconds; the open-card countdown runs openTime + 1 seconds before
            // dismissing the toast.
            this.openTime = val;
            return this;
        }

        /**
         * 设置文字顶部
         */
        public Data setTopTxt(String val) {
            this.topTxt = val;
            return this;
        }

        /**
         * 设置金额
         */
        public Data setAmount(String val) {
            this.amount = val;
            return this;
        }

        /**
         * 设置金额描述
         */
        public Data setDesc(String val) {
            this.desc = val;
            return this;
        }

        /**
         * 设置提示顶部文字颜色
         */
        public Data setTopTxtColor(String val) {
            this.topTxtColor = val;
            return this;
        }

        /**
         * 设置金额颜色
         */
        public Data setAmountColor(String val) {
            this.amountColor = val;
            return this;
        }

        /**
         * 设置描述文字颜色
         */
        public Data setDescColor(String val) {
            this.descColor = val;
            return this;
        }

        /**
         * 设置打开后的背景图
         */
        public Data setOpenBgPic(String val) {
            this.openBgPic = val;
            return this;
        }

        /**
         * 设置关闭时的背景图
         */
        public Data setCloseBgPic(String val) {
            this.closeBgPic = val;
            return this;
        }

        /**
         * 设置金额图片
         */
        public Data setAmountPic(String val) {
            this.amountPic = val;
            return this;
        }

        /**
         * 设置关闭事件监听
         */
        public void setOnRedCardDismissListener(OnRedCardDismissListener onRedCardDismissListener) {
            // Unlike the other setters, this one returns void, so it must end a builder chain.
            this.onRedCardDismissListener = onRedCardDismissListener;
        }
    }

    /**
     * Called from TVCashRedCardView.onDismiss, once per dismissal while the listener is still
     * attached.
     */
    public interface OnRedCardDismissListener {

        /**
         * 关闭dialog回调
         */
        void onDismiss();
    }

}
