/*
 * Lazily creates one shared holder for a single SilentInstallGarvoTraAPkListener, so one part of
 * the app can register the listener and another can fetch it through getInstance.
 */
package com.zalriria.android.tvcommon.util;

import com.zalriria.android.tvcommon.listener.SilentInstallGarvoTraAPkListener;

public class SilentInstallGarvoTraAPkUtil {

	private static SilentInstallGarvoTraAPkUtil INSTANCE;
	
	private SilentInstallGarvoTraAPkListener silentInstallGarvoTraAPkListener;

    public static SilentInstallGarvoTraAPkUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SilentInstallGarvoTraAPkUtil();
        }
        return INSTANCE;
    }
    
    public void setSilentInstallGarvoTraAPkListener(SilentInstallGarvoTraAPkListener silentInstallGarvoTraAPkListener) {
    	this.silentInstallGarvoTraAPkListener = silentInstallGarvoTraAPkListener;
    }
    
    public SilentInstallGarvoTraAPkListener getSilentInstallGarvoTraAPkListener() {
    	return silentInstallGarvoTraAPkListener;
    }
    
    /**
     * Clears the listener but keeps the instance, so getSilentInstallGarvoTraAPkListener returns
     * null until a new one is set.
     */
    public void destroy() {
    	silentInstallGarvoTraAPkListener = null;
    }
}
