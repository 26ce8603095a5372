/*
 * Callback for switching page colours between a banner's top and bottom pair and the default.
 */
package com.zalriria.android.venueprotocol;

public interface PageColorProtocolHelper extends VenueProtocol.ProtocolHelper {
    void showBannerPageColor(String topColor, String bottomColor);

    void showDefaultPageColor();
}
