/*
 * Carries the string settings that TVAImageView.renderSelfAttr reads: image source, scale type
 * name, tint colour, corner radii, and border width and colour. All fields start null, and the
 * view skips each feature whose string is empty. Setters return this, so values can be chained
 * after build().
 */
package com.zalriria.android.tvviews.atoms.view;

import com.zalriria.android.tvviews.atoms.TVAAttr;

public class TVAImageViewAttr extends TVAAttr {

    private String src;
    /**
     * ADJUST, FIT_TOP, FIT_BOTTOM, FIT_LEFT, FIT_RIGHT or an ImageView.ScaleType name, matched
     * without regard to case.
     */
    private String scaleType;
    private String tintColor;
    /**
     * Parsed by ViewsUtil.parseRadiiArray, with each value then converted to pixels.
     */
    private String roundCorners;
    private String borderWidth;
    private String borderColor;

    public static TVAImageViewAttr build() {
        return new TVAImageViewAttr();
    }

    public String getSrc() {
        return src;
    }

    public TVAImageViewAttr setSrc(String src) {
        this.src = src;
        return this;
    }

    public String getScaleType() {
        return scaleType;
    }

    public TVAImageViewAttr setScaleType(String scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public String getTintColor() {
        return tintColor;
    }

    public TVAImageViewAttr setTintColor(String tintColor) {
        this.tintColor = tintColor;
        return this;
    }

    public String getRoundCorners() {
        return roundCorners;
    }

    public TVAImageViewAttr setRoundCorners(String roundCorners) {
        this.roundCorners = roundCorners;
        return this;
    }

    public String getBorderWidth() {
        return borderWidth;
    }

    public TVAImageViewAttr setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public TVAImageViewAttr setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        return this;
    }
}
