/*
 * Connects one live or short-video scene to a DataCenter and a LiveParentView. init sets the
 * process-wide analytics type and SDK channel option and creates the DataCenter. It then registers
 * a load callback that turns DataCenter result codes into view setData calls, and a view-state
 * listener that turns viewer events into DataCenter async requests. Last, it starts loading,
 * either directly or after a device-info validity check. onPause, onStop, onResume and handleBack
 * use liveParentView without a null check, so init must run before them; cleanOnDestroy undoes the
 * registrations.
 */
package com.zalriria.tvshortvideo.live;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.garvotra.user.dclib.impl.CPUUtil;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraSDkOptions;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.tvshortvideo.live.model.DataCenter;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;

import java.util.Map;

import org.json.JSONObject;

public class GarvoTraLive {
    /**
     * Prefix for the "tvid" JSON value; it is joined with the delegate's channel id, or with
     * "livesdk" when there is no delegate.
     */
    private static final String HUASHU_TVID =  "YOUR_HUASHU_TVID";
    String TAG = "GarvoTraLive";
    /**
     * Stays null until init runs, so getDataCenter returns null before then.
     */
    DataCenter dataCenter;
    LiveView.LiveParentView liveParentView;
    Context context;

    public GarvoTraLive(Context context){
        this.context = context;
    }

    public DataCenter getDataCenter(){
        return dataCenter;
    }

