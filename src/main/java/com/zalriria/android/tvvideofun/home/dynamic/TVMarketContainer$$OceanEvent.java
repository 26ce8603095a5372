/*
 * Routes named events to a TVMarketContainer. getNameList reports the nine event names this
 * adapter answers to. onEventCall compares an incoming event's name with each of them and calls
 * the matching handler on the wrapped target.
 */
package com.zalriria.android.tvvideofun.home.dynamic;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVMarketContainer$$OceanEvent implements EventCall {
	/**
	 * Held as a plain Object; onEventCall checks its type before every call.
	 */
	private Object targetObj;

	public TVMarketContainer$$OceanEvent(Object targetObj){
		this.targetObj = targetObj;
	}

	@Override
	public List getNameList() {
		// Double-brace initialisation: an anonymous ArrayList subclass whose instance block adds
		// each name, so each call returns a new list.
		return new ArrayList(){
			{
add("onNavFocusMarket");
add("onRemoveNavItemData");
add("onSwitchNavItemData");
add("onChangeFocus");
add("onLoginStatusChange");
add("onActivityDataRequestedMarket");
add("onVideoSelectedMarket");
add("onShowBGWhenADCRecommend");
add("onShowPageSelfBg");
			}		};
	}

	@Override
	public void onEventCall(OceanEvent ocean) {
		// Any other target type makes every event a no-op.
		if(targetObj instanceof TVMarketContainer) {
// Three names differ from their handler, for example "onNavFocusMarket" calls onNavFocus. Names
// are distinct, so at most one branch runs, and an unlisted name runs none.
if(ocean.getName().equals("onNavFocusMarket")){
((TVMarketContainer) targetObj).onNavFocus(ocean);
}
if(ocean.getName().equals("onRemoveNavItemData")){
((TVMarketContainer) targetObj).onRemoveNavItemData(ocean);
}
if(ocean.getName().equals("onSwitchNavItemData")){
((TVMarketContainer) targetObj).onSwitchNavItemData(ocean);
}
if(ocean.getName().equals("onChangeFocus")){
((TVMarketContainer) targetObj).onChangeFocus(ocean);
}
if(ocean.getName().equals("onLoginStatusChange")){
((TVMarketContainer) targetObj).onLoginStatusChange(ocean);
}
if(ocean.getName().equals("onActivityDataRequestedMarket")){
((TVMarketContainer) targetObj).onActivityDataRequested(ocean);
}
if(ocean.getName().equals("onVideoSelectedMarket")){
((TVMarketContainer) targetObj).onVideoSelected(ocean);
}
if(ocean.getName().equals("onShowBGWhenADCRecommend")){
((TVMarketContainer) targetObj).onShowBGWhenADCRecommend(ocean);
}
if(ocean.getName().equals("onShowPageSelfBg")){
((TVMarketContainer) targetObj).onShowPageSelfBg(ocean);
}
		}
	}

}
