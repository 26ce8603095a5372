/*
 * A log printer that can also be flushed on demand, synchronously or not.
 */
package com.zalriria.android.log.printer;

public interface IFilePrinter extends ILogPrinter {
    void flush(boolean isSync);
}
