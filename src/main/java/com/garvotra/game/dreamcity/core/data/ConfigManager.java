/*
 * Holds the shared state of one activity session: the activity code, the scene config, the user
 * info and the points, and tells weakly held listeners when these change. Config is fetched
 * through the request delegate from XycConfig, and each LoadEntryResult is split up. Rewards and
 * home exchanges go to RewardManager, bonus and tasks go to TaskManager, and points and user info
 * are stored here and fire listeners. Call setActivityCode before loading, because every request
 * and every analytics map reads that code. If no delegate is configured, the load methods return
 * without calling back.
 */
package com.garvotra.game.dreamcity.core.data;

import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.LoadEntryResult;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.data.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    public static final String BIZNAME = "DREAMCITY";

    private String activityCode;
    /**
     * Created lazily by getInstance. It is volatile so the double-checked lock there sees a fully
     * built object.
     */
    private static volatile ConfigManager instance;

    /**
     * Replaced only when a response carries a scene config. A null value makes loadXycSceneConfig
     * issue a request instead of answering from cache.
     */
    private volatile SceneConfig config;
    private UserInfo userInfo;
    private String points;

    /**
     * Keyed by the listener's hashCode as a string, so two listeners with equal hash codes share
     * one slot and the later one replaces the earlier. The weak references do not keep listeners
     * alive, but a cleared entry stays in the map until it is unregistered.
     */
    private Map<String, WeakReference<PointsUpdateListener>> pointsListeners=new HashMap<>();

    private Map<String, WeakReference<UserInfoUpdateListener>> userInfoUpdateListeners=new HashMap<>();

    private Map<String, WeakReference<ExchangeUpdateListener>> exchangesUpdateListeners = new HashMap<>();

    public String getActivityCode() {
        return activityCode;
    }

    public String getPoints() {
        return points;
    }

    /**
     * Stores the value first, then synchronously calls every listener that is still reachable,
     * even if the value did not change. Listeners are not given the value and should read it back
     * with getPoints.
     */
    public void setPoints(String points) {
        this.points = points;
        for (WeakReference<PointsUpdateListener> listener :pointsListeners.values()) {
            if (listener != null && listener.get() != null) {
                listener.get().onPointsUpdated();
            }
        }
    }

    /**
     * Same pattern as setPoints: store first, then notify live listeners, which read the new value
     * through getUserInfo.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        for (WeakReference<UserInfoUpdateListener> listener :userInfoUpdateListeners.values()) {
            if (listener != null && listener.get() != null) {
                listener.get().onUserInfoUpdated();
            }
        }
    }

    /**
     * Returns a new map on each call with a single entry. The value is null if setActivityCode has
     * not run yet, which HashMap accepts.
     */
    public HashMap<String,String> createCommonAnalyticParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("huodong_id",getActivityCode());
        return params;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }


    public interface ConfigCallback {
        /**
         * On success, code is 200 and msg is null. On failure, config is null and the delegate's
         * code and msg are passed through.
         */
        void onConfigResult(boolean success, SceneConfig config, int code, String msg);
    }

    /**
     * Always sends a request, whether or not a config is already cached. The entries are handed to
     * the delegate unchanged to choose what the response includes.
     */
    public void refreshEntries(final ConfigCallback callback, EntryType... entries) {
        if (XycConfig.getRequestDelegate() != null) {
            XycConfig.getRequestDelegate().requestConfig(getActivityCode(), new RequestDelegate.RequestCallback<LoadEntryResult>() {

                @Override
                public void onRequestSuccess(LoadEntryResult data) {
                    // Each section is applied only when present, so a partial response leaves the
                    // other cached state and the other managers untouched.
                    if (data.getSceneConfig() != null) {
                        config = data.getSceneConfig();
                    }
                    if (data.getRewards() != null) {
                        RewardManager.getInstance().setRewardItemList(data.getRewards().getPageInfo(), data.getRewards().getRewardList());
                    }
                    if (data.getBonus() != null) {
                        TaskManager.getInstance().storeBonus(data.getBonus());
                    }
                    if (data.getPoints() != null) {
                        setPoints(data.getPoints());
                    }
                    // Exchanges are stored as RewardManager's home list, but only the listeners
                    // registered on this class are notified, not those registered on
                    // RewardManager.
                    if (data.getExchanges() != null) {
                        RewardManager.getInstance().setHomeExchangeItemList(data.getExchanges());
                        if (exchangesUpdateListeners != null) {
                            for (WeakReference<ExchangeUpdateListener> listener : exchangesUpdateListeners.values()) {
                                if (listener != null && listener.get() != null) {
                                    listener.get().onExchangeUpdated();
                                }
                            }
                        }
                    }
                    if (data.getTasks() != null) {
                        TaskManager.getInstance().setTasks(data.getTasks());
                    }
                    if (data.getUserInfo() != null) {
                        setUserInfo(data.getUserInfo());
                    }

                    // Reports the field rather than the response, so if the response had no scene
                    // config the caller gets the earlier cached config, or null if none was ever
                    // loaded.
                    if (callback != null) {
                        callback.onConfigResult(true, config, 200, null);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                }
            }, entries);
        }
    }

    /**
     * A cached config answers at once without a network call. Use refreshEntries, or dispose
     * first, to force a reload.
     */
    public void loadXycSceneConfig(final ConfigCallback callback) {
        if (config != null) {
            if (callback != null) {
                callback.onConfigResult(true,config,200,null);
            }
            return;
        }

        if (XycConfig.getRequestDelegate() != null) {
            XycConfig.getRequestDelegate().requestConfig(getActivityCode(), new RequestDelegate.RequestCallback<LoadEntryResult>() {

                @Override
                public void onRequestSuccess(LoadEntryResult data) {
                    if (data.getSceneConfig() != null) {
                        config = data.getSceneConfig();
                    }
                    if (data.getRewards() != null) {
                        RewardManager.getInstance().setRewardItemList(data.getRewards().getPageInfo(), data.getRewards().getRewardList());
                    }
                    // Here user info is applied before points, while refreshEntries applies points
                    // first and user info last. A listener that reads both may see a different
                    // intermediate state depending on which path ran.
                    if (data.getUserInfo() != null) {
                        setUserInfo(data.getUserInfo());
                    }
                    if (data.getPoints() != null) {
                        setPoints(data.getPoints());
                    }
                    if (data.getBonus() != null) {
                        TaskManager.getInstance().storeBonus(data.getBonus());
                    }
                    if (data.getExchanges() != null) {
                        RewardManager.getInstance().setHomeExchangeItemList(data.getExchanges());
                        if (exchangesUpdateListeners != null) {
                            for (WeakReference<ExchangeUpdateListener> listener : exchangesUpdateListeners.values()) {
                                if (listener != null && listener.get() != null) {
                                    listener.get().onExchangeUpdated();
                                }
                            }
                        }
                    }
                    if (data.getTasks() != null) {
                        TaskManager.getInstance().setTasks(data.getTasks());
                    }

                    if (callback != null) {
                        callback.onConfigResult(true, config, 200, null);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onConfigResult(false, null, code, msg);
                    }
                }
            });
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public SceneConfig getXycSceneConfig() {
       return config;
    }

    /**
     * Registering the same listener again only replaces its slot, so it is called once per update.
     */
    public void registerPointsListener(PointsUpdateListener listener) {
        if (listener != null) {
            pointsListeners.put(listener.hashCode() + "", new WeakReference<>(listener));
        }
    }

    /**
     * Removes by hash-code key, so it matches any entry registered under an equal hash code.
     */
    public void unRegisterPointsListener(PointsUpdateListener listener) {
        if (listener != null) {
            pointsListeners.remove(listener.hashCode() + "");
        }
    }

    public void registerExchangeUpdateListener(ExchangeUpdateListener listener) {
        if (listener != null) {
            exchangesUpdateListeners.put(listener.hashCode() + "", new WeakReference<ExchangeUpdateListener>(listener));
        }
    }

    public void unRegisterExchangeUpdateListener(ExchangeUpdateListener listener) {
        if (listener != null) {
            exchangesUpdateListeners.remove(listener.hashCode() + "");
        }
    }

    public void registerUserInfoUpdateListener(UserInfoUpdateListener listener) {
        if (listener != null) {
            userInfoUpdateListeners.put(listener.hashCode()+"",new WeakReference<>(listener));
        }
    }

    public void unRegisterUserInfoUpdateListener(UserInfoUpdateListener listener) {
        if (listener != null) {
            userInfoUpdateListeners.remove(listener.hashCode()+"");
        }
    }

    /**
     * Clears only the cached values. The activity code, all listeners, and the data held by
     * RewardManager and TaskManager stay, and no listener is told about the reset.
     */
    public void dispose() {
        config = null;
        userInfo = null;
        points = null;
    }

    public interface PointsUpdateListener {
        /**
         * 积分发生变化时调用
         */
        void onPointsUpdated();
    }

    public interface UserInfoUpdateListener {
        /**
         * 用户信息更新回调
         */
        void onUserInfoUpdated();
    }

    public interface ExchangeUpdateListener {
        void onExchangeUpdated();
    }
}
