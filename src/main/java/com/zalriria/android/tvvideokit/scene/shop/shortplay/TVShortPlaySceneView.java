/*
 * Shows a vertical list of short-play episodes with a collection title, an update count and a
 * blogger header card. The view model pushes data through shortPlayRefresh and shortPlayLoadMore,
 * and buildShortViewsData turns each TVVideoItem into a list card whose click and focus listeners
 * post events on OceanEventBus. The fields videoItems and crtDataPosition track which episode is
 * marked playing; refresh, click handling, onShortPlayStop and onSelectVideo all move that mark.
 * onPageCreated registers on the bus and configures the RecyclerView, onPageDestroy unregisters
 * and empties the views, and clearAll drops the references. The effect callbacks let a controller
 * locate and play an effect on the visible buy button.
 */
package com.zalriria.android.tvvideokit.scene.shop.shortplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVShortVideoCollection;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.scene.shop.IShopScene;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.view.TVMarketLinearLayout;
import com.zalriria.android.tvvideokit.view.TVVideoDetailView;
import com.zalriria.android.tvviews.comb.TVShopTitleView;
import com.zalriria.android.tvviews.core.OnFocusListener;
import com.zalriria.android.tvviews.core.OnItemClickListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.lottie.effect.TVEffectViewCallback;
import com.zalriria.android.tvviews.rv.GarvoTraLayoutManager;
import com.zalriria.android.tvviews.rv.GarvoTraRView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVClipContainer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rca.rc.zalriria.R;

public class TVShortPlaySceneView extends BaseDynamicLayout<TVShortPlayViewModel, TVShortPlayContract.View> implements TVShortPlayContract.View, IShopScene, TVEffectViewCallback {
    private TVMarketLinearLayout rootView;
    private TVClipContainer rootViewRv;
    private TextView tvShortPlayTitle;
    private TVShopTitleView shortPlayBlogger;
    private TextView tvUpdateNum;
    protected GarvoTraRView rvShortPlay;
    protected TVMarketAdapter adapter;
    private GarvoTraLayoutManager layoutManager;
    /**
     * Set through setFocusListener. It receives DPAD-left key presses, and DPAD-up presses that
     * leave the list in market mode.
     */
    private ITVMarket.OnFocusCallback focusListener;
    /**
     * Set through onController. It is asked to hide effects when the list scrolls and when the
     * page is destroyed.
     */
    private Controller controller;

    /**
     * shortPlayRefresh and shortPlayLoadMore add one ViewsData per item, in the same order. This
     * keeps an index in this list aligned with the same index in the adapter's data list.
     */
    private List<TVVideoItem> videoItems = new ArrayList<>();
    private String crtVideoId;
    /**
     * Index of the episode marked playing. It is used both in videoItems and in the adapter's data
     * list.
     */
    private int crtDataPosition = 0;

    /**
     * Returned by supportViewTags. findByTag only resolves "card_btn_buy".
     */
    private String[] effectViewTags = new String[]{"card_btn_buy"};

    public TVShortPlaySceneView(Context context) {
        super(context);
        /**
         * 前面几个itemView嵌套了出屏幕区外
         */
        setClipChildren(false);
        setClipToPadding(false);
        // supportAsync returns false in this class, so the layout is always loaded synchronously
        // during construction.
        if (!supportAsync()) {
            syncLoadLayout();
        }
    }

    @Override
    public int layoutId() {
        return R.layout.tvvideokit_view_scene_short_play;
    }

    @Override
    public void init(ViewGroup parent) {

    }

