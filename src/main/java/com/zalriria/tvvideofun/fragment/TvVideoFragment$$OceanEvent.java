/*
 * Routes bus events to a TvVideoFragment by name. getNameList reports the four event names this
 * dispatcher handles, and onEventCall compares the incoming event's name against each one and
 * calls the matching handler on the target.
 */
package com.zalriria.tvvideofun.fragment;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TvVideoFragment$$OceanEvent implements EventCall {
private Object targetObj;
  public TvVideoFragment$$OceanEvent(Object targetObj){
     this.targetObj = targetObj;
   }

  @Override
  public List getNameList() {
        // Double-brace initialisation: an anonymous ArrayList subclass whose initializer adds the
        // names, so a fresh list is built on each call.
        return new ArrayList() {{
        add("onFocusVideoChanged");
        add("setActivityContainerBg");
        add("showSurprisedBenefit");
        add("updateStyleConfig");
        }};
    }

  @Override
  public void onEventCall(OceanEvent event) {
     // A target that is not a TvVideoFragment is ignored, and so is an event matching none of the
     // names; "updateStyleConfig" goes to updateVideoStyleConfig.
     if(targetObj instanceof TvVideoFragment){
          if(event.getName().equals("onFocusVideoChanged")){
            ((TvVideoFragment)targetObj).onFocusVideoChanged(event);
          }
          if(event.getName().equals("setActivityContainerBg")){
            ((TvVideoFragment)targetObj).setActivityContainerBg(event);
          }
          if(event.getName().equals("showSurprisedBenefit")){
            ((TvVideoFragment)targetObj).showSurprisedBenefit(event);
          }
          if(event.getName().equals("updateStyleConfig")){
            ((TvVideoFragment)targetObj).updateVideoStyleConfig(event);
          }
          }
       }
}
