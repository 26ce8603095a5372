package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.venueprotocol.VenueProtocol;

/**
 * Lets a cell switch the host page to another tab (e.g. a shop's "target" tab) instead of
 * opening a new screen.
 */
public interface OnTabChangeClickHelper extends VenueProtocol.ProtocolHelper {

    public void onClickGoToTab(String target);
}
