/*
 * Connects a JavaScript page to the ad SDK. The constructor binds the JS name focusAdvertisement
 * to a callback. The callback parses the JSON of each call and passes type and slotId to
 * getImageUrlORClick, which asks for that slot's ads on the UI thread. When ads arrive, their
 * img_url values are returned to JS as image_urls. Depending on type, the ad at the requested id
 * is then either attached to the activity window or clicked. A failed request answers JS with
 * HY_FAILED and the error code. Both the activity and this object are held through WeakReference.
 */
package com.yunos.tvtaobao.activity.advertisement.utils;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMULoopImageListener;
import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.LoopImageProperties;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.yunos.tv.blitz.BlitzPlugin;
import com.yunos.tv.blitz.data.BzResult;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tvtaobao.base.activity.TaoBaoBlitzActivity;
import com.yunos.tvtaobao.h5.HomeActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidAdvertisementForJs {

	private static final String TAG = AndroidAdvertisementForJs.class
			.getSimpleName();
	public static final String IMAGE_URL = "image_urls";// 图片URL

	public static final String CLICK_ADS = "clickADS"; // 广告实现
	public static final String GAIN_IMAGE = "gainImage";// 获取广告所需的图片
	public static final String ERRORCODE = "errorCode"; // 错误码

	/**
	 * Host activity. It supplies the context for each request, the decor view for attached ads and
	 * the UI thread for attach.
	 */
	private WeakReference<HomeActivity> mTaoBaoBlitzActivityReference;
	/**
	 * Each request replaces this, so only the most recent request's properties are kept.
	 */
	private LoopImageProperties properties;
	private MMUSDK mmuSDK;
	private AdvertisementCallback mAdvertisementJsCallback;

	public AndroidAdvertisementForJs(WeakReference<HomeActivity> mTaoBaoBlitzActivityReference) {
		this.mTaoBaoBlitzActivityReference = mTaoBaoBlitzActivityReference;
		onInitPlugin();
	}

	private void onInitPlugin() {
		// 获取SDK实例
		mmuSDK = MMUSDKFactory.getMMUSDK();
		AppDebug.e(TAG, "onInitAdvertisementPlugin------------1");

		mAdvertisementJsCallback = new AdvertisementCallback(
				new WeakReference<AndroidAdvertisementForJs>(this));
		// The binding is made once per instance, and every JS call to focusAdvertisement arrives
		// in AdvertisementCallback.onCall.
		BlitzPlugin.bindingJs("focusAdvertisement", mAdvertisementJsCallback);

	}

	/**
	 * 获取广告图片的URL 或者 广告的实现(点击事件)
	 * 
	 * @param type
	 *            广告类型
	 * @param slotId
	 *            广告Id
	 */
	private void getImageUrlORClick(
			final WeakReference<AndroidAdvertisementForJs> mReference,
			final String param, final long cbData, final JSONObject object,
			String type, String slotId) {
		AppDebug.e(TAG, "onInitAdvertisementPlugin------------7");
		AppDebug.e(TAG, "onInitAdvertisementPlugin-------mReference : "
				+ mReference);
		if (mReference != null && mReference.get() != null) {
			AppDebug.e(TAG, "onInitAdvertisementPlugin------------8");
			// Each call builds its own properties and listener, so every listener keeps that
			// call's param, cbData, object and type.
			final LoopImageProperties requestProperties = new LoopImageProperties(
					mTaoBaoBlitzActivityReference.get(),
					slotId);
			properties = requestProperties;
			AppDebug.e(TAG, "onInitAdvertisementPlugin------type : " + type
					+ "   slotId 2 : " + slotId);
			requestProperties.setAcct(MmuProperties.ACCT.DATA);
			// Filled in the order of adInfos. Index i here matches key i in afpSurface, so JS can
			// send that index back as id.
			final JSONArray mImageUrl = new JSONArray();

			AppDebug.e(TAG, "onInitAdvertisementPlugin------------9");
			requestProperties.setMmuLoopImageListener(new MMULoopImageListener() {
				@Override
				public void onRequestAdSuccess(String slotid,
						List<MMUAdInfo> adInfos) {
					AppDebug.e(TAG, "onRequest------------chegngong");

					AppDebug.e(TAG, "onInitAdvertisementPlugin------------10");

					AppDebug.i(TAG, "MMULoopImage onRequestFeedAdSuccess");
					// Maps each list position to its ad, for the id lookups made after the JS
					// response.
					final SparseArray<Object> afpSurface = new SparseArray<Object>();

					AppDebug.e(TAG, "传递过去的数据=adInfos1=" + adInfos);
					// With a null list, JS gets no response, and the lookups below find nothing
					// and do nothing.
					if (adInfos != null) {
						AppDebug.e(TAG, "传递过去的数据=adInfos2=" + adInfos);
						for (int i = 0; i < adInfos.size(); i++) {
							afpSurface.put(i, adInfos.get(i));
							mImageUrl.put(adInfos.get(i).getContentValue(
									"img_url"));
							AppDebug.e(TAG, "传递过去的数据=="
									+ String.valueOf(mImageUrl));
							AppDebug.e(TAG,
									"onInitAdvertisementPlugin------1 adInfo : "
											+ afpSurface.get(0));
						}

						AppDebug.e(TAG,
								"onInitAdvertisementPlugin------2 adInfo : "
										+ afpSurface.get(0));

						// 处理广告的url再传给js层判断是否要实现点击
						AndroidAdvertisementForJs plugin = mReference.get();
						// JS gets the image URLs for every type, before any attach or click below.
						// A type other than the two constants only gets this response.
						plugin.onHandleCallDataReceived(param, cbData,
								mImageUrl, type);
					}

					AppDebug.e(TAG,
							"onInitAdvertisementPlugin------3 adInfo : "
									+ afpSurface.get(0));
					if (type.equals(GAIN_IMAGE)) {
						// optInt returns 0 when id is absent. With three ads, id 1 attaches the
						// second one, and id 5 finds null and attaches nothing.
						final MMUAdInfo adInfo = (MMUAdInfo) afpSurface.get(object.optInt("id"));
						if (adInfo != null && mTaoBaoBlitzActivityReference != null && mTaoBaoBlitzActivityReference.get() != null) {
							// 显示广告图片
							adInfo.attachAdView((ViewGroup) mTaoBaoBlitzActivityReference.get().getWindow().getDecorView());
						}
					}

					// The same id lookup is used here, but the matched ad is clicked instead of
					// shown.
					if (type.equals(CLICK_ADS)) {

						int id = object.optInt("id");

						AppDebug.e(TAG,
								"onInitAdvertisementPlugin------4 adInfo : "
										+ afpSurface.get(0));
						MMUAdInfo adInfo = (MMUAdInfo) afpSurface.get(id);
						AppDebug.e(TAG,
								"onInitAdvertisementPlugin------5 adInfo : "
										+ afpSurface.get(id));
						AppDebug.e(TAG, "onInitAdvertisementPlugin------id : "
								+ id + " adInfo : " + adInfo);

						if (adInfo != null) {
							adInfo.onClickAd();
						}
					}
				}

				@Override
				public void onRequestAdFail(String slotid, int errorCode) {
					AppDebug.e(TAG,
							"MMULoopImage onRequestAdFail------------errorCode"
									+ ":" + errorCode);
					// On failure, JS gets success false with an errorCode entry.
					BzResult result = new BzResult("HY_FAILED");
					result.addData(ERRORCODE, errorCode);
					String res = result.toJsonString();
					BlitzPlugin.responseJs(false, res, cbData);
				}

				@Override
				public void onClicked(String slotid) {
					AppDebug.e(TAG,
							"onInitAdvertisementPlugin------------12");

					AppDebug.i(TAG, "MMULoopImage onClicked");
				}

			});
			AppDebug.e(TAG, "onInitAdvertisementPlugin------------14");
			// If the activity is gone, attach is never called, so neither listener path runs and
			// JS gets no answer.
			if (mTaoBaoBlitzActivityReference != null
					&& mTaoBaoBlitzActivityReference.get() != null) {
				TaoBaoBlitzActivity taoBaoBlitzActivity = mTaoBaoBlitzActivityReference
						.get();
				taoBaoBlitzActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mmuSDK.attach(requestProperties);
					}
				});
			}
			AppDebug.e(TAG, "onInitAdvertisementPlugin------------15");
		}
	}

	/**
	 * Holds the plugin weakly, so a pending JS binding does not keep the plugin alive.
	 */
	private class AdvertisementCallback implements BlitzPlugin.JsCallback {
		private WeakReference<AndroidAdvertisementForJs> mReference;

		public AdvertisementCallback(
				WeakReference<AndroidAdvertisementForJs> mReference) {
			this.mReference = mReference;

			AppDebug.e(TAG, "onInitAdvertisementPlugin------------2");
		}

		@Override
		public void onCall(String param, long cbData) {
			AppDebug.e(TAG, "onInitAdvertisementPlugin------------5");
			AppDebug.i("---->", "onCall --> param  =" + param
					+ ";  cbData = " + cbData);

			JSONObject object = null;
			// Invalid JSON leaves object null, and the call is dropped without answering JS.
			try {
				object = new JSONObject(param);
			} catch (JSONException e) {
				AppDebug.e(TAG, "onInitAdvertisementPlugin------------异常");
				e.printStackTrace();
			}

			AppDebug.e(TAG,
					"onInitAdvertisementPlugin------------object : " + object);

			if (object != null) {

				AppDebug.e(TAG,
						"onInitAdvertisementPlugin------------!object : "
								+ object + "是否为null");
				String type = object.optString("type");// 广告的分类

				String slotId = object.optString("slotId");// 广告的Code
				// Both type and slotId must be non-empty; otherwise the call is dropped without
				// answering JS.
				if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(slotId)) {

					AppDebug.e(TAG, "onInitAdvertisementPlugin------type : "
							+ type + "   slotId 1 : " + slotId);

					AppDebug.e(TAG,
							"onInitAdvertisementPlugin------------6");

					// 1.获取广告的图片; 2.广告的实现(点击事件)
					getImageUrlORClick(mReference, param, cbData, object, type,
							slotId);
				}

			}

		}

	}

	/**
	 * 处理广告的直接返回给js层的方法
	 */
	private void onHandleCallDataReceived(String param, long cbData,
			JSONArray js, String type) {
		AppDebug.e(TAG, "onInitAdvertisementPlugin------------13");
		AppDebug.i(TAG, "onHandleCallDataReceived --> param_final  =" + param
				+ ";  cbData_final = " + cbData);
		String res = "";
		TaoBaoBlitzActivity taoBaoBlitzActivity = null;

		if (mTaoBaoBlitzActivityReference != null
				&& mTaoBaoBlitzActivityReference.get() != null) {
			taoBaoBlitzActivity = mTaoBaoBlitzActivityReference.get();
		}
		// When the activity is gone, JS gets RET_FAIL with success false instead of the URLs.
		if (taoBaoBlitzActivity == null) {
			BzResult result = BzResult.RET_FAIL;
			res = result.toJsonString();
			BlitzPlugin.responseJs(false, res, cbData);
		} else {
			// For two ads, the result carries HY_SUCCESS with image_urls as a two-element JSON
			// array of their img_url values.
			BzResult result = new BzResult("HY_SUCCESS");

			result.addData(IMAGE_URL, js);
			AppDebug.v(TAG, "js=======>" + js);
			res = result.toJsonString();
			BlitzPlugin.responseJs(true, res, cbData);
		}
	}
}
