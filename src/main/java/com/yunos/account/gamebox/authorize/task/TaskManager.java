package com.yunos.account.gamebox.authorize.task;

import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManager {
    private static volatile TaskManager mInstance = null;

    //使用线程安全的Map 以TaskID为对应Key
    private Map<Integer, AuthorizeTask> mAuthorizeTask = new ConcurrentHashMap<Integer, AuthorizeTask>();

    /**
     * IDs come from incrementAndGet, so the first is 1 and none is reused after deleteTask.
     */
    private AtomicInteger mTaskIDBasic;

    private TaskManager() {
        super();
        mAuthorizeTask.clear();
        mTaskIDBasic = new AtomicInteger(0);
    }

    public static TaskManager getInstance() {
        if (mInstance == null) {
            synchronized (TaskManager.class) {
                if (mInstance == null) {
                    mInstance = new TaskManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 执行完一个授权任务完成的删除，任务ID是递增的不在回收利用。
     *
     * @param taskId 任务ID
     * @return 始终返回 true
     */
    public boolean deleteTask(int taskId) {
        // Removing an unknown ID does nothing; the result is still true.
        mAuthorizeTask.remove(taskId);
        return true;
    }

    /**
     * 添加一个任务这里检查他之前是否存在此任务。
     * 方式： appKey + packagename 来确定一个任务。
     * 如果已经有在任务列表里的 则以新任务替换它，返回原有任务的ID
     *
     * @param task 要添加的任务
     * @return 任务ID
     */
    public int addTask(AuthorizeTask task) {
        //查询此Task 是否已经存在，
        //注意：使用equals 需要重载任务比较的函数才有效。
        boolean exist = false;
        int taskID = -1;
        for (Map.Entry<Integer, AuthorizeTask> entry : mAuthorizeTask.entrySet()) {
            AuthorizeTask existTask = entry.getValue();
            // Matching goes through TaskParams.equals, which compares only app key and package
            // name; bundle and callback are ignored.
            if (task.getAuthParams().equals(existTask.getAuthParams())) {
                exist = true;
                taskID = entry.getKey();
                break;
            }
        }
        Log.d("Authorize", "exist:::" + exist);
        if (!exist) {
            // taskID 自增。
            taskID = createTaskId();
        }
        // A match keeps its ID but now holds the new task, so the current caller's callback and
        // bundle get the result rather than those of an earlier, maybe abandoned, request.
        mAuthorizeTask.put(taskID, task);
        Log.d("Authorize", "addTask exist:::" + taskID);
        return taskID;
    }

    private int createTaskId () {
       return mTaskIDBasic.incrementAndGet();
    }
    /**
     * 获取当前任务ID的任务。
     * @param taskId task id.
     * @return A task about current id.
     */
    public AuthorizeTask getTask(int taskId) {
        return mAuthorizeTask.get(taskId);
    }

    /**
     * 获取当前所有任务ID集合。
     *
     * @return 任务ID集合
     */
    public Set<Integer> getTaskIds() {
        // Returns the map's live key view: it reflects later adds and removes and never throws
        // ConcurrentModificationException during iteration.
        return mAuthorizeTask.keySet();
    }

    /**
     * 获取任务队列中的任务个数。
     *
     * @return task number
     */
    public int getTaskNumber() {
        return mAuthorizeTask.size();
    }
}
