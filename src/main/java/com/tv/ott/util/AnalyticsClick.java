package com.tv.ott.util;

import android.support.v4.app.Fragment;
import android.content.Context;

import com.dratatix.tv.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's click: reported to the app's Analytics server and to Umeng with the same key and fields.
 */
public class AnalyticsClick {

	public static void onEvent(Context context, String key, int duration, Map<String, String> params) {
		Map<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
		Analytics.onEvent(context, key, duration, map);
		MobclickAgent.onEvent(context, key, map);
	}

	public static void onEvent(Fragment fragment, String key, int duration, Map<String, String> params) {
		onEvent(fragment.getActivity(), key, duration, params);
	}
}
