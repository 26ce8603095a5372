/*
 * Short play scene for the home page. It uses a TVSDKMarketAdapter, loads a short video collection
 * cached under "short_video_data" once the page is created, and adds a fixed left margin to its
 * layout params.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop;

import android.content.Context;
import android.view.ViewGroup;

import com.zalriria.android.tvvideofun.home.dynamic.adapter.TVSDKMarketAdapter;
import com.zalriria.android.tvvideofun.util.MemoryCacheManager;
import com.zalriria.android.tvvideokit.model.TVShortVideoCollection;
import com.zalriria.android.tvvideokit.scene.shop.shortplay.TVShortPlaySceneView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

public class TVHomeShortPlaySceneView extends TVShortPlaySceneView
{
    public TVHomeShortPlaySceneView(Context context)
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
        TVShortVideoCollection collection = (TVShortVideoCollection) MemoryCacheManager.getInstance().removeCache("short_video_data");
        if (collection != null)
        {
            // Only called when a collection was cached, so an empty cache leaves the scene as the
            // base built it.
            setShortVideoCollection(collection);
        }
    }

    // Shifts the scene right by a fixed left margin
    @Override
    public ViewGroup.LayoutParams getSceneParams()
    {
        ViewGroup.LayoutParams params = super.getSceneParams();
        // The margin is applied only when the base returns MarginLayoutParams; other types come
        // back unchanged. setMargins also sets top, right and bottom to 0, overwriting any margins
        // the base had set.
        if (params instanceof ViewGroup.MarginLayoutParams)
        {
            ((ViewGroup.MarginLayoutParams) params).setMargins(ViewsUtil.getDimen(R.dimen.values_dp_126), 0, 0, 0);
        }
        return params;
    }
}
