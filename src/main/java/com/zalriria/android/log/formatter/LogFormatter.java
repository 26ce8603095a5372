package com.zalriria.android.log.formatter;

/**
 * Base group for formatters
 */
public interface LogFormatter<T> {
    /**
     * format the message
     */
    String format(T data);
}
