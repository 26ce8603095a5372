/*
 * Routes Ocean events to a NewMyTaobaoSuperLegoFragment. It declares one event name,
 * "zxwj_init_status", and when that event arrives and the held target is the fragment, it hands
 * the event to onZxwjInitStatusChanged.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class NewMyTaobaoSuperLegoFragment$$OceanEvent implements EventCall {

    private Object targetObj;

    public NewMyTaobaoSuperLegoFragment$$OceanEvent(Object obj){
        targetObj = obj;
    }

    @Override
    public List getNameList() {
        return new ArrayList<String>(){{
            add("zxwj_init_status");
        }};
    }

    @Override
    public void onEventCall(OceanEvent event) {
        if(targetObj instanceof NewMyTaobaoSuperLegoFragment){
            if(event.getName().equals("zxwj_init_status")){
                ((NewMyTaobaoSuperLegoFragment)targetObj).onZxwjInitStatusChanged(event);
            }
        }
    }
}
