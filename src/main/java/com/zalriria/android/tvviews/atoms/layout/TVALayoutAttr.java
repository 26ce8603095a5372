/*
 * Stores a view's layout settings as unparsed strings, set through chained setters. buildHashCode
 * reads every declared field by reflection, which gives TVAViewModel the layout part of its hashes
 * without the fields being listed by hand.
 */
package com.zalriria.android.tvviews.atoms.layout;

import java.lang.reflect.Field;

public class TVALayoutAttr {
    /**
     * Each value is kept exactly as given, and no parsing, range check or null check happens in
     * this class.
     */
    private String width;
    private String height;
    private String minWidth;
    private String minHeight;
    private String maxWidth;
    private String maxHeight;
    private String margin;
    private String padding;
    private String goneMargin;
    private String leftToLeft;
    private String leftToRight;
    private String rightToLeft;
    private String rightToRight;
    private String topToTop;
    private String topToBottom;
    private String bottomToTop;
    private String bottomToBottom;
    private String dimenRatio;

    public static TVALayoutAttr build(){
        return new TVALayoutAttr();
    }

    public String getWidth() {
        return width;
    }

    /**
     * Each setter returns this so calls can be chained, as in
     * build().setWidth("100").setHeight("50").
     */
    public TVALayoutAttr setWidth(String width) {
        this.width = width;
        return this;
    }

    public String getHeight() {
        return height;
    }

    public TVALayoutAttr setHeight(String height) {
        this.height = height;
        return this;
    }

    public String getMinWidth() {
        return minWidth;
    }

    public TVALayoutAttr setMinWidth(String minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public String getMinHeight() {
        return minHeight;
    }

    public TVALayoutAttr setMinHeight(String minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public String getMaxWidth() {
        return maxWidth;
    }

    public TVALayoutAttr setMaxWidth(String maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public String getMaxHeight() {
        return maxHeight;
    }

    public TVALayoutAttr setMaxHeight(String maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public String getMargin() {
        return margin;
    }

    public TVALayoutAttr setMargin(String margin) {
        this.margin = margin;
        return this;
    }

    public String getPadding() {
        return padding;
    }

    public TVALayoutAttr setPadding(String padding) {
        this.padding = padding;
        return this;
    }

    public String getGoneMargin() {
        return goneMargin;
    }

    public TVALayoutAttr setGoneMargin(String goneMargin) {
        this.goneMargin = goneMargin;
        return this;
    }

    public String getLeftToLeft() {
        return leftToLeft;
    }

    public TVALayoutAttr setLeftToLeft(String leftToLeft) {
        this.leftToLeft = leftToLeft;
        return this;
    }

    public String getLeftToRight() {
        return leftToRight;
    }

    public TVALayoutAttr setLeftToRight(String leftToRight) {
        this.leftToRight = leftToRight;
        return this;
    }

    public String getRightToLeft() {
        return rightToLeft;
    }

    public TVALayoutAttr setRightToLeft(String rightToLeft) {
        this.rightToLeft = rightToLeft;
        return this;
    }

    public String getRightToRight() {
        return rightToRight;
    }

    public TVALayoutAttr setRightToRight(String rightToRight) {
        this.rightToRight = rightToRight;
        return this;
    }

    public String getTopToTop() {
        return topToTop;
    }

    public TVALayoutAttr setTopToTop(String topToTop) {
        this.topToTop = topToTop;
        return this;
    }

    public String getTopToBottom() {
        return topToBottom;
    }

    public TVALayoutAttr setTopToBottom(String topToBottom) {
        this.topToBottom = topToBottom;
        return this;
    }

    public String getBottomToTop() {
        return bottomToTop;
    }

    public TVALayoutAttr setBottomToTop(String bottomToTop) {
        this.bottomToTop = bottomToTop;
        return this;
    }

    public String getBottomToBottom() {
        return bottomToBottom;
    }

    public TVALayoutAttr setBottomToBottom(String bottomToBottom) {
        this.bottomToBottom = bottomToBottom;
        return this;
    }

    public String getDimenRatio() {
        return dimenRatio;
    }

    public TVALayoutAttr setDimenRatio(String dimenRatio) {
        this.dimenRatio = dimenRatio;
        return this;
    }
    /**
     * Hashes this object's fields by reflection, so a field added later is included without
     * editing this method. getDeclaredFields covers only the runtime class, so in a subclass only
     * that subclass's own fields count. Null fields still multiply by 31, so the hash depends on
     * which field holds each value. With only width "100" set, the result is "100".hashCode()
     * multiplied by 31 once for each field after it.
     */
    public int buildHashCode(){
        // The order of this array decides the hash, because each field's value is weighted by its
        // position.
        Field[] fields = this.getClass().getDeclaredFields();
        int result=0;
        for (Field f : fields){
            try {
                // This is needed because every field is private, and without it f.get would throw
                // IllegalAccessException.
                f.setAccessible(true);
                Object object =f.get(this);
                if (object==null){
                    result = 31*result;
                    continue;
                }
                // Int arithmetic wraps on overflow across the eighteen fields, but the same field
                // contents still give the same result.
                result = 31*result+object.hashCode();
            } catch (IllegalAccessException e) {
                // A field that cannot be read is skipped entirely. It does not get the multiply by
                // 31 that a null field gets, so it shifts the fields after it less.
                e.printStackTrace();
            }
        }
        // Layouts holding equal strings in the same fields give equal results, but different
        // layouts can still collide.
        return result;
    }
}
