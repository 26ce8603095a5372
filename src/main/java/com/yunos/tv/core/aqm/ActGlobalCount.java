/*
 * Declares a class-level annotation carrying a single required integer count.
 */
package com.yunos.tv.core.aqm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets reflection read the count.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActGlobalCount {
    int getCount();
}
