/*
 * Declares a protocol helper contract for switching a banner page between two supplied colors and
 * the default colors.
 */
package com.zalriria.android.venueprotocol.view.carouselbanner.helper;

import com.zalriria.android.venueprotocol.VenueProtocol;

public interface CarouselBannerHelper extends VenueProtocol.ProtocolHelper {

    /**
     * Both colors arrive as plain strings, so implementations decide how to parse them.
     */
    public void showBannerPageColor(String pageBgStartColor, String pageBgEndColor);

    public void showDefaultPageColor();

}
