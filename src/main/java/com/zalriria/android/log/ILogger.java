/*
 * Declares one call that writes a throwable through a file strategy under a root folder.
 */
package com.zalriria.android.log;

import com.zalriria.android.log.printer.ILogFileStrategy;

public interface ILogger {
    void file(ILogFileStrategy strategy, String rootFolder, int level, String tagHead, Throwable throwable);
}
