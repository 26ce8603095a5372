/*
 * Shows text driven by per-status Data: onBindData stores the data and onStatus applies the text,
 * background, color, pixel size, scale, padding, bold and marquee mode chosen for that status,
 * hiding the view when the text is empty. Besides that it offers number rolls animated between
 * successive values, fitting the text size to the max width, a span that trims font line spacing,
 * and typefaces loaded from a url where only the most recent request is applied. The animator and
 * lastValue are shared by all roll calls, and onDetach cancels any roll in progress.
 */
package com.zalriria.android.tvviews.each;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.impl.ExcludeInnerLineSpaceSpan;
import com.zalriria.android.tvviews.tools.TypefaceUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVTextView extends TextView implements IViewsLife {
    /**
     * Shared by all roll calls; a new roll cancels the running one.
     */
    private ValueAnimator valueAnimator;
    /**
     * Value last shown by a roll and the start of the next one; 0 until the first call.
     */
    private float lastValue = 0f;
    /**
     * Set by onStatus or setEnableEssence; while true, isFocused reports true.
     */
    private boolean enableEssence = false;
    /**
     * Url of the latest typeface request; loads for earlier urls that finish later are ignored.
     */
    private String crtTypefaceUrl = "";

    public TVTextView(Context context) {
        super(context);
    }

    public TVTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Data data;

    @Override
    public void onAttach() {
        // Removes the font's top and bottom padding and centers the text.
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;
            // Applies the data's default status at once; other data types are ignored.
            onStatus(data.getDefaultStatusType());
        }
    }

    /**
     * First single-line setting made on this view, kept so it can be restored when marquee mode is
     * switched off; null until then. The setSingleLine(true) in onStatus also counts if it comes
     * first.
     */
    private Boolean defaultSingleLine = null;

    public void setSingleLine() {
        super.setSingleLine();
        if (defaultSingleLine == null) {
            defaultSingleLine = true;
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (defaultSingleLine == null) {
            defaultSingleLine = singleLine;
        }
    }

    @Override
    public void onStatus(int status) {
        // Nothing happens before data is bound.
        if (this.data == null) return;
        final CharSequence text = data.text.getData(status);
        // An empty text only hides the view; the other attributes keep the values from the last
        // non-empty status.
        if (TextUtils.isEmpty(text)) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(VISIBLE);
            setText(data.text.getData(status));
            setBackgroundDrawable(data.background.getData(status));
            setTextColor(ViewsUtil.parseColor(data.textColor.getData(status)));
            // The size is in pixels; the Data default is 0.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, data.textSizePX.getData(status));
            setScaleX(data.scale.getData(status));
            setScaleY(data.scale.getData(status));

            int paddingHorizontal = data.paddingHorizontal.getData(status);
            int paddingVertical = data.paddingVertical.getData(status);

            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

            getPaint().setFakeBoldText(data.bold.getData(status));
            // The assignment also updates the field isFocused reads. Marquee mode forces one line
            // and repeats without limit (-1); when turned off, defaultSingleLine is restored, or
            // single-line is left as is if none was ever recorded.
            if ((enableEssence = data.EnableEssence.getData(status))) {
                setSingleLine(true);
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
                setMarqueeRepeatLimit(-1);
            } else if (defaultSingleLine != null) {
                setSingleLine(defaultSingleLine);
            }
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onDetach() {
        // Cancelling also fires the roll's onAnimationEnd, so the text jumps to its target value.
        if (valueAnimator != null) valueAnimator.cancel();
    }

    public void setEnableEssence(boolean enableEssence) {
        this.enableEssence = enableEssence;
    }

    @Override
    public boolean isFocused() {
        // TextView scrolls MARQUEE text only when the view is focused or selected, so reporting
        // focus here keeps it scrolling without real focus.
        return enableEssence || super.isFocused();
    }

    public void loadTypefaceUrl(String url) {
        // Uses the name "default" and applies the typeface once loaded.
        loadTypefaceUrl(url, "default");
    }

    public void loadTypefaceUrl(String url, String name) {
        loadTypefaceUrl(url, name, true);
    }

    public void loadTypefaceUrl(final String url, String name, final boolean autoSet) {
        // Recorded before the load, so the callback of any earlier, still pending request sees a
        // different url and does nothing.
        crtTypefaceUrl = url;
        TypefaceUtil.getInstance().loadTypefaceUrl(url, name, new TypefaceUtil.OnLoadTypefaceListener() {
            @Override
            public void load(boolean success, String currentUrl, Typeface typeface) {
                // The typeface is only applied on success, when autoSet is true and when this
                // address is still the latest one requested.
                if (success && autoSet && TextUtils.equals(url, crtTypefaceUrl)) {
                    setTypeface(typeface);
                }
            }
        });
    }


    /**
     * Per-status settings read by onStatus; defaults are no text, no background, white text, size
     * 0, scale 1, not bold, no marquee and no padding.
     */
    public static class Data extends ViewsData {
        private StatusData<Drawable> background = StatusData.DEFAULT();
        private StatusData<CharSequence> text = StatusData.DEFAULT();
        private StatusData<String> textColor = StatusData.DEFAULT("#FFFFFF");
        private StatusData<Integer> textSizePX = StatusData.DEFAULT(0);
        private StatusData<Float> scale = StatusData.DEFAULT(1F);
        private StatusData<Boolean> bold = StatusData.DEFAULT(false);
        private StatusData<Boolean> EnableEssence = StatusData.DEFAULT(false);
        private StatusData<Integer> paddingHorizontal = StatusData.DEFAULT(0);
        private StatusData<Integer> paddingVertical = StatusData.DEFAULT(0);

        public Data() {
            super(10006);
        }

        public Data setBackground(StatusData<Drawable> background) {
            this.background = background;
            return this;
        }

        public Data setText(StatusData<? extends CharSequence> text) {
            // Unchecked cast; the value is only read back as CharSequence.
            this.text = (StatusData<CharSequence>) text;
            return this;
        }

        public Data setTextColor(StatusData<String> textColor) {
            this.textColor = textColor;
            return this;
        }

        public Data setTextSizePX(StatusData<Integer> textSizePX) {
            this.textSizePX = textSizePX;
            return this;
        }

        public Data setScale(StatusData<Float> scale) {
            this.scale = scale;
            return this;
        }

        public Data setBold(StatusData<Boolean> bold) {
            this.bold = bold;
            return this;
        }

        public Data setEnableEssence(StatusData<Boolean> enableEssence) {
            this.EnableEssence = enableEssence;
            return this;
        }

        public Data setPaddingHorizontal(StatusData<Integer> paddingHorizontal) {
            this.paddingHorizontal = paddingHorizontal;
            return this;
        }

        public Data setPaddingVertical(StatusData<Integer> paddingVertical) {
            this.paddingVertical = paddingVertical;
            return this;
        }

        public StatusData<CharSequence> getText() {
            return text;
        }
    }

    /**
     * 用这个方法设置TextView的UI标题,它解决了绘图字体有上下边距的问题,
     * 如果使用了第三方字体,请加载第三方字体后再调用此方法
     */
    public void setUIText(CharSequence charSequence) {
        if (null == charSequence) return;
        // The span is sized from the current text size, so set the size before calling this.
        int textSizePX = (int) getTextSize();
        SpannableStringBuilder spannableStringBuilder;
        if (charSequence instanceof SpannableStringBuilder) {
            // A SpannableStringBuilder passed in gets the span added in place instead of being
            // copied.
            spannableStringBuilder = (SpannableStringBuilder) charSequence;
        } else {
            spannableStringBuilder = new SpannableStringBuilder(charSequence);
        }

        spannableStringBuilder.setSpan(new ExcludeInnerLineSpaceSpan(textSizePX), 0, charSequence.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableStringBuilder);
    }

    /**
     * 整数数字滚动
     */
    public void setScrollNumber(int number) {
        setScrollNumberF(number, 0);
    }

    /**
     * 浮点数数字滚动
     */
    public void setScrollNumberF(final float number, final int doLength) {
        setScrollNumberF(number, doLength, true);
    }

    /**
     * 浮点数数字滚动
     */
    public void setScrollNumberF(final float number, final int doLength, boolean isFirstAnim) {
        // Rolls only when the value changes; with isFirstAnim false, a change away from the
        // initial 0 is shown without rolling. Example: lastValue 0, number 3.5, doLength 2 rolls
        // over 600 ms and ends at "3.50".
        if (number != lastValue && (isFirstAnim || lastValue != 0f)) {
            // Cancelling fires the old roll's onAnimationEnd first, which sets lastValue to its
            // target, so the new roll starts from that target instead of the value on screen.
            if (valueAnimator != null && valueAnimator.isRunning()) valueAnimator.cancel();
            valueAnimator = ValueAnimator.ofFloat(lastValue, number);
            valueAnimator.setDuration(600);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lastValue = (float) animation.getAnimatedValue();
                    // doLength is the count of decimals, so 0 prints whole numbers, for example 12
                    // as "12".
                    setText(String.format("%." + (doLength) + "f", lastValue));
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Stores the exact target as lastValue, also when the roll was cancelled.
                    lastValue = number;
                    setText(String.format("%." + (doLength) + "f", lastValue));
                }
            });
            valueAnimator.start();
        } else {
            setText(String.format("%." + (doLength) + "f", number));
            lastValue = number;
        }
    }

    /**
     * 自适应字体大小
     */
    public float getAutoSize(String text, float minSize, float maxSize, float step) {
        float textSize = maxSize;
        // Measures with the view's own paint, so the paint keeps the last size tried.
        Paint paint = getPaint();
        paint.setTextSize(textSize);
        float v = paint.measureText(text);
        // Shrinks by step while the text is at least as wide as getMaxWidth(); the check allows
        // one step below minSize, so min 20, max 30, step 5 returns 15 if the text is still too
        // wide at 20.
        while (v >= getMaxWidth() && textSize >= minSize) {
            textSize -= step;
            paint.setTextSize(textSize);
            v = paint.measureText(text);
        }
        return textSize;
    }

    /**
     * 自适应字体大小
     */
    public void autoSize(String text, float minSize, float maxSize, float step) {
        // The same text is measured and shown, so the fitted size matches what is displayed.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getAutoSize(text, minSize, maxSize, step));
        setText(text);
    }
}
