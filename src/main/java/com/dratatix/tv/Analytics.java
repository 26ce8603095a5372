/*
 * Collects page-view durations and user-action events and reports each one as a GET query string
 * to a configurable host. init must run first: it stores the config, reads the package version and
 * channel metadata, creates the start-time table and builds the device description header.
 * onResume and onPageStart record a start time under a page name. The matching onPause or
 * onPageEnd removes that entry, computes the duration, merges ids, referrer and default entries
 * through fillEntries, and passes the query to onRequest on a new thread. The static prePage and
 * preFragment carry the last ended page across calls so the next report can name it as its
 * referrer.
 */
package com.dratatix.tv;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Analytics {

	/**
	 * Maps a page, view or fragment class name to the millisecond time it started. It is created
	 * in init, so init must run before any start or end method.
	 */
	private static HashMap<String, Long> pageTable;

	private static String versionName;
	private static String channelName;

	private static String packageName;
	private static String mHeader;

	/**
	 * At most one of prePage and preFragment is non-null at a time, because every method that sets
	 * one of them nulls the other.
	 */
	private static String prePage=null;
	private static String preFragment=null;
	
	/**
	 * Default target host; init replaces it with the config host when that host is non-empty.
	 */
	private static String REQUEST_HOST = "http://stats.example";
	
	private static String mPageName;
	/**
	 * Stays -1 if the package lookup in init fails, and is sent as vcode in every report.
	 */
	private static int versionCode = -1;

	/**
	 * Supplies no ids and no default entries, and reports the current REQUEST_HOST. init(ctx)
	 * replaces it with null, after which fillEntries skips every config-supplied parameter.
	 */
	private static AnalyticsConfig sConfig = new AnalyticsConfig() {

		@Override
		public String getStbId() {
			return null;
		}

		@Override
		public String getUserCredential() {
			return null;
		}

		@Override
		public String getHost() {
			return REQUEST_HOST;
		}

		@Override
		public Map<String, String> getDefaultEntries() {
			return null;
		}
	};

	/**
	 * fillEntries calls each getter again on every report, so an implementation may return ids
	 * that change over time.
	 */
	public static abstract class AnalyticsConfig {


		public abstract String getUserCredential();

		public abstract String getStbId();

		public abstract String getHost();

		public abstract Map<String,String> getDefaultEntries();

	}

	public static void init(Context context, AnalyticsConfig config) {
		sConfig = config;
		// requests are sent to the configured host using its own scheme
		if(sConfig != null && !TextUtils.isEmpty(sConfig.getHost())) {
			REQUEST_HOST = sConfig.getHost();
		}

		// versionName is preset so that a failed lookup still sends "unknown". If the manifest has
		// no metadata bundle, the channel line throws and is caught, leaving channelName null
		// while the version values are already set.
		packageName = context.getPackageName();
		versionName = "unknown";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					packageName,
					PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			channelName = packageInfo.applicationInfo.metaData.getString("UMENG_CHANNEL", "unknown");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A repeated init resets the table, which drops any page started before it.
		pageTable = new HashMap<String, Long>();
		// The header text is built once here and never refreshed.
		mHeader = generateInfo(context);
	}
	public static void init(Context ctx) {
		init(ctx, null);
	}

	/**
	 * URL-encodes the device model for the device parameter and falls back to "unknown" if UTF-8
	 * encoding is unsupported.
	 */
	private static String getDevice() {
		String model = null;
		try {
			model = URLEncoder.encode(android.os.Build.MODEL,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			model = "unknown";
		}
		return model;
	}

	/**
	 * String.valueOf turns null into the text "null", so a null value is sent as that literal
	 * instead of throwing.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	// Adds the device/user ids, the referrer and the configured default entries to the request parameters.
	private static Map<String, String> fillEntries(Map<String, String> params) {
		// When a map is given, it is modified and returned; a null map is replaced by a new one.
		if(params == null) {
			params = new HashMap<String, String>();
		}

		if(sConfig != null) {
			if(!TextUtils.isEmpty(sConfig.getStbId())) {
				params.put("stb_id", sConfig.getStbId());
			}

			if(!TextUtils.isEmpty(sConfig.getUserCredential())) {
				params.put("user_credential", sConfig.getUserCredential());
			}
		}

		// A referrer already supplied by the caller wins; otherwise a page name is preferred over
		// a fragment name.
		if(!params.containsKey("referrer")) {
			if(!TextUtils.isEmpty(prePage)) {
				params.put("referrer", prePage);
			} else if(!TextUtils.isEmpty(preFragment)) {
				params.put("referrer", preFragment);
			}
		}

		// Default entries are put last, so they override any caller value, id or referrer that has
		// the same key.
		if(sConfig != null && sConfig.getDefaultEntries() != null){
			params.putAll(sConfig.getDefaultEntries());
		}

		return params;
	}

	/**
	 * A second start under the same name overwrites the earlier time, so the duration counts from
	 * the latest start.
	 */
	public static void onResume(Context context,String pageName) {
		long mResumeTime = System.currentTimeMillis();
		mPageName = pageName;
		pageTable.put(pageName,mResumeTime);
	}
	
	public static void onPause(Fragment fragment, Map<String, String> params) {
		final long endTime= System.currentTimeMillis();

		// The key is the fragment's class name, so the fragment must have been started under
		// exactly that name; with no entry, remove returns null and the unboxing throws.
		final long resumeTime=pageTable.remove(fragment.getClass().getName()).longValue();


		final Map<String, String> params2 = fillEntries(params);

		// Adds the previous page, or else the previous fragment, under the key referer, next to
		// any referrer set by fillEntries.
		if(!TextUtils.isEmpty(prePage)) {
			params2.put("referer", prePage);
		} else if(!TextUtils.isEmpty(preFragment)) {
			params2.put("referer", preFragment);
		}

		params2.put("current_page", fragment.getClass().getName());
		
		// The query is built and sent on a new thread so the network call stays off the caller's
		// thread; only the final captured values are used there.
		new Thread(new Runnable(){
			@Override
			public void run(){
				StringBuffer url = new StringBuffer();
				for(Entry<String,String> bean : params2.entrySet()){
					url.append("&"+bean.getKey()+"="+encode(bean.getValue()));
				}
				url.append("&type=page_view").
						append("&duration="+(endTime - resumeTime)).
						append(generateExtras());
				// substring(1) drops the leading & of the first pair. For example,
				// {current_page=Home} with a duration of 1500 ms gives
				// current_page=Home&type=page_view&duration=1500&device=…
				onRequest(url.toString().substring(1));
			}
		}).start();

		// This fragment becomes the referrer for the next report.
		prePage = null;
		preFragment = fragment.getClass().getName();
	}

	public static void onPause(Context context, String pageName,Map<String, String> params) {
		final long endTime= System.currentTimeMillis();

		
		// The same start-entry rule applies here, keyed by pageName.
		final long resumeTime=pageTable.remove(pageName).longValue();


		final Map<String,String> params2 = fillEntries(params);

		if(!TextUtils.isEmpty(prePage)) {
			params2.put("referrer", prePage);
		} else if(!TextUtils.isEmpty(preFragment)) {
			params2.put("referrer", preFragment);
		}
		params2.put("current_page", pageName);

		new Thread(new Runnable(){
			@Override
			public void run(){
				StringBuffer url = new StringBuffer();
				for(Entry<String,String> bean : params2.entrySet()){
					url.append("&"+bean.getKey()+"="+encode(bean.getValue()));
				}
				url.append("&type=page_view").
						append("&duration="+(endTime - resumeTime)).
						append(generateExtras());
				onRequest(url.toString().substring(1));
			}
		}).start();

		// This page becomes the referrer for the next report.
		prePage = pageName;
		preFragment = null;
	}

	/**
	 * Sets the referrer explicitly and clears any fragment name so that this page is the one used.
	 */
	public static void setPrePage(String page) {
		prePage = page;
		preFragment = null;
	}
	public static void onPageStart(String viewName) {
		mPageName = viewName;
		pageTable.put(viewName,System.currentTimeMillis());
	}

	public static void onPageEnd(Context context, String viewName,Map<String, String> params) {
		final long endTime= System.currentTimeMillis();
		params = fillEntries(params);
		// An unknown view name sends nothing, but the referrer state below is still updated.
		if(pageTable.containsKey(viewName)) {
			final long startTime=pageTable.remove(viewName);
			final Map<String, String> params2 = params;
			new Thread(new Runnable(){
				@Override
				public void run(){
					StringBuffer url = new StringBuffer();
					for(Entry<String,String> bean : params2.entrySet()){
						url.append("&"+bean.getKey()+"="+encode(bean.getValue()));
					}
					url.append("&type=page_view").
							append("&duration="+(endTime - startTime)).
							append(generateExtras());
					String baseURL = url.toString().substring(1);
					onRequest(baseURL);
				}
			}).start();
		}
		prePage = viewName;
		preFragment = null;
	}

	public static void onEvent(Context context, String key) {
		onEvent(context, key, 0);
	}
	
	public static void onEvent(Context context, String key, int duration) {
		onEvent(context, key,duration,null);
	}

	/**
	 * Reports a user action, with action sent as nav_action and totalTimes sent as duration. No
	 * start entry is needed, so this works without any earlier call except init.
	 */
	public static void onEvent(Context context,String action, int totalTimes, Map<String, String> params) {

		params = fillEntries(params);
		final Map<String, String> params3 = params;
		final int duration=totalTimes;
		final String key=action;
		new Thread(new Runnable(){
			@Override
			public void run() {
				StringBuffer url=new StringBuffer();
				for (Entry<String, String> bean : params3.entrySet()) {
					try {
						// Encodes with the charset name "utf8" directly instead of through encode;
						// if encoding fails, that pair is left out.
						url.append("&" + bean.getKey() + "=" + URLEncoder.encode(bean.getValue(), "utf8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				url.append("&type=user_action").
						append("&nav_action=" + encode(key)).
						append("&duration=" + duration).
						append(generateExtras());
				String baseURL = url.toString().substring(1);
				onRequest(baseURL);
			}
		}).start();
	}

	/**
	 * The values come from init. Before init, packageName formats as "null", and the device model
	 * is encoded again on every call.
	 */
	private static String generateExtras() {
		String param=String.format("&device=%s&app=%s&vname=%s&vcode=%d&source=%s",getDevice(),packageName,versionName,versionCode,channelName);
		return param;
	}

	private static String getUserAgent(){
		return String.format("%s", mHeader);
	}


    /**
     * Looks up the package again without flags; on failure the header starts with
     * AppVer:null,VerCode:0.
     */
    private static String generateInfo(Context ctx) {
		StringBuilder sb = new StringBuilder();
		String appVer = null;
		String pName = ctx.getPackageName();
		int ver = 0;
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(pName, 0);
			ver = pi.versionCode;
			appVer = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		sb.append(String.format("AppVer:%s,VerCode:%d", appVer, ver));
		sb.append(String.format(", BOOTLOADER: %s", Build.BOOTLOADER));
		sb.append(String.format(", BRAND: %s", Build.BRAND));
		sb.append(String.format(", FINGERPRINT: %s", Build.FINGERPRINT));
		sb.append(String.format(", HARDWARE: %s", Build.HARDWARE));
		sb.append(String.format(", MANUFACTURER: %s", Build.MANUFACTURER));
		sb.append(String.format(", MODEL: %s", Build.MODEL));
		sb.append(String.format(", PRODUCT: %s", Build.PRODUCT));
		sb.append(String.format(", VERSION.RELEASE: %s", Build.VERSION.RELEASE));
		sb.append(String.format(", VERSION.CODENAME: %s", Build.VERSION.CODENAME));
		sb.append(String.format(", VERSION.INCREMENTAL: %s", Build.VERSION.INCREMENTAL));
		sb.append(String.format(", VERSION.SDK: %s", Build.VERSION.SDK));
		sb.append(String.format(", VERSION.SDK_INT: %d", Build.VERSION.SDK_INT));

		return sb.toString();
	}

	// Sends the collected parameters as a tracking-pixel GET request.
	private static void onRequest(String baseURL){
		// baseURL is a query string that was already encoded by the callers; it is appended after
		// the fixed gif path.
		String uri=REQUEST_HOST+"/analyse/analyse_mobile.gif?"+baseURL;
		HttpGet httpRequest = new HttpGet(uri);
		// The same device description goes both in the Agent-X header and in the client's user
		// agent.
		httpRequest.addHeader("Agent-X", getUserAgent());
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.useragent", getUserAgent());
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			// The status is only logged; failures are neither retried nor reported to the caller.
			Log.i("analytics", "resCode = " + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Log.i("Analytics", "---success---");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A new client is created for each request, and its connection manager is shut down
			// whether execute returned or threw.
			httpclient.getConnectionManager().shutdown();
		}
	}

}
