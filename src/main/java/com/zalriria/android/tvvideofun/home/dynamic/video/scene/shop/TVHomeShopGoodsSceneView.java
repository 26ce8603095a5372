/*
 * Shop goods scene for the home page with its own layout and a TVSDKMarketAdapter. It reports
 * itself as a new author card and, after base page creation, passes the shop info cached under
 * "video_publisher_data" to setShopInfo.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop;

import android.content.Context;

import com.zalriria.android.tvvideofun.home.dynamic.adapter.TVSDKMarketAdapter;
import com.zalriria.android.tvvideofun.util.MemoryCacheManager;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.scene.shop.good.TVShopGoodsSceneView;

import rca.rc.zalriria.R;

public class TVHomeShopGoodsSceneView extends TVShopGoodsSceneView
{

    public TVHomeShopGoodsSceneView(Context context)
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
        TVShopInfo shopInfo = (TVShopInfo) MemoryCacheManager.getInstance().removeCache("video_publisher_data");
        // Unlike the other scenes, there is no null check here, so setShopInfo receives null when
        // nothing is cached.
        setShopInfo(shopInfo);
    }

    @Override
    public boolean isNewAuthorCard()
    {
        // Always true for this scene.
        return true;
    }

    @Override
    public int layoutId()
    {
        return R.layout.tvvideofun_view_scene_shop_goods;
    }
}
