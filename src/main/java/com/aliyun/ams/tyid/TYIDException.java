/*
 * Checked exception whose four constructors pass the message and cause straight to Exception.
 */
package com.aliyun.ams.tyid;

public class TYIDException extends Exception {
    public TYIDException() {
    }

    public TYIDException(String message) {
        super(message);
    }

    public TYIDException(String message, Throwable cause) {
        super(message, cause);
    }

    public TYIDException(Throwable cause) {
        super(cause);
    }
}
