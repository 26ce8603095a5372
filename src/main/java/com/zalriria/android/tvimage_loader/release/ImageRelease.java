package com.zalriria.android.tvimage_loader.release;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 对整个Activity中的图片控件做释放和恢复，类似音视频功能中的resume和pause操作。<br/>
 * 比如：widthRate: 范围在（0，1]为比率，范围:（1，无穷大）为像素。
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ImageRelease {
    /**
     * 范围在（0，1]为比率，范围:（1，无穷大）为像素。
     *
     * @return 图片控件最小宽度。
     */
    float widthRate() default 0f;

    /**
     * 范围在（0，1]为比率，范围:（1，无穷大）为像素。
     *
     * @return 图片控件最小高度。
     */
    float heightRate() default 0f;
}
