/*
 * A home-screen gift pack scene that keeps every parent behaviour, including the layout id, which
 * its override passes through unchanged.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene;

import android.content.Context;

import com.zalriria.android.tvvideokit.scene.gift.TVGiftPackSceneView;

public class TVHomeGiftSceneView extends TVGiftPackSceneView {


    public TVHomeGiftSceneView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }
}
