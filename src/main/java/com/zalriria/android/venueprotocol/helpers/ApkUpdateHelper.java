/*
 * Protocol helper contract that installs an APK and registers a listener that is asked to show an
 * APK update.
 */
package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.venueprotocol.VenueProtocol;

public interface ApkUpdateHelper extends VenueProtocol.ProtocolHelper {
    void installApk();
    void setApkUpdateListener(ApkUpdateListener apkUpdateListener);
    interface ApkUpdateListener {
        void showApkUpdate();
    }
}
