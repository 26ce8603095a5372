/*
 * Holds the shared keys and helpers for ad click tracking: intent extra names and broadcast
 * actions used between senders and the tracking receiver, a click id built from the device utdid,
 * and a redirect resolver that follows 302 responses until a Location URL contains ali_trackid=.
 * The helpers keep no state. getTrackIdLocation makes blocking HTTP requests, so it cannot run on
 * the Android main thread, where network access is refused.
 */
package com.yunos.tvtaobao.activity.advertisement.config;

import android.content.Context;
import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.yunos.tv.core.common.AppDebug;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MMUDeviceConfig {

	/** 阿里妈妈ADV的广告配置 */
	public static final String ALIMAMA_ADV = "alimama-ADV";
	/**
	 * Log tag shared by the redirect resolver and the tracking receiver.
	 */
	public static final String BINARY_HOP_TAG = "binary_hop";

	/**
	 * Broadcast actions for the three page kinds; the receiver picks its branch from the CONFIG
	 * extra, not from the action.
	 */
	public static final String ADVERTISE_COMMON_ACTION = "com.garvotra.advertise.common.BroadcastReceiver";
	public static final String ADVERTISE_DETAIL_ACTION = "com.garvotra.advertise.detail.BroadcastReceiver";
	public static final String ADVERTISE_SHOP_ACTION = "com.garvotra.advertise.shop.BroadcastReceiver";
	/*
	 * 获取clickID(utdid片段+时间戳+随机数)
	 */
	public static String getClickID(Context context) {
		// 获取utdid
		String utdid = getUtdid(context).substring(10, 14);
		// The substring above needs a non-null context and a utdid of at least 14 characters,
		// otherwise it throws StringIndexOutOfBoundsException. The id is those 4 characters, then
		// the 13-digit millisecond time, then 0 to 999 with no padding, so it is 18 to 20
		// characters long.
		Random random = new Random();
		return utdid + System.currentTimeMillis()
				+ random.nextInt(1000);
	}

	/*
	 * 获取utdid的值
	 */
	public static String getUtdid(Context context) {
		return (context != null) ? UTDevice.getUtdid(context) : "";
	}

	/**
	 * Intent extra keys that the receiver reads.
	 */
	public final static String PAGENAME = "pagename";
	public final static String PROPERTIES = "properties";
	public final static String CONFIG = "config";
	public final static String TRACKID = "trackid";
	public final static String CLICKID = "clickid";

	/*
	 * BroadcastReceiver 从 bundle 中取出业务内容时所用的 key
	 */
	public static class Business {
		public final static String ITEM_ID = "item_id";
		public final static String SHOP_ID = "shop_id";
	}

	/**
	 * 获取302跳转地址的方法
	 */
	public static String getTrackIdLocation(String redirecturl) {
		return getTrackIdLocation(redirecturl, 0);
	}

	private static String getTrackIdLocation(String redirecturl, int step) {
		// 最多5次
		if (step + 1 > 5) {
			// Steps 0 to 4 each make one request, so at most five hops are followed; the call with
			// step 5 returns its URL unchanged.
			return redirecturl;
		}

		HttpURLConnection conn = null;

		try {
			URL url = new URL(redirecturl);
			conn = (HttpURLConnection) url.openConnection();
			// Automatic following is off so that the 302 code and its Location header can be read
			// here.
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.connect();
			/**
			 * 获取网页返回http状态code
			 */
			if (conn.getResponseCode() == 302) {
				/**
				 * 从response header中获取Location
				 */
				String newurl = conn.getHeaderField("Location");
				if (TextUtils.isEmpty(newurl)) {
					return redirecturl;
				}

				// The first Location containing ali_trackid= is returned without being requested.
				if (newurl.contains("ali_trackid=")) {
					return newurl;
				} else {
					return getTrackIdLocation(newurl, step + 1);
				}
			} else {
				// Any non-302 status, including other redirect codes, ends the chain at the
				// current URL.
				return redirecturl;
			}

		} catch (Exception e) {
			e.printStackTrace();
			AppDebug.e(BINARY_HOP_TAG, "302跳转地址解析出错");
		} finally {
			if (null != conn) {
				conn.disconnect();
			}
		}

		// Reached only after an exception, so failures yield the last URL tried.
		return redirecturl;
	}

}
