/*
 * Adapts Bundle values to LogFormatter by passing each one to FormatUtils.formatBundle and
 * returning that text.
 */
package com.zalriria.android.log.t.formatter;

import android.os.Bundle;

import com.zalriria.android.log.formatter.LogFormatter;
import com.zalriria.android.log.t.utils.FormatUtils;

/**
 * Project:     TVLog
 */
public class BundleFormatter implements LogFormatter<Bundle> {

    @Override
    public String format(Bundle data) {
        return FormatUtils.formatBundle(data);
    }
}
