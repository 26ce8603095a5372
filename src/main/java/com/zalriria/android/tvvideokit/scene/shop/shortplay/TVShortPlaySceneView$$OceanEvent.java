/*
 * Routes OceanEvent objects to a TVShortPlaySceneView. getNameList reports the single event name
 * handled here. onEventCall forwards an event with that name to onShortPlayStop on the held
 * target, and does nothing for other names or for a target of another type.
 */
package com.zalriria.android.tvvideokit.scene.shop.shortplay;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVShortPlaySceneView$$OceanEvent implements EventCall {

    private Object targetObj;

    public TVShortPlaySceneView$$OceanEvent(Object obj) {
        this.targetObj = obj;
    }

    @Override
    public List getNameList() {
        return  new ArrayList(){
            {
                add("onShortPlayStop");
            }
        };
    }


    @Override
    public void onEventCall(OceanEvent event) {
        if(targetObj instanceof TVShortPlaySceneView){
            TVShortPlaySceneView t = (TVShortPlaySceneView) targetObj;
            if (event.getName().equals("onShortPlayStop")) {
                t.onShortPlayStop(event);
            }
        }
    }

}
