/*
 * Mirrors the setters of the platform WebSettings plus a user-agent getter, but every method body
 * is empty, so no call stores a value or changes rendering. The synchronized modifiers on some
 * methods lock the instance, yet there is no field for them to guard. getUserAgentString returns a
 * fixed empty string no matter what was set.
 */
package com.taobao.K2WebView;

import android.webkit.WebSettings;

public class K2WebSettings {
    public void setSavePassword(boolean save) {
        
    }

    public void setSaveFormData(boolean save) {
        
    }

    public synchronized void setJavaScriptEnabled(boolean flag) {
        
    }

    public void setSupportZoom(boolean support) {
        
    }

    public void setEnableSmoothTransition(boolean enable) {
        
    }

    public synchronized void setRenderPriority(WebSettings.RenderPriority priority) {
    }

    public synchronized void setBlockNetworkImage(boolean flag){
    }
    public void setCacheMode(int mode) {
        
    }

    public void setAllowFileAccess(boolean allow) {
        
    }

    /**
     * Returns a constant; the argument given to setUserAgentString is not kept, so this never
     * reflects it.
     */
    public synchronized String getUserAgentString() {
        return "";
    }
    public synchronized void setUserAgentString(String ua) {
    }
    
    public synchronized void setDatabaseEnabled(boolean flag) {
    }

    @Deprecated
    public synchronized void setDatabasePath(String databasePath) {
    }

    public synchronized void setGeolocationEnabled(boolean flag) {
    }

    public synchronized void setGeolocationDatabasePath(String databasePath) {
    }

    public synchronized void setDomStorageEnabled(boolean flag) {
    }

    public synchronized void setAppCacheEnabled(boolean flag) {

    }

    public synchronized void setAppCachePath(String appCachePath) {

    }

	public synchronized void setTextZoom(int textZoom) {
	}
	
	/**
	 * The warning is suppressed because WebSettings.TextSize is deprecated in the platform API;
	 * the body ignores the value.
	 */
	@SuppressWarnings("deprecation")
	public synchronized void setTextSize(WebSettings.TextSize t) {
	}
}
