package com.yunos.tv.core.util;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The Uris pages are reached by. A page started again without a Uri (by class name, or by a new
 * intent) gets back the one its class was last reached by, and a Uri that lost the app's
 * zalriria://home host is given it back, its host becoming the module.
 */
public class ActivityDataUtil {

	private static final String APP_SCHEME = "zalriria";
	private static final String APP_HOST = "home";

	private static final ActivityDataUtil INSTANCE = new ActivityDataUtil();

	private final Map<String, Uri> mUris = new HashMap<String, Uri>();

	public static ActivityDataUtil getInstance() {
		return INSTANCE;
	}

	synchronized void rememberUri(Class<?> cls, Uri uri) {
		mUris.put(cls.getName(), uri);
	}

	/** The Uri the page's class was last reached by, or null. */
	public synchronized Uri getPreviousUri(Class<?> cls, Intent intent) {
		return cls == null ? null : mUris.get(cls.getName());
	}

	/**
	 * zalriria://detail?itemId=1 gives zalriria://home?module=detail&itemId=1; a web address or a Uri
	 * already under the app host stays as it is.
	 */
	public Uri getAppHostUri(Uri uri) {
		if (uri == null || !uri.isHierarchical() || !APP_SCHEME.equals(uri.getScheme())
				|| uri.getHost() == null || APP_HOST.equals(uri.getHost())) {
			return uri;
		}
		Uri.Builder builder = new Uri.Builder().scheme(APP_SCHEME).authority(APP_HOST);
		if (uri.getQueryParameter("module") == null) {
			builder.appendQueryParameter("module", uri.getHost());
		}
		for (String name : uri.getQueryParameterNames()) {
			for (String value : uri.getQueryParameters(name)) {
				builder.appendQueryParameter(name, value);
			}
		}
		return builder.build();
	}
}