    /**
     * UTAnalyUtils.Type is a static field, so the most recent init on any instance sets the type
     * for the whole process.
     */
    private void setupLive(){
        UTAnalyUtils.Type = "Live";
        GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.LIVE);
    }
    private void setupShortVideo(){
        UTAnalyUtils.Type = "ShortVideo";
        GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.SHORT_VIDEO);
    }


    /**
     *
     * @param sceneCode   场景代码
     * @param extParamMap  外带的参数
     * @param view   视图容器
     * @param isLiveScene   场景类型 true：直播          false： 短视频
     * @param isShortVideoMode   传给 DataCenter 的视图模式
     */
    public void init(String sceneCode, Map<String, String> extParamMap, LiveView.LiveParentView view,
                     boolean isLiveScene, boolean isShortVideoMode){
        // The scene flag only picks the analytics type and SDK channel; isShortVideoMode is
        // independent and only goes to DataCenter.
        if(isLiveScene) setupLive(); else setupShortVideo();

        dataCenter = new DataCenter(sceneCode, isShortVideoMode);
        dataCenter.setLive(isLiveScene);
        dataCenter.setExtParamMap(extParamMap);

        liveParentView = view;
        // Registered before the load calls at the end of init, so their results already have a
        // receiver.
        dataCenter.setOnVideosLoadedCb(new DataCenter.OnVideosLoaded() {
            @Override
            public void onload(int state, GarvoTraVideosCollection garvoTraVideosCollection) {
                // DataCenter 的加载结果码转换成视图状态码，其余原样传递
                if(state == 53){
                    // For code 53, channels with no videos and no further pages are pruned from
                    // both the list and the map. If none of the remaining channels has any video,
                    // the view gets 68, otherwise 2. Example: channels A (0 videos, no more pages)
                    // and B (12 videos): A is dropped and the view gets 2.
                    garvoTraVideosCollection.removesChannelsWithNoVideos();
                    if(garvoTraVideosCollection.allChannelsEmpty()){
                        liveParentView.setData(68, garvoTraVideosCollection);
                    }else{
                        liveParentView.setData(2, garvoTraVideosCollection);
                    }
                }
                else if(state == 54){
                    // Code 54 also becomes 2, but without pruning empty channels.
                    liveParentView.setData(2, garvoTraVideosCollection);
                }
                else if(state == 55){
                    liveParentView.setData(4, garvoTraVideosCollection);
                }
                else if(state == 56){
                    liveParentView.setData(6, garvoTraVideosCollection);
                }
                else if(state == 57){
                    liveParentView.setData(7, garvoTraVideosCollection);
                }
                else if(state == 58){
                    liveParentView.setData(8, garvoTraVideosCollection);
                }

                else{
                    // Codes not matched above reach the view unchanged.
                    liveParentView.setData(state, garvoTraVideosCollection);
                }

            }
        });

        liveParentView.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int event, LiveViewState liveViewState) {
                if(event == LiveViewState.CHANNEL_CHANGE){
                    TvBuyLog.d(TAG,"sdk callback --> on channel changed:"+liveViewState.getCurrentChannel().getChannel().channelId+" name:"+liveViewState.getCurrentChannel().getChannel().name);
                }
                if(event == LiveViewState.VIDEO_CHANGE){
                    TvBuyLog.d(TAG,"sdk callback --> on video changed:"+liveViewState.getCurrentVideo().getId()+"   name:"+liveViewState.getCurrentVideo().getTitle());
                    // Keeps DataCenter's current display item in step with what the view now
                    // shows.
                    dataCenter.setCurrentDisplayVideoItem(liveViewState.getCurrentVideo());
                }
                if(event == LiveViewState.DAREN_HEADER_REFRESH){
                    // Returns from the listener without a request when there is no current video
                    // or its user id is empty.
                    if(liveViewState.getCurrentVideo() == null)
                        return;
                    if(TextUtils.isEmpty(liveViewState.getCurrentVideo().getUserId()))
                        return;
                    dataCenter.getDarenHeaderAsync(liveViewState.getCurrentVideo().getUserId(), false);
                }
                if(event == LiveViewState.ADD_FAV_DAREN){
                    dataCenter.addFavAsync(liveViewState.getCurrentDisplayDarenHeader().getUserId());
                }
                if(event == LiveViewState.LOAD_MORE_VIDEO){
                    dataCenter.getMoreVideosForChannelAsync(liveViewState.getCurrentChannel());
                }

                // Asks DataCenter for the live state of the current video's id.
                if(event == 61){
                    dataCenter.getLiveStateAsync(liveViewState.getCurrentVideo().getId());
                }
            }
        });
        // The "skiphuashu" resource is read as a Boolean, and a missing value counts as false.
        // When it is true, the validity check and device-info JSON are skipped.
        boolean flag = SdkDelegateConfig.getResourceId("skiphuashu", Boolean.class) != null
                ? SdkDelegateConfig.getResourceId("skiphuashu", Boolean.class).booleanValue() : false;
        if(flag){
            dataCenter.getAllVideosAsync();
        }else {

            // Any exception inside the try stops the remaining puts, but the keys already written
            // stay and are still sent.
            JSONObject extJsonObj = new JSONObject();
            try {
                // tvid and uuid come from the device-info delegate when one is configured, else
                // from the "livesdk" suffix and DeviceUtil.
                if(SdkDelegateConfig.getDeviceInfoDelegate() != null) {
                    extJsonObj.put("tvid", HUASHU_TVID+ SdkDelegateConfig.getDeviceInfoDelegate().getChannelId());
                    extJsonObj.put("uuid", SdkDelegateConfig.getDeviceInfoDelegate().getUUID());
                }else{
                    extJsonObj.put("tvid", HUASHU_TVID + "livesdk");
                    extJsonObj.put("uuid", DeviceUtil.getUUID());
                }
                extJsonObj.put("chip", Build.HARDWARE);
                extJsonObj.put("cpuSerial", CPUUtil.getSerial(context));
                extJsonObj.put("servVersion", Build.VERSION.SDK_INT);
                extJsonObj.put("appName", Utils.getPackageName(context));
                extJsonObj.put("appV", Utils.getAppVersionName(context));
                extJsonObj.put("manufacturer", "samplevendor");
                extJsonObj.put("Devicemodel", Build.MODEL);
                extJsonObj.put("wifiMac",Utils.getWifiMac(context)); //wifi mac地址
                extJsonObj.put("eth0Mac", Utils.getMacAddress()); //有线mac地址
            }catch (Exception ex){
                ex.printStackTrace();
            }
            String bizExtJsonObj = extJsonObj.toString();
            TvBuyLog.d("mtop.taobao.garvotra.tvtaoliveservice.validCheck", "bizExtParamsStr:" + bizExtJsonObj);
            // Both calls are issued back to back; getAllVideosAsync here does not wait for the
            // check's outcome.
            dataCenter.liveValidCheckAndLoadDataIfValid(bizExtJsonObj);
            dataCenter.getAllVideosAsync();
        }

    }

    /**
     * Each step is null-checked, so this can run even when init never ran; it also clears the
     * shared static UT params.
     */
    public void cleanOnDestroy(){
        if(liveParentView != null && liveParentView.getViewState()!= null)
            liveParentView.getViewState().clearViewStateChangeListeners();
        if(dataCenter != null)
            dataCenter.removeOnVideoLoadedCbAndClean();
        if(UTAnalyUtils.getLiveUtParams() != null)
            UTAnalyUtils.getLiveUtParams().clear();
    }

    /**
     * Forwards the host lifecycle event to every view-state listener, including the one registered
     * in init.
     */
    public void onPause(){
        liveParentView.getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_PAUSE);
    }

    public void onStop(){
        liveParentView.getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_STOP);
    }
    public void onResume(){
        liveParentView.getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_RESUME);
    }

    public boolean handleMenu(){
        return true;
    }

    /**
     * 处理返回键，返回 true 表示 view 已拦截
     */

    public boolean handleBack(){
        // On touch devices, back handling goes to the child with id 10089, cast to BuyView; it
        // returns whether that view was showing and consumed the press.
        if(DeviceUtil.isTouch(context)){

            if(liveParentView.getViewState().isSdkTypeShortVideo()){
                return ((LiveView.BuyView)liveParentView.getChild(10089)).isShowingAndHandleBackPress();
            }else
                return ((LiveView.BuyView)liveParentView.getChild(10089)).isShowingAndHandleBackPress();

        }else{

            liveParentView.getViewState().isSdkTypeShortVideo();
            // On non-touch devices, focus inside child 10086 means the view keeps the key: it gets
            // HOST_ACTIVITY_BACK_INTERCEPT and true is returned. Otherwise listeners get
            // HOST_ACTIVITY_BACK and false tells the host to handle back itself.
            if(liveParentView.getChild(10086).findFocus() != null){
                liveParentView.getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_BACK_INTERCEPT);
                return true;
            }else{
                liveParentView.getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_BACK);
                return false;
            }
        }
    }
}
