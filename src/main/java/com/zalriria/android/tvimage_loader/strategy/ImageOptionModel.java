/*
 * Per-request switches read by the URL handlers: enableHttp by the scheme handler and enableScale
 * by the scaling handler. All three flags default to true, and the setters return this for
 * chaining. equals and hashCode cover all three flags, so models with the same flags compare as
 * equal.
 */
package com.zalriria.android.tvimage_loader.strategy;

import java.util.Arrays;

/**
 * @description 图片加载的自定义操作模式配置
 */
public class ImageOptionModel {

    /**
     * 是否开启http使用
     */
    private boolean enableHttp = true;
    /**
     * 是否启动缩放
     */
    private boolean enableScale = true;
    /**
     * 是否启用格式化 （格式化逻辑没实现，这个属性也暂无效
     */
    private boolean enableFormat = true;


    public ImageOptionModel enableHttp(boolean enable){
        enableHttp = enable;
        return this;
    }

    public ImageOptionModel enableScale(boolean enable){
        enableScale = enable;
        return this;
    }

    /**
     * Whatever the argument, this call leaves enableFormat false.
     */
    @Deprecated
    public ImageOptionModel enableFormat(boolean enable){
        enableFormat = false;
        return this;
    }

    public boolean isEnableHttp() {
        return enableHttp;
    }

    public boolean isEnableScale() {
        return enableScale;
    }

    public boolean isEnableFormat() {
        return enableFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageOptionModel that = (ImageOptionModel) o;
        return enableHttp == that.enableHttp &&
                enableScale == that.enableScale &&
                enableFormat == that.enableFormat;
    }

    /**
     * Hashes the three flags in a fixed order, matching the fields compared by equals.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new boolean[]{enableHttp, enableScale, enableFormat});
    }
}
