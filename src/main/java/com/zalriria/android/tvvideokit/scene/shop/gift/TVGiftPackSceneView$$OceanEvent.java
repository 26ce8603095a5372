/*
 * Dispatches bus events to a TVGiftPackSceneView. getNameList reports the two event names it
 * handles, and onEventCall calls the matching method on the wrapped target;
 * onMarketsLoginStatusChangedMarket goes to onLoginStateChange. Targets of any other type are
 * ignored.
 */
package com.zalriria.android.tvvideokit.scene.shop.gift;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVGiftPackSceneView$$OceanEvent implements EventCall {
	private Object targetObj;

	public TVGiftPackSceneView$$OceanEvent(Object obj) {
		this.targetObj = obj;
	}

	@Override
	public List getNameList() {
		return new ArrayList() {
			{
				add("onWarmUpRequest");
				add("onMarketsLoginStatusChangedMarket");
			}
		};
	}

	@Override
	public void onEventCall(OceanEvent event) {
		if(targetObj instanceof TVGiftPackSceneView) {
			if(event.getName().equals("onWarmUpRequest")) {
				((TVGiftPackSceneView)targetObj).onWarmUpRequest(event);
			}
			if(event.getName().equals("onMarketsLoginStatusChangedMarket")) {
				((TVGiftPackSceneView)targetObj).onLoginStateChange(event);
			}
		}
	}
}
