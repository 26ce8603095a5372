package com.aliyun.ams.qrcode;

import android.content.Context;
import android.os.Bundle;

public abstract class QrcodeBaseManager {
	/** The Taobao QR login server; the system property tyid.qrlogin.host points it elsewhere (the tests: this machine). */
	public static final String QRLOGIN_HOST = System.getProperty("tyid.qrlogin.host", "https://qrlogin.taobao.com");
	protected Context mContext = null;

	public QrcodeBaseManager(Context context) {
		mContext = context;
	}

	/**
	 * Subclasses return results in a new Bundle. getQRToken takes the t and at from getQRCode.
	 */
	public abstract Bundle getQRCode();
	public abstract Bundle getQRToken(long t, String at);
}
