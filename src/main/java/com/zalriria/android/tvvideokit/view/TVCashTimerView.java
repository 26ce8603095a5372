/*
 * Shows a countdown as mm:ss over a background image and reports ticks and the end to a listener
 * held in the bound Data. The first onBindData inflates the layout lazily, applies the image and
 * colour, shows the starting time and starts a TVCDTimer if none exists yet. Each tick forwards
 * millisUntilFinished to the listener and redraws the label. When the timer finishes, the label is
 * forced to 00:00 and the listener's finish receives the timer's isFinish flag. Text sizes and the
 * left margin can be set before inflation; they are stored and applied again by init.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsDataLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.TVCDTimer;

import rca.rc.zalriria.R;

/**
 * 现金倒计时视图
 */
public class TVCashTimerView extends FrameLayout implements IViewsDataLife {

    /**
     * 定时背景图
     */
    private ImageView ivTimerBg;

    /**
     * 定时文字
     */
    private TextView tvTimer;
    /**
     * 定时单位
     */
    private TextView tvTimerUnit;

    /**
     * 布局容器
     */
    private LinearLayout llTimer;
    /**
     * 定时器对象
     */
    private TVCDTimer tvcdTimer;

    /**
     * 时间文字大小
     */
    private int timeTxtSize;
    /**
     * 时间单位大小
     */
    private int timeUnitTxtSize;

    /**
     * 左边距
     */
    private int marginLeft;

    /**
     * 渲染对象
     */
    private Data data;

    /**
     * 类型的标识
     */
    private static int TYPE_CASH_TIMER = 10001;

    public TVCashTimerView(Context context) {
        super(context);
    }

    public TVCashTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVCashTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 开始计时
     */
    public void start() {
        // A running timer is kept, never replaced. data must already be bound, because
        // countDownTime is read from it.
        if (tvcdTimer != null && !tvcdTimer.isFinish()) {
            return;
        }
        // countDownTime is in seconds: 90 gives a 91000 ms span with 500 ms ticks.
        tvcdTimer = new TVCDTimer(0, (data.countDownTime + 1) * 1000L, 500) {

            @Override
            public void onTickFinish() {
                // Forces 00:00, because the last tick can still show a non-zero second.
                showTimeInfo(0);
                openBlindBox();
            }


            @Override
            public void onTick(long millisUntilFinished) {
                if (data != null && data.onTimerFinishListener != null) {
                    data.onTimerFinishListener.onTick(millisUntilFinished);
                }
                showTimeInfo(millisUntilFinished);

            }
        };
        tvcdTimer.start();
    }

    /**
     * Does nothing until start has created a timer.
     */
    public void resume() {
        if (tvcdTimer == null) {
            return;
        }
        tvcdTimer.resume();
    }

    public void pause() {
        if (tvcdTimer != null) {
            tvcdTimer.pause();
        }
    }

    /**
     * 定时器销毁
     */
    public void destroy() {
        if (tvcdTimer != null) {
            tvcdTimer.stop();
            tvcdTimer = null;
        }
    }

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            // The constructors do not inflate anything, so the first bind builds the layout, and
            // init applies any size or margin set beforehand.
            if (ivTimerBg == null || tvTimer == null || tvTimerUnit == null) {
                init();
            }
            this.data = (Data) data;
            if (ivTimerBg != null) {
                TVImage.Builder mBuilder = TVImage.Builder.withString(getContext(), this.data.cashBgUrl);
                TVImage.show(mBuilder, ivTimerBg);
            }

            // Guards against Color.parseColor rejecting a bad colour string. The initial label is
            // countDownTime * 1000: 90 shows as 01:30.
            try {
                if (!TextUtils.isEmpty(this.data.countDownColor)) {
                    if (tvTimer != null) {
                        tvTimer.setTextColor(Color.parseColor(this.data.countDownColor));
                    }
                    if (tvTimerUnit != null) {
                        tvTimerUnit.setTextColor(Color.parseColor(this.data.countDownColor));
                    }
                }
                // 显示当前的倒计时时间
                showTimeInfo(this.data.countDownTime * 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A timer is started only when none exists, so rebinding while one exists keeps it and
            // its original span; after destroy, the next bind starts a new one.
            if (tvcdTimer == null) {
                start();
            }
        }
    }

