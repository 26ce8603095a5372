/*
 * Shared TVLog constants added to the inherited base set: a null placeholder text, an eight-digit
 * date pattern, JSON indent width and Java file suffix.
 */
package com.zalriria.android.log.t.constants;

import com.zalriria.android.log.constants.LogConstants;

/**
 * Project:     TVLog
 * Description: 常量池
 */
public class TVLogConstants extends LogConstants {

    public static final String NULL = "NULL";
    public static final String DATE_TO_STRING_SHORT_PATTERN = "yyyyMMdd";


    public static final int JSON_INDENT = 4;
    public static final String JAVA_SUFFIX = ".java";

}
