/*
 * Forwards event-bus callbacks to a SearchGoodsFragment. getNameList declares the one event name
 * it handles, and onEventCall passes a matching event to the target's onLoginStatusChanged.
 */
package com.yunos.tvtaobao.newsearch.fragment;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class SearchGoodsFragment$$OceanEvent implements EventCall{

    public SearchGoodsFragment$$OceanEvent(Object targetObj) {
      this.targetObj = targetObj;
    }

    private Object targetObj;

    @Override
    public List getNameList() {
      return new ArrayList(){{
          add("onLoginStatusChange");
      }};
    }

    @Override
    public void onEventCall(OceanEvent oceanEvent) {
      // Both checks must pass; a target of another type or an event with another name is ignored.
      if(targetObj instanceof  SearchGoodsFragment && oceanEvent.getName().equals("onLoginStatusChange")){
          ((SearchGoodsFragment)targetObj).onLoginStatusChanged(oceanEvent);

      }
    }
}
