/*
 * Lets a page give its name and supply the Bundle used when reporting a task.
 */
package com.zalriria.android.tvmeson.task;

import android.os.Bundle;

public interface ITaskPage {
    /**
     * 任务展示的页面名称
     */
    String getTaskPageName();
    /**
     * 任务上报需要的数据
     */
    Bundle getTaskData();
}
