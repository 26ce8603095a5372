/*
 * Routes named OceanEvent calls to a ShopVideoFragment. getNameList reports the two event names
 * handled, and onEventCall matches the event name to call the fragment method for it.
 */
package com.zalriria.android.tvshop_full.shopvideo.fragment;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行注解编译时生成的代码<br/>
 * Ocean
 */
class ShopVideoFragment$$OceanEvent implements EventCall {
    private Object targetObj = null;

    public ShopVideoFragment$$OceanEvent(Object obj) {
        this.targetObj = obj;
    }

    @Override
    public List getNameList() {
        // The double-brace initializer builds a new anonymous ArrayList subclass on each call, so
        // callers never share one list.
        return new ArrayList() {
            {
                this.add("queryItemVideo");
                this.add("onLoginStatusChange");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {

        // When the target is not a ShopVideoFragment, every event is silently ignored.
        if (targetObj instanceof ShopVideoFragment) {
            if (event.getName().equals("queryItemVideo")) {
                ((ShopVideoFragment) targetObj).queryItemVideo(event);
            }

            // The event name "onLoginStatusChange" is dispatched to a method with a different
            // name, onShopVideoLoginStatusChange.
            if (event.getName().equals("onLoginStatusChange")) {
                ((ShopVideoFragment) targetObj).onShopVideoLoginStatusChange(event);
            }
        }

    }
}
