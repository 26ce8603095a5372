/*
 * Implements every TaskCallback method as a no-op, so a subclass can override only the events it
 * handles.
 */
package com.zalriria.android.tvmeson.task;

import android.content.Context;
import android.os.Bundle;

public class TaskCallbackImpl implements TaskCallback {
    @Override
    public boolean onComplete(Context context, Bundle bundle) {
        // Completion reports false unless a subclass overrides it.
        return false;
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onStart(Context context,Bundle bundle) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onCancel(Context context) {

    }

    @Override
    public void onTimeProcess(Context context, long currentTime) {

    }
}
