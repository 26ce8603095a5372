/*
 * Extracts a host-like substring from a URL with a regular expression. getHttpDnsUrl returns its
 * argument unchanged.
 */
package com.taobao.K2WebView.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpDnsUtil {
	private static String TAG="HttpDnsUtil";
	public static String getDomainFromUrl(String url){
		LDebug.i(TAG, TAG+".getDomainFromUrl.url = "+url);
		String domain=null;
		try {
            Pattern mDomainPattern = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = mDomainPattern.matcher(url);
            // If nothing matches, group() throws, and a null url fails in matcher(); the catch
            // turns both cases into a null result.
            matcher.find();
            domain = matcher.group();
            LDebug.i(TAG, TAG+".getDomainFromUrl.domain = "+domain);
        }
        catch (Exception e) {
            domain = null;
        }
        return domain;
	}
	
	public static String getHttpDnsUrl(String url) {
		return url;
	}
}
