/*
 * Pairs each QR-login status string code with a message and looks up a message from a numeric
 * code; for example, getMessage(10001) gives "mobile scan QRCode success".
 */
package com.yunos.account.login;

public enum QRCodeLoginStatus {
    LOGIN_START("10000","login start state"),
    LOGIN_SCAN_SUCCESS("10001","mobile scan QRCode success"),
    LOGIN_SCAN_FIELD("10002","mobile scan QRCode failed"),
    LOGIN_CANCLE("10003","mobile login cancel"),
    LOGIN_EXPIRED("10004","QRCode expired"),
    LOGIN_FAILED("10005","login failed"),
    LOGIN_SUCCESS("10006","login success"),
    LOGIN_WAITTING_SURE("10007","waitting pc sure to login mobile"),
	LOGIN_NETWORK_ISSUE("-10000","login network issue");
	private String code;
	private String message;
	private QRCodeLoginStatus(String code, String message) {
		this.code = code;
		this.message = message;
	}
	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	/**
	 * Compares decimal strings, so -10000 matches LOGIN_NETWORK_ISSUE; an unknown code such as 500
	 * returns "" rather than null.
	 */
	public static String getMessage(int code){
	    String codeStr = String.valueOf(code);
	    for (QRCodeLoginStatus io : QRCodeLoginStatus.values()) {
            if (io.getCode().equals(codeStr)) {
                return io.getMessage();
            }
        }
	    return "";
	}
}
