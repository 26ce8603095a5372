/*
 * Content and size are fixed by the static with factory, and the other options are filled by
 * chained setters that each return the same builder. The loader reads them back through the
 * getters. Equality and hashing both come from the same field-by-field hash, so builders set up
 * alike compare equal.
 */
package com.zalriria.android.tvimage_loader.qrcode;

import android.graphics.Color;

import java.util.Arrays;

/**
 * Describes one QR code for QRCodeLoader: its content and size, an optional centre icon (a path
 * or a resource), the error correction level (1 to 4 for L, M, Q, H), the quiet margin, the
 * background colour and rounded corners. hashCode covers every field, since the bitmap cache is
 * keyed by it.
 */
public class QRCodeBuilder {

    private final String content;
    private final int width;
    private final int height;
    private String iconPath;
    private int iconResId;
    private int iconWidth;
    private int iconHeight;
    private int errorCorrectionLevel;
    private int margin;
    /**
     * Background defaults to white; the icon fields, level and margin stay 0 and the radii stay
     * null until set.
     */
    private int backgroundColor = Color.WHITE;
    private float[] radiiArray;

    private QRCodeBuilder(String content, int width, int height) {
        this.content = content;
        this.width = width;
        this.height = height;
    }

    public static QRCodeBuilder with(String content, int width, int height) {
        return new QRCodeBuilder(content, width, height);
    }

    public QRCodeBuilder icon(String iconPath) {
        this.iconPath = iconPath;
        return this;
    }

    public QRCodeBuilder icon(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public QRCodeBuilder setIconSize(int iconWidth, int iconHeight) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        return this;
    }

    public QRCodeBuilder errorCorrectionLevel(int level) {
        this.errorCorrectionLevel = level;
        return this;
    }

    public QRCodeBuilder margin(int margin) {
        this.margin = margin;
        return this;
    }

    public QRCodeBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * The same radius on all four corners.
     */
    public QRCodeBuilder radii(float radius) {
        // Eight values, an x and a y radius for each of the four corners, all the same here.
        this.radiiArray = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        return this;
    }

    public QRCodeBuilder radii(float[] radiiArray) {
        // The array is kept as given, so changing it afterwards changes this builder's hash.
        this.radiiArray = radiiArray;
        return this;
    }

    public String getContent() {
        return content;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    public int getMargin() {
        return margin;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float[] getRadiiArray() {
        return radiiArray;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by result = 31 * result + value; for example, null content gives
        // 0, width 200 gives 200, and height 200 gives 31 * 200 + 200 = 6400.
        int result = content != null ? content.hashCode() : 0;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (iconPath != null ? iconPath.hashCode() : 0);
        result = 31 * result + iconResId;
        result = 31 * result + iconWidth;
        result = 31 * result + iconHeight;
        result = 31 * result + errorCorrectionLevel;
        result = 31 * result + margin;
        result = 31 * result + backgroundColor;
        // Arrays.hashCode takes the radii by value and gives 0 for null, so two builders with
        // equal radii arrays hash alike.
        result = 31 * result + Arrays.hashCode(radiiArray);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is decided by comparing hashCode values, so it always agrees with hashCode.
        return o instanceof QRCodeBuilder && o.hashCode() == hashCode();
    }

    @Override
    public String toString() {
        // Only part of the fields are listed; the icon resource, icon size, background and radii
        // are left out.
        return "QRCodeBuilder{content='" + content + "', " + width + "x" + height + ", icon=" + iconPath
                + ", level=" + errorCorrectionLevel + ", margin=" + margin + '}';
    }
}
