/*
 * Holds a target object and, for each event whose name is one of the two listed by getNameList,
 * casts the target to GarvoTraMineFragment and calls the handler for that name. Events with any
 * other name, and targets of any other type, are ignored.
 */
package com.zalriria.android.tvmine.mine;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes bus events by name to the matching GarvoTraMineFragment handler.
 */
class GarvoTraMineFragment$$OceanEvent implements EventCall {
    private Object targetObj;

    public GarvoTraMineFragment$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        return new ArrayList<String>() {
            {
                add("onLoginStatusChange");
                add("zxwj_init_status");
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent event) {
        if (!(targetObj instanceof GarvoTraMineFragment)) {
            return ;
        }
        // These are two independent checks on exact, distinct names, so at most one handler runs
        // for a given event.
        if(event.getName().equals("onLoginStatusChange")) {
            ((GarvoTraMineFragment) targetObj).onLoginStatusChanged(event);
        }
        if(event.getName().equals("zxwj_init_status")) {
            ((GarvoTraMineFragment) targetObj).onZxwjInitStatusChanged(event);
        }
    }
}
