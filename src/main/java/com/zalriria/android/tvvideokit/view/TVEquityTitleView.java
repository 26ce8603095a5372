/*
 * Shows a title and, when a positive countdown is supplied, a countdown timer inside one inflated
 * layout, all configured from a Data object. Callers build Data with its chained setters and pass
 * it to onBindData, which styles the title, sizes and starts the timer, and then sizes the root.
 * The bound Data is kept as shared state that updateTitle, getTitle and getData read or change
 * later. The timer restarts itself on each finish and forwards the finish to the listener held in
 * Data. onDetach destroys the timer, after which every timer call in this class does nothing.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.comp.TVTitleView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVEquityTitleView extends FrameLayout implements IViewsLife {
    private ConstraintLayout tvcashRoot;
    private TVTitleView equityTitle;
    private TVCashTimerView cashTimer;
    /**
     * Last Data accepted by onBindData. It is null until the first bind and is replaced as a whole
     * on each later bind.
     */
    private Data data;

    public TVEquityTitleView(Context context) {
        super(context);
        init();
    }

    public TVEquityTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVEquityTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Layout inflated by init. An override must still provide the tvcash_root, equityTitle and
     * cashTimer ids, or the matching fields stay null and their steps in onBindData are skipped.
     */
    protected int getLayoutId() {
        return R.layout.tvvideokit_item_equity_titile;
    }

    private void init() {
        this.setFocusable(false);
        // Inflates with this view as parent, so the layout's views are children of this
        // FrameLayout before the lookups below run.
        inflate(getContext(), getLayoutId(), this);
        tvcashRoot = findViewById(R.id.tvcash_root);
        equityTitle = findViewById(R.id.equityTitle);
        cashTimer = findViewById(R.id.cashTimer);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onBindData(ViewsData data) {
        // Any other ViewsData type, and null, is ignored and leaves the previous binding in place.
        if (data instanceof TVEquityTitleView.Data) {
            this.data = (TVEquityTitleView.Data) data;
            // The title colour is fixed to white for the sleep state. Size, boldness and bottom
            // margin come from Data, where the size defaults to 24dp and bold to true.
            TVTitleView.Data titleData = new TVTitleView.Data()
                    .setTitleColor(new StatusData<String>()
                            .setSleep("#FFFFFF"))
                    .setTitle(this.data.title)
                    .setTxtSize(this.data.titleSize)
                    .setBold(this.data.boldTitle)
                    .setBottomMargin(this.data.titleBottomMargin);

            if (equityTitle != null) {
                equityTitle.onBindData(titleData);

                // The title's layout params are changed in place and set back so the new left
                // margin takes effect. The cast needs the title's parent to use margin params.
                MarginLayoutParams params = (MarginLayoutParams) equityTitle.getLayoutParams();
                params.leftMargin = this.titleLeftMargin();
                // The vertical shift is a translation applied after layout, so it moves the title
                // without moving its siblings.
                equityTitle.setTranslationY(this.data.titleTransitionY);
                equityTitle.setLayoutParams(params);
            }
            // The timer is configured only for a countdown above zero. With zero or less, its
            // size, text and visibility stay as they were.
            if (cashTimer != null && this.data.countDownTime > 0) {
                MarginLayoutParams params = (MarginLayoutParams) cashTimer.getLayoutParams();
                params.topMargin = this.data.cashTimeTopMargin;
                params.width = this.data.cashTimerWidth;
                params.rightMargin = this.data.cashTimerRightMargin;
                params.height = this.data.cashTimerHeight;
                cashTimer.setLayoutParams(params);
                cashTimer.updateTextSize(this.data.cashTimeFontSize, this.data.cashTimeUnitFontSize);
                cashTimer.updateTextMarginLeft(this.data.cashTimeTextLeftMargin);
                cashTimer.setTranslationY(this.data.cashTimerTransitionY);

                // A new timer Data is built on every bind from the countdown time, colour and
                // background URL held in this view's Data.
                TVCashTimerView.Data data1 = new TVCashTimerView.Data()
                        .setCashBgUrl(this.data.countDownBg)
                        .setCountDownColor(this.data.countDownColor)
                        .setCountDownTime(this.data.countDownTime)
                        .setOnTimerFinishListener(new TVCashTimerView.OnTimerFinishListener() {
                            @Override
                            public void finish(boolean byChange) {
                                if (cashTimer != null) {
                                    cashTimer.onBindData(cashTimer.getData());
                                    cashTimer.start();
                                }
                                // The listener is read through the outer field when the timer
                                // finishes, so a later onBindData with a different Data changes
                                // which listener is called.
                                if (TVEquityTitleView.this.data.onTimerFinishListener != null) {
                                    TVEquityTitleView.this.data.onTimerFinishListener.finish(byChange);
                                }
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }
                        });

                cashTimer.onBindData(data1);
                cashTimer.start();
                // Scales from zero to full size around the view centre (pivot 0.5, 0.5) over 250
                // ms, so the timer grows out from its middle as it is made visible.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(250);
                cashTimer.setAnimation(scaleAnimation);
                cashTimer.setVisibility(VISIBLE);
            }
            if (tvcashRoot != null) {
                // The root's size and top margin come from Data, with defaults of 337dp wide, 68dp
                // high and no top margin. The cast needs the root's parent to be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvcashRoot.getLayoutParams();
                params.topMargin = this.data.topMargin;
                params.height = this.data.height;
                params.width = this.data.width;
                tvcashRoot.setLayoutParams(params);
            }
        }
    }

    public TVCashTimerView getCashTimer() {
        return cashTimer;
    }

    /**
     * Default title indent of 10dp. onBindData reads it on every bind, so an override changes the
     * indent there.
     */
    protected int titleLeftMargin() {
        return ViewsUtil.getDimen(R.dimen.values_dp_10);
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onDetach() {
        // Destroys the timer and drops the reference. The timer is looked up only in init, so a
        // later rebind shows no countdown, and pause, resume and updateCountDown do nothing.
        if (cashTimer != null) {
            cashTimer.destroy();
            cashTimer = null;
        }
    }

    /**
     * Pause and resume go straight to the timer. Both are skipped once onDetach has cleared it.
     */
    public void onTimePause() {
        if (cashTimer != null) {
            cashTimer.pause();
        }
    }

    /**
     * Changes both the stored Data and the shown title, so getTitle returns the new text. Before
     * any bind, only the shown text changes.
     */
    public void updateTitle(String title) {
        if(data != null) {
            data.title = title;
        }
        if(equityTitle != null) {
            equityTitle.update(title);
        }
    }

    public void updateCountDown(int cd) {
        // Changes only the countdown time in the timer's own data and rebinds it, without calling
        // start. It does nothing when the timer is gone or its getData returns null.
        TVCashTimerView.Data tvCashTimerData = cashTimer == null ? null : (TVCashTimerView.Data) cashTimer.getData();
        if(tvCashTimerData != null) {
            tvCashTimerData.setCountDownTime(cd);
            cashTimer.onBindData(tvCashTimerData);
        }
    }

    public void onTimeResume() {
        if (cashTimer != null) {
            cashTimer.resume();
        }
    }

    public String getTitle(){
        // Returns an empty string when nothing is bound, but null if the bound Data never had a
        // title set.
        return data == null? "" : this.data.title;
    }

    /**
     * Settings for one binding. Setters return this for chaining, except setOnTimerFinishListener,
     * which returns nothing and so must be called as its own statement.
     */
    public static class Data extends ViewsData {
        private String title;//标题文字
        /**
         * Dimension defaults are resolved through ViewsUtil.getDimen each time a Data is created.
         * Values passed to the setters are used as given.
         */
        private int titleSize = ViewsUtil.getDimen(R.dimen.values_dp_24);//标题字体大小尺寸
        private int height = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_68);//根View高度
        private int width = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_337);//根View宽度
        private int topMargin = 0;//根View顶部margin
        private int equityImageHeight = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_63);
        private int equityImageWidth = ViewsUtil.getDimen(R.dimen.values_dp_40);

        private String titleImg;
        /**
         * Must be above zero, or onBindData leaves the timer untouched.
         */
        private long countDownTime;//倒计时
        private String countDownColor;//倒计时字体色值
        private String countDownBg;//倒计时背景图URL
        private int cashTimeTopMargin = ViewsUtil.getDimen(R.dimen.values_dp_6);//倒计时顶部margin
        /**
         * cashTimerWidth and cashTimerHeight default to 0 and are written straight into the
         * timer's layout params, so they should be set whenever a countdown is shown.
         */
        private int cashTimerWidth;//倒计时View宽度
        private int cashTimerHeight;//倒计时View高度

        private int cashTimeFontSize;//倒计时文字字体大小
        private int cashTimeUnitFontSize;//倒计时单位文字字体大小
        private OnTimerFinishListener onTimerFinishListener;//倒计时结束
        private int cashTimeTextLeftMargin = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_38);
        private int cashTimerTransitionY = 0;
        private int cashTimerRightMargin = 0;
        private int titleTransitionY = 0;

        private int titleBottomMargin;
        private boolean boldTitle = true;

        public Data() {
            super(-101);
        }

        public Data setTitle(String title) {
            this.title = title;
            return this;
        }

        public Data setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Data setBoldTitle(boolean boldTitle) {
            this.boldTitle = boldTitle;
            return this;
        }

        public Data setHeight(int height) {
            this.height = height;
            return this;
        }

        public Data setCashTimerRightMargin(int cashTimerRightMargin) {
            this.cashTimerRightMargin = cashTimerRightMargin;
            return this;
        }

        public Data setTitleTransitionY(int titleTransitionY) {
            this.titleTransitionY = titleTransitionY;
            return this;
        }

        public Data setTitleBottomMargin(int titleBottomMargin) {
            this.titleBottomMargin = titleBottomMargin;
            return this;
        }

        public Data setCashTimerTransitionY(int cashTimerTransitionY) {
            this.cashTimerTransitionY = cashTimerTransitionY;
            return this;
        }

        public Data setWidth(int width) {
            this.width = width;
            return this;
        }

        public Data setTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Data setCashTimeTopMargin(int cashTimeTopMargin) {
            this.cashTimeTopMargin = cashTimeTopMargin;
            return this;
        }

        public Data setCashTimeFontSize(int cashTimeFontSize) {
            this.cashTimeFontSize = cashTimeFontSize;
            return this;
        }

        public Data setCashTimeUnitFontSize(int cashTimeUnitFontSize) {
            this.cashTimeUnitFontSize = cashTimeUnitFontSize;
            return this;
        }

        public Data setCashTimerWidth(int cashTimerWidth) {
            this.cashTimerWidth = cashTimerWidth;
            return this;
        }

        public Data setCashTimerHeight(int cashTimerHeight) {
            this.cashTimerHeight = cashTimerHeight;
            return this;
        }

        public Data setTitleImg(String titleImg) {
            this.titleImg = titleImg;
            return this;
        }

        public Data setCountDownTime(long countDownTime) {
            this.countDownTime = countDownTime;
            return this;
        }

        public Data setCountDownColor(String countDownColor) {
            this.countDownColor = countDownColor;
            return this;
        }

        public Data setCountDownBg(String countDownBg) {
            this.countDownBg = countDownBg;
            return this;
        }

        public void setOnTimerFinishListener(OnTimerFinishListener onTimerFinishListener) {
            this.onTimerFinishListener = onTimerFinishListener;
        }

        public Data setEquityImageHeight(int equityImageHeight) {
            this.equityImageHeight = equityImageHeight;
            return this;
        }

        public Data setEquityImageWidth(int equityImageWidth) {
            this.equityImageWidth = equityImageWidth;
            return this;
        }

        public Data setCashTimeTextLeftMargin(int cashTimeTextLeftMargin) {
            this.cashTimeTextLeftMargin = cashTimeTextLeftMargin;
            return this;
        }
    }

    public interface OnTimerFinishListener {
        void finish(boolean byChange);
    }
}
