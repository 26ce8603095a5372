/*
 * Shows a not-logged-in cash card that binds a Data object, sizes its background and right-side
 * badge according to the inherited account mode, and runs a countdown. When the countdown ends,
 * the card calls the Data's dismiss listener. onBindData sets texts and colours, then starts the
 * countdown and records an exposure event chosen by the Data's api value. Focus gain and detach
 * pause the single timer, while focus loss, and attach while unfocused, resume it. New data is
 * ignored while a countdown is still running.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvvideokit.R;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.TVCDTimer;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVCashCardUnLoginView extends TVCouponView implements IViewsLife {
    private final String TAG = "TVCashCardUnLoginView";
    private Data data;
    private ImageView ivBg;
    private TextView tvTopText;
    private TextView tvAmount;
    private TextView tvUnit;
    private TextView tvTopTips;
    private TVCDTimer tvcdTimer;

    public TVCashCardUnLoginView(Context context) {
        super(context);
        // -1 makes initView fall back to the default card layout; the other default constructors
        // pass it too.
        initView(-1);
    }

    public TVCashCardUnLoginView(Context context, int layoutId) {
        super(context);
        initView(layoutId);
    }

    public TVCashCardUnLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(-1);
    }

    public TVCashCardUnLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(-1);
    }

    /**
     * Inflates into this view and lets the parent run bindAccountView before this card looks up
     * its own views; a custom layout without these ids leaves the matching fields null, and later
     * steps skip them.
     */
    public void initView(int layoutId) {
        if (layoutId == -1) {
            layoutId = R.layout.tvvideokit_view_cash_card_unlogin;
        }
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        bindAccountView(this);
        ivBg = findViewById(R.id.iv_bg);
        tvTopText = findViewById(R.id.tv_top_text);
        tvAmount = findViewById(R.id.tv_amount);
        tvUnit = findViewById(R.id.tv_unit);
        tvTopTips = findViewById(R.id.tv_top_tip_text);
        // Turning clipping off lets children draw outside this view's bounds.
        setClipChildren(false);
        setFocusable(true);
        attachFrame();
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The Data's own focus listener is told first, then the inherited frame handling
                // runs.
                if (data != null && data.getOnFocusListener() != null) {
                    data.getOnFocusListener().onFocus(v, hasFocus);
                }
                onFrameFocus(hasFocus);
                // On gaining focus the timer is paused and its tip hidden; on losing focus the tip
                // is shown again and the timer resumed.
                if (hasFocus) {
                    if (tvcdTimer != null) {
                        tvcdTimer.pause();
                    }
                    if (tvTopTips != null) {
                        tvTopTips.setVisibility(INVISIBLE);
                    }
                } else {
                    if (tvTopTips != null) {
                        tvTopTips.setVisibility(VISIBLE);
                    }
                    if (tvcdTimer != null) {
                        tvcdTimer.resume();
                    }
                }
            }
        });
    }


    /**
     * Does nothing while a previous timer exists and is unfinished, so rebinding never restarts a
     * running countdown; a null or finished timer is replaced. The length passed is one second
     * more than securs, so 5 gives 6000.
     */
    private void startCountDown(long securs) {
        if (tvcdTimer != null) {
            if (!tvcdTimer.isFinish()) {
                return;
            }
        }
        tvcdTimer = new TVCDTimer(0, (securs + 1) * 1000, 500) {
            @Override
            public void onTick(long time) {
                showTimeInfo(time);
            }

            @Override
            public void onTickFinish() {
                // At the end the card asks the Data's listener to dismiss it, then drops the timer
                // so a later bind can start a new one.
                if (data != null && data.onDismissListener != null) {
                    data.onDismissListener.onDismiss();
                }
                tvcdTimer = null;
            }
        };
        tvcdTimer.start();
    }

    private void showTimeInfo(long time) {
        // Integer division truncates, so a time of 5999 shows 5.
        long seconds = time / 1000;
        StringBuilder sb = new StringBuilder();
        sb.append(seconds).append("秒后关闭");
        if (tvTopTips != null) {
            tvTopTips.setText(sb);
        }
    }

    @Override
    public void onBindData(ViewsData viewsData) {
        super.onBindData(viewsData);
        if (viewsData instanceof Data) {
            // A running countdown blocks the whole bind, keeping the current Data and timer,
            // although the parent's onBindData has already run above.
            if (tvcdTimer != null && !tvcdTimer.isFinish()) {
                return;
            }
            data = (Data) viewsData;
            // The background height depends on account mode and is taken from one of two dimension
            // resources.
            int ivBgHeight = 0;
            if (isAccountMode) {
                ivBgHeight = ViewsUtil.getDimen(R.dimen.values_dp_290);
            } else {
                ivBgHeight = ViewsUtil.getDimen(R.dimen.values_dp_226);
            }
            if (ivBg != null) {
                ViewGroup.LayoutParams lp = ivBg.getLayoutParams();
                lp.height = ivBgHeight;
                ivBg.setLayoutParams(lp);
                TVImage.show(TVImage.Builder.withString(getContext(), data.getAccountBgPic()), ivBg);
            }

            if (imgAccountRight != null) {
                // In account mode the badge loses its left constraint (-1 is ConstraintLayout's
                // unset value) and gains a right margin; otherwise it is left-aligned to the
                // background with no right margin. The bottom margin also differs by mode.
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imgAccountRight.getLayoutParams();
                if (lp != null) {
                    lp.bottomMargin = isAccountMode ? ViewsUtil.getDimen(R.dimen.values_dp_43) : ViewsUtil.getDimen(R.dimen.values_dp_36);
                    lp.leftToLeft = isAccountMode ? -1 : R.id.iv_bg;
                    lp.rightMargin = isAccountMode ? ViewsUtil.getDimen(R.dimen.values_dp_16) : 0;
                }
                imgAccountRight.setLayoutParams(lp);
            }

            // Color.parseColor throws on a malformed color string. The catch keeps binding from
            // crashing, but the remaining view steps after the failing line are skipped;
            // startCountDown and exposure tracking still run.
            try {
                if (tvTopText != null) {
                    tvTopText.setText(data.topTxt);
                    if (!TextUtils.isEmpty(data.topTxtColor)) {
                        tvTopText.setTextColor(Color.parseColor(data.topTxtColor));
                    }
                }

                if (tvAmount != null) {
                    tvAmount.setText(data.amount);
                    if (!TextUtils.isEmpty(data.amountColor)) {
                        tvAmount.setTextColor(Color.parseColor(data.amountColor));
                    }
                }

                if (tvUnit != null) {
                    tvUnit.setText(data.amountUnit);
                    if (!TextUtils.isEmpty(data.amountUnitColor)) {
                        tvUnit.setTextColor(Color.parseColor(data.amountUnitColor));
                    }
                }

                if (tvTopTips != null) {
                    // Until the first tick, the tip shows the full countDown value followed by the
                    // same suffix that showTimeInfo uses.
                    tvTopTips.setText(new StringBuilder().append(data.countDown).append("秒后关闭"));
                    if (!TextUtils.isEmpty(data.getAccountTipColor())) {
                        tvTopTips.setTextColor(Color.parseColor(data.getAccountTipColor()));
                    }
                }

                // Account mode passes the tip to the inherited showAccountTip; otherwise the badge
                // and its fixed label are shown only when the Data has right-side text, and both
                // are hidden when that text is empty.
                if (isAccountMode) {
                    showAccountTip(data);
                } else {
                    if (imgAccountRight != null && tvAccountRight != null) {
                        if (TextUtils.isEmpty(data.getAccountRightTxt())) {
                            imgAccountRight.setVisibility(GONE);
                            tvAccountRight.setVisibility(GONE);
                        } else {
                            imgAccountRight.setVisibility(VISIBLE);
                            tvAccountRight.setVisibility(VISIBLE);
                            TVImage.show(TVImage.Builder.withString(getContext(), data.getAccountRightUrl()), imgAccountRight);
                            tvAccountRight.setText("提现金");
                            if (!TextUtils.isEmpty(data.getAccountRightTxtColor())) {
                                tvAccountRight.setTextColor(ViewsUtil.parseColor(data.getAccountRightTxtColor()));
                            }
                        }
                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }

            // An api value that matches neither of the two fixed strings records no exposure
            // event; both events also report isHaveAccount.
            try {
                startCountDown(data.countDown);

                if ("mtop.taobao.garvotra.TvLive.activity.getNotLoginBenefit".equals(data.api)) {
                    TVMarkerTracker.expose_bigcashcard(getContext(), data.getReport(), isHaveAccount());
                } else if ("mtop.taobao.garvotra.TvLive.activity.recNotLoginBenefit".equals(data.api)) {
                    TVMarkerTracker.expose_bigcashcardtoday(getContext(), data.getReport(), isHaveAccount());
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    @Override
    public void onAttach() {
        // Resumes only when the card is unfocused, matching the focus listener, which keeps the
        // timer paused while the card has focus.
        if (tvcdTimer != null && !hasFocus()) {
            tvcdTimer.resume();
        }
    }

    @Override
    public void onDetach() {
        // Pausing on detach holds the countdown while the card is off the window.
        if (tvcdTimer != null) {
            tvcdTimer.pause();
        }
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    protected int rightOffset() {
        return ViewsUtil.getDimen(R.dimen.values_dp_f33);
    }

    @Override
    protected int topOffset() {
        return ViewsUtil.getDimen(R.dimen.values_dp_f10);
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * Builder-style holder in which every setter returns this for chaining; the card reads these
     * fields directly, and reads the account fields through the parent's getters.
     */
    public static class Data extends TVCouponsData {

        public Data() {
            super(-102);
        }

        private String api;

        public String getApi() {
            return api;
        }

        public Data setApi(String api) {
            this.api = api;
            return this;
        }

        /**
         * Whole seconds; sets both the initial tip text and the timer length.
         */
        private long countDown;

        public Data setCountDown(long countDown) {
            this.countDown = countDown;
            return this;
        }

        private String topTxt;

        public Data setTopTxt(String topTxt) {
            this.topTxt = topTxt;
            return this;
        }

        private String amount;

        public Data setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        private String amountUnit;

        public Data setAmountUnit(String amountUnit) {
            this.amountUnit = amountUnit;
            return this;
        }

        private String amountColor;
        private String amountUnitColor;
        private String topTxtColor;
        private String countDownColor;

        public Data setAmountColor(String amountColor) {
            this.amountColor = amountColor;
            return this;
        }

        public Data setAmountUnitColor(String amountUnitColor) {
            this.amountUnitColor = amountUnitColor;
            return this;
        }

        public Data setTopTxtColor(String topTxtColor) {
            this.topTxtColor = topTxtColor;
            return this;
        }

        public Data setCountDownColor(String countDownColor) {
            this.countDownColor = countDownColor;
            return this;
        }

        /**
         * Called once the countdown finishes; if unset, nothing is called when time runs out.
         */
        private OnDismissListener onDismissListener;

        public Data setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
