/*
 * Shows a VIP gift-pack panel: once its page is created it requests gift-pack info over the
 * network, posts the result on the event bus, and rebuilds a vertical list of focusable image
 * tiles. If the pack is already opened, a single tile navigates to the click URI. Otherwise each
 * pack gets a tile that starts a subscription flow through ChoosePackBiz and raises a 3D-video
 * flag event around it. isShow stops duplicate requests and makes late responses be dropped after
 * onPageDestroy. delayHandler holds the delayed navigation and is cleared when the page or the
 * view is destroyed. After each rebuild, focus goes back to a nearby tile, and a focused tile is
 * scrolled to the centre of the scroll view.
 */
package com.zalriria.tvvideofun.livegift.scene;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.core.widget.NestedScrollView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venuewares.biz.ChoosePackBiz;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.livegift.model.GiftPackInfo;
import com.zalriria.tvvideofun.livegift.model.LiveGiftParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;
import com.ut.mini.UTPageHitHelper;

import java.io.Serializable;
import java.util.Map;

/**
 * The host drives the ILiveGiftScene callbacks. setData must be called before onPageCreated, or
 * requestVIPData returns without making a request.
 */
public class TVLiveGiftVIPSceneFragment extends Fragment implements ILiveGiftScene {

    private LiveGiftParameter parameter;
    private TVVideoItem videoItemBean;

    /**
     * Set when a request starts and cleared in onPageDestroy. It blocks repeat requests and makes
     * onResult discard any response that arrives after the page is destroyed.
     */
    private boolean isShow = false;

    private ViewGroup rootView;
    private ImageView ivBg;
    private NestedScrollView nestedScrollView;
    private LinearLayout llPack;

    /**
     * Created in onCreateView on the inflating thread's looper. It is used only for the delayed
     * navigation after a successful subscription.
     */
    private Handler delayHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set true on every onCreateView and cleared only once a response is handled, either with
        // data or with an error. So isInit() reports whether the first data load is still pending.
        isInit = true;
        // The root view is cached across view re-creation, so the inflated hierarchy and the child
        // references are reused rather than inflated again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.tvvideofun_fragment_livegift_scene_vip, container, false);

            ivBg = rootView.findViewById(R.id.vip_iv_bg);
            nestedScrollView = rootView.findViewById(R.id.vip_scroll_view);
            llPack = rootView.findViewById(R.id.vip_ll_pack);

