/*
 * Equity header scene for the home page with its own layout. It binds the coupon card view and
 * installs a TVSDKMarketAdapter in initView before the base initView runs.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene.equity;

import android.content.Context;

import com.zalriria.android.tvvideofun.home.dynamic.adapter.TVSDKMarketAdapter;
import com.zalriria.android.tvvideokit.scene.equity.header.TVEquityHeaderSceneView;

import rca.rc.zalriria.R;

public class TVHomeEquityHeaderSceneView extends TVEquityHeaderSceneView
{

    public TVHomeEquityHeaderSceneView(Context context)
    {
        super(context);
    }

    @Override
    protected void initView()
    {
        niceCouponCardView = findViewById(R.id.nice_coupon_card_view);
        // Here the adapter is set in initView ahead of super.initView(), not in preInit as the
        // other scenes in this package do.
        adapter= new TVSDKMarketAdapter();
        super.initView();
    }

    @Override
    protected void onPageCreated()
    {
        // Only delegates, so page creation is exactly the base behaviour.
        super.onPageCreated();
    }

    @Override
    public int layoutId()
    {
        return R.layout.tvvideofun_view_scene_equity_header;
    }
}
