package com.garvotra.game.dreamcity.core.task;

import com.garvotra.game.dreamcity.core.data.model.ITaskItem;

import java.util.List;
import java.util.Map;

/**
 * TaskDisplay calls acceptTasks once during init to filter tasks, and uses both margins in pixels
 * to place the badge.
 */
public interface TaskProcessor {
    /**
     * 接受任务
     * @param required 需要执行的任务
     * @return 将要执行的任务
     */
    List<ITaskItem> acceptTasks(List<ITaskItem> required);

    /**
     * @param taskItem 完成任务的task
     * @return 完成任务所需的参数
     */
    Map<String, String> getStartTaskParams(ITaskItem taskItem);

    /**
     * 任务进度条的右边距
     */
    int rightMarginForProgressDisplay();

    /**
     * 任务进度条的上边距
     */
    int topMarginForProgressDisplay();

}
