/*
 * Keeps one task manager per activity code in a shared static registry and drives a task list
 * through an injected request delegate. Callers get a manager from getInstance, or from
 * newInstance followed by updateTaskManagerId, set the list API with setCellRequestApiInfo, and
 * attach delegates with initWithDelegates. refreshTasks then fetches the list, parses it into JSON
 * and hands it to setTasks, which stores it and notifies weakly held listeners. A login callback
 * registered on the user delegate refreshes the list after each login or logout result. Start and
 * complete requests report back through TaskCallback, and a successful completion can trigger
 * another refresh.
 */
package com.garvotra.game.dreamcity.core.lego.data;

import android.text.TextUtils;

import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.UserInfoDelegate;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskManagerSL {
    /**
     * Registry keyed by activity code; single calls are synchronized by Hashtable itself, but the
     * get-then-put in getInstance and the check-then-remove in dispose also lock this map so each
     * runs as one step.
     */
    private static final Map<String, TaskManagerSL> instanceMap = new Hashtable<>();
    public UserInfoDelegate userInfoDelegate;
    public RequestDelegateSL requestDelegate;
    public IImageLoader iImageLoader;

    // 领取奖励
    public static final String API_RECEIVEBONUS = "mtop.taobao.garvotra.tangram.data.getPrize";
    public static final String APIVER_RECEIVEBONUS = "1.0";

    // 完成任务
    public static final String API_COMPLETEMISSION = "mtop.taobao.garvotra.tangram.data.completeMission";
    public static final String APIVER_COMPLETEMISSION = "1.0";

    // 开始任务
    public static final String API_STARTMISSION = "mtop.taobao.garvotra.tangram.data.startMission";
    public static final String APIVER_STARTMISSION = "1.0";

    private String activityCode;
    /**
     * Listeners are keyed by simple class name plus hash code and held weakly, so an entry whose
     * listener was collected is dropped during the next setTasks pass; LinkedHashMap keeps
     * notification in registration order, and registering the same listener again replaces its
     * entry.
     */
    private Map<String, WeakReference<TaskUpdateListener>> taskUpdateListener = new LinkedHashMap<String, WeakReference<TaskUpdateListener>>();
    public void initWithDelegates(UserInfoDelegate userInfoDelegate, RequestDelegateSL requestDelegate, IImageLoader iImageLoader){
        this.iImageLoader = iImageLoader;
        setUserInfoDelegate(userInfoDelegate);
        this.requestDelegate = requestDelegate;
    }

    /**
     * Each call builds and registers a fresh login callback on the new delegate; that callback
     * holds this manager only weakly.
     */
    public void setUserInfoDelegate(UserInfoDelegate userInfoDelegate) {
        this.userInfoDelegate = userInfoDelegate;
        attachListener();
    }

    /**
     * Clears listeners and drops all delegates, disposing the user delegate first. The registry
     * entry is removed only while it still maps to this object, so disposing a manager whose code
     * was since taken over by another one leaves the newer manager registered.
     */
    public void dispose() {
        taskUpdateListener.clear();
        iImageLoader = null;
        if (this.userInfoDelegate != null) {
            this.userInfoDelegate.dispose();
        }
        this.userInfoDelegate = null;
        requestDelegate = null;
        if (!TextUtils.isEmpty(activityCode)) {
            synchronized (instanceMap) {
                if (instanceMap.get(activityCode) == this) {
                    instanceMap.remove(activityCode);
                }
            }
        }
    }

    /**
     * 返回任务列表的数据.
     *
     * @return
     */
    public JSONObject getCellData() {
        return cellData;
    }

    /**
     * Allows only one list request in flight; it stays true until the delegate calls either
     * onRequestSuccess or onError.
     */
    boolean requesting = false;
    /**
     * Last value passed to setTasks; null before the first successful refresh and after a response
     * that failed to parse.
     */
    private JSONObject cellData;
    private String cellRequestApi;
    private String cellRequestApiVersion;
    private Map<String, String> cellRequestParams;

    /**
     * 设置请求任务列表的API参数.
     *
     * @param api
     * @param apiVersion
     * @param params
     */
    public void setCellRequestApiInfo(String api, String apiVersion, Map<String, String> params){
        // Null or empty arguments keep the earlier values instead of clearing them, so a later
        // call can change one setting alone; params are copied, so later edits to the caller's map
        // are not seen.
        if(!TextUtils.isEmpty(api)){
            cellRequestApi = api;
        }
        if(!TextUtils.isEmpty(apiVersion)){
            cellRequestApiVersion = apiVersion;
        }
        if(params != null && !params.isEmpty()){
            cellRequestParams = new HashMap<>(params);
        }
    }


    private TaskManagerSL(){

    }

    public static class TaskManagerLoginCallback implements UserInfoDelegate.LoginCallback{

        WeakReference<TaskManagerSL> reference;

        TaskManagerLoginCallback(TaskManagerSL m){
            // A weak reference lets a callback kept by the user delegate outlive a discarded
            // manager without holding it; once the reference is cleared, both callbacks do
            // nothing.
            this.reference = m== null ? null : new WeakReference<TaskManagerSL>(m);
        }

        /**
         * The success flag is ignored: every login or logout result, successful or not, triggers a
         * refresh.
         */
        @Override
        public void onLoginResult(boolean success) {
            if(this.reference != null && this.reference.get() != null){
                this.reference.get().refreshTasks();
            }
        }

        @Override
        public void onLogoutResult(boolean success) {
            if(this.reference != null && this.reference.get() != null){
                this.reference.get().refreshTasks();
            }
        }
    }

    public void attachListener(){
        if(userInfoDelegate != null){
            userInfoDelegate.registerLoginCallback(new TaskManagerLoginCallback(this));
        }
    }

    public void setActivityCode(String code){
        this.activityCode = code;
    }

    public static TaskManagerSL newInstance(){
        return new TaskManagerSL();
    }

    /**
     * Registers m under id, replacing any manager already stored there, and sets its activity code
     * so refreshTasks can run; a null manager or id is ignored.
     */
    public static void updateTaskManagerId(TaskManagerSL m, String id){
        if(m == null || id == null){
            return;
        }
        m.activityCode = id;
        synchronized (instanceMap) {
            instanceMap.put(id, m);
        }
    }

    /**
     * Returns the manager registered for id, creating and registering one with that activity code
     * on first use; a null id returns null and registers nothing. A manager created here has no
     * delegates until initWithDelegates is called.
     */
    public static TaskManagerSL getInstance(String id) {
        if (null == id) {
            return null;
        }
        TaskManagerSL instance;
        synchronized (instanceMap) {
            if (null == instanceMap.get(id)) {
                instance = new TaskManagerSL();
                instance.setActivityCode(id);
                instanceMap.put(id, instance);
            } else {
                instance = instanceMap.get(id);
            }
        }

        return instance;
    }

    /**
     * 注册任务监听器.
     *
     * @param listener
     */
    public void registerTaskListener(TaskUpdateListener listener){
        if(listener == null){
            return;
        }
        // For a listener of class TaskView with hash code 42, the key is "TaskView42".
        taskUpdateListener.put(listener.getClass().getSimpleName() + listener.hashCode(), new WeakReference<TaskUpdateListener>(listener));
    }

    /**
     * 反注册任务监听器.
     *
     * @param listener
     */
    public void unregisterTaskListener(TaskUpdateListener listener){
        if(listener == null){
            return;
        }
        // Rebuilds the registration key, so removal finds the entry only if the listener's hash
        // code is the same as when it was registered.
        taskUpdateListener.remove(listener.getClass().getSimpleName() + listener.hashCode());
    }

    /**
     * 通知监听的任务观察者刷新UI.
     *
     */
    public void refreshTasks(){
        // Nothing is requested when no activity code is set, when a request is already in flight,
        // or when no request delegate is attached.
        if(TextUtils.isEmpty(activityCode)){
            return;
        }

        if(requesting){
            return;
        }
        if(requestDelegate != null){
            // The flag is set before the request so another refresh arriving meanwhile, for
            // example from a login callback, is dropped rather than queued.
            requesting = true;
            requestDelegate.requestMtop(cellRequestApi, cellRequestApiVersion, cellRequestParams, new RequestDelegateSL.RequestCallback<String>() {
                @Override
                public void onRequestSuccess(String successParam) {
                    JSONObject data = null;
                    // Cleared before parsing, so a listener notified from setTasks may start a new
                    // refresh.
                    requesting = false;
                    try {
                        data = new JSONObject(successParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A body that is not valid JSON still reaches setTasks as null, which clears
                    // cellData and notifies listeners.
                    setTasks(data);
                }

                @Override
                public void onError(int error, String msg) {
                    requesting = false;
                }
            });
        }
    }

    /**
     * 设置新的任务列表.
     *
     * @param newData
     */
    public void setTasks(JSONObject newData){
        this.cellData = newData;
        // The iterator's remove is used so entries whose listeners were collected can be dropped
        // while the map is walked.
        Iterator<Map.Entry<String, WeakReference<TaskUpdateListener>>> it = taskUpdateListener.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, WeakReference<TaskUpdateListener>> entry = it.next();
            TaskUpdateListener l = entry.getValue().get();
            if(l == null){
                it.remove();
            } else{
                l.onTasksUpdated();
            }
        }
    }

    /**
     * Mission cache keyed by missionId; a later task with the same id replaces the earlier one,
     * and nothing in this class removes entries.
     */
    private Map<String, MissionData> taskItemMap = new Hashtable<>();
    public void storeTasks(List<? extends MissionData> tasks){
        if(tasks == null){
            return;
        }
        for(int i = 0; i < tasks.size(); i++){
            MissionData data = tasks.get(i);
            // Null items and items without a missionId are skipped, since Hashtable rejects null
            // keys and values.
            if(data == null || data.missionId == null){
                continue;
            }
            taskItemMap.put(data.missionId, data);
        }
    }

    public void storeTask(MissionData data){
        if(data == null){
            return;
        }
        if(data.missionId != null) {
            taskItemMap.put(data.missionId, data);
        }
    }

    public MissionData getTaskById(String missionId){
        return taskItemMap.get(missionId);
    }

    /**
     * Sends activityId, missionId and userAction, plus sceneValue only when it is non-empty. The
     * callback gets true only when the body parses and its success field equals "true" ignoring
     * case; a parse failure or onError gives false. Without a request delegate nothing is sent and
     * the callback is never called.
     */
    public void startMission(final MissionData task, final TaskCallback callback){
        if(requestDelegate != null){
            Map<String, String> params = new HashMap<String, String>();
            params.put("activityId", task.activityId);
            params.put("missionId", task.missionId);
            params.put("userAction", task.userAction);
            if(!TextUtils.isEmpty(task.sceneValue)) {
                params.put("sceneValue", task.sceneValue);
            }
            requestDelegate.requestMtop(API_STARTMISSION, APIVER_STARTMISSION, params, new RequestDelegateSL.RequestCallback<String>() {
                @Override
                public void onRequestSuccess(String successParam) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(successParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onStartMissionResult(task,
                                data != null && "true".equalsIgnoreCase(data.optString("success")));
                    }
                }

                @Override
                public void onError(int error, String msg) {
                    if (callback != null) {
                        callback.onStartMissionResult(task, false);
                    }
                }
            });
        }
    }

    /**
     * Forwards the caller's API, version, params and callback unchanged; without a request
     * delegate the callback is never called.
     */
    public void receiveBonus(String api, String apiVersion, Map<String, String> params, RequestDelegateSL.RequestCallback<String> requestCallback){
        if(requestDelegate != null){
            requestDelegate.requestMtop(api, apiVersion, params, requestCallback);
        }
    }

    /**
     * Unlike startMission, sceneValue is sent even when empty or null. With autoRefresh true, a
     * body whose success field reads "true" also starts refreshTasks after the callback has run;
     * failed completions never refresh.
     */
    public void completeMission(final MissionData task, final TaskCallback callback, final boolean autoRefresh){
        if(requestDelegate != null){
            Map<String, String> params = new HashMap<String, String>();
            params.put("activityId", task.activityId);
            params.put("missionId", task.missionId);
            params.put("sceneValue", task.sceneValue);
            params.put("userAction", task.userAction);
            requestDelegate.requestMtop(API_COMPLETEMISSION, APIVER_COMPLETEMISSION, params, new RequestDelegateSL.RequestCallback<String> () {
                @Override
                public void onRequestSuccess(String successParam) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(successParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onCompleteMissionResult(task,
                                data != null && "true".equalsIgnoreCase(data.optString("success")));
                    }
                    if(autoRefresh) {
                        if (data != null && "true".equalsIgnoreCase(data.optString("success"))) {
                            refreshTasks();
                        }
                    }
                }

                @Override
                public void onError(int error, String msg) {
                    if (callback != null) {
                        callback.onCompleteMissionResult(task, false);
                    }
                }
            });
        }
    }

    public interface TaskUpdateListener{
        /**
         * 任务数据被更新.
         *
         */
        void onTasksUpdated();
    }

    public interface TaskCallback{
        /**
         * 启动任务结果.
         *
         * @param task
         * @param success
         */
        void onStartMissionResult(MissionData task, boolean success);

        /**
         * 完成任务结果.
         *
         * @param task
         * @param success
         */
        void onCompleteMissionResult(MissionData task, boolean success);
    }
}
