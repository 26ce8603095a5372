/*
 * Builds a shop page fragment whose view and data come from a GarvoTraFragmentShopHelper, and ties
 * up to three task or mission displays and page tracking to the page's life. onCreateView creates
 * the helper, gives it the seller id, shop id and hide flag from the arguments, and hands it the
 * injected NewGarvoTraShopHelper and the base fragment's helpers. onStart then reads the rest of
 * the arguments once and asks the helper for shop data. Page load and dismiss resume or pause the
 * displays, and a follow success finishes one follow task in each display. Visibility changes send
 * enter and exit tracking events.
 */
package com.zalriria.android.tvtaoshop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.mission.MissionDisplay;
import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.tvtaoshop.NewGarvoTraShopHelper;
import com.zalriria.android.tvtaoshop.GarvoTraFragmentShopHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * Registers itself as the helper's follow listener in onCreateView, which is how shopFollowSuccess
 * is hooked up.
 */
public class ShopFragment extends BaseComponentFragment implements GarvoTraFragmentShopHelper.ShopFollowListener{

    /**
     * This flag gates both enterUT and exitUT. isReport gates only enterUT and is cleared after
     * the first enter event is sent, so enter events go out once per instance.
     */
    private boolean isNeedUTReport = true;
    private static final String PAGE_NAME="Page_Shop";
    private String sellerId;
    private String shopId;
    private String safeId;
    private String garvotraExtra;
    /**
     * Two different TaskDisplay types are held: this field uses the fully qualified core.task
     * type, and legoTaskDisplay uses the imported lego type. The two setTaskDisplay overloads are
     * chosen by parameter type.
     */
    private com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay;
    public TaskDisplay getLegoTaskDisplay() {
        return legoTaskDisplay;
    }
    private TaskDisplay legoTaskDisplay ;
    private MissionDisplay missionDisplay;

    public MissionDisplay getMissionDisplay() {
        return missionDisplay;
    }

    public com.garvotra.game.dreamcity.core.task.TaskDisplay getTaskDisplay() {
        return taskDisplay;
    }

    public void setTaskDisplay(com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay) {
        this.taskDisplay = taskDisplay;
    }

    public void setMissionPlay(MissionDisplay missionPlay) {
        this.missionDisplay = missionPlay;
    }

    /**
     * Stops the timer, pauses and hides each display that has been set. Null displays are skipped,
     * so any subset may be present.
     */
    @Override
    public void onPageDismiss() {
        super.onPageDismiss();
        if (this.legoTaskDisplay != null) {
            legoTaskDisplay.setStopTimer(true);
            legoTaskDisplay.activityPause();
            this.legoTaskDisplay.show(false);
        }

        if (taskDisplay != null){
            taskDisplay.setStopTimer(true);
            taskDisplay.pause();
            taskDisplay.show(false);
        }
        if(missionDisplay != null){
            missionDisplay.setStopTimer(true);
            missionDisplay.pause();
            missionDisplay.show(false);
        }
    }

    /**
     * Mirrors onPageDismiss by resuming and showing the displays. The helper's float display can
     * only be shown once onCreateView has created garvoTraShopHelper.
     */
    @Override
    public void onPageLoadData() {
        super.onPageLoadData();
        if (garvoTraShopHelper != null) {
            garvoTraShopHelper.showFloatDisplay(true);
        }
        if (legoTaskDisplay != null) {
            legoTaskDisplay.activityResume();
            this.legoTaskDisplay.show(true);
        }

        if (taskDisplay != null){
            taskDisplay.resume();
            taskDisplay.show(true);
        }

        if(missionDisplay !=null){
            missionDisplay.resume();
            missionDisplay.show(true);
        }
    }

    GarvoTraFragmentShopHelper garvoTraShopHelper;
    private String outRefBiz;
    private int is_nav;
    private String appkey;
    private JSONObject report;
    private String target;
    private boolean isReport = true;
    NewGarvoTraShopHelper helper;
    /**
     * Set at the end of onStart so that arguments are read and shop data is requested only on the
     * first start, not on every restart.
     */
    private boolean loaded = false;
    /**
     * Passed to requestShopData in onStart, so it must be set through setOnLoadCb before the first
     * onStart to take effect.
     */
    Runnable onLoadCb;
    private UserManagerHelper.ResultListener loginResultListener;

