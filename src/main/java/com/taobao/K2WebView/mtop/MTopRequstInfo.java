/*
 * Mutable request description whose public fields MTopManager.asyncMTopRequest reads one by one;
 * the second constructor fills them from a JSMTopParams.
 */
package com.taobao.K2WebView.mtop;

import org.json.JSONObject;

public class MTopRequstInfo {
	public String api;
	public String ver = "1.0";
	public String data;
	public boolean bNeedSId = false;
	public boolean bNeedEcode = false;
	public boolean bUseWUA = false;
	public String sId;

	public MTopRequstInfo() {
		
	}

	public MTopRequstInfo(JSMTopParams jsMtopParams) {
		api = jsMtopParams.getApi();
		ver = jsMtopParams.getVersion();
		// The data is parsed and re-serialized as a JSON object, so whitespace is dropped. Text
		// that is not a JSON object is logged and leaves data null, and MTopManager then sends the
		// request without setting data.
		if (null != jsMtopParams.getData() && !jsMtopParams.getData().isEmpty()) {
			try {
				JSONObject jsonObj = new JSONObject(jsMtopParams.getData());
				this.data = jsonObj.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		bNeedSId = jsMtopParams.getUseSid();
		bNeedEcode = jsMtopParams.getUseEcode();
		bUseWUA = jsMtopParams.getUseWua();
	}

}
