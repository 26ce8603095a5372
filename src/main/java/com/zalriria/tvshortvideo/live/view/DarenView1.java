/*
 * Binds a TvDarenIcon to the parent's shared LiveViewState. Clicks on the icon's follow and
 * creator parts start a follow or open the creator, and a view-state listener moves, hides, shows
 * or focuses the icon. A follow that needs login saves the follow button as the focus to return
 * to, sets a request-after-login flag in the state and asks for the login view. The broadcast
 * receiver registered in the constructor later reads that flag when a login arrives and performs
 * the follow. setDaren shows the icon only for non-default headers, and the receiver stays
 * registered until a LIVE_VIEW_CLEAR event.
 */
package com.zalriria.tvshortvideo.live.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.NetworkManager;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.live.view.util.ActionHelper;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.util.DarenFollowReceiver;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Map;

public class DarenView1 implements LiveView.DarenView {

    /**
     * The icon this object drives; every listener here reads or changes it.
     */
    TvDarenIcon darenView;
    /**
     * Pixel size of the values_dp_68 dimension, read once and used as the X shift for each
     * DAREN_ICON_POS2 event.
     */
    int dimen1;

    LiveView.LiveParentView parent;
    /**
     * Kept so that LIVE_VIEW_CLEAR can unregister the same instance that setupReceiver registered.
     */
    BroadcastReceiver loginReceiver;

    /**
     * Makes the first HOST_ACTIVITY_RESUME a no-op, so the refresh logic runs only on later
     * resumes.
     */
    private boolean firstTimeEnter = true;

    // 是否是直播
    boolean liveSdk = false;

    // 详情按钮 获得焦点, 失去焦点时,恢复之前的焦点
    View prevFocus;

    private void setPrevFocus(View prevFocus){
        this.prevFocus = prevFocus;
    }

    /**
     * Gives focus back to the saved view if it is still visible, otherwise to the creator part of
     * the icon. It clears the saved view, so one save is restored at most once.
     */
    private void restorePrevFocus(){
        if(prevFocus != null){
            if(prevFocus.getVisibility() == View.VISIBLE){
                prevFocus.requestFocus();
            } else {
                darenView.focusDaren();
            }
            prevFocus = null;
        }
    }

