/*
 * Runtime-retained marker annotation with no elements, allowed only on methods, so code can check
 * for it by reflection while running.
 */
package com.taobao.K2WebView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)  
@Retention(RetentionPolicy.RUNTIME)  
public @interface K2JavascriptInterface {}
