/*
 * Dispatches bus events to a TVShopADSceneView. It reports the three event names it handles. When
 * its target is such a view, it forwards an event whose name matches to the handler method of the
 * same name. An event with any other name, or a target of another type, is ignored.
 */
package com.zalriria.android.tvvideokit.scene.shop.ad;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVShopADSceneView$$OceanEvent implements EventCall {

    private Object targetObj;

    public TVShopADSceneView$$OceanEvent(Object object) {
        this.targetObj = object;
    }

    @Override
    public List getNameList() {
        return new ArrayList<String>() {{
                    
            add("onWarmUpRequest");
                    
            add("onUpdateLeftGoods");
                    
            add("onUpdateLeftGoodsFinish");            
        }};
    }

    @Override
    public void onEventCall(OceanEvent event) {
        // The name checks are separate ifs, but the three names differ, so at most one handler
        // runs per event.
        if (this.targetObj instanceof TVShopADSceneView) {
                    
            if (event.getName().equals("onWarmUpRequest")) {
                ((TVShopADSceneView) this.targetObj).onWarmUpRequest(event);
            }
            
            if (event.getName().equals("onUpdateLeftGoods")) {
                ((TVShopADSceneView) this.targetObj).onUpdateLeftGoods(event);
            }
            
            if (event.getName().equals("onUpdateLeftGoodsFinish")) {
                ((TVShopADSceneView) this.targetObj).onUpdateLeftGoodsFinish(event);
            }            
        }
        
    }
}
