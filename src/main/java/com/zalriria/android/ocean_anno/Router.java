/*
 * Marks a type with the route paths it answers to; with CLASS retention, runtime reflection cannot
 * read them.
 */
package com.zalriria.android.ocean_anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Router {
    String[] paths() default {};
}
