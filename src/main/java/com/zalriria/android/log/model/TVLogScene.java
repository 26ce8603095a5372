/*
 * Source-only annotation listing int output modes for ILogConfig's logScene, from NONE 0 to
 * LOGCAT_WITH_FILE 4; the config default 3 is BOTH_CONSOLE_FILE.
 */
package com.zalriria.android.log.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Log scene
 */
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface TVLogScene {
    int NONE = 0;
    int ONLY_CONSOLE = 1;
    int ONLY_FILE = 2;
    int BOTH_CONSOLE_FILE = 3;
    int LOGCAT_WITH_FILE = 4;
}
