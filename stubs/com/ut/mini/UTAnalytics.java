// Stand-in for the UT analytics SDK's UTAnalytics (outside code that no registry may serve here): keeps
// the trackers, the account and the settings it is given, and records each hit; it sends nothing.
package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.ut.mini.base.UTMCStatConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTAnalytics {

    /** How many of the latest hits are kept. */
    static final int MAX_RECORDED = 1000;

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final Map<String, UTTracker> trackers = new HashMap<String, UTTracker>();
    private final UTTracker defaultTracker = new UTTracker();
    final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String userNick, userId, channel, appVersion;
    private IUTApplication utApplication;
    private com.ut.mini.core.sign.IUTRequestAuthentication requestAuthentication;
    private boolean debug, autoPageTrack = true;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public synchronized UTTracker getTracker(String trackId) {
        UTTracker t = trackers.get(trackId);
        if (t == null) trackers.put(trackId, t = new UTTracker());
        return t;
    }

    /** The latest hits recorded (never sent anywhere). */
    public List<Map<String, String>> getRecordedHits() {
        synchronized (hits) {
            return new ArrayList<Map<String, String>>(hits);
        }
    }

    public synchronized void updateUserAccount(String nick, String userId) {
        this.userNick = nick;
        this.userId = userId;
    }

    public synchronized void updateUserAccount(String nick, String userId, String openId) {
        updateUserAccount(nick, userId);
    }

    public synchronized void userRegister(String nick) {
        this.userNick = nick;
    }

    public void setAppApplicationInstance(Application application) {
        setContext(application);
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.utApplication = utApplication;
        setContext(application);
    }

    public void setRequestAuthentication(com.ut.mini.core.sign.IUTRequestAuthentication authentication) {
        requestAuthentication = authentication;
    }

    public void setContext(Context context) {
        UTMCStatConfig.getInstance().setContext(context);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Only sets a flag that nothing here reads, so no extra debug logging follows, unlike the UT
     * SDK's debug mode.
     */
    public void turnOnDebug() {
        debug = true;
    }

    /**
     * Only sets a flag that nothing here reads; in the UT SDK it stops pages from being tracked
     * automatically.
     */
    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }
}
