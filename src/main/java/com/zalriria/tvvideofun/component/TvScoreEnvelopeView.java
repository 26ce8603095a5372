/*
 * Displays a TV card for exchanging points for an envelope. `bindData` copies a
 * `TvScoreEnvelopeBean` into the child views, using fallback texts where fields are empty. It then
 * loads the background image, styles the progress bar and calls `showProgressBar`, which shows
 * either the progress bar or the exchange button. The focus listener checks which of the two is
 * visible and picks the matching focus helper. Both helpers go through `showOtherFocusStatus`,
 * which recolours the name and score texts, marks the container selected and scales it. The bound
 * bean is kept in `envelopeBean`, and the click and focus handlers read it from there.
 */
package com.zalriria.tvvideofun.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVHorizontalProgressBar;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.component.base.BaseItemBean;
import com.zalriria.tvvideofun.component.base.BaseTvComponentLayout;
import com.zalriria.tvvideofun.util.ResHelper;

public class TvScoreEnvelopeView extends BaseTvComponentLayout {

    private ImageView ivCover;
    private TextView tvHbValue;
    private TextView tvHbCondtion;
    private TextView tvHbName;
    private TextView tvScore;
    private TextView exchangeBtn;
    private TVHorizontalProgressBar horizontalProgressBar;
    private TextView tvEnvelopeUnit;
    /**
     * Last bean accepted by `bindData`; null until a `TvScoreEnvelopeBean` is bound. The focus
     * helpers read it without a null check, so focus handling expects a bean to have been bound
     * first.
     */
    private TvScoreEnvelopeBean envelopeBean;

    public TvScoreEnvelopeView(Context context) {
        super(context);
    }

