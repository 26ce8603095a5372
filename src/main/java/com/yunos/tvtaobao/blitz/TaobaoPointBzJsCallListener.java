/*
 * Receives JavaScript calls from the Blitz plugin. It logs each call's parameter string and
 * callback handle, then reads back the context stored at construction and returns at once when
 * that context is null or not a BaseActivity.
 */
package com.yunos.tvtaobao.blitz;

import android.content.Context;
import android.util.Log;

import com.yunos.tv.blitz.BlitzPlugin;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

import java.lang.ref.WeakReference;

public class TaobaoPointBzJsCallListener implements BlitzPlugin.JsCallback {

	private static final String TAG = "TaobaoPointBzJsCallListener";

	private Context mContext;

	public TaobaoPointBzJsCallListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onCall(String param, long cbData) {
		Log.i("---->", "onCall --> param  =" + param
				+ ";  cbData = " + cbData);

		WeakReference<Context> mReferenceContext = new WeakReference<Context>(mContext);
		Context mShoppingBlitzContext = mReferenceContext.get();
		if(mShoppingBlitzContext == null || !(mShoppingBlitzContext instanceof BaseActivity)){
			return;
		}
	}
}
