/*
 * Routes an OceanEvent named onBlindBoxShowChanged to onBlindBoxShowChanged on the held target;
 * getNameList gives the single name this dispatcher handles.
 */
package com.zalriria.tvvideofun.livegift;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVExchangeFragment$$OceanEvent implements EventCall {

    private Object targetObj;

    public TVExchangeFragment$$OceanEvent(Object targetObj){
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        return new ArrayList<String>() {
            {
                add("onBlindBoxShowChanged");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {
        // Any target that is not a TVExchangeFragment, null included, makes every event a no-op.
        if(!(targetObj instanceof TVExchangeFragment)){
            return;
        }
        if(event.getName().equals("onBlindBoxShowChanged")){
            ((TVExchangeFragment) targetObj).onBlindBoxShowChanged(event);
        }
    }
}
