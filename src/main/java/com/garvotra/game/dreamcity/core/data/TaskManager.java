package com.garvotra.game.dreamcity.core.data;

import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.IBonus;
import com.garvotra.game.dreamcity.core.data.model.IExchangeResult;
import com.garvotra.game.dreamcity.core.data.model.ILottery;
import com.garvotra.game.dreamcity.core.data.model.ILotteryResult;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.RequestFloorItemResult;
import com.garvotra.game.dreamcity.core.data.model.TaskQueryResult;
import com.garvotra.game.dreamcity.core.data.model.XycItem;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder of the current task list, the pending bonus, the current lottery and the
 * listeners. Every request method here does nothing when XycConfig has no request delegate, so in
 * that case no callback is ever invoked.
 */
public class TaskManager {
    private static volatile TaskManager instance;
    private SurpriseHintStatusListener hintStatusListener;
    private boolean supriseHintOn = false;
    private int[] surprisePositions;
    private List<ITaskItem> userTaskList;
    private List<WeakReference<TaskUpdateListener>> taskUpdateListener = new LinkedList<>();
    private Map<String, ITaskItem> taskItemMap = new Hashtable<>();
    private IBonus bonus;
    private ILottery lottery;

    public interface TaskUpdateListener {
        void onTasklistUpdated();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only one hint listener is held. Registering replaces the previous one, and passing null
     * turns notification off.
     */
    public void registerHintStatusListener(SurpriseHintStatusListener listener) {
        hintStatusListener = listener;
    }

    /**
     * The listener is told only on a real change, so setting the same value twice notifies once.
     */
    public void setSupriseHintOn(boolean on) {
        boolean changed = supriseHintOn != on;

        supriseHintOn = on;

        if (changed && hintStatusListener != null) {
            hintStatusListener.onSurpriseHintStatusChanged(supriseHintOn);
        }
    }

    public boolean isSupriseHintOn() {
        return supriseHintOn;
    }

    public int[] getSurprisePositions() {
        return surprisePositions;
    }

    public void setSurprisePositions(int[] positions) {
        surprisePositions = positions;
    }

    public List<ITaskItem> getUserTaskList() {
        return userTaskList;
    }


    /**
     * Listeners are held weakly, so registering does not keep them alive. A null reference is
     * ignored, and the same listener registered twice is notified twice.
     */
    public void registerTaskListener(WeakReference<TaskUpdateListener> listener) {
        if (listener != null) {
            taskUpdateListener.add(listener);
        }
    }

    /**
     * Replaces the list (null is allowed) and takes surprise positions from EASTER_EGG tasks. It
     * then notifies live listeners and drops the cleared ones.
     */
    public void setTasks(List<ITaskItem> userTaskList) {
        this.userTaskList = userTaskList;
        if(this.userTaskList != null){
            for (ITaskItem taskItem : userTaskList) {
                // With several EASTER_EGG tasks the last one's positions win. With none, the
                // positions from before are kept.
                if(taskItem.getType() == ITaskItem.TaskType.EASTER_EGG){
                    try{
                    // getExtraData is generic, so a value that is not an int[] fails at this
                    // assignment. The catch then leaves the earlier positions in place.
                    int[] pos = taskItem.getExtraData();
                    setSurprisePositions(pos);
                    }catch (Exception ex){
                        //ignore
                    }
                }
            }
        }
        // An explicit iterator lets cleared references be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<WeakReference<TaskUpdateListener>> it = taskUpdateListener.iterator();
        while (it.hasNext()) {
            WeakReference<TaskUpdateListener> listener = it.next();
            TaskUpdateListener target = listener.get();
            if (target == null) {
                it.remove();
            } else {
                target.onTasklistUpdated();
            }
        }
    }

    /**
     * Adds to the id lookup without clearing it, so earlier tasks stay findable and a repeated id
     * replaces the older entry. Hashtable rejects a null id with NullPointerException.
     */
    public void storeTasks(List<ITaskItem> al){
        if(al != null){
            for(ITaskItem taskItem : al){
                taskItemMap.put(taskItem.taskId(), taskItem);
            }
        }
    }

    /**
     * One-shot read: a second call returns null until storeBonus keeps another bonus.
     */
    public IBonus popCurrentBonus(){
        IBonus ref = this.bonus;
        this.bonus = null;
        return ref;
    }

    /**
     * Bonuses whose isBonus() is false leave any earlier pending bonus in place.
     */
    public void storeBonus(IBonus bonus) {
        if (bonus.isBonus()) {
            this.bonus = bonus;
        }
    }

