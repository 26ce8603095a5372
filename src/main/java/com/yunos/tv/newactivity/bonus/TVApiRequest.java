/*
 * Request of type TVAPI whose sign method turns the entries of its parameter map into an MD5
 * signature, sorted by key, with the app secret from BonusConfig appended at the end.
 */
package com.yunos.tv.newactivity.bonus;

import com.yunos.tv.newactivity.bonus.common.Md5Util;

import java.util.Arrays;
import java.util.HashMap;

public class TVApiRequest extends DataRequest{
	private HashMap<String, String> param = new HashMap<String, String>();

	public TVApiRequest(String api, String version, String sellerID)
    {
    	initCommonParams(api, version, sellerID);
    }
	
	@Override
	public DataRequestType getRequestType() {
		return DataRequestType.TVAPI;
	}

	@Override
	protected String getHttpDomain() {
		return null;
	}

	private void initCommonParams(String api, String version, String sellerID)
    {

    }

	@Override
	protected String getHttpParams() {
		return null;
	}

	@Override
	protected String sign() {
		String paramStr = "";
		Object[] keyArray = param.keySet().toArray();

		// Sorting makes the signature independent of HashMap order. For example {b=2, a=1} becomes
		// "a1b2" before the secret is appended.
		Arrays.sort(keyArray);
		for (int i = 0; i < keyArray.length; i++) {
			Object values = param.get(keyArray[i]);

			String[] valueArray = new String[1];
			if (values instanceof String[]) {
				valueArray = (String[])values;
			}
			else {
				valueArray[0] = values.toString();
			}
			paramStr = paramStr	+ keyArray[i] + valueArray[0];
		}

		// 拼完参数后最后拼接上appSecret
        paramStr += BonusConfig.getAppSecret();

        return Md5Util.crypt(paramStr);
	}
}
