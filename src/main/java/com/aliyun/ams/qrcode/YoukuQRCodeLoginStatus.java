/*
 * Maps the numeric results of a QR-code login to named statuses with short messages. The static
 * getMessage(int) finds a status's message from its raw code.
 */
package com.aliyun.ams.qrcode;

public enum YoukuQRCodeLoginStatus {
    
    LOGIN_SUCCESS_STATUS(0, "login success"),

    LOGIN_CODE_INVALID_STATUS(-1, "login code invalid"),

    LOGIN_CODE_UNUNTHORIZED_STATUS(-2, "login ununthorized"),

    LOGIN_FAILED_STATUS(-5, "login failed"),

    LOGIN_MOBILE_SCAN_STATUS(-9, "login mobile scan success,but not ununthorized"),

    LOGIN_CODE_MUST_STATUS(-102, "login code is must");

    private int code;
    private String message;

    YoukuQRCodeLoginStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Scans values() in order. All six codes are distinct, so at most one constant matches.
     */
    public static String getMessage(int code) {
        for (YoukuQRCodeLoginStatus temp : YoukuQRCodeLoginStatus.values()) {
            if (temp.getCode() == code) {
                return temp.getMessage();
            }
        }
        // An unknown code, such as -3, gives an empty string rather than null.
        return "";
    }
}