    /**
     * 更新文字大小
     */
    public void updateTextSize(int timeTxtSize, int timeUnitTxtSize) {
        // The values are stored even when the views are missing, so init can apply them later; 0
        // or less leaves the layout's own size.
        this.timeTxtSize = timeTxtSize;
        this.timeUnitTxtSize = timeUnitTxtSize;
        // 设置时间的大小
        if (tvTimer != null && timeTxtSize > 0) {
            tvTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTxtSize);
        }
        if (tvTimerUnit != null && timeUnitTxtSize > 0) {
            tvTimerUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeUnitTxtSize);
        }
    }

    /**
     * 更新文字的左边距距离
     */
    public void updateTextMarginLeft(int val) {
        this.marginLeft = val;
        if (llTimer != null) {
            // The cast requires llTimer's parent to be a ConstraintLayout; any other parent causes
            // a ClassCastException.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) llTimer.getLayoutParams();
            layoutParams.leftMargin = val;
            llTimer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * 初始化布局
     */
    private void init() {
        View.inflate(getContext(), getLayoutId(), this);
        ivTimerBg = findViewById(R.id.iv_timer_bg);
        tvTimer = findViewById(R.id.tv_timer);
        tvTimerUnit = findViewById(R.id.tv_timer_unit);
        llTimer = findViewById(R.id.ll_timer);

        updateTextSize(timeTxtSize, timeUnitTxtSize);
        updateTextMarginLeft(marginLeft);
    }

    /**
     * 显示时间（mm:ss）
     */
    private void showTimeInfo(long millisUntilFinished) {
        // 125000 ms gives second 125 and minute 2, then second 5, producing 02:05. Each part is
        // padded to two digits with /10 and %10, so 100 minutes shows as 100:00.
        long second = millisUntilFinished / 1000;
        long minute = second / 60;
        second = second % 60;
        StringBuilder timer = new StringBuilder(String.valueOf(minute / 10))
                .append(minute % 10)
                .append(":")
                .append(String.valueOf(second / 10))
                .append(second % 10);
        if (tvTimer != null) {
            tvTimer.setText(timer);
        }
    }

    /**
     * 开启盲盒
     */
    private void openBlindBox() {
        // When there is no timer, the listener receives false.
        boolean isFinish = false;
        if (tvcdTimer != null) {
            isFinish = tvcdTimer.isFinish();
        }
        if (data != null && data.onTimerFinishListener != null) {
            data.onTimerFinishListener.finish(isFinish);
        }
    }

    protected int getLayoutId() {
        return R.layout.tvvideokit_view_cash_timer;
    }


    public interface OnTimerFinishListener {
        void onTick(long millisUntilFinished);

        /**
         * isRuleFinish receives tvcdTimer.isFinish() at the moment of finishing.
         */
        void finish(boolean isRuleFinish);
    }

    public static class Data extends ViewsData {


        /**
         * 倒计时结束后的回调
         */
        private OnTimerFinishListener onTimerFinishListener;
        /**
         * 定时的颜色
         */
        private String countDownColor;

        /**
         * 背景图片地址
         */
        private String cashBgUrl;

        /**
         * 几秒后打开
         */
        private long countDownTime;

        public Data() {
            // TYPE_CASH_TIMER is handed to ViewsData as this data's type code.
            super(TYPE_CASH_TIMER);
        }

        /**
         * 设置打开时间
         */
        public Data setCountDownTime(long val) {
            this.countDownTime = val;
            return this;
        }

        /**
         * 设置定时颜色
         */
        public Data setCountDownColor(String val) {
            this.countDownColor = val;
            return this;
        }

        /**
         * 设置背景图片
         */
        public Data setCashBgUrl(String val) {
            this.cashBgUrl = val;
            return this;
        }


        /**
         * 设置倒计时完成后的回调
         */
        public Data setOnTimerFinishListener(OnTimerFinishListener onTimerFinishListener) {
            this.onTimerFinishListener = onTimerFinishListener;
            return this;
        }

    }

}
