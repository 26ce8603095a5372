/*
 * Marks a type for mapper lookup with an optional description; with CLASS retention, runtime
 * reflection cannot read it.
 */
package com.zalriria.android.ocean_anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Mapper {
    String desc() default "";
}
