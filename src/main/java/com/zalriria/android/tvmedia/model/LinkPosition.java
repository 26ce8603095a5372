package com.zalriria.android.tvmedia.model;

/**
 * One SEI rect entry "left-top-width-height", in pixels of the stream's base size.
 */
public class LinkPosition {
    private int left;
    private int top;
    private int width;
    private int height;

    public LinkPosition(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getTop() {
        return top;
    }

    @Override
    public String toString() {
        return "{" + left + "," + top + "," + width + "," + height + "}";
    }
}