    @Override
    public ViewGroup getRoot() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        rootView = (TVMarketLinearLayout) findViewById(R.id.rooView);
        shortPlayBlogger = (TVShopTitleView) findViewById(R.id.short_play_blogger);
        tvShortPlayTitle = (TextView) findViewById(R.id.tv_short_play_title);
        tvUpdateNum = (TextView) findViewById(R.id.tv_update_num);
        rootViewRv = (TVClipContainer) findViewById(R.id.root_view_rv);
        rvShortPlay = (GarvoTraRView) findViewById(R.id.rv_marketing);
        // Only a DPAD-left key-down is intercepted. It returns whatever focusListener.leftFocus()
        // returns. Every other key, and DPAD-left with no listener, returns false so the framework
        // keeps handling it.
        rootView.setOnFocusSearchListener(new TVMarketLinearLayout.OnFocusSearchListener() {

            @Override
            public boolean onFocusIntercept(View next, int direction) {
                return false;
            }

            @Override
            public boolean onPreDispatchIntercept(KeyEvent event) {
                return false;
            }

            @Override
            public boolean onDispatchIntercept(KeyEvent event) {
                //当view获得到焦点但对框架还是未处理状态时，返回false，表示框架继续处理
                //返回true，表示拦截该操作
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (focusListener != null) {
                                return focusListener.leftFocus();
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            break;
                        case KeyEvent.KEYCODE_MENU:
                            break;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public ViewGroup.LayoutParams getSceneParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Replaces the whole list with a new collection. A null collection leaves the current list
     * untouched.
     */
    @Override
    public void shortPlayRefresh(TVShortVideoCollection shortVideoCollection) {
        if (shortVideoCollection == null) {
            return;
        }
        // Empties the adapter, the list state and the old videoItems before the new list is taken
        // in.
        clear();
        videoItems = shortVideoCollection.getShortVideoInfoDTOList() != null ? shortVideoCollection.getShortVideoInfoDTOList() : new ArrayList<TVVideoItem>();
        autoSize(tvShortPlayTitle, shortVideoCollection.getCollectionName(), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18),
                ViewsUtil.getDimen(R.dimen.values_dp_24), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2));
        tvUpdateNum.setText(shortVideoCollection.getValidTotalStr());
        // Default playing index from the 1-based valid episode. For example, valid episode 3 gives
        // index 2. The loop below overwrites it when an item's id matches crtVideoId.
        crtDataPosition = shortVideoCollection.getValidEpisode() - 1;
        crtVideoId = shortVideoCollection.getVideoId();

        // With no items, the title and update count are still shown, but the adapter stays empty
        // and no further events are posted.
        if (videoItems == null || videoItems.isEmpty()) {
            return;
        }

        List<ViewsData> datas = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < videoItems.size(); i++) {
            TVVideoItem item = videoItems.get(i);
            String videoTitle = item.getTitle();
            // Titles get a 1-based position prefix unless they already contain "|", so a repeated
            // refresh does not prefix them twice. "Pilot" at index 0 becomes "1 | Pilot". Every
            // item must have a non-null id for the comparison below.
            if (!TextUtils.isEmpty(videoTitle) && !videoTitle.contains("|")) {
                item.setTitle((index + 1) + " | " + videoTitle);
            }
            index++;
            // The matching item is flagged as playing. An onUpdateEquity event carries its video
            // id and, when present, its goods id, report map and detail info.
            if (item.getId().equals(crtVideoId)) {
                crtDataPosition = i;
                item.setShortPlaying(true);
                TVEquityInfo equityInfo = new TVEquityInfo("");
                equityInfo.setVideoId(item.getId());
                TVGoodInfo tvGoodInfo = item.getItemInfoDTO();
                if (tvGoodInfo != null) {
                    equityInfo.setItemId((tvGoodInfo.getItemId()));
                    equityInfo.setReportMap(tvGoodInfo.getReportMap());
                    equityInfo.setDetailInfo(tvGoodInfo.getVideoItemDetailDTO());
                }

                OceanEvent event1 = new OceanEvent("onUpdateEquity", getContextName(), equityInfo);
                OceanEventBus.get().post(event1);
            }
            ViewsData data = buildShortViewsData(item);
            datas.add(data);

        }
        adapter.setDataList(datas);

        // Posted with a false payload once the adapter holds the new list.
        OceanEventBus.get().post(new OceanEvent("onShopGoodSkeletonShowMarket", getContextName(), false));


        // Pre-scrolls so the playing card lands near the top. Position 4 scrolls to 1, position 7
        // scrolls to 5, and positions 0 to 3 scroll to 0. The smooth scroll below then moves to
        // the exact index, passing whether the list currently has focus.
        if (layoutManager != null) {
            if (crtDataPosition == 4) {
                layoutManager.scrollToPosition(crtDataPosition - 3);
            } else if (crtDataPosition > 4) {
                layoutManager.scrollToPosition(crtDataPosition - 2);
            } else {
                layoutManager.scrollToPosition(0);
            }
        }

        rvShortPlay.smoothScrollToPosition(crtDataPosition, (rvShortPlay.hasFocus()));
        // The whole collection is serialized to JSON and handed to shortPlayCache, which does
        // nothing in this class.
        shortPlayCache(JSON.toJSONString(shortVideoCollection));

    }

    @Override
    public void shortPlayCache(String bitmap) {

    }

    /**
     * Appends another page. The collection must not be null. Numbering continues from the
     * adapter's current size: with 10 cards shown, the first new title becomes "11 | ...".
     */
    @Override
    public void shortPlayLoadMore(TVShortVideoCollection shortVideoCollection) {
        List<TVVideoItem> items = shortVideoCollection.getShortVideoInfoDTOList();
        if (items == null || items.isEmpty()) {
            return;
        }
        videoItems.addAll(items);
        List<ViewsData> datas = new LinkedList<>();
        int index = adapter.getDataList().size();
        for (int i = 0; i < items.size(); i++) {
            TVVideoItem item = items.get(i);
            ViewsData data;
            String videoTitle = item.getTitle();
            if (!TextUtils.isEmpty(videoTitle) && !videoTitle.contains("|")) {
                item.setTitle((index + 1) + " | " + videoTitle);
            }
            index++;
            data = buildShortViewsData(item);
            datas.add(data);
        }
        // For config ids "chgwp" and "kjgwp", cards are appended straight into the adapter's list
        // and the whole list is redrawn. Other ids go through adapter.addDataList.
        if (viewModel != null && viewModel.getParameter() != null && (
                "chgwp".equals(viewModel.getParameter().getConfigId())
                        || "kjgwp".equals(viewModel.getParameter().getConfigId())
        )) {
            adapter.getDataList().addAll(datas);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addDataList(datas);
        }
    }


    /**
     * Marks the item as a temp short video and builds a view-type -106 card for it. Each entry in
     * the adapter's data list must be a TVVideoDetailView.Data, because the listeners cast it to
     * that type.
     */
    private ViewsData buildShortViewsData(final TVVideoItem videoItem) {
        videoItem.setTempShortVideo(true);
        final ViewsData viewsData = adapter.buildView(-106, videoItem);
        viewsData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 跳转基于视频层，未播放前先播放，再点击交给短剧播放
                 */
                List<ViewsData> datas = adapter.getDataList();
                // A click on the card that is already playing at crtDataPosition is a second
                // click. It opens the goods purchase page when the item has goods info, and
                // otherwise posts onShortPlayReplay. Any other click clears the old card's playing
                // flag and posts onShortPlayClick for this item.
                if (datas != null && crtDataPosition < datas.size()) {
                    TVVideoDetailView.Data data = (TVVideoDetailView.Data) datas.get(crtDataPosition);
                    if (data != null && data.videoId.equals(videoItem.getId()) && data.isPlaying) {

                        TVGoodInfo goodInfo = videoItem.getItemInfoDTO();
                        if (goodInfo != null) {
                            // 跳转到购买页
                            doGoodsBuyActionClick(videoItem.getItemInfoDTO());
                        } else {
                            // 重播
                            OceanEventBus.get().post(new OceanEvent("onShortPlayReplay", getContextName(), videoItem));
                        }
                        return;
                    }
                    if (data != null) {
                        data.setPlaying(false);
                    }
                }
                OceanEventBus.get().post(new OceanEvent("onShortPlayClick", getContextName(), videoItem));
            }
        });
        viewsData.setOnFocusListener(new OnFocusListener() {
            @Override
            public boolean onFocus(View view, boolean hasFocus) {
                // Only the card at position 0 toggles rootViewRv.buildRect, passing the inverse of
                // its focus state.
                if (viewsData.getPosition() == 0 && rootViewRv != null) {
                    rootViewRv.buildRect(!hasFocus);
                }

                //如果获取到焦点，则发消息给视频层预加载封面
                if (hasFocus && videoItem != null && TVUtils.isNotEmpty(videoItem.getCoverImg())) {
                    // 设置封面
                    OceanEventBus.get().post(new OceanEvent("onPreloadCover",
                            getContextName(TVShortPlaySceneView.this.getContext()), videoItem.getCoverImg()));
                }

                // Returning false leaves focus handling to the framework.
                return false;
            }
        });
        return viewsData;
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Registers before initRv, so events routed to onShortPlayStop reach this instance once
        // the page exists.
        OceanEventBus.get().register(TVShortPlaySceneView.class, this);
        initRv();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Any exception stops the remaining teardown steps and is printed rather than thrown.
        try {
            OceanEventBus.get().unRegister(TVShortPlaySceneView.class, this);
            tvShortPlayTitle.setText("");
            tvUpdateNum.setText("");
            shortPlayBlogger.setVisibility(GONE);
            clear();
            if (adapter != null) {
                adapter.clearDataList();
            }
            if (rvShortPlay != null) {
                rvShortPlay.destroy();
            }
            if (controller != null) {
                controller.hideEffect(supportViewTags());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nulls every view, adapter and callback reference. videoItems, crtVideoId and crtDataPosition
     * are kept.
     */
    @Override
    public void clearAll() {
        rootView = null;
        rootViewRv = null;
        tvShortPlayTitle = null;
        shortPlayBlogger = null;
        tvUpdateNum = null;
        rvShortPlay = null;
        adapter = null;
        layoutManager = null;
        focusListener = null;
        controller = null;
    }

    @Override
    public RecyclerView getListView() {
        return rvShortPlay;
    }

    /**
     * Does not reset crtDataPosition or crtVideoId. shortPlayRefresh sets both again after calling
     * this.
     */
    public void clear() {
        if (adapter != null) {
            adapter.clearDataList();
        }
        if (rvShortPlay != null) {
            rvShortPlay.clearState();
        }
        if (videoItems != null) {
            videoItems.clear();
        }
    }


    @Override
    public void bindVideoItem(TVVideoItem videoItem) {
        if (viewModel != null) {
            viewModel.bindData(videoItem);
        }
    }

    @Override
    public boolean supportAsync() {
        return false;
    }


    @Override
    public View getRootMarketView() {
        return rootView;
    }

    /**
     * True unless the item has mode "short_drama" and an item with the same id is already in the
     * list.
     */
    @Override
    public boolean canRefresh(TVVideoItem videoItem) {
        return !isContainVideo(videoItem);
    }

    /**
     * Restores focus to the last focused child if it is still attached. Otherwise it focuses the
     * first attached card whose data is marked playing, falling back to child 0. With no attached
     * children, the final check fails and the method returns false.
     */
    @Override
    public boolean focusNow() {

        if (rvShortPlay != null) {
            View view = rvShortPlay.getLastFocusView();
            if (view != null && view.getParent() != null) {
                view.requestFocus();
                return true;
            } else {
                int lastChildPosition = 0;
                for (int i = 0; i < rvShortPlay.getChildCount(); i++) {
                    // Stops once the child index reaches the adapter's item count.
                    if (i >= adapter.getItemCount()) {
                        break;
                    }
                    View currentView = rvShortPlay.getChildAt(i);
                    if (currentView instanceof TVVideoDetailView) {
                        TVVideoDetailView.Data data = (TVVideoDetailView.Data) ((TVVideoDetailView) currentView).getData();
                        if (data.isPlaying) {
                            lastChildPosition = i;
                            break;
                        }
                    }
                }
                if (lastChildPosition < rvShortPlay.getChildCount()) {
                    rvShortPlay.getChildAt(lastChildPosition).requestFocus();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills the blogger header from the collection's name, profile picture and rank title, using a
     * circular 48dp icon. It returns the bound data, or null if the argument is not a
     * TVShortVideoCollection. In that case the header is left unchanged.
     */
    public ViewsData buildShopCardData(Object data) {
        if (!(data instanceof TVShortVideoCollection)) {
            return null;
        }
        TVShortVideoCollection shortVideoCollection = (TVShortVideoCollection) data;

        TVShopTitleView.Style shopStyle = new TVShopTitleView.Style().setShowPadding(false).setTitleTextSize(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14))
                .setTitleTextColor(Color.WHITE).setFollowTextSize(ViewsUtil.getDimen(R.dimen.values_dp_12))
                .setFollowTextColor(Color.parseColor("#80FFFFFF")).setIconWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_48))
                .setIconHeight(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_48));
        TVShopTitleView.Data shopData = new TVShopTitleView.Data().setTitle(shortVideoCollection.getName())
                .setIconUrl(shortVideoCollection.getProfilePic()).setIconCircle(true).setTitleWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_176))
                .setTopMargin(ViewsUtil.getDimen(R.dimen.values_dp_24)).setFollowerTip(shortVideoCollection.getRankTitle())
                .setStyle(new StatusData<TVShopTitleView.Style>().setSleep(shopStyle));
        shortPlayBlogger.onBindData(shopData);
        shortPlayBlogger.setVisibility(View.VISIBLE);
        return shopData;
    }

    /**
     * DPAD-left applies the same focus restoration as focusNow and returns the requestFocus
     * result. Other keys, and a missing list, return false.
     */
    @Override
    public boolean onVideoKeyDownChanged(int keycode) {
        boolean isHandle = false;
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (rvShortPlay != null) {
                    View view = rvShortPlay.getLastFocusView();
                    if (view != null && view.getParent() != null) {
                        return view.requestFocus();
                    } else {
                        int lastChildPosition = 0;
                        for (int i = 0; i < rvShortPlay.getChildCount(); i++) {
                            if (i >= adapter.getItemCount()) {
                                break;
                            }
                            View currentView = rvShortPlay.getChildAt(i);
                            if (currentView instanceof TVVideoDetailView) {
                                TVVideoDetailView.Data data = (TVVideoDetailView.Data) ((TVVideoDetailView) currentView).getData();
                                if (data.isPlaying) {
                                    lastChildPosition = i;
                                    break;
                                }
                            }
                        }
                        if (lastChildPosition < rvShortPlay.getChildCount()) {
                            return rvShortPlay.getChildAt(lastChildPosition).requestFocus();
                        }
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:

                break;
            case KeyEvent.KEYCODE_DPAD_UP:

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                break;
        }
        return isHandle;
    }

    /**
     * Advances to the next episode when one stops. When the list is empty or the current index is
     * the last, it posts onShortPlayLastItem instead. For example, with 5 items and index 4, that
     * event is posted with a null context name. Otherwise it clears the current card's playing
     * flag, increments the index, marks the next card and posts onShortPlayClick for it.
     */
    public void onShortPlayStop(OceanEvent<TVVideoItem> event) {
        if (videoItems == null || videoItems.isEmpty() || crtDataPosition >= videoItems.size() - 1) {
            OceanEventBus.get().post(new OceanEvent<TVVideoItem>("onShortPlayLastItem", null));
            return;
        }

        List<ViewsData> datas = adapter.getDataList();
        if (datas != null && crtDataPosition <= datas.size()) {
            ((TVVideoDetailView.Data) datas.get(crtDataPosition)).setPlaying(false);
            adapter.notifyItemChanged(crtDataPosition);
        }
        crtDataPosition++;
        if (crtDataPosition < videoItems.size()) {
            TVVideoItem videoItem = videoItems.get(crtDataPosition);
            if (datas != null && crtDataPosition <= datas.size()) {
                ((TVVideoDetailView.Data) datas.get(crtDataPosition)).setPlaying(true);
                adapter.notifyItemChanged(crtDataPosition);
            }
            OceanEventBus.get().post(new OceanEvent("onShortPlayClick", getContextName(), videoItem));
        }
    }

    /**
     * Items whose mode is not "short_drama" are never reported as contained. Otherwise the list is
     * searched for a matching id.
     */
    public boolean isContainVideo(TVVideoItem videoItem) {
        boolean isContainVideo = false;
        if (videoItem != null && videoItems != null && !videoItems.isEmpty()) {
            if (!"short_drama".equals(videoItem.getMode())) {
                return false;
            }
            for (int i = 0; i < videoItems.size(); i++) {
                TVVideoItem item = videoItems.get(i);
                if (item.getId().equals(videoItem.getId())) {
                    isContainVideo = true;
                    break;
                }

            }
        }
        return isContainVideo;
    }

    /**
     * Finds the selected item's index by id, keeping the current index when no id matches. It then
     * moves the playing flag from the old card to the new one. The scroll fix is posted, so it
     * runs after the list processes the item changes.
     */
    public void onSelectVideo(TVVideoItem videoItem) {
        int crtPosition = crtDataPosition;
        for (int i = 0; i < videoItems.size(); i++) {
            TVVideoItem item = videoItems.get(i);
            if (item.getId().equals(videoItem.getId())) {
                crtPosition = i;
                break;
            }
        }
        List<ViewsData> datas = adapter.getDataList();
        if (datas != null && crtDataPosition < datas.size()) {
            ((TVVideoDetailView.Data) datas.get(crtDataPosition)).setPlaying(false);
            adapter.notifyItemChanged(crtDataPosition);
        }
        crtDataPosition = crtPosition;
        if (datas != null && crtPosition < datas.size()) {
            ((TVVideoDetailView.Data) datas.get(crtPosition)).setPlaying(true);
            adapter.notifyItemChanged(crtPosition);
            // 更新
            rvShortPlay.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.fixSmoothScrollPosition(crtDataPosition);
                }
            });
        }
        // For an item not flagged as a temp short video, the list is hidden and reset, then jumped
        // near the item. Index 5 scrolls to 3, and indexes 0 to 3 scroll to 0. It becomes visible
        // again in the idle branch of the scroll listener.
        if (videoItems != null && videoItems.size() > crtDataPosition && videoItems.get(crtDataPosition) != null) {
            if (videoItems.get(crtDataPosition).isTempShortVideo()) {
                return;
            }
            rvShortPlay.setVisibility(View.INVISIBLE);
            rvShortPlay.clearState();
            if (crtDataPosition > 3) {
                layoutManager.scrollToPosition(crtDataPosition - 2);
            } else {
                layoutManager.scrollToPosition(0);
            }
            layoutManager.findViewByPosition(crtDataPosition);
        }
    }

    /**
     * Must run after initView, because it configures rvShortPlay and attaches the adapter and
     * listeners. onPageCreated calls it each time, replacing the layout manager.
     */
    private void initRv() {
        if (adapter != null) {
            adapter.reInit();
        }
        layoutManager = new GarvoTraLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSnapMode(2);
        rvShortPlay.setLayoutManager(layoutManager);
        layoutManager.setLongScrollSpeed(80f);
        rvShortPlay.setPressTimeInterval(60L);
        rvShortPlay.setAdapter(adapter);
        rvShortPlay.setItemAnimator(null);
        rvShortPlay.setForceLockFocusV(true);
        rvShortPlay.setHasFixedSize(true);
        rvShortPlay.setItemViewCacheSize(0);
        rvShortPlay.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d("TVShortPlaySceneView", "onScrollStateChanged: " + newState);
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the list is made visible again if it was hidden. More data
                // is requested when the last visible card is within 4 of the end: with 20 cards, a
                // last visible position of 16 or more triggers loadMoreData.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (rvShortPlay.getVisibility() != View.VISIBLE) {
                        rvShortPlay.setVisibility(View.VISIBLE);
                    }
                    if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 4) {
                        if (viewModel != null) {
                            viewModel.loadMoreData();
                        }
                    }
                }
                // Any scrolling that is not idle hides the running effects.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (controller != null) {
                        controller.hideEffect(supportViewTags());
                    }
                }
            }
        });
        adapter.setOnBindDataListener(new TVMarketAdapter.OnBindDataListener() {
            @Override
            public void onBindData(ViewsData data) {
                if (data != null) {
                    String report = data.getReport();
                    if (!TextUtils.isEmpty(report)) {
                        int viewType = data.getViewType();
                        // Exposure is reported only for cards of view type -103 or -106 that carry
                        // a non-empty report string.
                        if (viewType == -103 || viewType == -106) {
                            TVMarkerTracker.expose_shortplayitemlist(getContext(), data.getPosition(), report);
                        }
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ViewsData data) {
                if (data != null) {
                    String report = data.getReport();
                    if (!TextUtils.isEmpty(report)) {
                        int viewType = data.getViewType();
                        // List cards report a list click with their position. Types 20006 and -107
                        // both report an enter-shop click.
                        if (viewType == -103 || viewType == -106) {
                            TVMarkerTracker.click_shortplayitemlist(getContext(), report, position);
                        } else if (viewType == 20006) {
                            TVMarkerTracker.click_entershop(getContext(), report);
                        } else if (viewType == -107) {
                            TVMarkerTracker.click_entershop(getContext(), report);
                        }
                    }
                }
            }
        });
        rvShortPlay.setOnFocusSearchCallback(new GarvoTraRView.OnFocusSearchCallback() {
            @Override
            public boolean onFocusOut(KeyEvent event) {
                // Moving focus up out of the list is handed to focusListener.onRemove only in
                // market mode. Other exits return false.
                if (persistVM().isMarket() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && focusListener != null) {
                    return focusListener.onRemove(event.getKeyCode());
                }
                return false;
            }

            @Override
            public void onFocusFail(int direction, int reason) {

            }
        });


    }

    /**
     * A null collection is ignored. Otherwise viewModel must already be set.
     */
    public void setShortVideoCollection(TVShortVideoCollection collection) {
        if (collection != null) {
            viewModel.updateShortView(collection);
        }
    }

    @Override
    public void setFocusListener(ITVMarket.OnFocusCallback listener) {
        this.focusListener = listener;
    }

    @Override
    public void setToastRoot(ViewGroup group) {

    }

    /**
     * Sizes are in pixels. The view must have a pixel max width: without one, getMaxWidth() is -1,
     * every width passes the test, and the loop shrinks the text down to the minimum.
     */
    public void autoSize(TextView tv, String text, float minTextSize, float size, float step) {

        Paint paint = tv.getPaint();
        while (true) {
            paint.setTextSize(size);
            float width = paint.measureText(text);
            // Shrinking continues while the next size is still at or above the minimum. It
            // therefore never goes below it: starting at 24 with minimum 18 and step 2, the
            // sizes go 24, 22, 20, 18.
            if (width >= tv.getMaxWidth() && size - step >= minTextSize) {//当前文字超出最大长度且未达到最小字号 则缩小字号
                size -= step;
            } else {
                break;
            }
        }

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv.setText(text);
    }

    /**
     * Builds the target from the goods click URI and appends exParams, sourceEnum and source query
     * parameters from the request params when present. With no request params, the bare click URI
     * is used. The route is navigated with the root view's context.
     */
    public void doGoodsBuyActionClick(TVGoodInfo tvGoodInfo) {
        Context context = getRootView().getContext();
        JSONObject paramsObj = tvGoodInfo.getRequestParams();
        JSONObject extraObj = paramsObj == null ? null : paramsObj.getJSONObject("detailExParams");
        String detailSource = paramsObj == null ? null : paramsObj.getString("detailSource");
        String miniDetailSource = paramsObj == null ? null : paramsObj.getString("miniDetailSource");
        String source = paramsObj == null ? null : paramsObj.getString("cartSource");
        Uri.Builder builder = Uri.parse(tvGoodInfo.getClickUri()).buildUpon();
        if (extraObj != null) {
            builder.appendQueryParameter("exParams", extraObj.toString());
        }
        if (detailSource != null) {
            builder.appendQueryParameter("sourceEnum", detailSource);
        }
        if (source != null) {
            builder.appendQueryParameter("source", source);
        }
        String targetUrl = builder.build().toString();
        OceanRouter.get().build(targetUrl).navigation(context);
    }

    @Override
    public void onController(Controller controller) {
        this.controller = controller;
    }

    @Override
    public String[] supportViewTags() {
        return effectViewTags;
    }

    /**
     * An effect may play only while the list is unfocused and idle, and only on a found view that
     * is visible and not selected.
     */
    @Override
    public boolean canEffectPlay(String tag) {
        if (rvShortPlay != null && !rvShortPlay.hasFocus() && rvShortPlay.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            View view = findByTag(tag);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return !view.isSelected();
            }
        }
        return false;
    }

    /**
     * Scans attached children, skipping those not at least partly visible. It returns the buy
     * button of the first TVVideoDetailView for the tag "card_btn_buy", and null for any other tag
     * or when no card qualifies.
     */
    @Override
    public View findByTag(String tag) {
        RecyclerView.LayoutManager manager = rvShortPlay.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;

            for (int i = 0; i < linearLayoutManager.getChildCount(); i++) {
                View view = linearLayoutManager.getChildAt(i);
                boolean canPartialPlay = linearLayoutManager.isViewPartiallyVisible(view, true, true);
                if (canPartialPlay) {
                    if (view instanceof TVVideoDetailView) {
                        if ("card_btn_buy".equals(tag)) {
                            return view.findViewById(com.yunos.voice.R.id.tvBuy);
                        }
                    }
                }
            }
        }
        return null;
    }


}
