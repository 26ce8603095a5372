package com.yunos.tv.zhuanti.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.core.common.AppDebug;

/**
 * Opens the app's goods pages from a themed page, through the app's own routes
 * (zalriria://home?module=...).
 */
public class TaobaoSdkHelper {

	private static final String TAG = "TaobaoSdkHelper";

	/** The goods detail page; false when there is no item or nothing opens the route. */
	public static boolean toDetail(Context context, String itemId) {
		return open(context, "detail", itemId);
	}

	/** The buy page (SKU choice, then the order) of the item. */
	public static boolean toSureJoin(Context context, String itemId) {
		return open(context, "sureJoin", itemId);
	}

	private static boolean open(Context context, String module, String itemId) {
		if (context == null || TextUtils.isEmpty(itemId)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("zalriria://home?module=" + module + "&itemId=" + itemId + "&from=zhuanti"));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			AppDebug.w(TAG, TAG + ".open " + module + " failed: " + e);
			return false;
		}
	}
}
