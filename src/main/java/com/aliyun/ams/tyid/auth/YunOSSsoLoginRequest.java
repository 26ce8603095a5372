/*
 * Adapts AccountClient to the SSO login library's request interface. doRequest passes a non-empty
 * ssoToken to yunosLoginSsoToken and wraps the returned Bundle in a YunOSSsoLoginResult. userName
 * is not used.
 */
package com.aliyun.ams.tyid.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.ssologin.SsoLoginRequest;
import com.taobao.android.ssologin.SsoLoginResult;

import java.io.IOException;
import java.security.cert.CertificateException;

public class YunOSSsoLoginRequest implements SsoLoginRequest{
	
	private AccountClient mClient;
	
	public YunOSSsoLoginRequest(AccountClient client) {
		mClient = client;
	}

	@Override
	public SsoLoginResult doRequest(String ssoToken, String userName)
			throws IOException, CertificateException {
		YunOSSsoLoginResult result = new YunOSSsoLoginResult();
		
		// An empty or null token skips the call, leaving mDataBundle null, so isSuccess reports
		// false.
		if(!TextUtils.isEmpty(ssoToken)) {
			Bundle bundle = mClient.yunosLoginSsoToken(ssoToken);
			result.mDataBundle = bundle;
		}
		
		return result;
	}
}
