package com.zalriria.android.tvimage_loader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配合TVImageLoader 实现Activity的自动回收
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ImageRelease {

    /**
     * 设置宽度释放的规则
     * 1. 大于0小于1为百分比
     * 2. 大于1为具体像素值
     */
    float widthRate() default 0;

    /**
     * 设置高度释放的规则
     * 1. 大于0小于1为百分比
     * 2. 大于1为具体像素值
     */
    float heightRate() default 0;

}
