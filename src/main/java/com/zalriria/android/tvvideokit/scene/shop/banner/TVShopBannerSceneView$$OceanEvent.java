/*
 * Routes event-bus events named onVideoSelectStartMarket to onVideoSelectStart on a
 * TVShopBannerSceneView target. getNameList reports that one name, and onEventCall ignores any
 * other name and any target of another type.
 */
package com.zalriria.android.tvvideokit.scene.shop.banner;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVShopBannerSceneView$$OceanEvent implements EventCall {
    private Object targetObj;

    public TVShopBannerSceneView$$OceanEvent(Object obj) {
        targetObj = obj;
    }

    @Override
    public List getNameList() {
        return new ArrayList<String>() {
            {
                add("onVideoSelectStartMarket");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {
        // The name is checked again here, so an event delivered under another name does nothing.
        if (targetObj instanceof TVShopBannerSceneView && event.getName().equals("onVideoSelectStartMarket")) {
            ((TVShopBannerSceneView) targetObj).onVideoSelectStart(event);
        }
    }
}
