/*
 * Every init overload and the constructor have empty bodies, so calling any of them has no effect.
 */
package com.tmall.wireless.disguiser;

import android.app.Application;

import java.io.Serializable;
import java.util.HashMap;

public class TMDisguiser implements Serializable {

    public TMDisguiser() {
    }

    public static void init(Application application) {
    }

    public static void init(Application application, boolean checkPermission) {
    }

    public static void init(Application application, String mockEnvurl) {
    }

    public static void init(Application application, HashMap<String, Object> props) {
    }
}
