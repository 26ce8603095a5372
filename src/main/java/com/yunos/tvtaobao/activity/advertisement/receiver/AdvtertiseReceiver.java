/*
 * Handles an ad tracking broadcast. It chooses a page kind from the config extra and sends a
 * custom analytics event (page Page_Extend, event id 9002) that carries the redirect URL and the
 * click id that came with the broadcast. For detail and shop pages, it first adds the click id and
 * the item or shop id to the supplied properties map. It then updates the analytics properties of
 * the page named by the pagename extra. After handling one broadcast, the receiver unregisters
 * itself.
 */
package com.yunos.tvtaobao.activity.advertisement.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.activity.advertisement.config.MMUDeviceConfig;

import java.util.HashMap;
import java.util.Map;

public class AdvtertiseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// All four extras may be null except CONFIG: type.equals below throws a
		// NullPointerException when it is missing.
		String redirecturl = intent.getStringExtra(MMUDeviceConfig.TRACKID);
		String clickid = intent.getStringExtra(MMUDeviceConfig.CLICKID);
		String type = intent.getStringExtra(MMUDeviceConfig.CONFIG);
		String pageName = intent.getStringExtra(MMUDeviceConfig.PAGENAME);

		AppDebug.e(MMUDeviceConfig.BINARY_HOP_TAG, "打点时的redirecturl===>" + redirecturl);
		// This log shows a newly generated id, not the clickid extra that the event actually
		// sends.
		AppDebug.e(MMUDeviceConfig.BINARY_HOP_TAG,
				"打点时的: click_id===>" + MMUDeviceConfig.getClickID(context));

		AppDebug.e(MMUDeviceConfig.BINARY_HOP_TAG, "h5/detail.shop===>" + type);
		// A type matching none of the three names sends nothing, but the receiver still
		// unregisters below.
		if (type.equals("CommonActivity")) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("redirecturl", redirecturl);
			/*
			 * 传递过来的clickID
			 */
			map.put("click_id", clickid);
			UTOriginalCustomHitBuilder p = new UTOriginalCustomHitBuilder("Page_Extend", 9002,
					"arg1", "arg2", "arg3", map);

			UTAnalytics.getInstance().getDefaultTracker().send(p.build());

		} else if (type.equals("DetailActivity")) {
			// The PROPERTIES extra must be a non-null Map<String, String>. It is changed in place
			// by the puts below before being handed to the page update.
			Map<String, String> properties = (Map<String, String>) intent
					.getSerializableExtra(MMUDeviceConfig.PROPERTIES);
			String mItemId = intent.getStringExtra(MMUDeviceConfig.Business.ITEM_ID);
			properties.put("click_id", clickid);
			properties.put(MMUDeviceConfig.Business.ITEM_ID, mItemId);
			AppDebug.e(MMUDeviceConfig.BINARY_HOP_TAG, "Page_Detail打点所需的click_id===>" + clickid);
			AppDebug.e(MMUDeviceConfig.BINARY_HOP_TAG, "Page_Detail打点所需的item_id===>" + mItemId);
			AppDebug.e(MMUDeviceConfig.BINARY_HOP_TAG, "Page_Detail打点所需的pagename===>"
					+ pageName);
			// The page properties are updated before the Page_Extend event is sent. The shop
			// branch below keeps the same order.
			Utils.utUpdatePageProperties(pageName, properties);

			HashMap<String, String> clickPropertiesExtends = new HashMap<String, String>();
			clickPropertiesExtends.put("redirecturl", redirecturl);
			/*
			 * 传递过来的clickID
			 */
			clickPropertiesExtends.put("click_id", clickid);
			UTOriginalCustomHitBuilder pDetail = new UTOriginalCustomHitBuilder("Page_Extend",
					9002, "arg1", "arg2", "arg3", clickPropertiesExtends);
			UTAnalytics.getInstance().getDefaultTracker().send(pDetail.build());

		} else if (type.equals("ShopActivity")) {
			Map<String, String> properties = (Map<String, String>) intent
					.getSerializableExtra(MMUDeviceConfig.PROPERTIES);
			// shop_id and click_id are added to the map here, as item_id is in the detail branch.
			String mShopId = intent.getStringExtra(MMUDeviceConfig.Business.SHOP_ID);
			properties.put(MMUDeviceConfig.Business.SHOP_ID, mShopId);

			AppDebug.e("TAG", "阿里妈妈广告广播== shop_id : " + mShopId);

			properties.put("click_id", clickid);

			Utils.utUpdatePageProperties(pageName, properties);
			AppDebug.e(MMUDeviceConfig.BINARY_HOP_TAG, "Page_Shop打点所需的pagename===>" + pageName);
			AppDebug.e(MMUDeviceConfig.BINARY_HOP_TAG, "Page_Detail打点所需的click_id===>" + clickid);

			HashMap<String, String> clickPropertiesExtends = new HashMap<String, String>();
			clickPropertiesExtends.put("redirecturl", redirecturl);
			/*
			 * 传递过来的clickID
			 */
			clickPropertiesExtends.put("click_id", clickid);
			UTOriginalCustomHitBuilder pShop = new UTOriginalCustomHitBuilder("Page_Extend", 9002,
					"arg1", "arg2", "arg3", clickPropertiesExtends);
			UTAnalytics.getInstance().getDefaultTracker().send(pShop.build());
		}

		// 取消broadcastReceiver
		try {
			// This throws if the instance was not registered through this context. The empty catch
			// lets onReceive finish in that case.
			context.unregisterReceiver(this);
		} catch (Throwable e) {

		}
	}

}
