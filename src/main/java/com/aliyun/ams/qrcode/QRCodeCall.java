package com.aliyun.ams.qrcode;

import android.os.Bundle;

/**
 * Receives the outcome of the QR-code login flow as a Bundle.
 */
public interface QRCodeCall {
	/**
	 * 二维码登录流程的结果回调
	 *
	 * @param result 回调数据
	 */
	public void onResult(Bundle result);
}
