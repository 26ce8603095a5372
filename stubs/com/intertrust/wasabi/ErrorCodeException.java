// Stand-in for the Intertrust Wasabi (Marlin) DRM runtime, which no registry serves. The licence side always
// refuses: there is no licence server here, so checks, token processing and personalisation fail with an error code.
package com.intertrust.wasabi;

public class ErrorCodeException extends Exception {
    /** The code every refused call carries (no licence / no licence server). */
    public static final int ERROR_NO_LICENSE = -100400;

    private final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
