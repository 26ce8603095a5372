/*
 * Routes bus events to a TVShopGoodsSceneView. getNameList gives the nine event names to subscribe
 * to. onEventCall compares an incoming event's name with each of them and calls the matching
 * handler on the wrapped object, passing the event through unchanged.
 */
package com.zalriria.android.tvvideokit.scene.shop.good;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The target is held as a plain Object and its type is checked on every dispatch, so a target of
 * any other type turns each event into a no-op.
 */
class TVShopGoodsSceneView$$OceanEvent implements EventCall {
    private Object targetObj;

    public TVShopGoodsSceneView$$OceanEvent(Object obj) {
        targetObj = obj;
    }

    @Override
    public List getNameList() {
        // A new anonymous ArrayList subclass is built on each call and filled in its instance
        // initializer. Its strings must match the comparisons in onEventCall character for
        // character, or the event is subscribed but never handled.
        return new ArrayList() {
            {
                add("onActionBackMarket");
                add("onPlayTimesUpdateMarket");
                add("onPageTrackerFinishMarket");
                add("onPKModeChangedMarket");
                add("onWarmUpRequest");
                add("onUpdateLeftGoods");
                add("onClickBuy");
                add("onRetrunOriginalVideo");
                add("onUpdateLeftGoodsFinish");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent lifeEvent) {
        if (targetObj instanceof TVShopGoodsSceneView) {
            // The first four names carry a Market suffix that the handler names lack, so
            // onPKModeChangedMarket calls onPKModeChanged; the other five call the method of the
            // same name. The checks are separate ifs, but the nine names all differ, so one event
            // reaches at most one handler.
            if (lifeEvent.getName().equals("onActionBackMarket")) {
                ((TVShopGoodsSceneView) targetObj).onActionBack(lifeEvent);
            }
            if (lifeEvent.getName().equals("onPlayTimesUpdateMarket")) {
                ((TVShopGoodsSceneView) targetObj).onPlayTimesUpdate(lifeEvent);
            }
            if (lifeEvent.getName().equals("onPageTrackerFinishMarket")) {
                ((TVShopGoodsSceneView) targetObj).onPageTrackerFinish(lifeEvent);
            }
            if (lifeEvent.getName().equals("onPKModeChangedMarket")) {
                ((TVShopGoodsSceneView) targetObj).onPKModeChanged(lifeEvent);
            }
            if (lifeEvent.getName().equals("onWarmUpRequest")) {
                ((TVShopGoodsSceneView) targetObj).onWarmUpRequest(lifeEvent);
            }
            if (lifeEvent.getName().equals("onUpdateLeftGoods")) {
                ((TVShopGoodsSceneView) targetObj).onUpdateLeftGoods(lifeEvent);
            }
            if (lifeEvent.getName().equals("onClickBuy")) {
                ((TVShopGoodsSceneView) targetObj).onClickBuy(lifeEvent);
            }
            if (lifeEvent.getName().equals("onRetrunOriginalVideo")) {
                ((TVShopGoodsSceneView) targetObj).onRetrunOriginalVideo(lifeEvent);
            }
            if (lifeEvent.getName().equals("onUpdateLeftGoodsFinish")) {
                ((TVShopGoodsSceneView) targetObj).onUpdateLeftGoodsFinish(lifeEvent);
            }
        }
    }
}
