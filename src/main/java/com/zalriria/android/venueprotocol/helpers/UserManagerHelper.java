package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.venueprotocol.VenueProtocol;

/**
 * The host's account: whether a user is logged in, who, and login and logout on request.
 */
public interface UserManagerHelper extends VenueProtocol.ProtocolHelper {

    public boolean isLogin();

    public String getNickName();

    public String getProfilePhoto();

    /**
     * Logs in (or reports success at once when already logged in); the listener gets one result.
     */
    public void doLogin(String userId, ResultListener resultListener);

    public void doLogout(ResultListener resultListener);

    public static interface ResultListener {
        public void onSuccess();

        public void onError(int errorCode, String errorMessage);
    }
}