    /**
     * 触控设备 不显示
     */
    private boolean hideBtnsOnTouchScreen(){
        // Returns true after hiding, so callers can stop any further work on touch devices.
        if(DeviceUtil.isTouch(darenView.getContext())){
            darenView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public DarenView1(LiveView.LiveParentView parent, TvDarenIcon darenView, boolean liveSdk) {
        this.liveSdk = liveSdk;
        this.parent = parent;
        this.darenView = darenView;
        this.dimen1 = darenView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_68);
        // Attaches the shared view state and a separate LEVEL_KEY value to the creator and follow
        // views, so code reading these tags can tell them apart.
        this.darenView.setTag(LiveView.VIEW_STATE_KEY, this.getParent().getViewState());
        this.darenView.getDaren().setTag(LiveView.LEVEL_KEY, 20003);
        this.darenView.getFav().setTag(LiveView.LEVEL_KEY, 20004);

        // 点击关注
        this.darenView.getFav().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from addFavIfLogin takes the login path. The flag set here is
                // what the login receiver checks before it calls addFavDarenId.
                if(!ActionHelper.addFavIfLogin(darenView.getContext(), getParent().getViewState())){

                    //设置详情按钮的焦点, 等登录后需要返回到焦点
                    setPrevFocus(darenView.getFav());
                    getParent().getViewState().setRequestAddFavAfterLogin(true);
                    getParent().getViewState().notifyChange(LiveViewState.SHOW_LOGIN_IN_BUY_VIEW);

                } else {
                    // When offline, only the toast is shown: no follow request, no tracking and no
                    // loading event.
                    if(!NetworkManager.isNetworkAvailable(darenView.getContext())){
                        Toast.makeText(darenView.getContext(), "系统开小差了", Toast.LENGTH_LONG).show();
                        return;
                    }

                    getParent().getViewState().addFavDarenId();
                    // The tracking map carries daren_id only when a header is displayed with a
                    // non-empty user id; otherwise the event is sent with an empty map.
                    Map<String, String> params = new HashMap<>();
                    if(getParent().getViewState().getCurrentDisplayDarenHeader() != null){
                        String followId = getParent().getViewState().getCurrentDisplayDarenHeader().getUserId();
                        if(!TextUtils.isEmpty(followId)){
                            params.put("daren_id", followId);
                        }
                    }
                    UTAnalyUtils.utbcContronl("Button_video_follow_"+UTAnalyUtils.Type, params);
                    // The matching HOST_ACTIVITY_LOADING_END is posted from setDaren.
                    getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_START);
                }
            }
        });

        this.darenView.getDaren().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no displayed header, header is null and the getUserId call throws; the
                // catch prints the error and the click does nothing more.
                try {
                    DarenHeader header = getParent().getViewState().getCurrentDisplayDarenHeader();
                    ActionHelper.toDaren(v, header.getUserId());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int type, LiveViewState state) {

                // 触控设备 不显示
                if(type != LiveViewState.LIVE_VIEW_CLEAR && hideBtnsOnTouchScreen()){
                    return;
                }

                // POS1 and POS2 switch the icon's horizontal offset between 0 and dimen1 pixels.
                if(type == LiveViewState.DAREN_ICON_POS1){
                    darenView.setTranslationX(0);
                }
                if(type == LiveViewState.DAREN_ICON_POS2){
                    darenView.setTranslationX(dimen1);
                    // Focus moves to the creator part only while the channel list is not showing.
                    if(!state.isChannelsShowing()){
                        darenView.focusDaren();
                    }
                }
                if (type == LiveViewState.VIDEO_CHANGE) {

                    // On non-touch devices a video change resets the icon to hidden, the default
                    // header and no offset. setDaren keeps it GONE for the default header and also
                    // schedules the loading-end event.
                    if(!hideBtnsOnTouchScreen()){
                        darenView.setVisibility(View.GONE);
                        setDaren(DarenHeader.DEFAULT_HEADER);
                        darenView.setTranslationX(0);
                    }

                    state.isSdkTypeShortVideo();
                }

                if(type == LiveViewState.SCREEN_MODE_CHANGE){

                    // Focusing is posted 10 ms later on the view's queue rather than done inside
                    // the listener.
                    darenView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            darenView.focusDaren();
                        }
                    }, 10);
                }

                // 直播详情 按钮 获得焦点
                if(type == LiveViewState.TO_FOCUS_ON_DETAIL_BTN) {
                    // Only instances built with liveSdk true react to this event, and they use the
                    // forced focus call.
                    if (liveSdk) {
                        darenView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                darenView.focusDarenForce();
                            }
                        }, 10);
                    }
                }

                if (type == LiveViewState.BUY_VIEW_DISMISSED){
                    // For short video the icon is hidden, and focus is restored only when a header
                    // is displayed. For live, the icon's context is cast to Activity and finished,
                    // so that context must be an Activity.
                    if (state.isSdkTypeShortVideo()) {
                        if (getParent().getViewState().getCurrentDisplayDarenHeader() != null) {
                            // 短视频 直接隐藏
                            darenView.setVisibility(View.GONE);
                            restorePrevFocus();
                        } else {
                            darenView.setVisibility(View.GONE);
                        }
                    } else {
                        // 直播
                        ((Activity)darenView.getContext()).finish();
                    }
                }

                if (type == LiveViewState.TO_FOCUS_ON_DAREN_ICON) {
                    darenView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            darenView.focusDaren();
                        }
                    }, 10);
                }

                // clear释放资源
                if (type == LiveViewState.LIVE_VIEW_CLEAR){
                    // Context.unregisterReceiver throws for a receiver that is not registered, so
                    // this event must reach each instance only once.
                    darenView.getContext().unregisterReceiver(loginReceiver);
                }

                // After the first resume, the RtEnv flag is read and reset to false, so one change
                // triggers only one refresh. Logged in, the state is asked to refresh the header.
                // Logged out, the displayed header is marked not followed and redrawn. Without the
                // flag, detail-button focus is requested, which this listener acts on only when
                // liveSdk is true.
                if (type == LiveViewState.HOST_ACTIVITY_RESUME) {
                    if (firstTimeEnter){
                        firstTimeEnter = false;
                        return;
                    }
                    boolean isUserLogin = false;
                    // A missing user-info delegate is treated as logged out.
                    if(SdkDelegateConfig.getUserInfoDelegate() != null){
                        isUserLogin = SdkDelegateConfig.getUserInfoDelegate().isUserLogin();
                    }
                    Object needRefresh = RtEnv.get("DAREN_STATE_MIGHT_HAVE_CHANGED");
                    boolean needRefreshToBoolean = false;
                    // Only a Boolean value is used and reset; any other value leaves the flag
                    // untouched and counts as false.
                    if(needRefresh != null && needRefresh instanceof Boolean){
                        needRefreshToBoolean = (boolean) needRefresh;
                        RtEnv.set("DAREN_STATE_MIGHT_HAVE_CHANGED", false);
                    }
                    if(needRefreshToBoolean){
                        // 已登录时, 关注状态可能需要刷新
                        if(isUserLogin){
                            getParent().getViewState().notifyChange(LiveViewState.DAREN_HEADER_REFRESH);
                        } else {
                            // 未登录时, 需要将关注更改为false
                            DarenHeader d = getParent().getViewState().getCurrentDisplayDarenHeader();
                            if(d != null){
                                d.setFollowing("false");
                                setDaren(d);
                            }
                        }
                    } else {
                        getParent().getViewState().notifyChange(LiveViewState.TO_FOCUS_ON_DETAIL_BTN);
                    }
                }

                // 仅对短视频
                if (type == LiveViewState.BUY_VIEW_SHOW) {

                    // Buy-view show hides the icon for short video only.
                    if (state.isSdkTypeShortVideo()) {
                        darenView.setVisibility(View.GONE);
                    }
                }

            }
        });

        this.darenView.setDarenFocusChangeListener(new TvDarenIcon.DarenFocusChangeListener() {

            @Override
            public void onDarenFocusChange(boolean focused) {
                // Forwards the icon's focus changes into the shared state so other listeners are
                // notified.
                parent.getViewState().setDarenFocusStateAndNotify(focused);
            }
        });
        setupReceiver();

        //触控设备 不显示
        hideBtnsOnTouchScreen();

    }

    /**
     * The receiver only acts on the action extra. A value of 1 means a login: it either completes
     * a pending follow or requests a header refresh. A value of 0 expands the icon if the follow
     * switch allows it. Any other value, including a missing extra read as -1, is ignored.
     */
    private void setupReceiver() {
        IntentFilter loginFilter = new IntentFilter("com.zalriria.common.login");
        loginReceiver = new DarenFollowReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    int action = intent.getIntExtra("action", -1);
                    TvBuyLog.d("TvDarenIcon", "action:" + action);
                    intent.getStringExtra("packageName");
                    if (action == 1) {
                        // 判断是否是登陆、关注
                        if (getParent().getViewState().shouldRequestFavAfterLogin()) {
                            // The flag is cleared before the network check, so an offline login
                            // drops the pending follow instead of retrying it later.
                            getParent().getViewState().setRequestAddFavAfterLogin(false);
                            // 代表登录后需要关注 darenId
                            if(!NetworkManager.isNetworkAvailable(darenView.getContext())){
                                Toast.makeText(darenView.getContext(), "系统开小差了", Toast.LENGTH_LONG).show();
                                return;
                            }
                            getParent().getViewState().addFavDarenId();

                        } else {
                            getParent().getViewState().notifyChange(LiveViewState.DAREN_HEADER_REFRESH);
                        }
                    } else if (action == 0){
                        if(!FollowSwitchUtil.isShowFollow(context)){
                            return;
                        }
                        if (darenView != null) {
                            darenView.expand();
                        }
                    }
            }
        };
        // Registered on the icon's context; it stays active until LIVE_VIEW_CLEAR unregisters it.
        darenView.getContext().registerReceiver(loginReceiver, loginFilter);
    }

    @Override
    public void setData(int act, GarvoTraVideosCollection liveResource) {
        // Only act 4 is handled: it looks up the header for the current video's userId in the
        // collection.
        if (act == 4){
            if(hideBtnsOnTouchScreen()){
                return;
            }
            DarenHeader header = liveResource.getHeader(getParent().getViewState().getCurrentVideo().userId);
            setDaren(header);
        }
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return parent;
    }

    @Override
    public void setDaren(DarenHeader header) {
        // A null or default header leaves the icon GONE; any other header makes it VISIBLE and
        // sends exposure tracking. The default header is still passed to the icon.
        if(header != null){
            TvBuyLog.d("TvDarenIcon", "setDaren  header   VISIBLE   default:" + DarenHeader.isDefaultDaren(header));
            if(DarenHeader.isDefaultDaren(header)){
                darenView.setVisibility(View.GONE);
            } else {
                darenView.setVisibility(View.VISIBLE);
            }
            darenView.setHeader(header);
            if(!DarenHeader.isDefaultDaren(header)){
                TvLiveUt.utDarenHeaderExpose(getParent().getViewState());
            }
        } else {
            TvBuyLog.d("TvDarenIcon", "setDaren  header   INVISIBLE:");
            darenView.setVisibility(View.GONE);
        }

        // 设置完成后, 通知加载结束
        darenView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 900 ms after every setDaren call, including calls with null or default
                // headers.
                getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
            }
        }, 900);

    }

    @Override
    public View findFocus() {
        // Always returns null.
        return null;
    }
}
