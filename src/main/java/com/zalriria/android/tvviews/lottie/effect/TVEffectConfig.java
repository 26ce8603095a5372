/*
 * Carries one effect's settings from creation to display: the tag, Lottie path and priority fixed
 * at construction, plus mutable state set later through setters for size, offsets, a min/max rate
 * range, a hide flag, the loaded Lottie data, the anchor view and the attach-state listener bound
 * to it.
 */
package com.zalriria.android.tvviews.lottie.effect;

import android.view.View;

import com.zalriria.android.tvviews.lottie.TVLottieView;

/**
 * 动画属性 类：配置项加上下载后的尺寸、比例范围、Lottie数据和绑定的View
 */
public class TVEffectConfig {

    /**
     * viewTag, lottiePath and priority are final, so the key and ordering value of a config never
     * change after construction; every other field starts at 0, false or null until its setter
     * runs.
     */
    private final String viewTag;
    private final String lottiePath;
    private final int priority;
    private int width;
    private int height;
    private int offsetLeft;
    private int offsetTop;
    /**
     * minRate and maxRate are stored as given; nothing here checks that min is below max.
     */
    private float minRate;
    private float maxRate;
    private boolean hideV;
    /**
     * Stays null until setLottieData is called, so readers must handle a config whose animation
     * has not arrived yet.
     */
    private TVLottieView.Data lottieData;
    private View anchorView;
    /**
     * Stored next to anchorView so the exact listener object can be fetched again, which
     * View.removeOnAttachStateChangeListener needs to match the one that was added.
     */
    private View.OnAttachStateChangeListener onAttachStateChangeListener;

    public TVEffectConfig(String viewTag, String lottiePath, int priority) {
        this.viewTag = viewTag;
        this.lottiePath = lottiePath;
        this.priority = priority;
    }

    public String getViewTag() {
        return viewTag;
    }

    public String getLottiePath() {
        return lottiePath;
    }

    public int getPriority() {
        return priority;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOffsetLeft() {
        return offsetLeft;
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public int getOffsetTop() {
        return offsetTop;
    }

    public void setOffsetTop(int offsetTop) {
        this.offsetTop = offsetTop;
    }

    public float getMinRate() {
        return minRate;
    }

    public void setMinRate(float minRate) {
        this.minRate = minRate;
    }

    public float getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(float maxRate) {
        this.maxRate = maxRate;
    }

    public boolean isHideV() {
        return hideV;
    }

    public void setHideV(boolean hideV) {
        this.hideV = hideV;
    }

    public TVLottieView.Data getLottieData() {
        return lottieData;
    }

    public void setLottieData(TVLottieView.Data lottieData) {
        this.lottieData = lottieData;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public View.OnAttachStateChangeListener getOnAttachStateChangeListener() {
        return onAttachStateChangeListener;
    }

    public void setOnAttachStateChangeListener(View.OnAttachStateChangeListener onAttachStateChangeListener) {
        this.onAttachStateChangeListener = onAttachStateChangeListener;
    }
}
