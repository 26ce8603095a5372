package com.aliyun.ams.qrcode;

import android.content.Context;
import android.os.Bundle;

public abstract class QrcodeBaseManager {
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
