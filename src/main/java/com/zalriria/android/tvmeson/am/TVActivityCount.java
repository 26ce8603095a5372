/*
 * Runtime annotation on an activity class giving how many instances may stay alive; it defaults to
 * one.
 */
package com.zalriria.android.tvmeson.am;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TVActivityCount {
  int value() default 1;
}
