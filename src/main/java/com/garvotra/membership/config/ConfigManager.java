/*
 * Keeps one shared state object per activity id, holding host-supplied helpers, the cached
 * ActivityInfo and a MissionManager, and tells weakly held listeners when data changes. Callers
 * get an instance from getInstance, call initWith before refreshing, and pair obtain with
 * dispose(true) to release it. refreshData fetches activity data through RequestHelper and merges
 * the named sections into the cache, and refreshMissions reloads missions through MissionManager.
 * On success both end in notifyDataUpdates, which passes section names on to each live listener.
 */
package com.garvotra.membership.config;

import android.text.TextUtils;

import com.garvotra.membership.Callback;
import com.garvotra.membership.data.MissionManager;
import com.garvotra.membership.data.model.ActivityInfo;
import com.garvotra.membership.data.model.MissionListResult;
import com.garvotra.membership.exchange.AddressJumpDelegate;
import com.garvotra.membership.helper.RequestHelper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigManager {

    public static final String BIZNAME = "YINGSHIHUIYUAN";

    public static final String ACTIVITY = "activity";
    public static final String EXCHANGES = "exchanges";
    public static final String MISSIONS = "missions";
    public static final String DANMU = "barrages";
    public static final String POINTS = "myPower";

    /**
     * Only a forced dispose decrements this, and teardown needs it to reach zero.
     */
    private final AtomicInteger refCount = new AtomicInteger(0);
    /**
     * Its monitor serializes creation and removal, so a check and its put or remove act as one
     * step.
     */
    private static final Map<String, ConfigManager> instanceMap = new ConcurrentHashMap<>();

    public String activityId;

    private ActivityInfo activityInfo;
    private MissionManager missionManager;

    public UTHelper utHelper;
    public RequestHelper requestHelper;
    public UserManagerV3Helper userManagerHelper;
    public QRImageLoaderHelper imageLoadV2Helper;
    public UriHandleHelper uriHandleHelper;
    public AddressJumpDelegate addressJumpDelegate;

    /**
     * Held weakly so registration does not keep listeners alive; cleared references are pruned in
     * notifyDataUpdates.
     */
    private final LinkedList<WeakReference<DataUpdateListener>> updateListeners = new LinkedList<>();

    /**
     * Each call needs a matching dispose(true) before the instance can be torn down, because plain
     * dispose never decrements.
     */
    public ConfigManager obtain() {
        refCount.incrementAndGet();
        return this;
    }

    /**
     * Returns null for a null or empty id. The second get inside the lock stops two threads that
     * both missed from creating two instances for one id.
     */
    public static ConfigManager getInstance(String activityId) {
        if (TextUtils.isEmpty(activityId)) {
            return null;
        }
        ConfigManager instance = instanceMap.get(activityId);
        if (null == instance) {
            synchronized (instanceMap) {
                instance = instanceMap.get(activityId);
                if (null == instance) {
                    instance = new ConfigManager();
                    instance.activityId = activityId;
                    instanceMap.put(activityId, instance);
                }
            }
        }
        return instance;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    /**
     * Replaces any MissionManager set through setMissionManager with a new one built on the fresh
     * RequestHelper, and returns this for chaining.
     */
    public ConfigManager initWith(QRImageLoaderHelper imageLoadV2Helper,
                                  MtopRequestHelper mtopRequestHelper,
                                  UTHelper utHelper,
                                  UserManagerV3Helper userManagerHelper,
                                  AddressJumpDelegate addressJumpDelegate,
                                  UriHandleHelper uriHandleHelper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
        this.requestHelper = new RequestHelper(mtopRequestHelper);
        this.utHelper = utHelper;
        this.userManagerHelper = userManagerHelper;
        this.uriHandleHelper = uriHandleHelper;
        this.addressJumpDelegate = addressJumpDelegate;
        this.missionManager = new MissionManager(requestHelper);
        return this;
    }

    /**
     * 当前 ConfigManager 依赖的几个 Helper 是否都已初始化
     */
    public boolean isInitialized() {
        return !(imageLoadV2Helper == null
                || requestHelper == null
                || utHelper == null
                || userManagerHelper == null
                || uriHandleHelper == null);
    }

    /**
     * If data is already loaded the listener is called at once with no entries, so it need not
     * wait for the next refresh.
     */
    public void registerUpdateListener(WeakReference<DataUpdateListener> listenerReference) {
        updateListeners.add(listenerReference);
        if (null != activityInfo && null != listenerReference.get()) {
            listenerReference.get().onDataUpdated();
        }
    }

    public void setMissionManager(MissionManager missionManager) {
        this.missionManager = missionManager;
    }

    public MissionManager getMissionManager() {
        return missionManager;
    }

    public void dispose() {
        dispose(false);
    }

    /**
     * With a count of zero the instance is torn down whatever force is; otherwise an unforced call
     * does nothing and a forced one releases one reference, tearing down only at zero. Example:
     * after two obtain calls, the first dispose(true) leaves 1 and the second reaches 0. The map
     * entry is removed only if it is still this object.
     */
    public void dispose(boolean force) {
        if (refCount.intValue() == 0) {
            synchronized (instanceMap) {
                if (this == instanceMap.get(activityId)) {
                    instanceMap.remove(activityId);
                }
            }
            // After teardown isInitialized is false, so refreshData returns at once; activityInfo
            // and missionManager are kept.
            imageLoadV2Helper = null;
            requestHelper = null;
            utHelper = null;
            userManagerHelper = null;
            uriHandleHelper = null;
            updateListeners.clear();
        } else if (force && refCount.decrementAndGet() == 0) {
            synchronized (instanceMap) {
                if (this == instanceMap.get(activityId)) {
                    instanceMap.remove(activityId);
                }
            }
            imageLoadV2Helper = null;
            requestHelper = null;
            utHelper = null;
            userManagerHelper = null;
            uriHandleHelper = null;
            updateListeners.clear();
        }
    }

    public void refreshData(String... entries) {
        refreshData(null, entries);
    }

    /**
     * The first load, or a call naming no entries, replaces the whole cache; otherwise only the
     * named sections are copied, and a null activity, exchanges or barrages keeps the old value.
     * The callback only hears about errors; success reaches listeners.
     */
    public void refreshData(final Callback callback, final String... entries) {
        if (!isInitialized()) {
            return;
        }
        requestHelper.requestEntries(activityId, new RequestHelper.RequestCallback<ActivityInfo>() {
            @Override
            public void onSuccess(ActivityInfo data) {
                if (null == activityInfo) {
                    activityInfo = data;
                } else if (null != entries && entries.length != 0) {
                    for (String entry : entries) {
                        // Other names, such as missions, change nothing here but are still passed
                        // to listeners.
                        switch (entry) {
                            case ACTIVITY:
                                if (null != data.activity) {
                                    activityInfo.activity = data.activity;
                                }
                                break;
                            case EXCHANGES:
                                if (null != data.exchangeList) {
                                    activityInfo.exchangeList = data.exchangeList;
                                }
                                break;
                            case DANMU:
                                if (null != data.danmuMsg) {
                                    activityInfo.danmuMsg = data.danmuMsg;
                                }
                                break;
                            // A primitive, so it is copied even when the response lacks it, which
                            // sets the count to zero.
                            case POINTS:
                                activityInfo.powerCount = data.powerCount;
                                break;
                        }
                    }
                } else {
                    activityInfo = data;
                }
                notifyDataUpdates(entries);
            }

            @Override
            public void onError(final int code, final String msg, final String detail) {
                if (null != callback) {
                    callback.onCallback(false, null, msg);
                }
            }
        }, entries);
    }

    /**
     * Needs missionManager from initWith or setMissionManager; a failed load notifies no one.
     */
    public void refreshMissions() {
        missionManager.refreshMissionList(activityId, new Callback<MissionListResult>() {
            @Override
            public void onCallback(boolean success, MissionListResult result, String error) {
                if (success) {
                    notifyDataUpdates(MISSIONS);
                }
            }
        });
    }

    /**
     * Walks backwards so removing a cleared reference does not shift the indexes still to visit.
     */
    private void notifyDataUpdates(String... entries) {
        for (int i = updateListeners.size() - 1; i >= 0; --i) {
            final WeakReference<DataUpdateListener> reference = updateListeners.get(i);
            if (null == reference.get()) {
                updateListeners.remove(reference);
            } else {
                reference.get().onDataUpdated(entries);
            }
        }
    }

    /**
     * entries names the refreshed sections and is empty when called on registration.
     */
    public interface DataUpdateListener {
        void onDataUpdated(String... entries);
    }
}
