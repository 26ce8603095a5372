/*
 * Gift pack scene for the home page. It sets fixed margins when it is built and, once the page is
 * created, shows a gift pack cached under "gift_pack_data" if one exists.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop;

import android.content.Context;

import com.zalriria.android.tvvideofun.util.MemoryCacheManager;
import com.zalriria.android.tvvideokit.model.TVGiftPackInfo;
import com.zalriria.android.tvvideokit.scene.shop.gift.TVGiftPackSceneView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

public class TVHomeGiftSceneView extends TVGiftPackSceneView
{
    public TVHomeGiftSceneView(Context context)
    {
        super(context);
        // The two margins come from different resource sets: the first from com.yunos.voice R, the
        // second from this module's R.
        setMargin(ViewsUtil.getDimen(R.dimen.values_dp_116), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12));
    }

    @Override
    protected void onPageCreated()
    {
        super.onPageCreated();
        // When no gift pack is cached, setGiftPackInfo is skipped.
        TVGiftPackInfo bundleInfo = (TVGiftPackInfo) MemoryCacheManager.getInstance().removeCache("gift_pack_data");
        if (bundleInfo != null)
        {
            setGiftPackInfo(bundleInfo);
        }
    }
}
