/*
 * Adapts the kit's shop ad scene to the home screen. It inflates its own ad layout, binds the
 * parent's view fields to ids in that layout, and makes setting a toast root do nothing.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene;

import android.content.Context;
import android.view.ViewGroup;

import com.zalriria.android.tvvideokit.scene.shop.ad.TVShopADSceneView;

import rca.rc.zalriria.R;

public class TVHomeShopADSceneView extends TVShopADSceneView {

    public TVHomeShopADSceneView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Each id must exist in tvvideofun_view_scene_video_ad; root_view is resolved from
        // com.yunos.voice R, the others from rca.rc.zalriria R.
        ivBg = findViewById(R.id.video_ad_iv_bg);
        ivAction = findViewById(R.id.video_ad_iv_action);
        rootView = findViewById(com.yunos.voice.R.id.root_view);
        rvGoods = findViewById(R.id.rvGoods);
        clipContainer = findViewById(R.id.clipContainer);
    }

    /**
     * Ignores the given ViewGroup, so this scene records no toast root.
     */
    @Override
    public void setToastRoot(ViewGroup viewGroup) {

    }

    @Override
    public int layoutId() {
        return R.layout.tvvideofun_view_scene_video_ad;
    }


}
