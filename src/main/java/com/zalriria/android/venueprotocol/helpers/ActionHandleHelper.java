package com.zalriria.android.venueprotocol.helpers;

import android.content.Context;
import android.view.View;

import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

/**
 * Runs the action of a clicked cell; true when it was handled.
 */
public interface ActionHandleHelper<T extends BaseAction> extends VenueProtocol.ProtocolHelper {

    public boolean handleAction(Context context, BaseCell cell, View view, T action);
}
