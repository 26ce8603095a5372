/*
 * Adapts JSON strings to LogFormatter by passing each one to FormatUtils.formatJson and returning
 * its text.
 */
package com.zalriria.android.log.t.formatter;

import com.zalriria.android.log.formatter.LogFormatter;
import com.zalriria.android.log.t.utils.FormatUtils;

/**
 * Project:     TVLog
 */
public class JsonFormatter implements LogFormatter<String> {

    @Override
    public String format(String data) {
        return FormatUtils.formatJson(data);
    }
}
