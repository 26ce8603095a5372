package com.yunos.account.lib;

/**
 * 登录状态码
 */
public enum LoginCode {
    /**
     * Declaration order differs from code order, so ordinal() never equals the numeric code.
     * LOGIN_SUCCESS is "10006" yet comes first.
     */
    LOGIN_SUCCESS("10006", "login success"),                        //login success
    LOGIN_START("10000", "login start state"),                      //start login in
    LOGIN_SCAN_SUCCESS("10001", "mobile scan QRCode success"),      //scan QRCode succuss
    LOGIN_SCAN_FIELD("10002", "mobile scan QRCode failed"),         //scan QRCode failed
    LOGIN_CANCLE("10003", "mobile login cancel"),                   //mobile login cancel
    LOGIN_EXPIRED("10004", "QRCode expired"),                       //QRCode expired
    LOGIN_FAILED("10005", "login failed"),                          //login failed
	/**
	 * The only negative code, kept apart from the 10000 to 10006 range.
	 */
	LOGIN_NETWORK_ISSUE ("-10000", "login network issue");
    private String code;
	private String message;
    public String getCode(){
        return code;
    }

	public String getMessage(){
		return message;
	}

    LoginCode(String code, String message) {
		this.code = code;
		this.message = message;
    }
}
