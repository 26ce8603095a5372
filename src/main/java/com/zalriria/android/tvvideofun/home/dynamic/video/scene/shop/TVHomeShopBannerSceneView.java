/*
 * Shop banner scene for the home page with its own layout and a TVSDKMarketAdapter. It reports
 * itself as a new author card. On page creation it shows the ad banner from the video's extra data
 * before running the base page-creation logic.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop;

import android.content.Context;
import android.view.ViewGroup;

import com.zalriria.android.tvvideofun.home.dynamic.adapter.TVSDKMarketAdapter;
import com.zalriria.android.tvvideokit.scene.shop.banner.TVShopBannerSceneView;

import rca.rc.zalriria.R;

public class TVHomeShopBannerSceneView extends TVShopBannerSceneView
{
    public TVHomeShopBannerSceneView(Context context)
    {
        super(context);
    }


    @Override
    public void onPageCreated()
    {

        // When any of these is null the method returns early, and super.onPageCreated() is then
        // skipped entirely.
        if (videoItem == null || videoItem.getVideoExtra() == null || parameter == null || ivAction == null || ivBg == null)
        {
            return;
        }
        // The banner is shown before super.onPageCreated(), so the base logic runs with the banner
        // already set up.
        showADBanner(videoItem.getVideoExtra());
        super.onPageCreated();
    }

    @Override
    public void preInit()
    {
        super.preInit();
        adapter = new TVSDKMarketAdapter();
    }


    @Override
    public boolean isNewAuthorCard()
    {
        // Always true for this scene.
        return true;
    }

    @Override
    public void initView()
    {
        // super.initView() is not called, so these lookups are the only view binding this scene
        // performs.
        ivBg = findViewById(R.id.video_ad_iv_bg);
        ivAction = findViewById(R.id.video_ad_iv_action);
        rootView = findViewById(com.yunos.voice.R.id.root_view);
        shopCardContainer = findViewById(R.id.shopCardContainer);
        tvTitleAD = findViewById(R.id.tvTitleAD);
        tvTitleAD.getPaint().setFakeBoldText(true);//加粗
        tvContentAd = findViewById(R.id.tvContentAd);
    }

    /**
     * The empty body skips the base setToastRoot.
     */
    @Override
    public void setToastRoot(ViewGroup viewGroup)
    {

    }

    @Override
    public int layoutId()
    {
        return R.layout.tvvideofun_view_scene_video_shop_banner;
    }
}
