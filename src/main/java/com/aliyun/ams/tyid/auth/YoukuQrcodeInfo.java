/*
 * Plain holder for the fields of a QR-code login request, with the key names they are stored under
 * and a toString that prints them all.
 */
package com.aliyun.ams.tyid.auth;

public class YoukuQrcodeInfo {
	public final static String KEY_OPENSYS_PARAMS = "opensysparams";
	public final static String KEY_APPID = "appid";
	public final static String KEY_CODE = "code";
	public final static String KEY_FROM = "from";
	public final static String KEY_IP = "ip";
	
	public String opensysparams;
	public String appid;
	public String code;
	public String from;
	public String ip;

	@Override
	public String toString() {
		return "YoukuQrcodeInfo [opensysparams=" + opensysparams + ", appid=" + appid + ", code=" + code + ", from=" + from + ", ip=" + ip + "]";
	}
	
	
	
}
