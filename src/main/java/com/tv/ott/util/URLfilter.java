package com.tv.ott.util;

import android.net.Uri;

import com.tv.ott.bean.SourceType;
import com.tv.ott.constant.Constants;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum URLfilter {

	/**
	 * Each filter is what getFilter's lookups and forwardPageType compare against; forwardPageType
	 * tries the constants in this order.
	 */
	CATEGORY(1, "/item/index/"), PRODUCT(2, "/item/show/"), BIND(3, "/account/bind"), TRADE(4, "/trade/index"), INDEX(5, "index"), EXIT(
			6, "exit"), FAVOURITE(7, "/favorite/index"), SHOW(8,"/acount/user"), NEWJHS(9, "/cms/categories/juhuasuan"), FINISH(
			10, "finish"), HOMEPAGE(11, "/cms/mall_home_"),
	PHONECHARGE(12, "/cms/phone_trade/phone_recharge"),
	PHONECHARGE_V2(13, "/cms/function2016/phone/order"),
	PHONECHARGE_CESHI(99,"/cms/phone_trade/li-shi"),
    PANORAMA_LIST(14,"panoramalist"),
    PANORAMA_PLAY(15,"panoramaplay"),
	ZHITONGCHE(16,"zhitongche");
	private String prefix;
	private String filter;
	private int type;
	private String data;
	private Map<String,String> extras;
	
	private URLfilter(int type, String filter) {
		this.type = type;
		this.filter = filter;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public static URLfilter getFilter(String aurl) {
		URLfilter bean = null;
		// replace changes every "http:", including any inside query values; HOST is normalised the
		// same way, so http and https links both match.
		String url = aurl.replace("http:", "https:");
		String hostUrl = Constants.HOST.replace("http://", "https://");
		if (url.startsWith(hostUrl)) {
			// After the strip, host + "/hd/te_jia/item/index/cid233" becomes
			// "/te_jia/item/index/cid233".
			if (url.startsWith(hostUrl + "/hd")) {
				url = url.replace(hostUrl + "/hd", "");
				// Each alternative is anchored at the start. The matched prefix, such as
				// "/te_jia", picks the SourceType, and an unknown one returns null.
				Pattern p = Pattern.compile("^/ju_hua_suan|^/te_jia|^/custom|^/common|^/trade/index|^/account/bind\\?|^/account/user\\.htm|^/favorite");
				Matcher m = p.matcher(url);
				if (m.find()) {
					SourceType sourceType = SourceType.getRequestString(m.group());
					if (sourceType == null) {
						return null;
					}
					switch(sourceType) {
					case TTTJ:
					case THS:
					case C:
					case COMMON:{
						// URL: /item/index/cid233
						Pattern p2 = Pattern.compile("(/item/index/|/item/show/)([0-9a-z]+)");
						Matcher m2 = p2.matcher(url);
						if (m2.find()) {
							for (URLfilter aBean : values()) {
								if (aBean.getFilter().equalsIgnoreCase(m2.group(1))) {
									bean = aBean;
									// The prefix and the "source" extra both hold the matched
									// prefix, for example "/te_jia".
									bean.setPrefix(m.group());
									bean.setData(m2.group(2));
									Map<String,String> extra = new HashMap<String,String>();
									extra.put("source", m.group());
									bean.setExtras(extra);
									break;
								}
							}
						}
						break;
					}
					case BIND:{
						bean = BIND;
						break;
					}
                    case ACCOUNT:
                    	bean = SHOW;
                    	break;
					case TRADE:
					case FAVOURITE:{
						// Being a character class, this matches any single '/', '.', '?' or letter
						// of "index", so any URL containing one of those characters is accepted.
						p = Pattern.compile("[/index./?]");
						m = p.matcher(url);
						if (m.find()) {
							bean = sourceType == SourceType.TRADE ? TRADE : FAVOURITE;
						}
						break;
					}
					default:
						break;
					}
				}
			}  else if(url.startsWith(hostUrl + "/cms")){
				URL tmpUrl;
				try {
					tmpUrl = new URL(url);
					if("/cms/categories/jhs".equals(tmpUrl.getPath()) || "/cms/categories/juhuasuan".equals(tmpUrl.getPath())){
						String query = tmpUrl.getQuery();
						Map<String,String> extras = new HashMap<String,String>();
						if (query != null) {
							String[] params = query.split("&");
							for(String kv : params){
								// A limit of 2 keeps later '=' in the value ("a=b=c" gives a →
								// "b=c"); pairs without '=' are dropped and values are not
								// URL-decoded.
								String[] pair = kv.split("=",2);
								if(pair.length >= 2){
									extras.put(pair[0], pair[1]);
								}
							}
						}
						bean = NEWJHS;
						bean.setExtras(extras);
						return bean;
					}
					if(tmpUrl.getPath().startsWith("/cms/mall_home_") || tmpUrl.getPath().startsWith("/cms/mall_home/mall_home_")){
						bean = HOMEPAGE;
						return bean;
					}
					// The phone recharge paths here and in the next two checks all return
					// PHONECHARGE.
					if(tmpUrl.getPath().startsWith(URLfilter.PHONECHARGE.filter)){
						bean = PHONECHARGE;
						return bean;
					}
					if(tmpUrl.getPath().startsWith(URLfilter.PHONECHARGE_V2.filter)){
						bean = PHONECHARGE;
						return bean;
					}
					if(tmpUrl.getPath().startsWith(URLfilter.PHONECHARGE_CESHI.filter)){
						bean = PHONECHARGE;
						return bean;
					}
				} catch (MalformedURLException e) {
					// A malformed URL leaves bean null, so null is returned.
					e.printStackTrace();
				}
			}
		} else if(url.startsWith("rcamall://zhitongche")){
			Pattern p = Pattern.compile("^rcamall://([a-zA-Z0-9.@_-~#]+)");
			Matcher m = p.matcher(url);
			if(m.find()){

				for (URLfilter aBean : values()) {
					if (aBean.getFilter().equalsIgnoreCase(m.group(1))) {
						bean = aBean;
						Map<String,String> ztcMap = new HashMap<>();
						// Reads the original aurl, so embedded URLs keep their http scheme.
						// Because a key must follow '?' or '&', "&return_url=" is never taken for
						// "url=".
						int urlStart = paramStart(aurl, "url=");
						int retStart = paramStart(aurl, "return_url=");
						if (urlStart >= 0) {
							ztcMap.put("url",aurl.substring(urlStart, retStart > urlStart ? retStart - "&return_url=".length() : aurl.length()));
						}
						// An absent return_url is stored as "".
						ztcMap.put("return_url",retStart < 0 ? "" : aurl.substring(retStart, urlStart > retStart ? urlStart - "&url=".length() : aurl.length()));
						bean.setExtras(ztcMap);
						break;
					}
				}
			}
		} else if(url.startsWith("rcamall://")){
			Pattern p = Pattern.compile("^rcamall://ott.rca.mall/([a-zA-Z]+)");
			Matcher m = p.matcher(url);
			if(m.find()){

				for (URLfilter aBean : values()) {
					if (aBean.getFilter().equalsIgnoreCase(m.group(1))) {
						bean = aBean;
						break;
					}
				}
			} else {
				Uri uri = Uri.parse(url);
				if("panorama".equals(uri.getHost())){
					if("/list".equals(uri.getPath())){
						bean = PANORAMA_LIST;
						return bean;
					}
					if("/play".equals(uri.getPath())){
						bean = PANORAMA_PLAY;
						String id = uri.getQueryParameter("id");
						bean.setData(id);
						return bean;
					}
				}
			}
		}
		return bean;
	}

	/**
	 * Returns the first constant, in declaration order, whose filter occurs anywhere in url, except
	 * that a url containing the FAVOURITE filter gives FAVOURITE rather than INDEX. That
	 * is why "/trade/index" gives TRADE before the shorter INDEX filter is tried.
	 */
	public static URLfilter forwardPageType(String url) {
		URLfilter ftype = null;
		for (URLfilter fiLfilter : values()) {
			if (url.contains(fiLfilter.getFilter())) {
				ftype = fiLfilter == INDEX && url.contains(FAVOURITE.getFilter()) ? FAVOURITE : fiLfilter;
				break;
			}
		}

		return ftype;
	}

	private static int paramStart(String s, String key) {
		int i = s.indexOf("?" + key);
		if (i < 0) {
			i = s.indexOf("&" + key);
		}
		// Returns the index just after "key=", or -1 when neither "?key" nor "&key" occurs.
		return i < 0 ? -1 : i + 1 + key.length();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFilter() {
		return filter;
	}

	/**
	 * Changing a filter affects every later getFilter and forwardPageType match, because the
	 * constant is shared.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}
}
