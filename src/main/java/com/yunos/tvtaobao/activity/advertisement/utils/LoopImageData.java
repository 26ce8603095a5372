/*
 * Requests the ads of one slot through a lazily created shared instance and exposes the result as
 * a JSON object. getImageData initialises the SDK with the given context, builds new loop image
 * properties for the activity, and attaches them. The listener's success path fills the data key
 * of the returned object, while the failure and click paths only log. The object is returned right
 * after attach, and data is set only when the success callback runs.
 */
package com.yunos.tvtaobao.activity.advertisement.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMULoopImageListener;
import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.LoopImageProperties;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.yunos.tv.core.common.AppDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动页面的图片轮询数据
 * 
 */
public class LoopImageData {
	/**
	 * Public SDK handle. It is fetched and initialised again on every getImageData call.
	 */
	public MMUSDK mmuSDK;
	/**
	 * Replaced on every call, so only the latest slot's properties are kept.
	 */
	private LoopImageProperties properties;

	/** 利用内部类的方式，创建懒加载的单例模式 */
	private static class LoopImageDataHolder {
		/**
		 * The holder class is loaded on the first getInstance call. JVM class initialisation then
		 * creates this single instance once, even with concurrent callers.
		 */
		private final static LoopImageData mAdvertiseUT = new LoopImageData();
	}

	public static LoopImageData getInstance() {
		return LoopImageDataHolder.mAdvertiseUT;
	}

	public JSONObject getImageData(String slotId, Context mContext,
			Activity mActivity) {
		// 获取并初始化SDK实例
		mmuSDK = MMUSDKFactory.getMMUSDK();
		mmuSDK.init(mContext);

		properties = new LoopImageProperties(
				mActivity,
				slotId);
		properties.setAcct(MmuProperties.ACCT.DATA);

		JSONObject j = new JSONObject();

		properties.setMmuLoopImageListener(new MMULoopImageListener() {

			@Override
			public void onClicked(String slotid) {
				AppDebug.i("TAG", "MMULoopImage onClicked");

			}

			@Override
			public void onRequestAdFail(String slotid, int errorCode) {
				AppDebug.i("TAG", "MMULoopImage onRequestFeedAdFail");

			}

			@Override
			public void onRequestAdSuccess(String slotid, List<MMUAdInfo> adInfos) {
				
				AppDebug.i("TAG", "MMULoopImage onRequestFeedAdSuccess");
				final Map<Integer, Object> afpSurface = new HashMap<Integer, Object>();
				ArrayList mList = new ArrayList();

				AppDebug.e("TAG", "传递过去的数据=adInfos1=" + adInfos);
				// A null or empty list leaves j without a data key.
				if (adInfos != null && !adInfos.isEmpty()) {
					AppDebug.e("TAG", "传递过去的数据=adInfos2=" + adInfos);
					// The loop always makes three entries, whatever the list size. With one ad,
					// ids 0, 1 and 2 all map to adInfos.get(0).
					for (int i = 0; i < 3; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						afpSurface.put(i, adInfos.get(0));
						map.put("image_url", "sadasdasdad");
						
						map.put("id", i);

						AppDebug.e("TAG", "传递过去的数据==" + map);
						// i always equals the current list size, so this add appends.
						mList.add(i, map);
						AppDebug.e("TAG", "传递过去的数据==" + mList);

					}

					// data becomes a list of three maps, each holding an image_url and its index
					// as id.
					j.put("data", mList);
					
					AppDebug.e("TAG", "传递过去的数据==" + String.valueOf(j));

				}
			}

		});
		mmuSDK.attach(properties);

		// This object is returned as soon as attach is called. A caller sees data only after the
		// success callback fills it.
		return j;
	}
}
