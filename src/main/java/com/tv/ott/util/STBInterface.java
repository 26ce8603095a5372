/*
 * Contract for a set-top-box helper: init binds with an activity and reports the outcome through
 * STBListener, and the getters return the box's area code and id.
 */
package com.tv.ott.util;

import android.app.Activity;

public interface STBInterface {
    void init(Activity activity, STBInterface.STBListener listener);
    void unbind();

    String getAreaCode();
    String getStbId();


    public static interface STBListener {
        void onServiceConnect(boolean success);
        void onStbInitFinish(boolean success);
    }

}
