/*
 * Login result that counts as successful only when its Bundle holds int "code" equal to 200.
 */
package com.aliyun.ams.tyid.auth;

import android.os.Bundle;

import com.taobao.android.ssologin.SsoLoginResult;

public class YunOSSsoLoginResult extends SsoLoginResult{
	
	public Bundle mDataBundle;
	
	@Override
	public boolean isSuccess() {
		if(mDataBundle != null) {
			// Bundle.getInt returns 0 when "code" is absent, which counts as failure.
			int errorCode = mDataBundle.getInt("code");
			return errorCode == 200;
		}

		return false;
	}

}
