/*
 * A text button made of one centered, single-line TVTextView with three looks. Sleep and wake only
 * set the text color and clear the background, and focus sets a gradient background and the focus
 * text color. setData reads a ButtonData for the text, the colors and the gradient ends, then
 * shows the wake look. setStatusType remembers the type and applies the matching look.
 */
package com.zalriria.android.tvdetail_full.newsku.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import static androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID;

import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.yunos.voice.R;

public class TextButtonItemView extends ConstraintLayout {

    private TVTextView textView;
    private ButtonData buttonData;

    private int normalTextColor = 0xffffffff;
    private int sleepTextColor = 0xffffffff;
    private int focusTextColor = 0xffffffff;

    private Drawable focusBg;
    private int statusType;

    public static final int STATUS_SLEEP = 0;

    public static final int STATUS_WAKE = 1;

    public static final int STATUS_FOCUS = 2;

    public TextButtonItemView(Context context) {
        super(context);
        initViews();
    }

    public TextButtonItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TextButtonItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The button never takes focus itself; its look is driven from outside through
        // setStatusType or the state setters.
        setFocusable(false);
        textView = new TVTextView(getContext());
        textView.setId(textView.hashCode());
        textView.setMaxWidth(ViewsUtil.getDimen(R.dimen.values_dp_200));
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setIncludeFontPadding(false);
        textView.setEllipsize(null);

        // MATCH_CONSTRAINT width with both sides pinned to the parent makes the text span the
        // width, up to the values_dp_200 max width. The top and bottom pins center it vertically.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.leftToLeft = PARENT_ID;
        layoutParams.rightToRight = PARENT_ID;
        layoutParams.topToTop = PARENT_ID;
        layoutParams.bottomToBottom = PARENT_ID;
        layoutParams.verticalChainStyle = LayoutParams.CHAIN_PACKED;

        addView(textView, layoutParams);
        // A default focus gradient, so setSelectState works before any setData call.
        focusBg = GradientDrawableUtils.getSelectBg("#FB950F", "#FA680B", 0);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setData(ButtonData buttonData) {
        if (buttonData == null) {
            return;
        }

        String text = buttonData.text;
        // Text size is set by TVTextView.autoSize, with values_dp_16, values_dp_24 and values_dp_2
        // as its size arguments.
        textView.autoSize(text, ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_16), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_24), ViewsUtil.getDimen(R.dimen.values_dp_2));

        // A missing gradient end falls back to the same default colors that initViews uses.
        String bgColorStart = buttonData.startBg == null ? "#FB950F" : buttonData.startBg;
        String bgColorEnd = buttonData.endBg == null ? "#FA680B" : buttonData.endBg;

        String charcolorFouse = buttonData.focusTextColor;
        String normalTxtColor = buttonData.normalTxtColor;
        String sleepTxtColor = buttonData.sleepTxtColor;

        // A null or empty color string keeps the previous color, so colors from an earlier setData
        // carry over. Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        if (!TextUtils.isEmpty(charcolorFouse)) {
            focusTextColor = Color.parseColor(charcolorFouse);
        }
        if (!TextUtils.isEmpty(normalTxtColor)) {
            this.normalTextColor = Color.parseColor(normalTxtColor);
        }
        if (!TextUtils.isEmpty(sleepTxtColor)) {
            this.sleepTextColor = Color.parseColor(sleepTxtColor);
        }

        // enable only sets clickability and does not change any of the looks.
        setClickable(buttonData.enable);
        focusBg = GradientDrawableUtils.getSelectBg(bgColorStart, bgColorEnd, 0);
        // Always ends in the wake look, and the statusType field is left unchanged.
        setNormalState();
    }

    public void setBgColor(String bgColorStart, String bgColorEnd) {
        Drawable oldBg = focusBg;
        focusBg = GradientDrawableUtils.getSelectBg(bgColorStart, bgColorEnd, 0);
        // When the focus look is not shown, the new background only shows on the next setSelectState.
        if (oldBg != null && getBackground() == oldBg) {
            setBackgroundDrawable(focusBg);
        }
    }

    /**
     * A value other than the three constants is stored but changes nothing visible.
     */
    public void setStatusType(int statusType) {
        this.statusType = statusType;

        switch (statusType) {
            case STATUS_SLEEP:
                setSleepState();
                break;
            case STATUS_WAKE:
                setNormalState();
                break;
            case STATUS_FOCUS:
                setSelectState();
                break;
        }
    }

    public int getStatusType() {
        return statusType;
    }


    public void setNormalState() {
        textView.setTextColor(normalTextColor);
        setBackgroundDrawable(null);
    }

    public void setSleepState() {
        textView.setTextColor(sleepTextColor);
        setBackgroundDrawable(null);
    }

    public void setSelectState() {
        setBackgroundDrawable(focusBg);
        textView.setTextColor(focusTextColor);
    }

    /**
     * Input for setData. The three text colors default to white hex strings, and a null startBg or
     * endBg falls back to the default gradient colors.
     */
    public static class ButtonData {
        public String text;
        public String focusTextColor = "#ffffff";
        public String normalTxtColor = "#ffffff";
        public String sleepTxtColor = "#ffffff";

        public String startBg;
        public String endBg;
        public boolean enable;
    }
}
