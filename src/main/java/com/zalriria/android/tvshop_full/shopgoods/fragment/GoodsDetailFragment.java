/*
 * Fragment for a goods detail page that splits its work between a main detail view holder and a
 * right-side view holder, and forwards lifecycle, visibility, data and back-key events to them. A
 * ShopGoodsHelper passed to setSuperLegoHelper supplies ids to both holders and the helper objects
 * that setHelper copies into the base fragment. Page data arrives through setData or updateData
 * and is pushed to both holders. Up to three optional task and mission displays are resumed in
 * onPageLoadData and paused in onPageDismiss. Between onAttach and onDetach the fragment is
 * registered on OceanEventBus, so login changes and item refresh events reach it.
 */
package com.zalriria.android.tvshop_full.shopgoods.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.membership.mission.MissionDisplay;
import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvshop_full.shopgoods.ShopGoodsHelper;
import com.zalriria.android.tvshop_full.shopgoods.bean.GoodsMediaBean;
import com.zalriria.android.tvshop_full.shopgoods.view.DetailConstraintLayout;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarView;

import java.util.List;

import rca.rc.zalriria.R;

public class GoodsDetailFragment extends BaseComponentFragment {

    public static final int REQUESTCODE_ADDBAG = 4642;

    private TVActionBarView tvActionBarView;
    private DetailConstraintLayout rootView;

    private JSONObject pageData;


    private int nextPageNo = 1;
    private int pageSize = 10;

    private GoodsDetailViewHolder goodsDetailViewHolder;
    private GoodsRightViewHolder rightViewHolder;

    /**
     * Created afresh in each onCreateView; onStop clears its pending callbacks.
     */
    private Handler handler;

    private TaskDisplay legoTaskDisplay;

    private com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay;

    private MissionDisplay missionDisplay;

    private ShopGoodsHelper superLegoHelper;


