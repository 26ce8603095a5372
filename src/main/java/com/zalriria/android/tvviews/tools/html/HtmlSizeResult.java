/*
 * Pairs a parsed HTML Spanned with the text size HtmlUtils chose so the text fits its line limit;
 * both are set at construction and have no setters.
 */
package com.zalriria.android.tvviews.tools.html;

import android.text.Spanned;

public class HtmlSizeResult {

    private Spanned spanned;
    private float compatTextSize;

    public HtmlSizeResult(Spanned spanned, float compatTextSize) {
        this.spanned = spanned;
        this.compatTextSize = compatTextSize;
    }

    public Spanned getSpanned() {
        return spanned;
    }

    public float getCompatTextSize() {
        return compatTextSize;
    }
}
