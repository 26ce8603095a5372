/*
 * Holds the broadcast action ids for showing and hiding the login scan-face prompt.
 */
package com.aliyun.ams.common;

public class Constants {

	//显示taobao扫脸广播id
	public static final String LOGIN_ACCOUNT_SHOW_TAOBAO_SHAKE = "com.aliyun.show.taobao.shake";

	//隐藏taobao扫脸广播id
	public static final String LOGIN_ACCOUNT_HIDE_TAOBAO_SHAKE = "com.aliyun.hide.taobao.shake";

}