    /**
     * Static and bound through a WeakReference, so the listener held by the user manager does not
     * keep the fragment alive. After a successful login it re-queries the follow status for the
     * sellerId field, which onStart fills. Errors are ignored.
     */
    private static UserManagerHelper.ResultListener newLoginResultListener(final WeakReference<ShopFragment> fragmentRef) {
        return new UserManagerHelper.ResultListener(){
            @Override
            public void onSuccess() {
                ShopFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.garvoTraShopHelper.requestFollowStatus(fragment.sellerId);
                }
            }
            @Override
            public void onError(int i, String s) { }
        };
    }

    public void setHelper(NewGarvoTraShopHelper helper) {
        this.helper = helper;
    }

    public void setReportData(JSONObject report) {
        this.report = report;
    }
    public void setOutRefBiz(String outRefBiz) {
        this.outRefBiz = outRefBiz;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        garvoTraShopHelper = new GarvoTraFragmentShopHelper(this);
        garvoTraShopHelper.setShopFollowListener(this);

        Bundle arguments = getArguments();
        // This local shadows the sellerId field. The field itself is only assigned in onStart or
        // by setSellerId. getArguments is assumed non-null here.
        String sellerId = arguments.getString("sellerId");
        String shodId = arguments.getString("shopId");

        garvoTraShopHelper.setSellerId(sellerId);
        garvoTraShopHelper.setShopId(shodId);

        boolean hide = arguments.getBoolean("hide");
        garvoTraShopHelper.setHide(hide);
        // setHelper must be called before onCreateView. A helper set later never reaches
        // garvoTraShopHelper.
        garvoTraShopHelper.setHelper(helper);//新的Helper使用
        // This must run after garvoTraShopHelper is created, because it hands the base fragment's
        // helpers to it.
        setHelperParameter();

         return garvoTraShopHelper.getShopView();
    }
    Runnable switch2Zoom;
    public Runnable getSwitch2Zoom() {
        return switch2Zoom;
    }

    public void setSwitch2Zoom(Runnable switch2Zoom) {
        this.switch2Zoom = switch2Zoom;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards against repeating the data request when the fragment restarts.
        if (loaded) {
            return;
        }
        Bundle arguments = getArguments();
        sellerId = arguments.getString("sellerId");
        shopId = arguments.getString("shopId");
        shopId = arguments.getString("shopId");
        boolean hide = arguments.getBoolean("hide");
        // is_nav is 0 when the navigation is hidden and 1 otherwise. It is sent as a string in
        // both tracking events.
        if(hide){
            is_nav=0;
        }else{
            is_nav=1;
        }
        appkey = arguments.getString("appkey");
        garvotraExtra = arguments.getString("garvotraExtra");
        target = arguments.getString("target");
        garvoTraShopHelper.setTarget(target);
        GarvoTraFragmentShopHelper.setAppkey(appkey);
        garvoTraShopHelper.setGarvotraExtra(garvotraExtra);
        garvoTraShopHelper.requestShopData(sellerId, shopId,onLoadCb);

        loaded = true;
    }

    public void setOnLoadCb(Runnable cb) {
        this.onLoadCb = cb;
    }

    /**
     * Copies the base fragment's helpers into garvoTraShopHelper. The login listener is registered
     * at most once, and only when the user manager is a UserManagerV2Helper.
     */
    public void setHelperParameter() {
        garvoTraShopHelper.setImageLoadHelper(getImageLoadHelper());
        garvoTraShopHelper.setActionHandleHelper(getActionHandleHelper());
        garvoTraShopHelper.setMtopRequestHelper(getMtopRequestHelper());
        garvoTraShopHelper.setUriHandleHelper(getUriHandleHelper());
        garvoTraShopHelper.setUtHelper(getUtHelper());
        UserManagerHelper cUserManagerHelper = getUserManagerHelper();
        garvoTraShopHelper.setUserManagerHelper(cUserManagerHelper);

        /* 登录回调 */
        if (cUserManagerHelper instanceof UserManagerV2Helper && loginResultListener == null) {
            /* 登录状态变化通知接口 */
            loginResultListener = newLoginResultListener(new WeakReference<ShopFragment>(this));
            ((UserManagerV2Helper) cUserManagerHelper).addLoginResultListener(loginResultListener);
        }


    }
    public void refreshFollowStyle(boolean isFocus) {
        garvoTraShopHelper.refreshFollowStyle(isFocus);
    }

    /**
     * isPageDismiss records whether an exit event has already been sent because the page became
     * hidden. That lets onPause avoid sending a second exit for the same hide.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isPageDismiss = false;
            enterUT();
        } else {
            isPageDismiss = true;
            exitUT();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isPageDismiss) {
            exitUT();
        }
    }

    /**
     * Unregisters the login listener under the same V2 check used when it was added.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginResultListener != null && getUserManagerHelper() instanceof UserManagerV2Helper) {
            ((UserManagerV2Helper) getUserManagerHelper()).removeLoginResultListener(loginResultListener);
        }
    }

    private void log(String msg){
    }

    public GarvoTraFragmentShopHelper getGarvoTraShopHelper() {
        return garvoTraShopHelper;
    }



    public void setTaskDisplay(TaskDisplay taskDisplay) {
        legoTaskDisplay = taskDisplay;
    }

    /**
     * In each display that is set, finishes only the first accepted task of the follow type; the
     * break stops after one match. A null task list skips that display.
     */
    @Override
    public void shopFollowSuccess() {

        if (taskDisplay != null) {
            List<ITaskItem> items = taskDisplay.getAcceptedTasks();
            if (items != null) {
                for (ITaskItem item : items) {
                    if (item.getType() == ITaskItem.TaskType.SHOP_FOLLOW) {
                        taskDisplay.manualFinishTask(item);
                        break;
                    }
                }
            }
        }


        if (legoTaskDisplay != null) {
            List<MissionData> items = legoTaskDisplay.getAcceptedTasks();
            if (items != null) {
                for (MissionData item : items) {
                    if (item.getTaskType() == MissionData.TaskType.SHOP_FOLLOW) {
                        legoTaskDisplay.manualFinishTask(item);
                        break;
                    }
                }
            }
        }

        if (missionDisplay != null) {
            List<MissionInfo> items = missionDisplay.getAcceptedTasks();
            if (items != null) {
                for (MissionInfo item : items) {
                    // Calling equals on the constant keeps a null missionType from throwing.
                    if ("FOLLOW_SHOP".equals(item.missionType)) {
                        missionDisplay.accomplishMission(item);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Sends the enter-page and exposure events once. The base args are shop_id, seller_id,
     * tksafeid when non-empty, and is_nav. Entries under KEY_ARGS in the report data are then
     * copied over them as strings, so a report arg shop_id of "9" replaces the fragment's shopId.
     * If anything throws, isReport stays true and the events are retried on the next visible call.
     */
    public void enterUT() {
        if (!isNeedUTReport || !isReport) {
            return;
        }
        try{
            JSONObject args = new JSONObject();
                // The inner catch lets the report args still be merged when a base put fails.
                try {
                    args.put("shop_id", shopId);
                    args.put("seller_id", sellerId);
                    if (!TextUtils.isEmpty(safeId)) {
                        args.put("tksafeid", safeId);
                    }
                    args.put("is_nav", is_nav + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            if (report != null) {
                JSONObject forAppendArgs = report.optJSONObject(ComponentUtUtil.KEY_ARGS);
                if (forAppendArgs != null) {
                    Iterator<String> iterator = forAppendArgs.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        args.put(key, forAppendArgs.optString(key));
                    }
                }
            }

            utHelper.utEnterPage(PAGE_NAME, args);
            utHelper.utExpose(PAGE_NAME, PAGE_NAME, args);
            isReport = false;

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Builds the same args as enterUT and adds ref_outer_biz_type when outRefBiz is non-empty. It
     * is not gated by isReport, so an exit event is sent on every hide or pause.
     */
    public void exitUT() {
        if (!isNeedUTReport) {
            return;
        }
        try{
            JSONObject args = new JSONObject();
            try {
                args.put("shop_id", shopId);
                args.put("seller_id", sellerId);
                if (!TextUtils.isEmpty(safeId)) {
                    args.put("tksafeid", safeId);
                }
                args.put("is_nav", is_nav + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (report != null) {
                JSONObject forAppendArgs = report.optJSONObject(ComponentUtUtil.KEY_ARGS);
                if (forAppendArgs != null) {
                    Iterator<String> iterator = forAppendArgs.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        args.put(key, forAppendArgs.optString(key));
                    }
                }
            }

            if (!TextUtils.isEmpty(outRefBiz)) {
                args.put("ref_outer_biz_type", outRefBiz);
            }

            utHelper.utExitPage(PAGE_NAME, args);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Only affects tracking args. A value set before the first onStart is overwritten for shopId
     * and sellerId, because onStart reloads them from the arguments.
     */
    public void setSafeId(String safeId) {
        this.safeId = safeId;
    }
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }
    public void setNeedUTReport(boolean needUTReport) {
        isNeedUTReport = needUTReport;
    }
}
