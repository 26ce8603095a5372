/*
 * Home-screen video scene view that picks the PK display size by role and adds a replay shortcut
 * for the current item.
 */
package com.zalriria.android.tvvideofun.home.video.scene;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvvideokit.scene.video.TVVideoSceneView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVHomeVideoSceneView extends TVVideoSceneView {

    public TVHomeVideoSceneView(Context context) {
        super(context);
    }

    public TVHomeVideoSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVHomeVideoSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getPKShowSize(boolean isCaptain, LinkPKInfo linkPKInfo) {
        // The captain gets the values_dp_882 dimension and everyone else values_dp_484. linkPKInfo
        // does not affect the result.
        return ViewsUtil.getDimen(isCaptain ? R.dimen.values_dp_882 : R.dimen.values_dp_484);
    }

    /**
     * Does nothing until videoFrameView exists; otherwise restarts the current item.
     */
    public void replayVideo() {
        if (videoFrameView != null) {
            videoFrameView.rePlayCurrent();
        }
    }
}