    public void storeLottery(ILottery lottery){
        this.lottery = lottery;
    }

    public ILottery getCurrentLottery(){
        return this.lottery;
    }

    /**
     * Finds only tasks passed to storeTasks, not those given to setTasks. Unknown ids give null,
     * and a null id throws, because this is a Hashtable.
     */
    public ITaskItem getTaskById(String taskId){
        return taskItemMap.get(taskId);
    }

    public interface XycItemsCallback{
        void onXycItemsResult(boolean completed, List<? extends XycItem> items, int page, boolean hasNext);
    }

    /**
     * On error the result is completed=false with null items, the requested page and
     * hasNext=false. On success the page number comes from the response.
     */
    public void getXycItems(int page, int perPage, XycItemsCallback callback){
        if(XycConfig.getRequestDelegate() != null){
            XycConfig.getRequestDelegate().requestFloorItems(ConfigManager.getInstance().getActivityCode(),
                    page, perPage, new RequestDelegate.RequestCallback<RequestFloorItemResult>() {

                        @Override
                        public void onRequestSuccess(RequestFloorItemResult data) {
                            if(callback != null){
                                callback.onXycItemsResult(true, data.getResult(), data.getPageNo(), data.hasNext());
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            if(callback != null){
                                callback.onXycItemsResult(false, null, page, false);
                            }
                        }
                    });
        }
    }

    public interface TaskCallback{
        void onStartMissionResult(ITaskItem task, boolean success, ITaskResult result);
        void onCompleteMissionResult(ITaskItem task, boolean success, ITaskResult result);
    }

    /**
     * Returns the first EASTER_EGG task in the current list, or null when there is none or no
     * list.
     */
    public ITaskItem getSurpriseTask(){
        if(userTaskList != null) {
            for (ITaskItem iTaskItem : userTaskList) {
                if (iTaskItem.getType() == ITaskItem.TaskType.EASTER_EGG) {
                    return iTaskItem;
                }
            }
        }
        return null;
    }

    /**
     * POINT_EXCHANGE tasks report success at once with a null result and send no request. Other
     * tasks send their own params, and success is taken from the response's isSuccess().
     */
    public void startMission(ITaskItem task, TaskCallback callback){
        if(task.getType() == ITaskItem.TaskType.POINT_EXCHANGE){
            if(callback != null){
                callback.onStartMissionResult(task, true, null);
            }
            return;
        }
        if(XycConfig.getRequestDelegate() != null){
            XycConfig.getRequestDelegate().requestStartMission(ConfigManager.getInstance().getActivityCode(), task,  task.getParams(), new RequestDelegate.RequestCallback<ITaskResult>() {
                @Override
                public void onRequestSuccess(ITaskResult data) {
                    if(callback != null){
                        callback.onStartMissionResult(task, data.isSuccess(), data);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if(callback != null){
                        callback.onStartMissionResult(task, false, null);
                    }
                }
            });
        }
    }

    public interface TaskQueryCallback {
        void onQueryTaskResult(ITaskItem item, boolean success, TaskQueryResult result);
    }

    /**
     * Asks whether a task done elsewhere (a QR task on the phone) is finished. The callback always
     * gets a result: on an error, one with the error's code and message and no data.
     */
    public void queryMissionStatus(final ITaskItem task, final TaskQueryCallback callback) {
        if (XycConfig.getRequestDelegate() != null) {
            XycConfig.getRequestDelegate().requestTaskResult(ConfigManager.getInstance().getActivityCode(), task, new RequestDelegate.RequestCallback<TaskQueryResult>() {
                @Override
                public void onRequestSuccess(TaskQueryResult data) {
                    if (callback != null) {
                        callback.onQueryTaskResult(task, true, data);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    TaskQueryResult result = new TaskQueryResult();
                    result.code = String.valueOf(code);
                    result.msg = message;
                    if (callback != null) {
                        callback.onQueryTaskResult(task, false, result);
                    }
                }
            });
        }
    }

    /**
     * Uses the caller's activity code rather than ConfigManager's, and hands the callback straight
     * to the delegate.
     */
    public void drawLottery(String activityCode, RequestDelegate.RequestCallback<ILotteryResult> requestCallback){
        if(XycConfig.getRequestDelegate() != null){
            XycConfig.getRequestDelegate().requestDrawLottery(activityCode, requestCallback);
        }
    }

    /**
     * Unlike the two-argument form, this sends the given params and does not special-case
     * POINT_EXCHANGE. It reports success true whenever the request succeeds, whatever
     * data.isSuccess() says.
     */
    public void startMission(ITaskItem task, Map<String, String> params, TaskCallback callback){
        if(XycConfig.getRequestDelegate() != null){
            XycConfig.getRequestDelegate().requestStartMission(ConfigManager.getInstance().getActivityCode(), task, params, new RequestDelegate.RequestCallback<ITaskResult>() {
                @Override
                public void onRequestSuccess(ITaskResult data) {
                    if(callback != null){
                        callback.onStartMissionResult(task, true, data);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if(callback != null){
                        callback.onStartMissionResult(task, false, null);
                    }
                }
            });
        }
    }

    /**
     * Results arrive through onCompleteMissionResult with a null task, because a bonus carries no
     * task item.
     */
    public void receiveBonus(IBonus bonus, TaskCallback callback){
        if(XycConfig.getRequestDelegate() != null) {
            XycConfig.getRequestDelegate().requestReceiveBonus(bonus.getActivityId(), bonus.getTaskId(), bonus.getParams(), new RequestDelegate.RequestCallback<ITaskResult>() {
                @Override
                public void onRequestSuccess(ITaskResult data) {
                    if(callback != null){
                        callback.onCompleteMissionResult(null, true, data);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if(callback != null){
                        callback.onCompleteMissionResult(null, false, null);
                    }
                }
            });
        }
    }

    public void completeMission(ITaskItem task, TaskCallback callback){
        completeMission(task, callback, true);
    }

    /**
     * POINT_EXCHANGE tasks go through the exchange request using the task's exchange info. All
     * other types go through complete-mission with the task's params.
     */
    public void completeMission(ITaskItem task, TaskCallback callback, boolean needRefresh){
        if(XycConfig.getRequestDelegate() != null){
                if(task.getType() == ITaskItem.TaskType.POINT_EXCHANGE){
                    XycConfig.getRequestDelegate().requestExchangeTask(ConfigManager.getInstance().getActivityCode(),
                            task.getExchangeInfo(), new RequestDelegate.RequestCallback<IExchangeResult>() {
                        @Override
                        public void onRequestSuccess(IExchangeResult data) {
                            if(callback != null){
                                // The exchange result is wrapped as an ITaskResult with only the
                                // message and success filled in. The reward getters and getTask
                                // return null.
                                callback.onCompleteMissionResult(task, data.isSuccess(), new ITaskResult() {
                                    @Override
                                    public String getResultMessage() {
                                        return data.getMessage();
                                    }

                                    @Override
                                    public boolean isSuccess() {
                                        return data.isSuccess();
                                    }

                                    @Override
                                    public <T> T getExtraData() {
                                        return null;
                                    }

                                    @Override
                                    public String getRewardsUnit() {
                                        return null;
                                    }

                                    @Override
                                    public String getRewards() {
                                        return null;
                                    }

                                    @Override
                                    public String getRewardsName() {
                                        return null;
                                    }

                                    @Override
                                    public String getIcon() {
                                        return null;
                                    }

                                    @Override
                                    public ITaskItem getTask() {
                                        return null;
                                    }
                                });
                            }
                            // The refresh runs after the callback, and only on success with
                            // needRefresh set. It reloads mission entries and the exchange list.
                            if(needRefresh && data.isSuccess()) {
                                ConfigManager.getInstance().refreshEntries(null, EntryType.Missions);
                                RewardManager.getInstance().getExchangeList(null);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            if(callback != null){
                                callback.onCompleteMissionResult(task, false, null);
                            }
                        }
                    });
                }else
                {
                    XycConfig.getRequestDelegate().requestCompleteMission(ConfigManager.getInstance().getActivityCode(),
                            task, task.getParams(), new RequestDelegate.RequestCallback<ITaskResult>() {
                                @Override
                                public void onRequestSuccess(ITaskResult data) {
                                    if(callback != null){
                                        callback.onCompleteMissionResult(task, data.isSuccess(), data);
                                    }

                                    // Same refresh rule as the exchange branch: only on success
                                    // and when needRefresh is true.
                                    if(needRefresh && data.isSuccess()) {
                                        ConfigManager.getInstance().refreshEntries(null, EntryType.Missions);
                                        RewardManager.getInstance().getExchangeList(null);
                                    }
                                }

                                @Override
                                public void onError(int code, String message) {
                                    if(callback != null){
                                        callback.onCompleteMissionResult(task, false, null);
                                    }
                                }
                            });
                }
        }
    }

    public interface SurpriseHintStatusListener {
        void onSurpriseHintStatusChanged(boolean on);
    }
}
