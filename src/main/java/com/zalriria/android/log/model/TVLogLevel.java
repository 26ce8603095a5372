/*
 * Source-only annotation whose int constants rank log levels from VERBOSE 0 up to ERROR 4;
 * ILogConfig's default level 2 equals INFO.
 */
package com.zalriria.android.log.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Log level
 */
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface TVLogLevel {
    int VERBOSE = 0;
    int DEBUG = 1;
    int INFO = 2;
    int WARN = 3;
    int ERROR = 4;
}
