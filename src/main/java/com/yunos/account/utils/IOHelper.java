package com.yunos.account.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the account module.
 */
public class IOHelper {

    /** Closes the stream if there is one, ignoring a failure to close. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
