/*
 * Connects the event bus to ShopActionView: getNameList reports the one event name it handles, and
 * onEventCall forwards each event of that name to the target's login-status handler.
 */
package com.zalriria.android.tvshop_full.shopvideo.view;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class ShopActionView$$OceanEvent implements EventCall
{
    private Object targetObj;

    public ShopActionView$$OceanEvent(Object targetObj)
    {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList()
    {
        return new ArrayList<String>()
        {
            {
                add("onLoginStatusChange");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event)
    {
        // A target of any other type is ignored rather than cast.
        if(!(targetObj instanceof ShopActionView)){
            return;
        }
        ShopActionView target=(ShopActionView)targetObj;
        if(event.getName().equals("onLoginStatusChange")){
            target.onShopVideoLoginStatusChange(event);
        }
    }
}
