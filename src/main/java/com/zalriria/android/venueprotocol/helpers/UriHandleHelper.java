package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.venueprotocol.VenueProtocol;

/**
 * Opens a click URI of a cell (zalriria://, zalririaSDK:// ...); true when it was handled.
 */
public interface UriHandleHelper extends VenueProtocol.ProtocolHelper {

    public boolean handleUri(String uri);
}
