package com.zalriria.android.tvviews.impl;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Makes each line exactly the text size high, dropping the font's inner top and bottom space,
 * so that text lines up with the views around it.
 */
public class ExcludeInnerLineSpaceSpan implements LineHeightSpan {

    private final int mHeight;

    public ExcludeInnerLineSpaceSpan(int height) {
        mHeight = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int originHeight = fm.descent - fm.ascent;
        if (originHeight <= 0) {
            return;
        }
        // Keep the baseline where the font puts it, scaled into the wanted height.
        float ratio = mHeight * 1.0f / originHeight;
        fm.descent = Math.round(fm.descent * ratio);
        fm.ascent = fm.descent - mHeight;
    }
}
