/*
 * Base for a request whose URL is built from a domain and a query string; subclasses supply the
 * domain, the parameters, the signature and the request type.
 */
package com.yunos.tv.newactivity.bonus;

import java.util.Map;

public abstract  class DataRequest {
	
	protected abstract String getHttpParams();
	protected abstract String getHttpDomain();
	protected abstract String sign();

	//内部实现，确保initialize被调用
	protected void initialize() {
		// Subclasses must override initialize; otherwise getUrl and getPostUrl throw here before
		// building anything.
		throw new RuntimeException("request not initialize");
	}
 	 
	public abstract DataRequestType getRequestType();
	
	//仅供get请求使用
	public String getUrl() {
		initialize();

		String value = null;
		try {
			value = getHttpDomain() + "?" + getHttpParams();	
		} catch (Exception e) {
		}
		
		return value;
	}
	
	public String getResponseEncode()
	{
		return BonusConfig.getEncoding();
	}
	
	//post请求 url
	public String getPostUrl() {
		initialize();
		return getHttpDomain();
	}
	
	//post请求 params
	public Map<String, String> getPostParams() {

		return null;
	}
}