    public TvScoreEnvelopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvScoreEnvelopeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        // The styled attributes are obtained and recycled straight away without reading any value,
        // so no XML attribute changes how this view behaves.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScoreEnvelopeView);
        ta.recycle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_view_score_envelope;
    }

    @Override
    protected void initView(Context context) {
        // `layoutContainer` is the inherited field that `showOtherFocusStatus` later marks
        // selected and scales; it must be found here before any focus change.
        layoutContainer = layoutView.findViewById(R.id.tvvideofun_id_score_envelop_container);
        //背景图
        ivCover = (ImageView) layoutView.findViewById(R.id.tvvideofun_id_iv_score_cover);
        tvHbValue = (TextView) layoutView.findViewById(R.id.tvvideofun_id_tv_score_hb_value);
        tvHbCondtion = (TextView) layoutView.findViewById(R.id.ui3_tv_score_hb_condition);
        tvHbName = (TextView) layoutView.findViewById(R.id.ui3_tv_score_hb_name);
        tvScore = (TextView) layoutView.findViewById(R.id.ui3_tv_score_hb_score);
        exchangeBtn = (TextView) layoutView.findViewById(R.id.ui3_iv_score_hb_dh_btn);
        horizontalProgressBar = (TVHorizontalProgressBar) layoutView.findViewById(R.id.ui3_tv_score_hb_score_chazhi);
        tvEnvelopeUnit = (TextView) layoutView.findViewById(R.id.ui3_tv_score_hb_unit);
        // Called once, when the views are found, before `bindData` passes data to the bar through
        // `onBindData`.
        horizontalProgressBar.onAttach();
        // The listener sits on the whole card, not on its children. It branches on the progress
        // bar's visibility, which `showProgressBar` set, so focus styling always follows whichever
        // control is currently shown.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (horizontalProgressBar.getVisibility() == VISIBLE) {
                    showProgressBarFocusStatus(hasFocus);
                } else {
                    showExchangeFocusStatus(hasFocus);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that `Utils.isFastClick()` reports as too quick is dropped and never
                // reaches the listener.
                if (Utils.isFastClick()) {
                    return;
                }
                // `listener` is inherited and may be unset. The bean passed on is null if no
                // `TvScoreEnvelopeBean` has been bound yet.
                if (listener != null) {
                    listener.onItemClick(v, envelopeBean);
                }
            }
        });
        setTag(R.id.tvviews_shake_parent, Integer.valueOf(R.id.zalriria_video_rv_score_envelop));
    }

    @Override
    public void bindData(BaseItemBean bean) {
        // A bean of any other type is ignored, and nothing is reset, so the card keeps what it
        // last showed.
        if (bean instanceof TvScoreEnvelopeBean) {
            itemBean = bean;
            this.envelopeBean = (TvScoreEnvelopeBean) bean;
            String tvEnvelopeValue = envelopeBean.getEnvelopeValue();//红包金额
            // Name, condition, unit, score and value colours are set only in the else branch. With
            // an empty value they keep whatever an earlier bind left in them.
            if (TextUtils.isEmpty(tvEnvelopeValue)) {
                tvHbValue.setVisibility(GONE);
            } else {
                tvHbValue.setVisibility(VISIBLE);
                ViewsUtil.getTextSize(tvHbValue, getResources().getDimensionPixelSize(R.dimen.values_dp_105), tvEnvelopeValue, true);
                tvHbValue.setText(tvEnvelopeValue);
                tvHbName.setText(TextUtils.isEmpty(envelopeBean.getEnvelopeName()) ? "电视淘宝红包" : envelopeBean.getEnvelopeName());//红包名称
                // `getCondition` and `getEnvelopeUnit` return raw values, so these fallbacks
                // apply: an empty condition shows "无门槛" and an empty unit shows "元".
                tvHbCondtion.setText(TextUtils.isEmpty(envelopeBean.getCondition()) ? "无门槛" : envelopeBean.getCondition());//红包门槛
                tvEnvelopeUnit.setText(TextUtils.isEmpty(envelopeBean.getEnvelopeUnit()) ? "元" : envelopeBean.getEnvelopeUnit());//红包单位
                tvScore.setText(String.valueOf(envelopeBean.getScoreValue()));//兑换所需积分
                // Value, condition and unit text share one colour. `getEnvelopeTxtColor` supplies
                // "#FFF8DD" when the stored string is empty.
                tvHbValue.setTextColor(ResHelper.tryParseColor(envelopeBean.getEnvelopeTxtColor()));
                tvHbCondtion.setTextColor(ResHelper.tryParseColor(envelopeBean.getEnvelopeTxtColor()));
                tvEnvelopeUnit.setTextColor(ResHelper.tryParseColor(envelopeBean.getEnvelopeTxtColor()));
            }
            // The background image is loaded whether or not the value text was hidden.
            MImageLoader.getInstance().displayImage(getContext(),envelopeBean.getBgImg(), ivCover);
            // Each `StatusData` carries a sleep value and, except text size, a focus value.
            // `showProgressBarFocusStatus` later passes status 2 when focused and 0 otherwise.
            // `getProgressTxtColor` has no default, unlike its focus variant, which falls back to
            // "#FFFFFF".
            horizontalProgressBar.onBindData(new TVHorizontalProgressBar.Data()
                    .setTextSize(new StatusData<Integer>().setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_15)))

                    .setTextColor(new StatusData<String>().setSleep(envelopeBean.getProgressTxtColor()).setFocus(envelopeBean.getProgressTxtColorFocus()))//文字颜色

                    .setBarDrawable(new StatusData<Drawable>().setSleep(envelopeBean.getProgressDrawable()).setFocus(envelopeBean.getProgressDrawableFocus()))//移动bar

                    .setBgDrawable(new StatusData<Drawable>().setSleep(envelopeBean.getProgressBgDrawable()).setFocus(envelopeBean.getProgressBgDrawableFocus())) //背景
            );
            // Runs after `onBindData` so the bar has its styles before `updateProgress`. It passes
            // `isFocused()`, so rebinding a focused card keeps its focus look.
            showProgressBar();
        }
    }

    /**
     * 根据积分是否大于等阈值显示进度条还是兑换按钮
     */
    private void showProgressBar() {
        // Guards calls made before any `TvScoreEnvelopeBean` has been bound.
        if (envelopeBean == null) {
            return;
        }
        int totalScore = envelopeBean.getTotalScore();
        int threshold = envelopeBean.getThreshold();
        // The bar shows only when the score is short and stock remains. Total 30, threshold 100,
        // in stock gives the bar; total 120 gives the exchange button; out of stock gives the
        // button with out-of-stock text whatever the score.
        if (totalScore < threshold && envelopeBean.isHaveStore()) {
            horizontalProgressBar.setVisibility(VISIBLE);
            // `INVISIBLE` rather than `GONE` keeps the hidden control's layout space, so the card
            // does not reflow when the mode switches.
            exchangeBtn.setVisibility(INVISIBLE);
            showProgressBarFocusStatus(isFocused());
            // Integer division truncates toward zero. Total 2 and threshold 3 gives 200 / 3 = 66.
            int progress = (totalScore * 100) / threshold;
            // For total 30 and threshold 100 the label reads "还差70积分".
            horizontalProgressBar.updateProgress(progress, "还差" + Math.max(0, threshold - totalScore) + "积分");
        } else {
            horizontalProgressBar.setVisibility(INVISIBLE);
            exchangeBtn.setVisibility(VISIBLE);
            // Must run after the button is made visible, because `showExchangeFocusStatus`
            // restyles the button only when it is `VISIBLE`.
            showExchangeFocusStatus(isFocused());
            // The button text depends only on stock here, since this branch is also reached when
            // the score is below the threshold but nothing is in stock.
            if (envelopeBean.isHaveStore()) {
                exchangeBtn.setText(ctx.getString(R.string.tvvideofun_btn_exchange));
            } else {
                exchangeBtn.setText(ctx.getString(R.string.tvvideofun_btn_outstore));
            }
        }
    }

    /**
     * Shared recolouring and scaling first, then the bar is switched to status 2 when focused or 0
     * when not.
     */
    private void showProgressBarFocusStatus(boolean hasFocus) {
        showOtherFocusStatus(hasFocus);
        horizontalProgressBar.onStatus(hasFocus ? 2 : 0);
    }

    private void showExchangeFocusStatus(boolean hasFocus) {
        showOtherFocusStatus(hasFocus);
        // When the progress bar is showing, only the shared texts and container change; the hidden
        // button keeps its last look.
        if (exchangeBtn.getVisibility() == VISIBLE) {
            if (envelopeBean.isHaveStore()) {
                // In stock, only the background swaps with focus. The text colour is always
                // `getProgressTxtColorFull`, which falls back to "#FFF5EE".
                exchangeBtn.setBackground(hasFocus ? envelopeBean.getExchangeDrawableFocus() : envelopeBean.getExchangeDrawable());
                exchangeBtn.setTextColor(ResHelper.tryParseColor(envelopeBean.getProgressTxtColorFull()));
            } else {
                exchangeBtn.setBackground(hasFocus ? envelopeBean.getExchangeDrawableOutStoreFocus() : envelopeBean.getExchangeDrawableOutStore());
                // Out of stock, the focused colour defaults to #FFFFFF when empty. The unfocused
                // colour comes from getProgressTxtColorOutStore, which defaults to #5D5F6A.
                exchangeBtn.setTextColor(hasFocus ? ResHelper.tryParseColor(envelopeBean.getProgressTxtColorFocus()) : ResHelper.tryParseColor(envelopeBean.getProgressTxtColorOutStore()));

            }
        }
    }

    private void showOtherFocusStatus(boolean hasFocus) {
        // With empty stored colours, name and score turn "#191919" when focused and "#FFFFFF"
        // otherwise.
        int color = ResHelper.tryParseColor(hasFocus ? envelopeBean.getOtherTxtColorFocus() : envelopeBean.getOtherTxtColor());
        tvHbName.setTextColor(color);
        tvScore.setTextColor(color);
        layoutContainer.setSelected(hasFocus);
        // Scales the container to 1.08 on focus and back to 1.0 on blur.
        VMUtil.startScale(layoutContainer, hasFocus ? 1.08f : 1.0f);
    }

    /**
     * Data for one envelope card. Setters return the bean so calls can be chained. Colour getters
     * that carry a default substitute a fixed hex string when the stored value is null or empty;
     * the drawable getters and most text getters return the stored value as is.
     */
    public static class TvScoreEnvelopeBean extends BaseItemBean {
        private String bgImg;
        private String normalCardColor;//普通背景色
        private String focusCardColor;//获得焦点后背景
        private String envelopeTxtColor;//红包面值颜色
        private String otherTxtColor;//其他文字颜色
        private String otherTxtColorFocus;//其他文字颜色 get_focus
        private String progressTxtColor;//进度条文字颜色
        private String progressTxtColorFocus;//进度条文字颜色 get_focus
        private String progressTxtColorOutStore;//进度条文字颜色 out_of_stock
        private String progressTxtColorFull;//兑换按钮文字颜色
        private String requestParams;
        private String report;
        /**
         * Default text. The view never reads it; `ExchangeDialogBean` holds its own copy with the
         * same default.
         */
        private String topRightTxt = "领取后7天内有效";
        private Drawable progressDrawable;
        private Drawable progressBgDrawable;
        private Drawable progressDrawableFocus;
        private Drawable progressBgDrawableFocus;
        private Drawable exchangeDrawable;
        private Drawable exchangeDrawableFocus;
        private Drawable exchangeDrawableOutStore;
        private Drawable exchangeDrawableOutStoreFocus;
        private String envelopeValue;
        /**
         * Compared against `threshold` in `showProgressBar` to choose between the progress bar and
         * the exchange button, and to compute the bar's percentage.
         */
        private int totalScore;
        private String envelopeName;
        private String scoreValue;
        private String condition;
        private String envelopeUnit;
        /**
         * Defaults to false, so a bean whose stock is never set shows the out-of-stock button.
         */
        private boolean haveStore = false;
        private int threshold;
        private ExchangeDialogBean exchangeDialogBean;

        public int getThreshold() {
            return threshold;
        }

        public TvScoreEnvelopeBean setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public String getTopRightTxt() {
            return topRightTxt;
        }

        public TvScoreEnvelopeBean setTopRightTxt(String topRightTxt) {
            this.topRightTxt = topRightTxt;
            return this;
        }

        public ExchangeDialogBean getExchangeDialogBean() {
            return exchangeDialogBean;
        }

        public TvScoreEnvelopeBean setExchangeDialogBean(ExchangeDialogBean exchangeDialogBean) {
            this.exchangeDialogBean = exchangeDialogBean;
            return this;
        }

        public TvScoreEnvelopeBean setBgImg(String bgImg) {
            this.bgImg = bgImg;
            return this;
        }

        public TvScoreEnvelopeBean setProgressTxtColorFull(String progressTxtColorFull) {
            this.progressTxtColorFull = progressTxtColorFull;
            return this;
        }

        public String getProgressTxtColorFull() {
            return TextUtils.isEmpty(progressTxtColorFull) ? "#FFF5EE" : progressTxtColorFull;
        }

        public TvScoreEnvelopeBean setFocusCardColor(String focusCardColor) {
            this.focusCardColor = focusCardColor;
            return this;
        }

        public String getFocusCardColor() {
            return TextUtils.isEmpty(focusCardColor) ? "#FFFFFFFF" : focusCardColor;
        }

        public TvScoreEnvelopeBean setEnvelopeTxtColor(String envelopeTxtColor) {
            this.envelopeTxtColor = envelopeTxtColor;
            return this;
        }

        public String getEnvelopeTxtColor() {
            return TextUtils.isEmpty(envelopeTxtColor) ? "#FFF8DD" : envelopeTxtColor;
        }

        public TvScoreEnvelopeBean setOtherTxtColorFocus(String otherTxtColorFocus) {
            this.otherTxtColorFocus = otherTxtColorFocus;
            return this;
        }

        public String getOtherTxtColorFocus() {
            return TextUtils.isEmpty(otherTxtColorFocus) ? "#191919" : otherTxtColorFocus;
        }

        public TvScoreEnvelopeBean setOtherTxtColor(String otherTxtColor) {
            this.otherTxtColor = otherTxtColor;
            return this;
        }

        public TvScoreEnvelopeBean setReport(String report) {
            this.report = report;
            return this;
        }

        public String getReport() {
            return report;
        }

        public String getOtherTxtColor() {
            return TextUtils.isEmpty(otherTxtColor) ? "#FFFFFF" : otherTxtColor;
        }

        public String getProgressTxtColor() {
            return progressTxtColor;
        }

        public String getProgressTxtColorFocus() {
            return TextUtils.isEmpty(progressTxtColorFocus) ? "#FFFFFF" : progressTxtColorFocus;
        }

        public String getProgressTxtColorOutStore() {
            return TextUtils.isEmpty(progressTxtColorOutStore) ? "#5D5F6A" : progressTxtColorOutStore;
        }

        public TvScoreEnvelopeBean setProgressTxtColor(String progressTxtColor) {
            this.progressTxtColor = progressTxtColor;
            return this;
        }

        public TvScoreEnvelopeBean setProgressTxtColorFocus(String progressTxtColorFocus) {
            this.progressTxtColorFocus = progressTxtColorFocus;
            return this;
        }

        public TvScoreEnvelopeBean setProgressTxtColorOutStore(String progressTxtColorOutStore) {
            this.progressTxtColorOutStore = progressTxtColorOutStore;
            return this;
        }

        public TvScoreEnvelopeBean() {
            // The no-argument form fixes the item type passed to `BaseItemBean` at 3; the other
            // constructor lets the caller choose it.
            super(3);
        }

        public TvScoreEnvelopeBean(int itemType) {
            super(itemType);
        }

        public String getBgImg() {
            return bgImg;
        }

        public String getNormalCardColor() {
            return TextUtils.isEmpty(normalCardColor) ? "#000000" : normalCardColor;
        }

        public TvScoreEnvelopeBean setNormalCardColor(String normalCardColor) {
            this.normalCardColor = normalCardColor;
            return this;
        }

        public TvScoreEnvelopeBean setRequestParams(String requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        public TvScoreEnvelopeBean setEnvelopeUnit(String envelopeUnit) {
            this.envelopeUnit = envelopeUnit;
            return this;
        }

        public String getEnvelopeUnit() {
            return envelopeUnit;
        }

        public TvScoreEnvelopeBean setTotalScore(int totalScore) {
            this.totalScore = totalScore;
            return this;
        }

        public TvScoreEnvelopeBean setEnvelopeName(String envelopeName) {
            this.envelopeName = envelopeName;
            return this;
        }

        public TvScoreEnvelopeBean setScoreValue(String scoreValue) {
            this.scoreValue = scoreValue;
            return this;
        }

        public TvScoreEnvelopeBean setEnvelopeValue(String envelopeValue) {
            this.envelopeValue = envelopeValue;
            return this;
        }

        public TvScoreEnvelopeBean setCondition(String condition) {
            this.condition = condition;
            return this;
        }

        public TvScoreEnvelopeBean setHaveStore(boolean haveStore) {
            this.haveStore = haveStore;
            return this;
        }

        public Drawable getProgressDrawable() {
            return progressDrawable;
        }

        public TvScoreEnvelopeBean setProgressDrawable(Drawable progressDrawable) {
            this.progressDrawable = progressDrawable;
            return this;
        }

        public Drawable getProgressBgDrawable() {
            return progressBgDrawable;
        }

        public TvScoreEnvelopeBean setProgressBgDrawable(Drawable progressBgDrawable) {
            this.progressBgDrawable = progressBgDrawable;
            return this;
        }

        public Drawable getProgressDrawableFocus() {
            return progressDrawableFocus;
        }

        public TvScoreEnvelopeBean setProgressDrawableFocus(Drawable progressDrawableFocus) {
            this.progressDrawableFocus = progressDrawableFocus;
            return this;
        }

        public Drawable getProgressBgDrawableFocus() {
            return progressBgDrawableFocus;
        }

        public TvScoreEnvelopeBean setProgressBgDrawableFocus(Drawable progressBgDrawableFocus) {
            this.progressBgDrawableFocus = progressBgDrawableFocus;
            return this;
        }

        public Drawable getExchangeDrawable() {
            return exchangeDrawable;
        }

        public TvScoreEnvelopeBean setExchangeDrawable(Drawable exchangeDrawable) {
            this.exchangeDrawable = exchangeDrawable;
            return this;
        }

        public Drawable getExchangeDrawableFocus() {
            return exchangeDrawableFocus;
        }

        public TvScoreEnvelopeBean setExchangeDrawableFocus(Drawable exchangeDrawableFocus) {
            this.exchangeDrawableFocus = exchangeDrawableFocus;
            return this;
        }

        public Drawable getExchangeDrawableOutStore() {
            return exchangeDrawableOutStore;
        }

        public TvScoreEnvelopeBean setExchangeDrawableOutStore(Drawable exchangeDrawableOutStore) {
            this.exchangeDrawableOutStore = exchangeDrawableOutStore;
            return this;
        }

        public Drawable getExchangeDrawableOutStoreFocus() {
            return exchangeDrawableOutStoreFocus;
        }

        public TvScoreEnvelopeBean setExchangeDrawableOutStoreFocus(Drawable exchangeDrawableOutStoreFocus) {
            this.exchangeDrawableOutStoreFocus = exchangeDrawableOutStoreFocus;
            return this;
        }

        public boolean isHaveStore() {
            return haveStore;
        }

        public String getEnvelopeName() {
            // Never returns an empty string: null or empty yields the default name padded with a
            // space on each side.
            return TextUtils.isEmpty(envelopeName) ? " 电视淘宝红包 " : envelopeName;
        }

        public String getScoreValue() {
            // Kept as a string and shown by `bindData` through `String.valueOf`.
            return scoreValue;
        }

        public String getEnvelopeValue() {
            return envelopeValue;
        }

        public String getCondition() {
            return condition;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public String getRequestParams() {
            return requestParams;
        }

        /**
         * Nested holder reached through `exchangeDialogBean`, with chained setters like its outer
         * bean. The card view itself reads none of its fields.
         */
        public static class ExchangeDialogBean {
            private String dialogBgImg;
            private String dialogTitle;
            private String moneyValue;
            private String moneyUnit;
            private int threshold;
            private String topRightTxt = "领取后7天内有效";

            public String getDialogBgImg() {
                return dialogBgImg;
            }

            public ExchangeDialogBean setDialogBgImg(String dialogBgImg) {
                this.dialogBgImg = dialogBgImg;
                return this;
            }

            public String getDialogTitle() {
                return dialogTitle;
            }

            public ExchangeDialogBean setDialogTitle(String dialogTitle) {
                this.dialogTitle = dialogTitle;
                return this;
            }

            public String getMoneyValue() {
                return moneyValue;
            }

            public ExchangeDialogBean setMoneyValue(String moneyValue) {
                this.moneyValue = moneyValue;
                return this;
            }

            public String getMoneyUnit() {
                return moneyUnit;
            }

            public ExchangeDialogBean setMoneyUnit(String moneyUnit) {
                this.moneyUnit = moneyUnit;
                return this;
            }

            public int getThreshold() {
                return threshold;
            }

            public ExchangeDialogBean setThreshold(int threshold) {
                this.threshold = threshold;
                return this;
            }

            public String getTopRightTxt() {
                return topRightTxt;
            }

            public ExchangeDialogBean setTopRightTxt(String topRightTxt) {
                this.topRightTxt = topRightTxt;
                return this;
            }
        }
    }
}
