/*
 * Lists the QR-code login states, each pairing a numeric code string with an English message;
 * getMessage(int) maps a number back to its message by scanning every constant.
 */
package com.aliyun.ams.qrcode;

public enum QRCodeLoginStatus {
	/**登陆开始状态*/
	LOGIN_START("10000","login start state"),
	/**登陆二维码扫描成功状态*/
	LOGIN_SCAN_SUCCESS("10001","mobile scan QRCode success"),
	/**登陆二维码扫描失败状态*/
	LOGIN_SCAN_FIELD("10002","mobile scan QRCode failed"),
	/**登陆取消状态*/
	LOGIN_CANCLE("10003","mobile login cancel"),
	/**登陆二维码过期状态*/
	LOGIN_EXPIRED("10004","QRCode expired"),
	/**登陆失败状态*/
	LOGIN_FAILED("10005","login failed"),
	/**登陆成功状态*/
	LOGIN_SUCCESS("10006","login success"),
	/**登陆等待确认状态*/
	LOGIN_WAITTING_SURE("10007", "waitting pc sure to login mobile"),
	/**登陆网络异常状态*/
	LOGIN_NETWORK_ISSUE("-10000","login network issue");

	private String code;
	private String message;
	private QRCodeLoginStatus(String code,String message){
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
	 * For example, 10004 becomes "10004", matches LOGIN_EXPIRED and gives "QRCode expired"; -10000
	 * matches the network state, and a number matching no code gives an empty string.
	 */
	public static String getMessage(int code){
		String codeNum = String.valueOf(code);
		for(QRCodeLoginStatus loginStatus : QRCodeLoginStatus.values()){
			if(loginStatus.getCode().equals(codeNum)){
				return loginStatus.getMessage();
			}
		}
		return "";
	}
}
