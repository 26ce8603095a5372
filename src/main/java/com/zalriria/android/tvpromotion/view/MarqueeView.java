/*
 * A ViewFlipper that shows one line of text at a time and slides the next line up from below.
 * setTexts builds one single-line TextView for each non-empty entry of a JSONArray, adds it as a
 * child and keeps it in cacheTextViews, so the index of the displayed child also indexes the
 * cache. Colors are kept as strings from setTextStyle and parsed when views are created or
 * recolored by setStatusActivated; a string that cannot be parsed falls back to a fixed color.
 * setAnimationHeight has to come before setAnimationDuration, because the latter builds the slide
 * animations from the stored height. showNext tells an optional OnFlipListener after each flip.
 */
package com.zalriria.android.tvpromotion.view;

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

import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MarqueeView extends ViewFlipper {

    /**
     * Holds the children in the order they were added, so getDisplayedChild can be used as an
     * index into it. setTexts clears it together with removeAllViews.
     */
    private List<TextView> cacheTextViews = new ArrayList<>();

    /**
     * Slide distance in pixels used by initAnim; it stays 0 until setAnimationHeight is called,
     * and with 0 the animations do not move anything.
     */
    private float height;

    /**
     * Duration in milliseconds that initAnim sets first; setAnimationDuration replaces it straight
     * after with its own value.
     */
    private static final int ANIMATION_DURATION = 600;

    /**
     * State set by setStatusActivated. isActivated reports this field instead of the View's own
     * activated state.
     */
    private boolean isActivated = false;

    // color
    private String sleepTextColor;
    private String activeTextColor;

    private TranslateAnimation inAnimation;

    private TranslateAnimation outAnimation;

    private OnFlipListener onFlipListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationHeight(float height){
        this.height = height;
    }

    /**
     * The entering view starts height pixels below and rises into place, while the leaving view
     * rises by height pixels, so the text scrolls upward. Both animations are installed on the
     * flipper.
     */
    private void initAnim(float height) {
        inAnimation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
        inAnimation.setDuration(ANIMATION_DURATION);
        setInAnimation(inAnimation);
        outAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -height);
        outAnimation.setDuration(ANIMATION_DURATION);
        setOutAnimation(outAnimation);
    }

    /**
     * Rebuilds both animations from the current height, so setAnimationHeight must be called
     * before this. Example: setAnimationHeight(60) followed by setAnimationDuration(3000, 500)
     * slides 60 px up over 500 ms, every 3000 ms.
     */
    public void setAnimationDuration(int flipInterval, int timeDuration) {
        initAnim(height);
        inAnimation.setDuration(timeDuration);
        outAnimation.setDuration(timeDuration);
        setFlipInterval(flipInterval);
    }

    public void setTextStyle(String  sleepColor, String activeColor) {
        this.sleepTextColor = sleepColor;
        this.activeTextColor = activeColor;
    }


    /**
     * initialization text String list
     *
     * @param textArray text String list
     */
    public void setTexts(JSONArray textArray) {
        // A null or empty array leaves the existing children and cache as they were.
        if (textArray == null || textArray.length() == 0) {
            return;
        }

        removeAllViews();
        cacheTextViews.clear();

        for (int i = 0; i < textArray.length(); i++) {
            // Empty entries are skipped, so the child count can be smaller than the array length.
            // For example ["a","","b"] gives two children.
            String text = textArray.optString(i);
            if (!TextUtils.isEmpty(text)) {
                TextView textView = getTextView(text);
                addView(textView);
                cacheTextViews.add(textView);
            }
        }

    }

    private TextView getTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        try {
            // New views always start in the sleep color, whatever the current activated state is.
            textView.setTextColor(Color.parseColor(sleepTextColor));
        }catch (Exception ex){
            textView.setTextColor(Color.parseColor("#f2380d"));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_60));
        textView.setIncludeFontPadding(false);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The MATCH_PARENT height together with CENTER_VERTICAL centers the line vertically inside
        // the flipper.
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }

    public boolean hasChildView() {
        return cacheTextViews.size() > 0;
    }


    /**
     * Returns "" when the displayed index has no cached view, for example when there are no
     * children.
     */
    public String getCurrentText() {
        int currentIndex = getDisplayedChild();
        if (currentIndex < cacheTextViews.size()) {
            return cacheTextViews.get(currentIndex).getText().toString();
        }
        return "";
    }

    @Override
    public boolean isActivated() {
        return isActivated;
    }

    /**
     * The flag is stored even when there are no views yet, but views created later by setTexts
     * still start in the sleep color.
     */
    public void setStatusActivated(boolean statusActivated) {
        isActivated = statusActivated;

        if (cacheTextViews == null || cacheTextViews.size() == 0) {
            return;
        }

        for (TextView view : cacheTextViews) {
            if (statusActivated) {
                try {
                    view.setTextColor(Color.parseColor(activeTextColor));
                }catch (Exception ex){
                    view.setTextColor(Color.parseColor("#f2380d"));
                }
            } else {
                try {
                    view.setTextColor(Color.parseColor(sleepTextColor));
                }catch (Exception ex){
                    view.setTextColor(Color.parseColor("#f2380d"));
                }
            }
        }
    }

    @Override
    public void showNext() {
        // The listener runs after super.showNext, so it sees the newly displayed child. The
        // flipper's own automatic advance also goes through here.
        super.showNext();

        if (onFlipListener != null) {
            onFlipListener.showNext();
        }
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    public void removeOnFlipListener(){
        this.onFlipListener = null;
    }

    public interface OnFlipListener {
        void showNext();
    }

    /**
     * Returns null when no cached view matches the displayed index.
     */
    public TextView getCurrentTextView() {
        int currentIndex = getDisplayedChild();
        if (currentIndex < cacheTextViews.size()) {
            return cacheTextViews.get(currentIndex);
        }
        return null;
    }
}
