/*
 * Holds two image sets, fg and bg, and turns either one into the view's data object. Each Images
 * has one colour string and nine strings named for positions from left_top to right_bottom.
 * Callers fill an Images through its setters, store it with setFg or setBg, and pass it to
 * covertToData to get a TVInfiniteImageView.Data.
 */
package com.zalriria.android.tvvideokit.model;

import com.zalriria.android.tvviews.each.TVInfiniteImageView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVInfiniteImageInfo {

    /**
     * Both start null. getFg and getBg return null until the matching setter runs, so check the
     * result before passing it to covertToData.
     */
    private Images fg;
    private Images bg;

    public Images getFg() {
        return fg;
    }

    public void setFg(Images fg) {
        this.fg = fg;
    }

    public Images getBg() {
        return bg;
    }

    public void setBg(Images bg) {
        this.bg = bg;
    }

    /**
     * Builds the view data in one expression, because each Data setter returns a Data and the
     * calls can be chained. Only the colour is converted, through ViewsUtil.parseColor. The nine
     * position strings are passed on unchanged, null included. images must not be null, because
     * its getters are called on it directly and a null throws NullPointerException.
     */
    public static TVInfiniteImageView.Data covertToData(Images images) {
        return new TVInfiniteImageView.Data()
                .setColor(ViewsUtil.parseColor(images.getColor()))
                .setLeftTop(images.getLeft_top())
                .setTop(images.getTop())
                .setRightTop(images.getRight_top())
                .setLeft(images.getLeft())
                .setCenter(images.getCenter())
                .setRight(images.getRight())
                .setLeftBottom(images.getLeft_bottom())
                .setBottom(images.getBottom())
                .setRightBottom(images.getRight_bottom());
    }

    /**
     * A holder with no checks: any of the ten strings may stay null, and covertToData copies
     * whatever is stored.
     */
    public static class Images {
        private String color;
        private String left_top;
        private String top;
        private String right_top;
        private String left;
        private String center;
        private String right;
        private String left_bottom;
        private String bottom;
        private String right_bottom;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getLeft_top() {
            return left_top;
        }

        public void setLeft_top(String left_top) {
            this.left_top = left_top;
        }

        public String getTop() {
            return top;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public String getRight_top() {
            return right_top;
        }

        public void setRight_top(String right_top) {
            this.right_top = right_top;
        }

        public String getLeft() {
            return left;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public String getCenter() {
            return center;
        }

        public void setCenter(String center) {
            this.center = center;
        }

        public String getRight() {
            return right;
        }

        public void setRight(String right) {
            this.right = right;
        }

        public String getLeft_bottom() {
            return left_bottom;
        }

        public void setLeft_bottom(String left_bottom) {
            this.left_bottom = left_bottom;
        }

        public String getBottom() {
            return bottom;
        }

        public void setBottom(String bottom) {
            this.bottom = bottom;
        }

        public String getRight_bottom() {
            return right_bottom;
        }

        public void setRight_bottom(String right_bottom) {
            this.right_bottom = right_bottom;
        }
    }
}