            delayHandler = new Handler();
        }
        return rootView;
    }

    @Override
    public void setData(LiveGiftParameter parameter, TVVideoItem videoItemBean) {
        this.parameter = parameter;
        this.videoItemBean = videoItemBean;
    }

    @Override
    public void onPageCreated() {
        // llPack is null until onCreateView runs, so an early call does nothing and leaves isShow
        // unset.
        if(llPack == null){
            return;
        }
        // Stops a second request when onPageCreated is called again before onPageDestroy.
        if(isShow){
            return;
        }
        isShow = true;
        requestVIPData();
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {
    }

    @Override
    public void onPageDestroy() {
        // Resetting isShow lets the next onPageCreated request again, and makes any response still
        // in flight be ignored.
        isShow = false;
        if(delayHandler != null){
            // Dropping pending messages cancels a delayed navigation that would otherwise fire
            // after the page is gone.
            delayHandler.removeCallbacksAndMessages(null);
        }
        if(llPack != null){
            llPack.removeAllViews();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears pending navigation when the fragment view is torn down, whether or not
        // onPageDestroy ran.
        if(delayHandler != null){
            delayHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onOwnedScoreChanged(int ownedScore) {

    }

    public void requestVIPData(){
        // If setData was never called, no request is made and isInit stays true.
        if(this.parameter == null){
            return;
        }
        Map<String, Serializable> requestVideoParams = this.parameter.getRequestVideoParams();

        ARequestParams apiParams = new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getRedpackInfo", "1.0", requestVideoParams);
        TVANet.getInstance().request(
                TVANet.getRequest().setParams(apiParams).setNetCallback(new ANetCallback<GiftPackInfo>() {
                    @Override
                    public void onResult(AResponse<GiftPackInfo> rsp) {
                        // Returns without touching views or isInit when the host activity is gone
                        // or finishing.
                        if(getActivity() == null || getActivity().isFinishing()){
                            return;
                        }
                        if(!isShow){
                            return;
                        }
                        GiftPackInfo data = rsp.getData();
                        if(data != null){
                            handlerGiftData(data);
                        }else{
                            // When the response has no data, its default error message is shown as
                            // a toast on rootView, and the existing tiles are left as they are.
                            TVToast.buildToast(rootView).title(rsp.getErrorMsgDefault()).build().show();
                        }

                        // Cleared for both the data and the error case, but not when one of the
                        // early returns above fires.
                        isInit = false;
                    }
                })
        );
    }

    private void handlerGiftData(final GiftPackInfo packData){
        // The full pack info is posted before any checks, so listeners receive it even when no
        // tiles get built.
        OceanEventBus.get().post(new OceanEvent("onRefreshVIPStateChanged", packData));

        if(getContext() == null || packData == null){
            return;
        }
        if(packData.getVideoPageLeft() == null){
            return;
        }

        GiftPackInfo.VideoPageLeftInfo videoPageLeft = packData.getVideoPageLeft();

        // Records which tile held focus before the list is cleared, so focus can be put back on
        // the rebuilt list.
        boolean hasFocus = false;
        int focusIndex = 0;
        for(int i=0; i<llPack.getChildCount(); i++){
            View view = llPack.getChildAt(i);
            if(view != null && view.isFocused()){
                hasFocus = true;
                focusIndex = i;
                break;
            }
        }

        // Each refresh rebuilds the tiles from scratch.
        llPack.removeAllViews();

        TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), videoPageLeft.getBgImg()).build(), ivBg);

        String clickUri = packData.getClickUri();

        // In the opened state only one tile is built. It is sized from values_dp_330 by
        // values_dp_448 and uses the in-activity images.
        if(packData.isOpened()){

            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewsUtil.getDimen(R.dimen.values_dp_330), ViewsUtil.getDimen(R.dimen.values_dp_448));
            // LinearLayout.LayoutParams extends MarginLayoutParams, so this check always passes.
            if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = ViewsUtil.getDimen(R.dimen.values_dp_10);
            }

            final String report = videoPageLeft.getReport();
            // Exposure is tracked each time the list is built, and the click is tracked on each
            // click.
            TVLiveGiftTracker.expose_position_left_giftpack_benefits(getContext(), report);

            llPack.addView(
                    buildImageView(videoPageLeft.getInActivityInfoImg(), videoPageLeft.getInActivityInfoImgF(), new OnProperClickListener() {
                        @Override
                        public void onProperClick(View v) {
                            OceanRouter.get().build(clickUri).navigation(getContext());
                            TVLiveGiftTracker.click_position_left_giftpack_benefits(getContext(), report);
                        }
                    }),
                    layoutParams);
        }else{
            if(videoPageLeft.getPackList() != null){
                // A lone pack gets the values_dp_448 height. With two or more packs, each tile
                // gets values_dp_214 plus top and bottom margins.
                final int itemHeight = ViewsUtil.getDimen(videoPageLeft.getPackList().size() == 1 ? R.dimen.values_dp_448 : R.dimen.values_dp_214);
                final String activityId = packData.getActivityId();
                // Each tile captures its own pack id and report, plus the shared activity id and
                // click URI, for use in its click handler.
                for(final GiftPackInfo.PackInfo packInfo : videoPageLeft.getPackList()){
                    final String packId = packInfo.getPackId();

                    final String report = packInfo.getReport();
                    TVLiveGiftTracker.expose_position_left_giftpack_subscribe(getContext(), report);

                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewsUtil.getDimen(R.dimen.values_dp_330), itemHeight);
                    if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                        ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = ViewsUtil.getDimen(R.dimen.values_dp_10);
                        ((ViewGroup.MarginLayoutParams)layoutParams).bottomMargin = ViewsUtil.getDimen(R.dimen.values_dp_10);
                    }
                    llPack.addView(
                            buildImageView(packInfo.getPackInfoImg(), packInfo.getPackInfoImgF(), new OnProperClickListener() {
                                @Override
                                public void onProperClick(View v) {
                                    //订阅权益包
                                    TVLiveGiftTracker.click_position_left_giftpack_subscribe(getContext(), report);

                                    // The flag is raised before the subscription flow and lowered
                                    // again in each of the three callback outcomes: success,
                                    // failure and cancel.
                                    OceanEventBus.get().post(new OceanEvent("onShow3DVideoShowChanged", true));
                                    // The current tracking page name is passed to ChoosePackBiz
                                    // with the activity and pack ids.
                                    String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
                                    new ChoosePackBiz(getContext(), pageName, activityId, packId)
                                            .exec(new ChoosePackBiz.ResultCallback() {
                                                @Override
                                                public void onSuccess(String toastText, boolean needSkipNav) {
                                                    OceanEventBus.get().post(new OceanEvent("onShow3DVideoShowChanged", false));
                                                    UI3Toast toast = UI3Toast.makeToast(getContext(), toastText);
                                                    // Centres the toast text, which may span several
                                                    // lines.
                                                    toast.getTextView().setGravity(Gravity.CENTER);
                                                    toast.show();

                                                    // When navigation is requested, it waits 1500 ms so
                                                    // the toast is seen first. Page or view destruction
                                                    // cancels this pending post.
                                                    if(needSkipNav && delayHandler != null){
                                                        delayHandler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                OceanRouter.get().build(clickUri).navigation(getContext());
                                                            }
                                                        }, 1500);
                                                    }

                                                }

                                                @Override
                                                public void onFailure(String code, String msg) {
                                                    OceanEventBus.get().post(new OceanEvent("onShow3DVideoShowChanged", false));
                                                    // Only the message is shown; the failure code is not
                                                    // displayed.
                                                    UI3Toast.makeToast(getContext(), msg).show();
                                                }

                                                @Override
                                                public void onCancel() {
                                                    OceanEventBus.get().post(new OceanEvent("onShow3DVideoShowChanged", false));
                                                }
                                            });

                                }
                            }),
                            layoutParams
                    );
                }
            }
        }


        //有焦点，选择完视频自动焦点
        if(hasFocus){
            // Example: focus was on index 1 and the new list has two tiles, so the search runs
            // down from index 1 and focuses it. If the new list has only one tile, as in the
            // opened state, the else branch focuses the first focusable tile.
            if(llPack.getChildCount() > focusIndex){
                for(int i=focusIndex; i>=0; i--){
                    View view = llPack.getChildAt(i);
                    if (view != null && view.isFocusable()) {
                        view.requestFocus();
                        break;
                    }
                }
            }else{
                for(int i=0; i<llPack.getChildCount(); i++){
                    View view = llPack.getChildAt(i);
                    if (view != null && view.isFocusable()) {
                        view.requestFocus();
                        break;
                    }
                }
            }
        }

    }

    /**
     * Builds a focusable FIT_XY tile that shows imageUrl normally and focusImageUrl while focused.
     * Both use rounded corners from values_dp_8.
     */
    private ImageView buildImageView(final String imageUrl, final String focusImageUrl, View.OnClickListener clickListener){

        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setFocusable(true);
        imageView.setOnClickListener(clickListener);
        imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus scrolls the tile toward the centre and swaps in the focused image.
                // Losing focus restores the normal image.
                if(hasFocus){
                    smoothToCenter(v);
                    TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), focusImageUrl)
                            .roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_8))
                            .placeholder(-2)
                            .build(), imageView);
                }else{
                    TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), imageUrl)
                            .roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_8))
                            .placeholder(-2)
                            .build(), imageView);
                }
            }
        });
        // The initial load sets no placeholder, unlike the loads on focus changes.
        TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), imageUrl)
                .roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_8))
                .build(), imageView);

        return imageView;
    }

    private void smoothToCenter(final View v){

        // Posted so the scroll runs after pending layout, when getTop and getBottom reflect the
        // tile's position.
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Skips views that have been removed from llPack, for example by a rebuild before
                // this runnable ran.
                if(v != null && v.getParent() != null){
                    int positionY = v.getTop();
                    // Example: with top 200, bottom 400 and a scroll view 600 high, the target is
                    // 200 + 100 − 300 = 0, so the tile centre at 300 lines up with the viewport
                    // centre. smoothScrollTo keeps negative or overlarge targets within the scroll
                    // range.
                    int targetY = positionY + (v.getBottom() - positionY) / 2 - nestedScrollView.getHeight() / 2;
                    nestedScrollView.smoothScrollTo(0, targetY);
                }
            }
        });
    }

    /**
     * Package-private and read through isInit(). See onCreateView and onResult for when it
     * changes.
     */
    boolean isInit = false;
    public boolean isInit(){
        return isInit;
    }
}
