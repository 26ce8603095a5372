package com.yunos.account.login;

/**
 * Told of the result of a QR-code login or upgrade check: the status and the server's message.
 */
public interface QRCodeLoginCallback {

	void onQRCodeLoginResult(int status, String info);
}
