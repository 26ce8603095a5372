/*
 * Immutable set of loader options, created only through the nested Builder: build passes the
 * Builder to the private constructor, which copies each value into a final field. The Builder
 * holds the defaults (Log.INFO, rate 0.8, ignore size 80, every flag off, both holders 0) and
 * stores whatever its setters receive without checks. The fields are package-visible, so code in
 * this package can read them directly as well as through the getters.
 */
package com.zalriria.android.tvimage_loader;

import android.util.Log;

public final class TVImageConfig {
    // 是否为 Debug 模式
    final boolean debugMode;
    // 图片占位图
    final int placeHolder;
    // 图片加载失败占位图
    final int errorHolder;
    // 是否检查图片大小
    final boolean checkImageSize;
    // 日志级别
    final int logLevel;
    // 降级设备占用内存不足屏幕的比率
    final float memoryScreenRate;
    // 开启图片释放
    final boolean openImageRelease;
    // 忽略图片分辨率<?时，不进行处理
    final int ignoreSize;

    /**
     * Values are copied, so changing the Builder after build does not alter this instance.
     */
    private TVImageConfig(Builder builder) {
        debugMode = builder.debugMode;
        placeHolder = builder.placeHolder;
        errorHolder = builder.errorHolder;
        checkImageSize = builder.checkImageSize;
        logLevel = builder.logLevel;
        memoryScreenRate = builder.memoryScreenRate;
        openImageRelease = builder.openImageRelease;
        ignoreSize = builder.ignoreSize;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public float getMemoryScreenRate() {
        return memoryScreenRate;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public int getErrorHolder() {
        return errorHolder;
    }

    public boolean isCheckImageSize() {
        return checkImageSize;
    }

    public boolean isOpenImageRelease() {
        return openImageRelease;
    }

    /**
     * Each setter returns the same Builder for chaining, and a later call to the same setter
     * overwrites the earlier value.
     */
    public static class Builder {
        // 是否为 Debug 模式
        private boolean debugMode = false;
        // 日志级别
        private int logLevel = Log.INFO;
        // 降级设备占用内存不足屏幕的比率
        private float memoryScreenRate = 0.8f;
        // 开启图片释放
        private boolean openImageRelease = false;
        // 忽略图片分辨率<?时，不进行处理
        private int ignoreSize = 80;
        // 图片占位图
        private int placeHolder;
        // 图片加载失败占位图
        private int errorHolder;
        // 是否检查图片大小
        private boolean checkImageSize = false;

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Expects an android.util.Log priority constant, matching the Log.INFO default.
         */
        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder checkImageSize(boolean checkImageSize) {
            this.checkImageSize = checkImageSize;
            return this;
        }

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder errorHolder(int errorHolder) {
            this.errorHolder = errorHolder;
            return this;
        }

        /**
         * Stored as given; no range is enforced, so a value of 0 or above 1 is accepted.
         */
        public Builder memoryScreenRate(float memoryScreenRate) {
            this.memoryScreenRate = memoryScreenRate;
            return this;
        }

        public Builder openImageRelease(boolean openImageRelease) {
            this.openImageRelease = openImageRelease;
            return this;
        }

        public Builder ignoreSize(int ignoreSize) {
            this.ignoreSize = ignoreSize;
            return this;
        }

        /**
         * Each call returns a new, separate config, so one Builder can produce several.
         */
        public TVImageConfig build() {
            return new TVImageConfig(this);
        }
    }
}
