/*
 * Equity banner scene for the home video page. It keeps the base banner behaviour but uses its own
 * layout, binds the banner views by id, renders the title bold, and leaves setToastRoot empty.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene.equity;

import android.content.Context;
import android.view.ViewGroup;

import com.zalriria.android.tvvideokit.scene.equity.banner.TVEquityBannerSceneView;

import rca.rc.zalriria.R;

public class TVHomeEquityBannerSceneView extends TVEquityBannerSceneView
{
    public TVHomeEquityBannerSceneView(Context context)
    {
        super(context);
    }

    @Override
    public void init(ViewGroup sceneContainer)
    {
        super.init(sceneContainer);
    }

    @Override
    public void initView()
    {
        super.initView();
        // The background, action, title and content views are bound after super.initView(), so
        // these lookups replace any values the base set.
        ivBg = findViewById(R.id.video_ad_iv_bg);
        ivAction = findViewById(R.id.video_ad_iv_action);
        // The root view id comes from the com.yunos.voice resources rather than this module's R.
        rootView = findViewById(com.yunos.voice.R.id.root_view);
        tvTitleAD = findViewById(R.id.tvTitleAD);
        tvTitleAD.getPaint().setFakeBoldText(true);//加粗
        tvContentAd = findViewById(R.id.tvContentAd);
    }

    /**
     * The empty override means the base setToastRoot body never runs for this scene.
     */
    @Override
    public void setToastRoot(ViewGroup viewGroup)
    {

    }

    @Override
    public int layoutId()
    {
        return R.layout.tvvideofun_view_scene_video_equity_banner;
    }
}
