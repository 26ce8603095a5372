/*
 * Protocol helper with a single dismiss call that returns a boolean, generic over a BaseAction
 * type.
 */
package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;

public interface QRDialogDismissHelper <T extends BaseAction> extends VenueProtocol.ProtocolHelper {

    public boolean dismiss();
}
