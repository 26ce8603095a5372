/*
 * Annotation for types that carry an image size-limit pair, default {0,0}; class-file retention
 * keeps it out of runtime reflection.
 */
package com.zalriria.android.tvimage_loader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ImageSmart {
    /**
     * 设置加载图片限制大小
     */
    public int[] limitSize() default {0,0};
}
