/*
 * Drives a TvLiveDarenIcon for live playback from the shared LiveViewState. It hands a state
 * object to the icon, reacts to view-state events and registers a login broadcast receiver.
 * setDaren first stores the header in the view state as the current displayed header; the resume
 * logic later reads that header back. The receiver is registered in the constructor and
 * unregistered on LIVE_VIEW_CLEAR.
 */
package com.zalriria.tvshortvideo.live.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.NetworkManager;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.util.DarenFollowReceiver;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;

public class DarenViewLive implements LiveView.DarenView {

    TvLiveDarenIcon darenView;

    LiveView.LiveParentView parent;

    BroadcastReceiver loginReceiver;

    private boolean firstTimeEnter = true;


    /**
     * The state argument goes only to the icon. The listener is added to parent.getViewState(),
     * and its own state parameter hides the constructor argument inside the callback.
     */
    public DarenViewLive(LiveView.LiveParentView parent, TvLiveDarenIcon darenView, LiveViewState state) {
        this.parent = parent;
        this.darenView = darenView;
        this.darenView.setState(state);

        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int type, LiveViewState state) {

                // The default header is set on the icon directly, not through setDaren, so the
                // view state's current header is not changed here.
                if (type == LiveViewState.VIDEO_CHANGE) {  //视频切换的时候设置默认对象
                    TvBuyLog.d("TvDarenIcon", "  -- video change show mock header --");
                    darenView.setHeader(DarenHeader.DEFAULT_HEADER);
                }

                // Any player focus change turns the icon's focused display off.
                if (type == LiveViewState.PLAYER_FOCUSED_CHANGE) {  //播放器焦点发生改变
                    darenView.updateFocusDisplay(false);
                }

                // 直播
                if (type == LiveViewState.BUY_VIEW_DISMISSED && !state.isSdkTypeShortVideo()){
                    ((Activity)darenView.getContext()).finish();
                }

                // clear释放资源
                if (type == LiveViewState.LIVE_VIEW_CLEAR){
                    // Context.unregisterReceiver throws for a receiver that is not registered, so
                    // this event must reach each instance only once.
                    darenView.getContext().unregisterReceiver(loginReceiver);
                }

                // Same resume flow as DarenView1. The first resume is skipped, and the RtEnv flag
                // is read once and reset to false. Depending on login state, the header is
                // refreshed or the stored header is marked not followed.
                if (type == LiveViewState.HOST_ACTIVITY_RESUME) {
                    if (firstTimeEnter){
                        firstTimeEnter = false;
                        return;
                    }
                    boolean isUserLogin = SdkDelegateConfig.getUserInfoDelegate().isUserLogin();
                    Object needRefresh = RtEnv.get("DAREN_STATE_MIGHT_HAVE_CHANGED");
                    boolean needRefreshToBoolean = false;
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
                                // setDaren also writes d back into the view state as the current
                                // header.
                                setDaren(d);
                            }
                        }
                    } else {
                        // This listener does not handle TO_FOCUS_ON_DETAIL_BTN itself; other
                        // listeners on the state receive it.
                        getParent().getViewState().notifyChange(LiveViewState.TO_FOCUS_ON_DETAIL_BTN);
                    }
                }
            }
        });
        setupReceiver();

    }

    /**
     * A login action of 1 completes a pending follow or refreshes the header; the request flag is
     * cleared before the network check. A value of 0 makes the icon visible if the follow switch
     * allows it. Any other value is ignored.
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
                        darenView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // Registered on the icon's context and kept in loginReceiver for the matching unregister.
        darenView.getContext().registerReceiver(loginReceiver, loginFilter);
    }

    @Override
    public void setData(int act, GarvoTraVideosCollection liveResource) {
        // Act 6 resets the icon to the default header, and act 4 shows the header for the current
        // video's userId. Other act values change nothing.
        if (act == 6) {  //设置默认对象
            setDaren(DarenHeader.DEFAULT_HEADER);
        }
        if (act == 4) {  //设置当前视频的主播
            setDaren(liveResource.getHeader(getParent().getViewState().getCurrentVideo().userId));
        }
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return parent;
    }

    @Override
    public void setDaren(DarenHeader header) {
        // The header is stored before the null check, so a null header is also passed to the
        // state. In that case the icon itself is left unchanged, and its visibility is never
        // touched here.
        getParent().getViewState().setCurrentDisplayDarenHeader(header);
        if(header != null){
            TvBuyLog.d("TvDarenIcon", "setDaren  header   VISIBLE   default:" + DarenHeader.isDefaultDaren(header));
            darenView.setHeader(header);
            if(!DarenHeader.isDefaultDaren(header)){
                TvLiveUt.utDarenHeaderExpose(getParent().getViewState());
            }
        }
    }

    @Override
    public View findFocus() {
        // Always returns null.
        return null;
    }

}
