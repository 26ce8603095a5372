/*
 * Home-screen variant of the shop ad scene view that uses its own ad layout and binds the
 * background and action images from it. setToastRoot and setFocusListener are overridden with
 * empty bodies, so the toast root and focus callbacks passed to this view are not used.
 */
package com.zalriria.android.tvvideofun.home.video.scene;

import android.content.Context;
import android.view.ViewGroup;

import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.scene.shop.ad.TVShopADSceneView;
import com.zalriria.android.tvviews.each.TVImageView;

public class TVHomeShopADSceneView extends TVShopADSceneView {

    public TVHomeShopADSceneView(Context context) {
        super(context);
    }


    @Override
    public void initView() {
        ivBg = (TVImageView) findViewById(R.id.video_ad_iv_bg);
        ivAction = (TVImageView) findViewById(R.id.video_ad_iv_action);
    }

    @Override
    public void setToastRoot(ViewGroup viewGroup) {

    }

    @Override
    public int layoutId() {
        return R.layout.tvvideofun_view_scene_video_ad;
    }

    @Override
    public void setFocusListener(ITVMarket.OnFocusCallback onFocusCallback) {

    }

}
