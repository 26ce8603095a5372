package com.yunos.tv.core.config;

import android.os.Bundle;

/**
 * Where the app's own update stands, for the pages that ask; the update page sets it back to UNKNOWN when it
 * closes.
 */
public class UpdateStatus {

    public static final int UNKNOWN = 0;

    private static int sStatus = UNKNOWN;
    private static Bundle sData;

    public static synchronized void setUpdateStatus(int status, Bundle data) {
        sStatus = status;
        sData = data;
    }
}
