/*
 * Fragment scene that shows an ad image and a focusable action button for one video item. setData
 * stores the parameter and item, onCreateView inflates the layout once and finds both image views,
 * and onPageCreated then loads the images, wires focus and click handling, and records an
 * exposure. onPageCreated does nothing unless setData has run with non-null values and the view
 * exists. onPageDestroy clears both images, and score, show and hide callbacks do nothing.
 */
package com.zalriria.tvvideofun.livegift.scene;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.livegift.model.LiveGiftParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

public class TVLiveGiftADSceneFragment extends Fragment implements ILiveGiftScene {

    private View rootView;
    private ImageView ivAction;
    private ImageView ivAD;
    private LiveGiftParameter parameter;
    private TVVideoItem videoItemBean;


    public TVLiveGiftADSceneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootView and reused if onCreateView runs again, so the
        // listeners stay attached to the same image views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tvvideofun_fragment_livegift_scene_ad, container, false);
            ivAD = (ImageView) rootView.findViewById(R.id.livegift_iv_ad);
            ivAction = (ImageView) rootView.findViewById(R.id.livegift_iv_action);
        }
        return rootView;
    }

    @Override
    public void setData(LiveGiftParameter parameter, TVVideoItem videoItemBean) {
        this.parameter = parameter;
        this.videoItemBean = videoItemBean;
    }

    @Override
    public void onOwnedScoreChanged(int ownedScore) {

    }

    @Override
    public void onPageCreated() {
        // ivAction is set only in onCreateView, so if the view does not exist yet, nothing is
        // shown and no exposure is tracked. getVideoExtra() is used without a null check, so the
        // item must carry its extra.
        if (videoItemBean != null && parameter != null && ivAction != null) {
            final String report = videoItemBean.getReport();
            final String bgPic = videoItemBean.getVideoExtra().getBgPic();
            final String imageIcon = videoItemBean.getVideoExtra().getNormalPic();
            final String imageIconFocus = videoItemBean.getVideoExtra().getFocusPic();
            final String routerPath = videoItemBean.getVideoExtra().getClickUri();
            TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), bgPic).skipMemoryCache(true)
                    .build(), ivAD);
            TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), imageIcon).build(), ivAction);
            ivAction.setFocusable(true);
            // Swaps between the focus picture and the normal picture as focus moves, so
            // imageIconFocus shows only while the button has focus.
            ivAction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), imageIconFocus).placeholder(-2).build(), ivAction);
                    } else {
                        TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), imageIcon).placeholder(-2).build(), ivAction);
                    }
                }
            });
            ivAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is tracked before the empty-route check, so a click with no
                    // clickUri is still reported but goes nowhere.
                    TVLiveGiftTracker.click_videoevententrance(getContext(), report);
                    if (TextUtils.isEmpty(routerPath)) {
                        return;
                    }
                    OceanRouter.get()
                            .build(routerPath)
                            .navigation(getContext());
                }
            });
            // Reported once for each onPageCreated call that passes the check, not on each page
            // show.
            TVLiveGiftTracker.expopse_videoevententrance(getContext(), report);
        }
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {
    }

    /**
     * Views that were never created are skipped by the null checks.
     */
    @Override
    public void onPageDestroy() {
        if (ivAD != null) {
            ivAD.setImageDrawable(null);
        }
        if (ivAction != null) {
            ivAction.setImageDrawable(null);
        }
    }
}
