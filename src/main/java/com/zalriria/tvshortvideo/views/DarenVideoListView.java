/*
 * Shows a creator's header (picture, badge, name, follow button) above a vertical TvRecyclerViewB
 * of that creator's feeds, and plays a feed through the weakly held ShortVideoController when an
 * item is selected. Callers pass data to setDataSource and then call show(), which builds a fresh
 * adapter from allFeeds and darenHeader. Later pages are fetched when onLoadMore asks the data
 * source, which replies through onLoadMoreResult. A "true"/"false" following string is shared by
 * header drawing, the follow click requests and a "fav.action" receiver that is registered while
 * the view is attached. dismiss() reports exposed items and hides the view; it also runs when
 * focus cannot move further right.
 */
package com.zalriria.tvshortvideo.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.tvshortvideo.bean.VideoBean;
import com.zalriria.tvshortvideo.bean.daren.DarenData;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.bean.daren.DarenResult;
import com.zalriria.tvshortvideo.fragments.ShortVideoFragment;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoController;
import com.zalriria.tvshortvideo.request.GetDarenHomeRequest;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;
import com.zalriria.tvshortvideo.views.adapter.DarenVideosAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class DarenVideoListView extends FrameLayout implements TvRecyclerViewB.OnLoadMoreListener, OperationShortVideoUI.LoadMoreListener<DarenFeeds> {

    private TvRecyclerViewB darenVideosRecyclerView;
    /**
     * Held weakly so this view does not keep the controller alive. itemSelected checks both the
     * reference and its target before playing.
     */
    private WeakReference<ShortVideoController> controller;
    private DarenVideosAdapter darenVideosAdapter;
    /**
     * Time of the last key press that onKeyDown let through. Presses less than 150 ms after it are
     * swallowed.
     */
    private long mLastKeyDownTime;
    private DarenHeader darenHeader;
    private ShortVideoFragment.DataSource dataSource;
    //当前播放的视频索引
    private int currentVideoIndex;
    private OnDismissListener dismissListener;
    private RoundImageView ivDarenPic;
    private RoundImageView ivDarenV;
    private TextView tvDarenName;
    /**
     * Package-private so the follow callbacks in this package can read it. The receiver compares
     * it against each broadcast's userId.
     */
    String userId;
    ImageView ivDarenFollow;
    private ConstraintLayout clDarenLeftHeader;
    /**
     * Follow state as a string. Icons treat only "true" as followed, while a click sends the
     * follow request only when the value is exactly "false". Null or any other value takes the
     * unfollow branch.
     */
    String following;
    private OnUpdateVideoRawsListener onUpdateVideoRawsListener;
    private int position;
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        TvBuyLog.d(TAG, "DarenVideoListView   setVisibility:" + visibility);
    }

    /**
     * Inflates the layout and builds an adapter before any data exists, so that first adapter gets
     * a null userId, header and feed list. The controller comes from the OperationShortVideoUI
     * singleton.
     */
    public DarenVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setController(OperationShortVideoUI.getInstance(this.getContext()).getController());
    }

    /**
     * Appends one loaded page. If allFeeds is still null, the page list itself becomes the backing
     * list. For example, with 10 feeds and a page of 5, the list grows to 15, startIndex = 15 - 5
     * = 10, and items 10..14 are announced as inserted. A null or empty page does nothing.
     */
    @Override
    public void onLoadMoreResult(boolean isAutoPlay, List<DarenFeeds> videoList) {
        if (videoList == null || videoList.isEmpty()) {
        } else {
            if (allFeeds == null) {
                allFeeds = videoList;
            } else {
                allFeeds.addAll(videoList);
            }
            darenVideosAdapter.setFeedsList(allFeeds);
            int startIndex = allFeeds.size() - videoList.size();
            int size = videoList.size();
            darenVideosAdapter.notifyItemRangeInserted(startIndex, size);
        }
    }

    /**
     * A null argument still gets wrapped in a new WeakReference, so afterwards the field holds a
     * reference whose get() may be null.
     */
    public void setController(ShortVideoController controller) {
        if (controller == null) {
            this.controller = null;
        }
        this.controller = new WeakReference<>(controller);
    }

    /**
     * The same list object the data source returned, when one was set. onLoadMoreResult's addAll
     * therefore grows that object as well.
     */
    private List<DarenFeeds> allFeeds;
    //实时更新关注状态
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Keeps the follow icon in sync with follow changes broadcast from anywhere. Intents for a
        // different user, or intents arriving before userId is set, are ignored. The icon is
        // redrawn to match whether the header currently has focus.
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            String uid = intent.getStringExtra("userId");

            if (userId == null) {
                return;
            } else if (!userId.equals(uid)) {
                return;
            }
            // A type other than "add" or "remove" leaves following and the icon unchanged.
            if ("add".equals(type)) {
                following = "true";
                updateFollowBtn(clDarenLeftHeader.hasFocus());
            } else if ("remove".equals(type)) {
                following = "false";
                updateFollowBtn(clDarenLeftHeader.hasFocus());
            }
        }
    };


    /**
     * Only stores state; nothing is redrawn until show(). A null data source is stored and the
     * method returns, so header, feeds and userId keep their old values. A negative position keeps
     * the previous currentVideoIndex.
     */
    public void setDataSource(ShortVideoFragment.DataSource dataSource, DarenHeader darenHeader, int position, int darenChildPosition) {
        this.dataSource = dataSource;
        if (dataSource == null) {
            return;
        }
        this.darenHeader = darenHeader;
        if (this.dataSource != null && this.dataSource.getVideoList() != null) {
            // An unchecked cast that keeps the data source's list by reference. No copy is made.
            this.allFeeds = (List<DarenFeeds>) this.dataSource.getVideoList();
        }
        this.userId = this.dataSource.getUserId();
        if (position >= 0) {
            currentVideoIndex = position;
        }
    }

    public void setOnUpdateVideoRawsListener(OnUpdateVideoRawsListener onUpdateVideoRawsListener) {
        this.onUpdateVideoRawsListener = onUpdateVideoRawsListener;
    }

    public interface OnUpdateVideoRawsListener {
        void onUpdateSuccess(List<DarenFeeds> videoList, DarenHeader darenHeader, boolean clearContainer);

        void onUpdateError();
    }

    /**
     * Debounces keys. Presses at 0, 100 and 160 ms: the one at 100 is consumed and returns true
     * (100 < 150), and the one at 160 passes (160 - 0 >= 150).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long now = System.currentTimeMillis();
        if (now - mLastKeyDownTime < 150) {
            return true;
        }
        TvBuyLog.i(TAG, "onKeyDown is vaild");
        boolean result = super.onKeyDown(keyCode, event);
        // Updated only for presses that pass, so a swallowed press does not push the window
        // forward. A key repeating every 100 ms is handled at 0, 200, 400 and so on.
        mLastKeyDownTime = now;
        return result;
    }

    /**
     * Sends an exposure event with the ids of the shown items, hides the view, then notifies the
     * dismiss listener. Any exception is caught and printed, so callers never see one.
     */
    public void dismiss() {
        try {
            StringBuffer videoIds = new StringBuffer();
            if (darenVideosAdapter != null) {
                if (allFeeds != null) {
                    int end = 0;
                    // end = min(lastExposePosition, size), used as an exclusive bound. With
                    // lastExposePosition 4 and 10 feeds, ids 0..3 are sent as "a,b,c,d". With 12
                    // and 10 feeds, all 10 are sent. If the adapter or the list is null, an empty
                    // string is still reported.
                    if (darenVideosAdapter.getLastExposePosition() < allFeeds.size()) {
                        end = darenVideosAdapter.getLastExposePosition();
                    } else {
                        end = allFeeds.size();
                    }
                    for (int i = 0; i < end; i++) {
                        videoIds.append(allFeeds.get(i).getVideoId());
                        // A comma is added after every id except the last, so the string has no
                        // trailing comma.
                        if (i < end - 1) {
                            videoIds.append(",");
                        }
                    }
                }
            }

            Map<String, String> utProperties = new HashMap<>();
            // The same id string is sent under both "video_id" and "video_ids".
            utProperties.put("video_id", videoIds.toString());
            utProperties.put("USE_VIDEOS_KEY", "1");
            utProperties.put("video_ids", videoIds.toString());
            UTAnalyUtils.utExposeHit(
                    "Expose_videolist_daren",
                    utProperties);
            setVisibility(View.GONE);
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setCurrentVideoIndex(int position) {
        currentVideoIndex = position;
    }

    /**
     * Rebuilds the adapter so header, feeds and userId set by setDataSource take effect. It then
     * marks currentVideoIndex as both playing and selected, scrolls to it and makes the view
     * visible.
     */
    public void show() {
        this.initAdapter();
        darenVideosAdapter.setPlayingPosition(currentVideoIndex);
        darenVideosAdapter.setSelectPosition(currentVideoIndex);
        darenVideosAdapter.notifyDataSetChanged();
        darenVideosRecyclerView.scrollToPosition(currentVideoIndex);
        setVisibility(View.VISIBLE);
    }

    /**
     * Logs the focusable count before and after the framework adds this view's focusables.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        TvBuyLog.d(TAG, "addFocusables " + views.size());
        super.addFocusables(views, direction, focusableMode);
        TvBuyLog.d(TAG, "addFocusables " + views.size());
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        TvBuyLog.d(TAG, "requestChildFocus new " + child + " " + ((child != null) ? child.findFocus() : null));
        TvBuyLog.d(TAG, "requestChildFocus old " + focused + " " + ((focused != null) ? focused.findFocus() : null));
        super.requestChildFocus(child, focused);
    }

    /**
     * When no view can take focus to the right, dismiss is posted to run after the current focus
     * search returns, instead of hiding the view in the middle of it. The null result is still
     * returned.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        TvBuyLog.d(TAG, "focusSearch " + result + " now focusOn:" + focused);
        if (result == null) {
            if (direction == View.FOCUS_RIGHT) {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        DarenVideoListView.this.dismiss();
                    }
                });
            }
        }

        return result;
    }

    /**
     * Instance field initializers run before the constructor body, so TAG and receiver are ready
     * by the time init logs or the view is attached.
     */
    private String TAG = DarenVideoListView.class.getSimpleName();

    /**
     * Inflates the header and list layout, looks up the child views, configures the list for
     * vertical paging with load-more, and installs the header-background scroll listener.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tvshortvideo_daren_left_view, this);
        darenVideosRecyclerView = findViewById(R.id.daren_videos_recycler);
        clDarenLeftHeader = findViewById(R.id.cl_daren_left_header);
        ivDarenPic = findViewById(R.id.iv_daren_pic);
        ivDarenPic.setDrawWay(RoundImageView.DrawWay.normal);
        ivDarenV = findViewById(R.id.iv_daren_v);
        tvDarenName = findViewById(R.id.tv_daren_name);
        ivDarenFollow = findViewById(R.id.iv_daren_follow);

        // Lets focus leave the list at its top and bottom edges, for example up into the header.
        darenVideosRecyclerView.setCanFocusOutVertical(true);
        //布局管理
        darenVideosRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        darenVideosRecyclerView.setIsFirstChildFocus(false);

        //加载更多
        darenVideosRecyclerView.setEnableLoadMore(true);
        darenVideosRecyclerView.setOnLoadMoreListener(this);
        darenVideosRecyclerView.setLoadMoreBeforehandCount(3);

        // Makes the header transparent while item 0 is laid out with its top at or below the
        // list's top padding, that is, while the list is scrolled to the top. Otherwise it uses
        // translucent black so the header stays readable over scrolled items. Once item 0 scrolls
        // away, findViewByPosition returns null and the colored branch runs.
        darenVideosRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取第一项的view
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With no laid-out children the background keeps its current color.
                if (layoutManager.getChildCount() > 0) {
                    View firstVisibleItemView = layoutManager.findViewByPosition(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() - recyclerView.getPaddingTop() >= 0) {
                        //设置标题背景色透明
                        clDarenLeftHeader.setBackgroundColor(0);
                    } else {
                        //设置标题背景色
                        clDarenLeftHeader.setBackgroundColor(Color.parseColor("#cc000000"));
                    }
                }
            }
        });

        // Runs before any data is set, so this adapter starts empty; show() replaces it later.
        initAdapter();

        initDialogAnimations();


    }

    /**
     * Each call creates a new adapter bound to the current userId and replaces the old one along
     * with its selection listener. It also redraws the header from darenHeader.
     */
    private void initAdapter() {
        darenVideosAdapter = new DarenVideosAdapter(getContext(), userId);
        darenVideosAdapter.setHasStableIds(true);
        darenVideosRecyclerView.setAdapter(darenVideosAdapter);
        showHeaderView(darenHeader);
        darenVideosAdapter.setFeedsList(this.allFeeds);

        darenVideosAdapter.setOnItemSelectedListener(new DarenVideosAdapter.OnItemSelectedListener() {
            @Override
            public void itemSelected(int position) {
                // Plays only while the controller is still alive and position indexes an existing
                // feed. The feed's position is stored on it before it is turned into a VideoBean.
                if (controller != null && controller.get() != null && allFeeds != null && !allFeeds.isEmpty() && allFeeds.size() > position) {
                    DarenFeeds feeds = allFeeds.get(position);
                    feeds.setPosition(position);
                    controller.get().playvideo(VideoBean.assembleVideoBean(feeds), position);
                }

            }
        });
    }

    private void initDialogAnimations() {
    }

    /**
     * Only drops the update listener. The dismiss listener and the broadcast receiver are left in
     * place.
     */
    public void clear() {
        onUpdateVideoRawsListener = null;
    }

    /**
     * Passes this view as the LoadMoreListener, so the page comes back through onLoadMoreResult.
     * This needs a non-null data source from setDataSource.
     */
    @Override
    public void onLoadMore() {
        dataSource.loadMore(this);
    }

    /**
     * A null header leaves every header view unchanged. The picture loads only for a non-empty
     * URL, the badge shows only when v is "true", and an empty name clears the text. The following
     * value is copied from the header. The focus and click listeners are installed again on each
     * call, replacing the earlier ones.
     */
    private void showHeaderView(DarenHeader data) {
        if (data == null) {
            return;
        }
        String picUrl = data.getPicUrl();
        if (!TextUtils.isEmpty(picUrl)) {
            MImageLoader.getInstance().displayImage(getContext(), picUrl, ivDarenPic);
        }
        String v = data.getV();
        if (!TextUtils.isEmpty(v) && "true".equals(v)) {
            ivDarenV.setVisibility(VISIBLE);
        } else {
            ivDarenV.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(data.getName())) {
            tvDarenName.setText(data.getName());
        } else {
            tvDarenName.setText("");
        }
        following = data.getFollowing();

        // FollowSwitchUtil decides whether the follow button is shown at all. The icon below is
        // still set either way.
        if (FollowSwitchUtil.isShowFollow(getContext())) {
            ivDarenFollow.setVisibility(VISIBLE);
        } else {
            ivDarenFollow.setVisibility(GONE);
        }
        if ("true".equals(following)) {
            ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_video_follow_unfocus);
        } else {
            ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_video_unfollow_unfocus);
        }
        // Moves the follow icon between its focused and unfocused images as the header gains or
        // loses focus.
        clDarenLeftHeader.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                TvBuyLog.i("curf", "clDarenLeftHeader   onFocusChange:" + hasFocus);
                updateFollowBtn(hasFocus);
            }
        });

        // Records a click event with the creator id, then sends a follow or unfollow request
        // depending on following.
        clDarenLeftHeader.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a userId, nothing happens, not even tracking.
                if (TextUtils.isEmpty(userId)) return;
                Map<String, String> utProperties = new HashMap<>();
                utProperties.put("daren_id", userId);
                utProperties.put("spm","a2o0j.13523040.videolist.follow");
                UTAnalyUtils.updateNextPageProperties("a2o0j.13523040.videolist.follow");
                UTAnalyUtils.utbcContronl("Button_video_follow",utProperties);

                // With no request delegate configured, the click is still tracked but no request
                // is sent.
                if (SdkDelegateConfig.getRequestDelegate() == null) return;
                if ("false".equals(following)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(userId)) {
                        params.put("followedId", userId);
                    }
                    params.put("originBiz", "zalriria");
                    params.put("type", "1");
                    // On success it updates the DarenHeader cache, sets following, stores the
                    // status locally and broadcasts. The icon itself is redrawn by this view's
                    // receiver. Errors leave the state as it was.
                    SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.social.follow.weitao.add", "3.2", params, true,  new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int pD, String pE) {
                            DarenHeader.getCache().onFollowSuccess(userId);

                            following = "true";
                            Intent intent = new Intent("fav.action");
                            intent.putExtra("type", "add");
                            intent.putExtra("userId", userId);
                            OperationShortVideoUI.getInstance(getContext()).updateLocalDarenFollowingStatus(userId, true);
                            getContext().sendBroadcast(intent);
                        }

                            @Override
                            public void onError(int pD, String pF, String pE) {

                            }
                    });

                } else {
                    HashMap<String, String> params = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(userId)) {
                        params.put("followedId", userId);
                    }
                    params.put("originBiz", "zalriria");
                    params.put("type", "1");
                    SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.weitao.follow.remove", "3.2", params, true,  new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int pD, String pE) {
                            DarenHeader.getCache().onUnFollowSuccess(userId);
                            // Set directly here, then replaced by the updateFollowBtn image when
                            // this view's receiver handles the broadcast below.
                            ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_unfollow_focused);
                            following = "false";
                            Intent intent = new Intent("fav.action");
                            intent.putExtra("type", "remove");
                            intent.putExtra("userId", userId);
                            OperationShortVideoUI.getInstance(getContext()).updateLocalDarenFollowingStatus(userId, false);
                            getContext().sendBroadcast(intent);
                        }

                            @Override
                            public void onError(int pD, String pF, String pE) {

                            }
                    });
                }
            }
        });
    }

    /**
     * hasFocus is the header's focus state. It picks the focused or unfocused icon for the current
     * following value.
     */
    private void updateFollowBtn(boolean hasFocus) {
        // Any following value other than "true", null included, gets the unfollowed images.
        if (hasFocus) {
            if ("true".equals(following)) {
                ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_video_follow_focused);
            } else {
                ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_video_unfollow_focused);
            }
        } else {
            if ("true".equals(following)) {
                ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_video_follow_unfocus);
            } else {
                ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_video_unfollow_unfocus);
            }
        }
    }

    private boolean isRequestIng = false;
    private boolean isNoMore = false;

    /**
     * Loads the creator's header through AlibcMtop and parses the JSON with fastjson. Only when
     * result, result.getResult() and its data are all present does it replace darenHeader and
     * redraw the header, which also resets following. Errors leave the old header in place.
     */
    private void requestDarenHeader(String userId) {
        GetDarenHomeRequest request = new GetDarenHomeRequest(userId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                DarenData result = JSON.parseObject(networkResponse.jsonData, DarenData.class);
                if (result != null) {
                    DarenResult real = result.getResult();
                    if (real != null && real.getData() != null) {
                        darenHeader = real.getData().getHeader();
                        showHeaderView(darenHeader);
                    }
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {

            }
        }, request);
    }

    public interface OnDismissListener {
        void onDismiss(DarenVideoListView page);
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Unregisters the receiver that onAttachedToWindow registered, so each attach is matched by
     * exactly one unregister.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Listens for "fav.action" only while attached, so follow changes made elsewhere update this
     * view's icon while it is on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fav.action");
        getContext().registerReceiver(receiver, intentFilter);
    }

}