    /**
     * Both holders exist from construction, so the request setters and setSuperLegoHelper work
     * before any view is created.
     */
    public GoodsDetailFragment(){
        goodsDetailViewHolder = new GoodsDetailViewHolder(this);
        rightViewHolder = new GoodsRightViewHolder(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and reused on later calls, while the handler and init
        // run on every call.
        if (rootView == null) {
            rootView = (DetailConstraintLayout) inflater.inflate(R.layout.tvshop_full_layout_detailpage, container, false);
            rightViewHolder.setRootView(rootView);
            goodsDetailViewHolder.setRootView(rootView);
            rootView.setGoodsDetailViewHolder(goodsDetailViewHolder);
        }
        handler = new Handler();
        init();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        OceanEventBus.get().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        OceanEventBus.get().unRegister(this);
    }

    /**
     * Reached through the generated bus adapter for the "onLoginStatusChange" event.
     */
    public void onLoginStatusChanged(OceanEvent<Boolean> event){
        if(goodsDetailViewHolder != null){
            goodsDetailViewHolder.onLoginStatusChanged(event);
        }
        if(tvActionBarView != null){
            tvActionBarView.onLoginStatusChanged();
        }
    }

    public void onItemNeedsRefresh(OceanEvent<String> event){
        String event_itemId = event.getData();
        // TextUtils.equals treats two nulls as equal, so an event with a null id still triggers a
        // refresh when the helper's item id is also null.
        if(superLegoHelper != null && TextUtils.equals(event_itemId,superLegoHelper.getItemId())){
            superLegoHelper.getDetailDataByLogin();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Holders are released first, then the two task displays are exited; the lego display is
        // not exited here.
        if(goodsDetailViewHolder != null){
            goodsDetailViewHolder.onDestroy();
        }
        if(rightViewHolder != null){
            rightViewHolder.onDestroy();
        }
        if (taskDisplay != null) {
            taskDisplay.exit();
        }
        if(missionDisplay != null){
            missionDisplay.exit();
        }
    }

    public void setRequestApi(String requestApi) {
        this.goodsDetailViewHolder.setRequestApi(requestApi);
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.goodsDetailViewHolder.setRequestApiVersion(requestApiVersion);
    }

    public void setRequestParams(String requestParams) {
        this.goodsDetailViewHolder.setRequestParams(requestParams);
    }

    public void setActionBarView(TVActionBarView actionBarView) {
        this.tvActionBarView = actionBarView;
    }

    /**
     * setHelper runs first so the helpers are in place before the holders use them. pageData may
     * still be null at this point. The right holder must be initialized before its focus view is
     * handed to the detail holder. The call ends by marking the page visible.
     */
    public void init() {
        setHelper();

        goodsDetailViewHolder.setPageData(pageData);
        rightViewHolder.init(handler);
        goodsDetailViewHolder.setRightItem(rightViewHolder.getRightFocusView());
        setUserVisibleHint(true);
    }


    public void setHelper() {
        // Without a helper nothing is copied; with one, setSuperLegoHelper runs again and pushes
        // the ids into both holders once more.
        if (superLegoHelper != null) {
            setSuperLegoHelper(superLegoHelper);
            setUtHelper(superLegoHelper.getUtHelper());
            setUriHandleHelper(superLegoHelper.getUriHandleHelper());
            setImageLoadHelper(superLegoHelper.getImageLoadHelper());
            setMtopRequestHelper(superLegoHelper.getMtopRequestHelper());
            setActionHandleHelper(superLegoHelper.getActionHandleHelper());
            setUserManagerHelper(superLegoHelper.getUserManagerHelper());
            setExposureSupport(superLegoHelper.getExposureSupport());
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rightViewHolder != null) {
            rightViewHolder.setUserVisibleHint(isVisibleToUser);
        }

        // The enter or leave call is deferred by 50 ms and posted only once onCreateView has
        // created the handler; before that only the right holder is told. Each runnable captures
        // its own flag, so a true followed quickly by a false runs enter and then leave.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisibleToUser) {
                        if (goodsDetailViewHolder != null) {
                            goodsDetailViewHolder.onVisibleEnterPage();
                        }
                    } else {
                        if (goodsDetailViewHolder != null) {
                            goodsDetailViewHolder.onVisibleLeavePage();
                        }
                    }
                }
            }, 50);
        }

    }

    @Override
    public void onPageLoadData() {
        super.onPageLoadData();
        // Before the view exists there is nothing to load into, so each display is left untouched.
        if (rootView == null) {
            return;
        }
        goodsDetailViewHolder.onPageLoadData();
        if (legoTaskDisplay != null) {
            legoTaskDisplay.activityResume();
            legoTaskDisplay.show(true);
        }
        if (getTaskDisplay() != null) {
            getTaskDisplay().resume();
            getTaskDisplay().show(true);
        }
        if (missionDisplay != null) {
            missionDisplay.resume();
            missionDisplay.show(true);
        }
    }

    public void doRequestData() {
        goodsDetailViewHolder.requestInitData();
    }

    public boolean hasData() {
        return pageData != null;
    }

    @Override
    public void onPageDismiss() {
        if (rootView == null) {
            return;
        }
        // Each display stops its timer before it pauses and hides, mirroring the resume-and-show
        // steps in onPageLoadData.
        goodsDetailViewHolder.onPageDismiss();
        if (legoTaskDisplay != null) {
            legoTaskDisplay.setStopTimer(true);
            legoTaskDisplay.activityPause();
            legoTaskDisplay.show(false);
        }
        if (getTaskDisplay() != null) {
            getTaskDisplay().setStopTimer(true);
            getTaskDisplay().pause();
            getTaskDisplay().show(false);
        }
        if (missionDisplay != null) {
            missionDisplay.setStopTimer(true);
            missionDisplay.pause();
            missionDisplay.show(false);
        }
    }

    @Override
    public void onStop() {
        // Holders stop before the base class, and afterwards every pending callback on the handler
        // is dropped, including a visibility runnable that has not yet run.
        if (rightViewHolder != null) {
            rightViewHolder.onStop();
        }
        if (goodsDetailViewHolder != null) {
            goodsDetailViewHolder.onStop();
        }
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops only the right holder, without the detail holder or handler cleanup that onStop
     * performs.
     */
    public void stopPlayer() {
        if (rightViewHolder != null) {
            rightViewHolder.onStop();
        }
    }

    @Override
    public void onPause() {
        if (goodsDetailViewHolder != null) {
            goodsDetailViewHolder.onPause();
        }
        super.onPause();
        if (superLegoHelper != null) {
            superLegoHelper.onCurrentPagePause();
        }
    }

    @Override
    public void onResume() {
        if (rightViewHolder != null) {
            rightViewHolder.onResume();
        }
        if (goodsDetailViewHolder != null) {
            goodsDetailViewHolder.onResume();
        }
        super.onResume();
        if (superLegoHelper != null) {
            superLegoHelper.onCurrentPageResume();
        }
    }

    /**
     * The helper is dereferenced at once, so it must not be null. The shop, item and seller ids
     * are copied into the right holder at this moment.
     */
    public void setSuperLegoHelper(ShopGoodsHelper helper) {
        this.superLegoHelper = helper;
        rightViewHolder.setShopId(helper.getShopId());
        rightViewHolder.setItemId(helper.getItemId());
        rightViewHolder.setSellerId(helper.getSellerId());
        rightViewHolder.setSuperLegoHelper(helper);
        goodsDetailViewHolder.setSuperLegoHelper(helper);
    }

    public void setData(JSONObject data) {
        if (data == null) {
            return;
        }
        // Only the reference is compared, so passing the same object again after changing its
        // contents pushes nothing, while a different object with equal content is pushed.
        if (this.pageData == data) {
            return;
        }
        this.pageData = data;
        goodsDetailViewHolder.setPageData(data);

        rightViewHolder.setData(pageData);


    }

    /**
     * Differs from setData only in that the detail holder receives updatePageData instead of
     * setPageData.
     */
    public void updateData(JSONObject updateData) {
        if (updateData == null) {
            return;
        }
        if (this.pageData == updateData) {
            return;
        }
        this.pageData = updateData;
        goodsDetailViewHolder.updatePageData(updateData);
        rightViewHolder.setData(pageData);
    }


    public void addVideosToVideoList(List<GoodsMediaBean> mediaInfoList) {
        if(rightViewHolder != null){
            rightViewHolder.addVideosToVideoList(mediaInfoList);
        }
    }


    /**
     * Focus decides which holder handles the key, and the action bar gets it only when neither
     * holder has focus; false means no one handled it.
     */
    public boolean onBackPressed() {
        if (goodsDetailViewHolder.hasFocus()) {
            return goodsDetailViewHolder.handleBackPress();
        } else if (rightViewHolder.hasFocus()) {
            return rightViewHolder.onBackPressed();
        } else if (tvActionBarView != null && tvActionBarView.onBackPressed()) {
            return true;
        }
        return false;
    }


    public TaskDisplay getLegoTaskDisplay() {
        return legoTaskDisplay;
    }

    public void setLegoTaskDisplay(TaskDisplay legoTaskDisplay) {
        this.legoTaskDisplay = legoTaskDisplay;
    }

    public com.garvotra.game.dreamcity.core.task.TaskDisplay getTaskDisplay() {
        return taskDisplay;
    }

    public void setTaskDisplay(com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay) {
        this.taskDisplay = taskDisplay;
    }

    public MissionDisplay getMissionDisplay() {
        return missionDisplay;
    }

    public void setMissionDisplay(MissionDisplay missionDisplay) {
        this.missionDisplay = missionDisplay;
    }


}
