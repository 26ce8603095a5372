/*
 * Adapts an event-bus callback to the home activity: it reports the one event name it handles and
 * forwards matching events to the activity's upgrade-tips method.
 */
package com.yunos.tvtaobao.homebundle.activity;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

 class TVHomeActivity$$OceanEvent implements EventCall {
    private Object targetObj;
    public TVHomeActivity$$OceanEvent(Object targetObj){
        this.targetObj = targetObj;
    }
    @Override
    public List getNameList() {
        List<String> tag = new ArrayList<>();
        tag.add("showMyPageUpgradeTips");
        return tag;
    }

    @Override
    public void onEventCall(OceanEvent oceanEvent) {
        // The target is held as Object, so this check guards the cast; events for other targets or
        // names are ignored.
        if(targetObj instanceof TVHomeActivity){
            if(oceanEvent.getName().equals("showMyPageUpgradeTips")){
                ((TVHomeActivity) targetObj).showMyPageUpgradeTips(oceanEvent);
            }
        }
    }
}
