/*
 * Adapts Intent values to ObjectFormatter by passing each one to FormatUtils.formatIntent and
 * returning that text as is.
 */
package com.zalriria.android.log.t.formatter;

import android.content.Intent;

import com.zalriria.android.log.formatter.ObjectFormatter;
import com.zalriria.android.log.t.utils.FormatUtils;

/**
 * Project:     TVLog
 */
public class IntentFormatter implements ObjectFormatter<Intent> {

    @Override
    public String format(Intent data) {
        return FormatUtils.formatIntent(data);
    }
}
