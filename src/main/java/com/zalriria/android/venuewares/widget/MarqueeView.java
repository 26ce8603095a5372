/*
 * Shows a list of strings one at a time as single-line TextViews. Each new line slides up from
 * below as the old one slides off the top. setTexts rebuilds the children from a JSON array and
 * keeps them in cacheTextViews, whose indices match child indices because empty strings are
 * skipped before adding. setStatusActivated recolors them between the sleep and active colors.
 * setAnimationHeight must come before setAnimationDuration, which builds the animations from that
 * height, and showNext forwards each flip to an optional listener.
 */
package com.zalriria.android.venuewares.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalriria.android.tvviews.json.JSONArray;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    private static final int ANIMATION_DURATION = 600;

    private TranslateAnimation inAnimation;

    private TranslateAnimation outAnimation;

    /**
     * 滚动的View
     */
    private List<TextView> cacheTextViews = new ArrayList<>();

    /**
     * false 未激活状态
     * true  激活状态
     */
    private boolean isActivated = false;

    private String activeTextColor;

    private String sleepTextColor;

    /**
     * Vertical travel of the slide animations in pixels. It stays 0 until set, which gives no
     * visible slide.
     */
    private float height;

    private int textSize = -1;

    public void setAnimationHeight(float height) {
        this.height = height;
    }

    private void initAnim(float height) {
        // The incoming view moves up from height below into place, and the outgoing one moves from
        // its place to height above. Both start at 600ms, which setAnimationDuration then
        // overrides.
        inAnimation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
        inAnimation.setDuration(ANIMATION_DURATION);
        setInAnimation(inAnimation);
        outAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -height);
        outAnimation.setDuration(ANIMATION_DURATION);
        setOutAnimation(outAnimation);
    }

    public void setAnimationDuration(int fillTime, int duration) {
        initAnim(height);
        inAnimation.setDuration(duration);
        outAnimation.setDuration(duration);
        // fillTime becomes the ViewFlipper's delay between automatic flips.
        setFlipInterval(fillTime);
    }

    public void setTextStyle(String sleepTextColor, String activatedTextColor) {
        this.sleepTextColor = sleepTextColor;
        this.activeTextColor = activatedTextColor;
    }

    public void setTextSizePx(int textSizePx) {
        this.textSize = textSizePx;
    }

    public void setTexts(JSONArray texts) {
        // Null or empty input leaves the current lines in place instead of clearing them.
        if (texts == null || texts.length() == 0) {
            return;
        }
        removeAllViews();
        cacheTextViews.clear();

        for (int i = 0; i < texts.length(); i++) {
            String content = texts.optString(i);
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            TextView textView = getTextView(content);
            addView(textView);
            cacheTextViews.add(textView);
        }
    }

    private TextView getTextView(String content) {
        TextView textView = new TextView(getContext());
        textView.setText(content);
        try {
            // If parsing throws, for a missing or malformed color string, the line falls back to
            // white with 0x99 alpha.
            textView.setTextColor(Color.parseColor(sleepTextColor));
        } catch (Exception e) {
            textView.setTextColor(0x99ffffff);
        }
        int size = textSize;
        // The field starts at -1, so the 18dp default applies until a size is set.
        if (size == -1) {
            size = getResources().getDimensionPixelSize(R.dimen.values_dp_18);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setIncludeFontPadding(false);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public boolean hasChildView() {
        return cacheTextViews.size() > 0;
    }

    /**
     * 获取当前显示的文本
     */
    public String getCurrentText() {
        // With no lines, index 0 is not below size 0, so an empty string is returned.
        int displayedChild = getDisplayedChild();
        String text = "";
        if (displayedChild < cacheTextViews.size()) {
            text = cacheTextViews.get(displayedChild).getText().toString();
        }
        return text;
    }

    @Override
    public boolean isActivated() {
        // Reports the flag set through setStatusActivated, not the View activated state.
        return isActivated;
    }

    //设置是否激活状态
    public void setStatusActivated(boolean isActivated) {
        this.isActivated = isActivated;
        if (cacheTextViews == null || cacheTextViews.size() == 0) return;
        // Recolors existing lines only. Lines created later by setTexts start with the sleep
        // color.
        for (TextView textView : cacheTextViews) {
            if (isActivated) {
                try {
                    textView.setTextColor(Color.parseColor(activeTextColor));
                } catch (Exception e) {
                    textView.setTextColor(Color.WHITE);
                }
            } else {
                try {
                    textView.setTextColor(Color.parseColor(sleepTextColor));
                } catch (Exception e) {
                    textView.setTextColor(0x99ffffff);
                }
            }
        }
    }

    @Override
    public void showNext() {
        // ViewFlipper's timed flipping also goes through showNext, so the listener hears timed and
        // manual flips alike. It is called after the displayed child has changed.
        super.showNext();
        if (onFlipListener != null) {
            onFlipListener.showNext();
        }
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.onFlipListener = listener;
    }

    public void removeOnFlipListener() {
        this.onFlipListener = null;
    }

    private OnFlipListener onFlipListener;

    public interface OnFlipListener {
        void showNext();
    }

}
