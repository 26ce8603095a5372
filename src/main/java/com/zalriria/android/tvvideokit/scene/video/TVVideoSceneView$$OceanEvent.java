/*
 * Routes bus events by name to handler methods of a TVVideoSceneView. getNameList reports the
 * seven accepted names. onEventCall compares the incoming name with each one and passes the event
 * to the matching method. Some names differ from their method: onShortPlayLastItem goes to
 * onShortPlayFinish, and names ending in Market drop that suffix.
 */
package com.zalriria.android.tvvideokit.scene.video;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

class TVVideoSceneView$$OceanEvent implements EventCall {

    /**
     * Kept as Object, so onEventCall does nothing at all unless the target is a TVVideoSceneView.
     */
    private Object targetObj = null;

    public TVVideoSceneView$$OceanEvent(Object target) {
        this.targetObj = target;
    }

    @Override
    public List getNameList() {
        // Builds a new list on each call. Its strings must match the names tested in onEventCall
        // exactly.
        return new ArrayList<String>() {
            {
                
                add("onShortPlayLastItem");
                
                add("onVideoNeedRequestFocusMarket");
                
                add("onShowShopLogoMarket");
                
                add("onShortPlayClick");
                
                add("onShortPlayReplay");
                
                add("onPlaybackPlay");
                
                add("onPlayDarenVideo");
                
            }
        };
    }

    @Override
    public void onEventCall(OceanEvent oceanEvent) {
        if (targetObj instanceof TVVideoSceneView) {
            

            // Names are compared case-sensitively, and the checks are separate ifs rather than
            // else-ifs. Every event is tested against all seven names, and an unknown name calls
            // nothing.
            if (oceanEvent.getName().equals("onShortPlayLastItem")) {
                ((TVVideoSceneView) targetObj).onShortPlayFinish(oceanEvent);
            }
            

            if (oceanEvent.getName().equals("onVideoNeedRequestFocusMarket")) {
                ((TVVideoSceneView) targetObj).onVideoNeedRequestFocus(oceanEvent);
            }
            

            if (oceanEvent.getName().equals("onShowShopLogoMarket")) {
                ((TVVideoSceneView) targetObj).onShowShopLogo(oceanEvent);
            }
            

            if (oceanEvent.getName().equals("onShortPlayClick")) {
                ((TVVideoSceneView) targetObj).onShortPlayClick(oceanEvent);
            }
            

            if (oceanEvent.getName().equals("onShortPlayReplay")) {
                ((TVVideoSceneView) targetObj).onShortPlayReplay(oceanEvent);
            }
            

            if (oceanEvent.getName().equals("onPlaybackPlay")) {
                ((TVVideoSceneView) targetObj).onPlaybackPlay(oceanEvent);
            }
            

            if (oceanEvent.getName().equals("onPlayDarenVideo")) {
                ((TVVideoSceneView) targetObj).onPlayDarenVideo(oceanEvent);
            }
            
        }
    }

}
