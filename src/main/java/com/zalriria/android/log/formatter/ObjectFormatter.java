/*
 * Subtype of LogFormatter that ILogConfig registers per class for object formatting.
 */
package com.zalriria.android.log.formatter;

public interface ObjectFormatter<T> extends LogFormatter<T> {

}
