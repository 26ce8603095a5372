package com.yunos.tv.core.aqm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a page of which one instance at a time is meant to live in the whole app (ActGlobalCount
 * with a count of one).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActGloballyUnique {
}
