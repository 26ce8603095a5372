/*
 * Builds the body of an app detail query for one package name, carrying device fields, a method
 * name, parameters, a timestamp and a signature. calculateSing signs the system fields, timeStamp
 * and a fixed key and stores the result in sign. It must run again after any change to those
 * fields, because it copies their current values into the signed text.
 */
package com.yunos.tv.newactivity.bonus;

import android.os.Build;

import com.taobao.K2WebView.common.CommonUtils;
import com.yunos.tv.newactivity.common.Config;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class QueryAppDetailRequest {
	private static final String SIGN_KEY_ONLINE = "YOUR_SIGN_KEY";
	
	public static class SystemInfo {
		public String clientType = "newactivity";
		public String clientVersion = Config.getVersionName();
		public String modelType = Build.MODEL;
		public String uuid = CommonUtils.getUUID();
	}
	public SystemInfo system = new SystemInfo();
	
	public String method = "queryAppDetailInfo";
	
	public Object callBackData = new Object();
	
	public class Parameters {
		public String packageName;
		public String length = "50";
	}
	public Parameters params = new Parameters();
	
	public String sign = "";
	
	/**
	 * Seconds since the epoch, fixed when the object is created, so the signature made by
	 * calculateSing covers that moment.
	 */
	public String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis()/1000);

	public QueryAppDetailRequest(String packageName) {
		this.params = new Parameters();
		this.params.packageName = packageName;
	}
	
	public void calculateSing() {
		// params.packageName and length are not part of the signed text. The key follows uuid
		// directly, with no separator between them.
		String signOrignfmt = "clientType=%s&clientVersion=%s&modelType=%s&timeStamp=%s&uuid=%s%s";
		String signOrigin = String.format(signOrignfmt, 
				system.clientType,system.clientVersion,system.modelType,timeStamp,system.uuid
				,SIGN_KEY_ONLINE);
		this.sign = md5(signOrigin);
	}
	
	public String md5(String str)
	{
		try {
		    //1.得到MessageDigest对象
		    MessageDigest md5 = MessageDigest.getInstance("MD5");
		    //2.计算哈希值
		    byte[] bytes = md5.digest(str.getBytes());
		    //3.转为十六进制  ("%02x")
		    StringBuilder stringBuffer = new StringBuilder();
		    for (byte b : bytes) {
		    	int bt = b&0xff;
		    	// Pads bytes below 16, so 0x0a becomes "0a" rather than "a" and the 16-byte digest
		    	// always gives 32 hex characters.
		    	if (bt < 16)
		    		stringBuffer.append(0);
		    	stringBuffer.append(Integer.toHexString(bt));
		    }   
		    String reStr = stringBuffer.toString();
		    return reStr;
		}
		catch (NoSuchAlgorithmException e)
		{
		    e.printStackTrace();
		}
		// Reached only if MD5 is unavailable; calculateSing would then store null in sign.
		return null;
	}
}
