/*
 * Routes event-bus events to a cart page: it reports the two event names it handles and forwards
 * each matching event to the matching TVCartView method on the wrapped object.
 */
package com.zalriria.cart.page;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVCartView$$OceanEvent implements EventCall {
    private Object targetObj;
    public TVCartView$$OceanEvent(Object obj){
        targetObj = obj;
    }
    @Override
    public List getNameList() {
        return new ArrayList() {{
            add("onCartChange");
            add("EditCart");
        }};
    }
    @Override
    public void onEventCall(OceanEvent oceanEvent) {
        // If the wrapped object is not a TVCartView, every event is ignored; each of the two name
        // checks runs on its own.
        if (targetObj instanceof TVCartView){
            if(oceanEvent.getName().equals("onCartChange")){
                ((TVCartView) targetObj).onCartChange(oceanEvent);
            }
            if(oceanEvent.getName().equals("EditCart")){
                ((TVCartView) targetObj).onCartUpdateResult(oceanEvent);
            }
        }
    }
}
