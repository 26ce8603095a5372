/*
 * Handles virtual-view click events. It reads the clicked view's component data, takes the JSON
 * object keyed by the view's action and the "clickUri" string, reports the click for tracking, and
 * forwards everything to VenueProtocolUtil.handlerClick.
 */
package com.zalriria.android.venueprotocol.eventImpl;

import android.util.Log;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.tvtangram.wireless.vaf.virtualview.event.EventData;
import com.zalriria.tvtangram.wireless.vaf.virtualview.event.IEventProcessor;

public class ClickProcessorImpl implements IEventProcessor {

    @Override
    public boolean process(EventData data) {
        if (data != null && data.mVB != null) {
            Log.d("ClickProcessorImpl", "event " + data.mVB + " " + data.mVB.getAction() + " " + data.mVB.getId());
            // Any failure, including a failed cast of the component data, is caught and printed,
            // so a bad click does not propagate.
            try {
                JSONObject cp = (JSONObject) data.mVB.getViewCache().getComponentData();

                // The view's action name is used as the key that picks that action's parameters
                // from the component data.
                JSONObject jsonObject = cp.optJSONObject(data.mVB.getAction());

                String protoCol = cp.optString("clickUri");
                ComponentUtUtil.utClick(data.mVB.getmBaseCell());

                VenueProtocolUtil.handlerClick(data.mContext.getContext(), protoCol, jsonObject, data.mVB.getNativeView(), data.mVB.getmBaseCell());
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
        // It returns false whether or not the click was handled.
        return false;
    }
}
