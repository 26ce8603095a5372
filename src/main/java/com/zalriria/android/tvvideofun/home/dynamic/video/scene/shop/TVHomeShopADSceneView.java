/*
 * Shop ad scene for the home page with its own layout and a TVSDKMarketAdapter. After base page
 * creation it checks that the video item, its extra data, parameter and both image views exist. It
 * then shows a shop info cached under "video_publisher_data", but only when the video has an ad
 * recommend id.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalriria.android.tvvideofun.home.dynamic.adapter.TVSDKMarketAdapter;
import com.zalriria.android.tvvideofun.util.MemoryCacheManager;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.scene.shop.ad.TVShopADSceneView;

import rca.rc.zalriria.R;

public class TVHomeShopADSceneView extends TVShopADSceneView
{
    public TVHomeShopADSceneView(Context context)
    {
        super(context);
    }


    @Override
    public void preInit()
    {
        super.preInit();
        // Set after super.preInit(), so this adapter replaces the base one.
        adapter = new TVSDKMarketAdapter();
    }

    @Override
    public void onPageCreated()
    {
        super.onPageCreated();
        // This guard runs before the cache is read. When it fails, the cached shop info stays in
        // the cache for a later reader.
        if (videoItem == null || videoItem.getVideoExtra() == null || parameter == null || ivAction == null || ivBg == null)
        {
            return;
        }
        TVShopInfo shopInfo = (TVShopInfo) MemoryCacheManager.getInstance().removeCache("video_publisher_data");
        // By this point the cache entry has already been removed. When the recommend id is empty,
        // that shop info is dropped without being shown.
        if (shopInfo == null || TextUtils.isEmpty(videoItem.getVideoExtra().getAdRecommendId()))
        {
            return;
        }
        setShopInfo(shopInfo);
    }

    @Override
    public void initView()
    {
        // Only binds views and does not call super.initView(). Any view setup in the base initView
        // therefore does not run for this scene.
        ivBg = findViewById(R.id.video_ad_iv_bg);
        ivAction = findViewById(R.id.video_ad_iv_action);
        rootView = findViewById(com.yunos.voice.R.id.root_view);
        rvGoods = findViewById(R.id.rvGoods);
        clipContainer = findViewById(R.id.clipContainer);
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
        return R.layout.tvvideofun_view_scene_video_ad;
    }


}
