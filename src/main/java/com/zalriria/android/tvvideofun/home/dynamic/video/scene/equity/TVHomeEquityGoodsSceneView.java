/*
 * Equity goods scene for the home page with its own layout. It uses a TVSDKMarketAdapter, binds
 * its views, fills itself from a benefit info cached under "low_price_data" when the page is
 * created, and supplies a top offset taken from a dimension resource.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene.equity;

import android.content.Context;

import com.zalriria.android.tvvideofun.home.dynamic.adapter.TVSDKMarketAdapter;
import com.zalriria.android.tvvideofun.util.MemoryCacheManager;
import com.zalriria.android.tvvideokit.model.TVBenefitInfo;
import com.zalriria.android.tvvideokit.scene.equity.goods.TVEquityGoodsSceneView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVHomeEquityGoodsSceneView extends TVEquityGoodsSceneView
{

    public TVHomeEquityGoodsSceneView(Context context)
    {
        super(context);
    }

    @Override
    public void preInit()
    {
        super.preInit();
        // Set after super.preInit(), so this adapter replaces any adapter the base created.
        adapter = new TVSDKMarketAdapter();
    }

    @Override
    protected void initView()
    {
        // The views are bound before super.initView(), so the base setup works on these views.
        rootView = findViewById(R.id.rooView);
        flTitle = findViewById(R.id.flGoodsTitle);
        equityRView = findViewById(R.id.equityRView);
        super.initView();
    }

    @Override
    protected void onPageCreated()
    {
        super.onPageCreated();
        // If nothing is cached under this key, setBenefitInfo is skipped and the scene keeps
        // whatever the base set up.
        TVBenefitInfo benefitInfo = (TVBenefitInfo) MemoryCacheManager.getInstance().removeCache("low_price_data");
        if (benefitInfo != null)
        {
            setBenefitInfo(benefitInfo);
        }
    }

    @Override
    public int getBenefitOffsetTopMargin()
    {
        // The offset is read from the com.yunos.voice dimension values_dp_f34, not from a fixed
        // number.
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f34);
    }

    @Override
    public int layoutId()
    {
        return R.layout.tvvideofun_view_scene_equilty_goods;
    }
}
