/*
 * Equity details scene for the home page with its own layout. On page creation it takes a cached
 * list of detail bitmaps, stored under "detail_img_capture", and shows them in the cache image
 * view in place of the half skeleton.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video.scene.equity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zalriria.android.tvvideofun.util.MemoryCacheManager;
import com.zalriria.android.tvvideokit.scene.equity.details.TVEquityDetailsSceneView;

import java.util.List;

import rca.rc.zalriria.R;

public class TVHomeEquityDetailsSceneView extends TVEquityDetailsSceneView
{
    public TVHomeEquityDetailsSceneView(Context context)
    {
        super(context);
    }

    @Override
    protected void initView()
    {
        // The views are bound before super.initView(), so the base initView sees them rather than
        // null.
        rootView = findViewById(R.id.rooView);
        ultraImageView = findViewById(R.id.detail_image_view);
        detailCacheImageView = findViewById(R.id.iv_detail_img);
        tvDetailTitle = findViewById(R.id.detail_tv_detail_tag);
        flFocus = findViewById(R.id.cl_focus_pic_detail);
        vFocusTip = findViewById(R.id.v_pic_scroll_tip);
        super.initView();
    }

    @Override
    protected void onPageCreated()
    {
        super.onPageCreated();
        // The entry is cast to List<Bitmap> without a check, so a value of another type stored
        // under this key would fail at use. A null result is handled by showDetailImg.
        List<Bitmap> bitmaps = (List<Bitmap>) MemoryCacheManager.getInstance().removeCache("detail_img_capture");
        showDetailImg(bitmaps);
    }

    public void showDetailImg(List<Bitmap> bitmaps)
    {
        // Nothing happens unless the bitmaps, the cache image view and parameter are all non-null.
        if (bitmaps != null && detailCacheImageView != null && parameter != null)
        {
            detailCacheImageView.setVisibility(View.VISIBLE);
            // The half skeleton is hidden before the bitmaps are set, so the cached images replace
            // the placeholder.
            showHalfSkeleton(false);
            detailCacheImageView.setBitmaps(bitmaps);
        }
    }

    @Override
    public int layoutId()
    {
        return R.layout.tvvideofun_view_scene_equilty_details;
    }
}
