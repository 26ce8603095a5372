/*
 * A home-screen video scene that sizes PK and landscape displays from two widths backed by
 * dimension resources, and that can restart the current video. Both size hooks give the wider
 * width to the user's own side and the narrower width to the other side.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvvideokit.scene.video.TVVideoSceneView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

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

    /**
     * Read from dimension resources when the class is initialised, and shared by every instance.
     */
    public static int VIDEO_LANDSCAPE_WIDTH = ViewsUtil.getDimen(R.dimen.values_dp_882);
    public static int VIDEO_PORTRAIT_WIDTH = ViewsUtil.getDimen(R.dimen.values_dp_484);



    /**
     * pkInfo is not read, and only isMy decides the result, so this matches getLandscapeShowSize.
     */
    @Override
    public int getPKShowSize(boolean isMy, LinkPKInfo pkInfo) {
        return isMy ? VIDEO_LANDSCAPE_WIDTH : VIDEO_PORTRAIT_WIDTH;
    }

    @Override
    public int getLandscapeShowSize(boolean isMy) {
        return isMy ? VIDEO_LANDSCAPE_WIDTH : VIDEO_PORTRAIT_WIDTH;
    }

    public void replayVideo() {
        // Does nothing until the parent has set videoFrameView.
        if(videoFrameView != null) {
            videoFrameView.rePlayCurrent();
        }
    }

}
