// Stand-in for the member SDK's ConfigManager (outside code that no registry may serve here): the
// settings the app gives. The login gateway that the stand-ins call is not getQrCodeContentUrl's host
// but the system property "login.gateway" (this machine by default).
package com.ali.auth.third.core.config;

public class ConfigManager {

    public static final String DEFAULT_LOGIN_GATEWAY = "http://127.0.0.1:8089/login";

    public static String getQrCodeContentUrl;
    public static boolean DEBUG;

    private static final ConfigManager INSTANCE = new ConfigManager();
    private volatile String activityCode;
    private volatile boolean saveHistoryWithSalt = true;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static String getLoginGateway() {
        return System.getProperty("login.gateway", DEFAULT_LOGIN_GATEWAY);
    }

    public void setActivityCode(String code) {
        activityCode = code;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setSaveHistoryWithSalt(boolean salt) {
        saveHistoryWithSalt = salt;
    }
}
