/*
 * Extends the venue protocol's helper type with one request whose outcome comes back through a
 * listener, either as a success flag or as an error code with a message.
 */
package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;

public interface ZxwjHelper<T extends BaseAction> extends VenueProtocol.ProtocolHelper {

    /**
     * 响应惠逛点券弹窗自动分币的领取操作
     */
    public void onRequestSelectRecAccount(ResultListener listener);

    /**
     * Exactly one of the two callbacks is expected per request; onSuccess still carries a boolean,
     * so a success call can report false.
     */
    interface  ResultListener{
        public void onSuccess(boolean success);
        public void onError(int code, String errorMsg);
    }

}
