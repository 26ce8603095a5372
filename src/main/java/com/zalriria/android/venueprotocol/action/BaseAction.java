package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

/**
 * Implementations store their fields in parse, and handleAction works on whatever the last parse
 * call left behind.
 */
public interface BaseAction {

    /**
     * Sync Parse action json node
     * @param params
     */
    void parse(JSONObject params);

    /**
     * Sync Handler action
     *
     * @param context
     * @param item
     */
    boolean handleAction(Context context, BaseCell item, View view);

}
