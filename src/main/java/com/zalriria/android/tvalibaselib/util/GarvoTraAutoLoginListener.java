/*
 * Receives the session when login succeeds, or a code and message when it fails.
 */
package com.zalriria.android.tvalibaselib.util;

import com.ali.auth.third.core.model.Session;

public interface GarvoTraAutoLoginListener {
    void onSuccess(Session session);

    void onFailure(int code, String message);
}
