/*
 * Plain holder for the settings of one request: API name, payload text, version, three feature
 * flags and a user-info string. Each field is set and read through a matching setter and getter
 * with no checks, and MTopRequstInfo copies everything from it except the user info.
 */
package com.taobao.K2WebView.mtop;

public final class JSMTopParams {
	private String api;
	
	private String data;
	
	
	private boolean useWua = false;
	
	private boolean useSid = false;
	
	private boolean useEcode = false;
	
	/**
	 * Defaults to "1.0", the same default MTopRequstInfo.ver has. setVersion accepts null, and
	 * that null is passed on unchanged.
	 */
	private String version = "1.0";
	
	private String userInfo;
	
	
	public void setApi(String api) {
		this.api = api;
	}
	
	public String getApi() {
		return api;
	}

	public void setVersion(String v) {
		this.version = v;
	}
	
	public String getVersion() {
		return this.version;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public String getData() {
		return data;
	}
	

	public boolean getUseWua() {
		return useWua;
	}

	public void setUseWua(boolean useWua) {
		this.useWua = useWua;
	}

	public void setUseSid(boolean useSid) {
		this.useSid = useSid;
	}

	public boolean getUseSid() {
		return useSid;
	}
	
	public void setUseEcode(boolean useEcode) {
		this.useEcode = useEcode;
	}

	public boolean getUseEcode() {
		return useEcode;
	}

	public void setUserInfo(String info) {
		userInfo = info;
	}
	
	public String getUserInfo() {
		return userInfo;
	}
}
