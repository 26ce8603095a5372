/*
 * Stops playback when a different activity is created. On each activity creation it asks the
 * controller for the current view, and if that view is playing inside another activity it calls
 * stopPlay. The other lifecycle hooks do nothing.
 */
package com.zalriria.android.tvmedia.delegater;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.control.TVMediaController;

/**
 * Description : 新Activity创建时停止其他页面正在进行的播放
 */
public class MediaLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Nothing happens when no view is current or when the current view is not playing.
        TVMediaView mediaView = TVMediaController.getInstance().getCrtMediaView();
        if (mediaView != null && mediaView.isPlaying()) {
            Context context = mediaView.getContext();
            // A view whose context is not itself an Activity, such as a wrapped context, is never
            // stopped here.
            if (context instanceof Activity) {
                String newHashCode = getActivityHash(activity);
                String oldHashCode = getActivityHash((Activity) context);
                // Identity is the class name plus hashCode. For example, "a.MainActivity@12345"
                // and "a.DetailActivity@67890" differ, so the old page's playback stops.
                // Re-creating the same instance matches and leaves playback running.
                if (!newHashCode.equals(oldHashCode)) {
                    TVLog.i("TVMedia", "newActivity:" + newHashCode + " so stopPlay");
                    mediaView.stopPlay();
                }
            }
        }
    }

    private String getActivityHash(Activity activity) {
        String pageHash = activity.getClass().getName() + "@" + activity.hashCode();
        return pageHash;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }


    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
