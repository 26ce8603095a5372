/*
 * Extends the user manager helper so callers can add and remove login result listeners.
 */
package com.zalriria.android.venueprotocol.helpers;

public interface UserManagerV2Helper extends UserManagerHelper {

    void addLoginResultListener(UserManagerHelper.ResultListener resultListener);

    void removeLoginResultListener(UserManagerHelper.ResultListener resultListener);

}
