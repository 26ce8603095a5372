/*
 * Protocol helper contract with one operation, requesting focus on the first item.
 */
package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.venueprotocol.VenueProtocol;

public interface ItemFocusHelper extends VenueProtocol.ProtocolHelper {
    void requestFirstItemFocus();

}
