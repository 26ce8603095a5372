/*
 * Marks a method as an event subscriber; with CLASS retention, runtime reflection cannot see it.
 */
package com.zalriria.android.ocean_anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface EventSubscribe {
    String name() default "";
}
