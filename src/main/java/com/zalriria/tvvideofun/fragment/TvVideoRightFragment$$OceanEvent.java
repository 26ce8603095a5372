/*
 * Routes bus events to the matching TvVideoRightFragment handler. getNameList reports the four
 * event names this bridge answers to. onEventCall compares the event's name with each of them and
 * calls the method of the same name on the target, passing the whole event through.
 */
package com.zalriria.tvvideofun.fragment;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TvVideoRightFragment$$OceanEvent implements EventCall{

    /**
     * Held as Object. onEventCall delivers events only when it is a TvVideoRightFragment; for any
     * other object it does nothing.
     */
    private Object targetObj;

    public TvVideoRightFragment$$OceanEvent(Object object){
        targetObj = object;
    }

    @Override
    public List getNameList(){
    return new ArrayList<String>(){
    {
        add("onVideoItemMoveStart");
        add("onVideoItemSelected");
        add("onPlayTimesUpdate");
        add("onFocusFirstGoodCard");
    }
};
    }

    @Override
    public void onEventCall(OceanEvent event){
        if(targetObj instanceof TvVideoRightFragment){
            if (event.getName().equals("onVideoItemMoveStart")) {
                ((TvVideoRightFragment) targetObj).onVideoItemMoveStart(event);
            }
            if (event.getName().equals("onVideoItemSelected")) {
                ((TvVideoRightFragment) targetObj).onVideoItemSelected(event);
            }
            if (event.getName().equals("onPlayTimesUpdate")) {
                ((TvVideoRightFragment) targetObj).onPlayTimesUpdate(event);
            }
            if (event.getName().equals("onFocusFirstGoodCard")) {
                ((TvVideoRightFragment) targetObj).onFocusFirstGoodCard(event);
            }
        }
    }

}
