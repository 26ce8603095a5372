/*
 * Holds text display settings as strings, plus ordered lists of icons to place before and after
 * the text, each described by a nested IconAttr. Setters return the instance so settings can be
 * chained from build(); nothing is parsed, checked or defaulted, so every field starts as null.
 * TVATextView parses these strings when it renders, falling back to defaults or skipping a setting
 * when a value is empty.
 */
package com.zalriria.android.tvviews.atoms.view;

import com.zalriria.android.tvviews.atoms.TVAAttr;

import java.util.List;

public class TVATextViewAttr extends TVAAttr {

    /**
     * May hold plain text or HTML; TVATextView checks which one it is before choosing a rendering
     * path.
     */
    private String text;
    private String color;
    /**
     * The starting text size in dp; TVATextView shrinks from this size toward sizeMin only when a
     * width limit is available.
     */
    private String size;
    private String sizeMin;
    /**
     * In the icon path only a value containing "strike" has an effect; in the plain-text path the
     * whole value goes to TVALifeData.configPaintStyle.
     */
    private String style;
    /**
     * A gravity name, turned into a Gravity int by ViewsUtil.getGravityInt.
     */
    private String gravity;
    private String lineSpacingExtra; // 单位 Dp
    private String lineSpacingMultiplier; // 行间距倍数
    /**
     * Values that are zero, negative or unparsable leave the view's max lines unchanged.
     */
    private String maxLines;
    /**
     * A TextUtils.TruncateAt name matched without regard to case; "marquee" also forces
     * single-line text and keeps it scrolling.
     */
    private String ellipsize;
    /**
     * Both lists are kept as given, not copied, so changes a caller makes to them afterwards show
     * up at the next render.
     */
    private List<IconAttr> headIcons;
    private List<IconAttr> footIcons;

    public static TVATextViewAttr build() {
        return new TVATextViewAttr();
    }

    public String getText() {
        return text;
    }

    public TVATextViewAttr setText(String text) {
        this.text = text;
        return this;
    }

    public String getColor() {
        return color;
    }

    public TVATextViewAttr setColor(String color) {
        this.color = color;
        return this;
    }

    public String getSize() {
        return size;
    }

    public TVATextViewAttr setSize(String size) {
        this.size = size;
        return this;
    }

    public String getSizeMin() {
        return sizeMin;
    }

    public TVATextViewAttr setSizeMin(String sizeMin) {
        this.sizeMin = sizeMin;
        return this;
    }

    public String getStyle() {
        return style;
    }

    public TVATextViewAttr setStyle(String style) {
        this.style = style;
        return this;
    }

    public String getGravity() {
        return gravity;
    }

    public TVATextViewAttr setGravity(String gravity) {
        this.gravity = gravity;
        return this;
    }

    public String getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public TVATextViewAttr setLineSpacingExtra(String lineSpacingExtra) {
        this.lineSpacingExtra = lineSpacingExtra;
        return this;
    }

    public String getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public TVATextViewAttr setLineSpacingMultiplier(String lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public String getMaxLines() {
        return maxLines;
    }

    public TVATextViewAttr setMaxLines(String maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public String getEllipsize() {
        return ellipsize;
    }

    public TVATextViewAttr setEllipsize(String ellipsize) {
        this.ellipsize = ellipsize;
        return this;
    }

    public TVATextViewAttr setHeadIcons(List<IconAttr> headIcons) {
        this.headIcons = headIcons;
        return this;
    }

    public List<IconAttr> getHeadIcons() {
        return headIcons;
    }

    public TVATextViewAttr setFootIcons(List<IconAttr> footIcons) {
        this.footIcons = footIcons;
        return this;
    }

    public List<IconAttr> getFootIcons() {
        return footIcons;
    }

    /**
     * One inline image: the icon string is loaded through TVImage, and the numeric fields are dp
     * strings converted to pixels by TVATextView.
     */
    public static class IconAttr {
        private String icon;
        private String width;
        private String height;
        /**
         * Space added after the icon; offsetX adds space before it, and offsetY moves the image
         * vertically.
         */
        private String gap;
        private String offsetX;
        private String offsetY;

        public static IconAttr build() {
            return new IconAttr();
        }

        /**
         * Like the other setters here, it stores the value without checks and returns this; an
         * empty icon makes TVATextView skip the whole entry.
         */
        public IconAttr setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public IconAttr setWidth(String width) {
            this.width = width;
            return this;
        }

        public IconAttr setHeight(String height) {
            this.height = height;
            return this;
        }

        public IconAttr setGap(String gap) {
            this.gap = gap;
            return this;
        }

        public IconAttr setOffsetX(String offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public IconAttr setOffsetY(String offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public String getIcon() {
            return icon;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getGap() {
            return gap;
        }

        public String getOffsetX() {
            return offsetX;
        }

        public String getOffsetY() {
            return offsetY;
        }
    }
}
