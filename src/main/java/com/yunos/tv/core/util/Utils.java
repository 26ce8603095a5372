package com.yunos.tv.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.config.Config;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The core modules' user-track helpers: page names, control names and property maps, and the page
 * and control hits. A hit goes to the log under the tag "UT" (the tracking SDK is not part of the
 * app); the current page and the spm for the next page are kept here.
 */
public class Utils {

	private static final String TAG = "UT";
	private static final long FAST_CLICK_MS = 500;

	public static String deviceId;

	private static String sCurrentPage;
	private static String sNextPageSpm;
	private static final Map<String, Map<String, String>> sPageProperties = new HashMap<String, Map<String, String>>();
	private static long sLastClickTime;

	/** pageName_name, with _position and each extra appended when given. */
	public static String getControlName(String pageName, String name, Integer position, String... ext) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(pageName)) {
			sb.append(pageName).append('_');
		}
		sb.append(name);
		if (position != null) {
			sb.append('_').append(position);
		}
		if (ext != null) {
			for (String e : ext) {
				if (!TextUtils.isEmpty(e)) {
					sb.append('_').append(e);
				}
			}
		}
		return sb.toString();
	}

	/** The map as "key=value" strings. */
	public static String[] getKvs(Map<String, ?> map) {
		if (map == null) {
			return new String[0];
		}
		String[] kvs = new String[map.size()];
		int i = 0;
		for (Map.Entry<String, ?> e : map.entrySet()) {
			kvs[i++] = e.getKey() + "=" + e.getValue();
		}
		return kvs;
	}

	/** The common properties of every hit: the device, channel and app version. */
	public static Map<String, String> getProperties() {
		Map<String, String> p = new HashMap<String, String>();
		if (!TextUtils.isEmpty(deviceId)) {
			p.put("uuid", deviceId);
		}
		p.put("channel", Config.getChannel());
		p.put("version", Config.getVersionName());
		return p;
	}

	/** The common properties plus the given ones. */
	public static Map<String, String> getProperties(Map<String, String> props) {
		Map<String, String> p = getProperties();
		if (props != null) {
			for (Map.Entry<String, String> e : props.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					p.put(e.getKey(), e.getValue());
				}
			}
		}
		return p;
	}

	/** The common properties plus the page's source tags (from, huodong, from_app), those that are set. */
	public static Map<String, String> getProperties(String from, String huodong, String fromApp) {
		Map<String, String> p = getProperties();
		if (!TextUtils.isEmpty(from)) {
			p.put("from", from);
		}
		if (!TextUtils.isEmpty(huodong)) {
			p.put("huodong", huodong);
		}
		if (!TextUtils.isEmpty(fromApp)) {
			p.put("from_app", fromApp);
		}
		return p;
	}

	/** The common properties plus key, value pairs; a pair with an empty key or a null value is left out. */
	public static Map<String, String> getProperties(String... kv) {
		Map<String, String> p = getProperties();
		if (kv != null) {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				if (!TextUtils.isEmpty(kv[i]) && kv[i + 1] != null) {
					p.put(kv[i], kv[i + 1]);
				}
			}
		}
		return p;
	}

	/** Drops empty values, which the tracker refuses. */
	public static void modifyProps(Map<String, String> props) {
		if (props == null) {
			return;
		}
		Iterator<Map.Entry<String, String>> it = props.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			if (TextUtils.isEmpty(e.getKey()) || e.getValue() == null) {
				it.remove();
			}
		}
	}

	/** The spm that the next page appears with. */
	public static void updateNextPageProperties(String spm) {
		sNextPageSpm = spm;
	}

	public static String getSpmUrl(String pageName) {
		return sNextPageSpm;
	}

	public static String utGetCurrentPage() {
		return sCurrentPage;
	}

	public static void utPageAppear(String pageName, String controlName) {
		utPageAppear(null, pageName, controlName);
	}

	public static void utPageAppear(Object page, String pageName, String controlName) {
		sCurrentPage = pageName;
		hit("page_appear", pageName, controlName, null);
	}

	public static void utPageDisAppear(String pageName) {
		utPageDisAppear(null, pageName);
	}

	public static void utPageDisAppear(Object page, String pageName) {
		Map<String, String> p = sPageProperties.remove(pageName);
		if (!TextUtils.isEmpty(sNextPageSpm)) {
			if (p == null) {
				p = new HashMap<String, String>();
			}
			p.put("spm-url", sNextPageSpm);
		}
		hit("page_disappear", pageName, null, p);
		if (pageName != null && pageName.equals(sCurrentPage)) {
			sCurrentPage = null;
		}
	}

	public static void utUpdatePageProperties(String pageName, Map<String, String> props) {
		utUpdatePageProperties(null, pageName, props);
	}

	public static void utUpdatePageProperties(Object page, String pageName, Map<String, String> props) {
		if (pageName != null && props != null) {
			sPageProperties.put(pageName, new HashMap<String, String>(props));
		}
	}

	public static void utControlHit(String controlName, Map<String, String> props) {
		utControlHit(sCurrentPage, controlName, props);
	}

	public static void utControlHit(String pageName, String controlName, Map<String, String> props) {
		hit("control", pageName, controlName, props);
	}

	public static void utClick(String pageName, String controlName, Map<String, String> props) {
		hit("click", pageName, controlName, props);
	}

	public static void utCustomHit(String eventName, Map<String, String> props) {
		utCustomHit(sCurrentPage, eventName, props);
	}

	/** With addCommonParam the common properties are added to the event's own. */
	public static void utCustomHit(String eventName, Map<String, String> props, boolean addCommonParam) {
		utCustomHit(eventName, addCommonParam ? getProperties(props) : props);
	}

	public static void utCustomHit(String pageName, String eventName, Map<String, String> props) {
		hit("custom", pageName, eventName, props);
	}

	public static void utExposeHit(String pageName, String eventName, Map<String, String> props) {
		hit("expose", pageName, eventName, props);
	}

	public static void utVideoBegin(String pageName, Map<String, String> props) {
		hit("video_begin", pageName, null, props);
	}

	public static void utVideoEnd(String pageName, Map<String, String> props) {
		hit("video_end", pageName, null, props);
	}

	/** A banner click reported with the server's own report fields. */
	public static void clickReportForServer(JSONObject report, String controlName) {
		hit("click", sCurrentPage, controlName, toMap(report));
	}

	public static void exposeReportForServer(JSONObject report, String eventName) {
		hit("expose", sCurrentPage, eventName, toMap(report));
	}

	private static Map<String, String> toMap(JSONObject json) {
		Map<String, String> p = new HashMap<String, String>();
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				p.put(k, json.optString(k));
			}
		}
		return p;
	}

	private static void hit(String type, String pageName, String name, Map<String, String> props) {
		if (props != null) {
			modifyProps(props);
		}
		AppDebug.i(TAG, type + " page=" + pageName + " name=" + name + " props=" + props);
	}

	/** True when this click comes too soon after the last one. */
	public static boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = now - sLastClickTime < FAST_CLICK_MS;
		if (!fast) {
			sLastClickTime = now;
		}
		return fast;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/** The app's version name and code; ("", 0) when the package can't be read. */
	public static Pair<String, Integer> getVersionNameAndCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return new Pair<String, Integer>(pi.versionName, pi.versionCode);
		} catch (Exception e) {
			return new Pair<String, Integer>("", 0);
		}
	}

	/** A JSON object's fields as an URL query, k1=v1&k2=v2, values encoded; "" for bad JSON. */
	public static String jsonString2HttpParam(String json) {
		if (TextUtils.isEmpty(json)) {
			return "";
		}
		try {
			JSONObject o = new JSONObject(json);
			StringBuilder sb = new StringBuilder();
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(k).append('=').append(URLEncoder.encode(o.optString(k), "UTF-8"));
			}
			return sb.toString();
		} catch (Exception e) {
			AppDebug.w(TAG, "jsonString2HttpParam " + e);
			return "";
		}
	}

	/** A rebate in cents as yuan, without trailing zeros ("1250" gives "12.5"); the input itself when it is no number. */
	public static String getRebateCoupon(String coupon) {
		try {
			return new BigDecimal(coupon).movePointLeft(2).stripTrailingZeros().toPlainString();
		} catch (Exception e) {
			return coupon;
		}
	}
}
