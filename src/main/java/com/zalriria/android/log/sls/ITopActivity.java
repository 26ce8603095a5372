/*
 * A callback that gives the logger the activity currently on top.
 */
package com.zalriria.android.log.sls;

import android.app.Activity;

public interface ITopActivity {
    /**
     * 获取当前最顶层的Activity
     * @return Activity
     */
    Activity getTopActivity();
}
