/*
 * Offers an init hook that does no setup and always returns false.
 */
package com.yunos.zalriria.homebundle.easymock;

import android.app.Application;

public class TMDisguiserInitialization {
    public static boolean init(Application application) {
        return false;
    }
}
