package com.tv.ott.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tv.ott.util.MyLog;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Follows a promoted item's link (rcamall://zhitongche?url=...) through its redirects to the item
 * page and hands on the item's id: message 9 with the id, or 8 when no item was found.
 */
public class RedirectRequest {

	public static final int ITEM_FOUND = 9;
	public static final int ITEM_NOT_FOUND = 8;
	private static final Pattern ITEM_PATH = Pattern.compile("/item/show/(\\d+)");

	private final Handler mHandler;
	private final OkHttpClient mClient = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

	public RedirectRequest(Context context, Handler handler) {
		mHandler = handler;
	}

	public void requestPrams(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String id = null;
				try {
					Response response = mClient.newCall(new okhttp3.Request.Builder().url(url).build()).execute();
					String last = response.request().url().toString();
					response.close();
					id = itemId(last);
				} catch (Exception e) {
					MyLog.Loge("RedirectRequest", "" + e);
				}
				Message msg = Message.obtain();
				msg.what = TextUtils.isEmpty(id) ? ITEM_NOT_FOUND : ITEM_FOUND;
				msg.obj = id;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/** The item id of a page address: its id parameter, or the number after /item/show/. */
	static String itemId(String url) {
		String id = Uri.parse(url).getQueryParameter("id");
		if (TextUtils.isEmpty(id)) {
			Matcher m = ITEM_PATH.matcher(url);
			if (m.find()) {
				id = m.group(1);
			}
		}
		return id;
	}
}
