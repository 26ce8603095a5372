/*
 * Holds the string settings that TVAHProgressView.renderSelfAttr parses: foreground and dot
 * drawables, progress and maximum, the animation switch and duration, and the label's text, size,
 * colour and style. Setters return this, so values can be chained after build(). Numbers and flags
 * stay strings here and are converted, with the view's own fallbacks, only when rendered.
 */
package com.zalriria.android.tvviews.atoms.view;

import com.zalriria.android.tvviews.atoms.TVAAttr;

public class TVAHProgressViewAttr extends TVAAttr {
    // 前景
    private DrawableAttr foreground;
    private DrawableAttr dot;

    /**
     * The view parses these defaults as progress 0, max 100 and animation on for 300 ms, while a
     * view never given attributes does not animate.
     */
    private String progress = "0";
    private String max = "100";

    // 是否使用动画
    private String anim = "true";
    // 动画效果持续时间
    private String animDuration = "300";

    /**
     * The label settings start null; the view hides the label when the parsed colour or size is 0.
     */
    private String text;
    private String textSize;
    private String textColor;
    private String textStyle;

    /**
     * A static factory that returns a new instance with the defaults above.
     */
    public static TVAHProgressViewAttr build() {
        return new TVAHProgressViewAttr();
    }

    public DrawableAttr getForeground() {
        return foreground;
    }

    public TVAHProgressViewAttr setForeground(DrawableAttr foreground) {
        this.foreground = foreground;
        return this;
    }

    public DrawableAttr getDot() {
        return dot;
    }

    public TVAHProgressViewAttr setDot(DrawableAttr dot) {
        this.dot = dot;
        return this;
    }

    public String getProgress() {
        return progress;
    }

    public TVAHProgressViewAttr setProgress(String progress) {
        this.progress = progress;
        return this;
    }

    public String getMax() {
        return max;
    }

    public TVAHProgressViewAttr setMax(String max) {
        this.max = max;
        return this;
    }

    public String getAnim() {
        return anim;
    }

    public TVAHProgressViewAttr setAnim(String anim) {
        this.anim = anim;
        return this;
    }

    public String getAnimDuration() {
        return animDuration;
    }

    public TVAHProgressViewAttr setAnimDuration(String animDuration) {
        this.animDuration = animDuration;
        return this;
    }

    public String getText() {
        return text;
    }

    public TVAHProgressViewAttr setText(String text) {
        this.text = text;
        return this;
    }

    public String getTextColor() {
        return textColor;
    }

    public TVAHProgressViewAttr setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    public String getTextSize() {
        return textSize;
    }

    public TVAHProgressViewAttr setTextSize(String textSize) {
        this.textSize = textSize;
        return this;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public TVAHProgressViewAttr setTextStyle(String textStyle) {
        this.textStyle = textStyle;
        return this;
    }
}
