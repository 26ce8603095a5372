/*
 * User manager contract that extends UserManagerV2Helper with a getter for the user ID.
 */
package com.zalriria.android.venueprotocol.helpers;

public interface UserManagerV3Helper extends UserManagerV2Helper {
    public String getUserId();
}
