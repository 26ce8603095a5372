/*
 * Shows one text tip inside a focus-shadow layout, drawn on a gradient arrow background, and hides
 * it again after a delay. showNext is the single path to showing: it sets isShowing, rebuilds the
 * background from the stored colours, positions the view through its margins and posts one
 * reusable runnable that calls dismiss after duration milliseconds. resumeTipShow shows only when
 * nothing is showing, hideCurrent restarts a tip that is showing, and pauseTipShow or onDestroy
 * cancel the pending runnable and hide the view. The isShowing flag is shared by all these calls
 * and is cleared by dismiss.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.each.TVArrowDrawable;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVGoodsTipView extends FocusShadowLayout {

    protected boolean isShowing = false;
    protected TextView tvTip;
    /**
     * Chooses between the two margin pairs returned by offsetX and offsetY.
     */
    protected boolean isRootFocus;
    /**
     * Created on the first showNext and then reused, so removeCallbacks always targets the same
     * pending dismissal.
     */
    private Runnable tipRunnable;
    /**
     * Delay in milliseconds between showNext and the automatic dismiss.
     */
    private int duration = 3000;
    /**
     * Gradient colours are only read in showNext, so a change made while a tip is showing appears
     * at the next show.
     */
    private int bgColorSt;
    private int bgColorEd;

    public TVGoodsTipView(Context context) {
        super(context);
        initView();
    }

    public TVGoodsTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVGoodsTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void onDestroy() {
        pauseTipShow();
    }

    public void setRootFocus(boolean rootFocus) {
        isRootFocus = rootFocus;
        if (isShowing) { //直接在当前的情况下，进行蒙板父视图变更，需要实际刷新一下，因为margin没刷
            updateOffset();
        }
    }

    public void setTipTextColor(int color) {
        tvTip.setTextColor(color);
    }

    public void setTipBgColor(int topColor, int bottomColor) {
        bgColorSt = topColor;
        bgColorEd = bottomColor;
    }

    public void clearTip() {
    }

    public void setTip(CharSequence text) {
        tvTip.setText(text);
    }

    public void showNext() {
        isShowing = true;
        // The background is rebuilt on every show so that the latest colours from setTipBgColor
        // are used.
        tvTip.setBackgroundDrawable(getArrowDrawable(bgColorSt, bgColorEd));
        setVisibility(VISIBLE);
        setAlpha(1f);
        updateOffset();
        if (tipRunnable == null) {
            tipRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        dismiss();
                    } catch (Exception ex) {
                        //ignore
                    }
                }
            };
        }
        // Removing before posting keeps at most one pending dismissal, so repeated calls restart
        // the full countdown rather than adding timers.
        removeCallbacks(tipRunnable);
        postDelayed(tipRunnable, duration);
    }

    public void updateOffset() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Margins are written only when the parent supplies margin-aware params; under any other
        // params the position stays as laid out.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) layoutParams;
            mp.leftMargin = offsetX();
            mp.topMargin = offsetY();
            setLayoutParams(mp);
        }
    }

    public void resumeTipShow() {
        if (isShowing) {
            return;//防止第二次调用
        }
        showNext();
    }

    public void pauseTipShow() {
        isShowing = false;
        removeCallbacks(tipRunnable);
        try {
            dismiss();
        } catch (Exception ex) {
            //ignore
        }
    }

    //当前正在显示引导tip，并且收起，进行下一个提示
    public void hideCurrent() {
        if (isShowing) {
            removeCallbacks(tipRunnable);
            // Re-running showNext while a tip is visible resets its background, margins and
            // dismiss countdown.
            showNext();
        }
    }

    public Drawable getArrowDrawable(int topColor, int bottomColor) {
        // Builds a top-to-bottom gradient shape with an 8dp corner radius and a 12 by 6 dp arrow
        // placed 32dp along the edge.
        return new TVArrowDrawable.Data()
            .setColor(topColor)
            .setEndColor(bottomColor)
            .setRadius(ViewsUtil.getDimen(R.dimen.values_dp_8))
            .setDirection(1)
            .setStrokeColor(Color.parseColor("#19C8C8C8"))
            .setArrowSize(ViewsUtil.getDimen(R.dimen.values_dp_12), ViewsUtil.getDimen(R.dimen.values_dp_6))
            .setOffset(ViewsUtil.getDimen(R.dimen.values_dp_32))
            .build();
    }

    private void dismiss() {
        // Clearing the flag here lets a later resumeTipShow show the tip again.
        isShowing = false;
        if (tipRunnable != null) {
            removeCallbacks(tipRunnable);
        }
        setVisibility(GONE);
    }

    public void initView() {
        tvTip = new TextView(getContext());
        tvTip.setId(com.yunos.voice.R.id.tvviews_shake_view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(tvTip, layoutParams);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(R.dimen.values_dp_20));
        tvTip.setTextColor(Color.WHITE);
        int padding = ViewsUtil.getDimen(R.dimen.values_dp_16);
        int paddingVer = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2);
        // The vertical padding is shifted downward, for example with 16px and 2px dimensions the
        // top becomes 18px and the bottom 12px.
        tvTip.setPadding(padding, padding + paddingVer, padding, padding - 2 * paddingVer);
    }

    public int offsetX() {
        // Gives 34dp with root focus and 40dp without, and offsetY likewise chooses 135dp or
        // 132dp.
        return ViewsUtil.getDimen(isRootFocus ? com.yunos.voice.R.dimen.values_dp_34 : R.dimen.values_dp_40);
    }

    public int offsetY() {
        return ViewsUtil.getDimen(isRootFocus ? com.yunos.voice.R.dimen.values_dp_135 : com.yunos.voice.R.dimen.values_dp_132);
    }

}
