/*
 * Shows a shop header and a goods list beside the playing video, and keeps that list current as
 * the user switches videos. A selected-video bus event resets the adapter and requests shop info.
 * That reply inserts the title row, then either lists the grouped on-demand goods at once or, for
 * live media, requests page one of the live goods. Each page-one live reply re-arms a 3-second
 * poll on a main-looper handler. A changed head of the list waits in newGoodsBeanList and replaces
 * the shown goods only when the list is scrolled to the top. Focusing the fourth-from-last row
 * loads further live pages, and goods cards trigger add-to-cart (after a login check) or buy
 * actions.
 */
package com.zalriria.tvvideofun.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvviews.comb.TVGoodsCardView;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comb.TVShopTitleView;
import com.zalriria.android.tvviews.core.OnItemClickListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.rv.TVRecyclerViewAdapter;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvvideofun.R;
import com.zalriria.android.tvvideofun.VideoFunWrapper;
import com.zalriria.tvvideofun.beans.bus.GoodsEventBean;
import com.zalriria.tvvideofun.beans.bus.SelectVideoItem;
import com.zalriria.tvvideofun.beans.net.RebateTagInfo;
import com.zalriria.tvvideofun.beans.net.TvGoodsBean;
import com.zalriria.tvvideofun.beans.net.TvLiveOfVideo;
import com.zalriria.tvvideofun.beans.net.TvShopInfoOfVideo;
import com.zalriria.tvvideofun.component.CenterLinearLayoutManager;
import com.zalriria.tvvideofun.component.TVGoodsAdapter;
import com.zalriria.tvvideofun.util.VideoFunTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvVideoRightFragment extends BaseTvVideoFragment {
    public static final String TAG = "TvVideoRightFragment";
    private static final String ARG_CONFIG_ID = "configId";
    private static final String ARG_ACTIVITY_ID = "activityId";
    private static final String ARG_FROM_SHOP_VIDEO = "fromShopVideo";
    private static final String ARG_FROM_VIDEO_ID = "videoId";
    private static final String ARG_FROM_VIDEO_TYPE = "videoType";

    HashMap<String, String> utP = new HashMap<>();

    private ViewGroup rootView;
    private TvRecyclerView rvShowVideoGoods;
    private TVGoodsAdapter tvGoodsAdapter;
    private CenterLinearLayoutManager linearLayoutManager;
    /**
     * Starts false only in the home scene, until onPageCreated runs. While it is false, page-one
     * live replies cancel the poll instead of re-arming it.
     */
    private boolean autoStartRender;
    /**
     * Requests page one of the live goods for currentVideoId. It is built in initViews and set to
     * null in onPageStop once the activity is finishing.
     */
    private Runnable liveGoodsRunnable;
    /**
     * Created in initViews and set to null by onPageStop when the activity is finishing. The
     * poll-arming code in requestLiveGoodsList checks it for null before use.
     */
    private Handler loopHandler;
    /**
     * The card view last clicked for add-to-cart or buy. requestLastFocus gives focus back to it.
     */
    private View clickFocusView;

    private String configId = "";
    private String activityId = "";
    private String currentShopId;
    /**
     * Each network callback compares the videoId it was started with against this field and drops
     * replies for a video that is no longer current.
     */
    private String currentVideoId;
    private String currentVideoType;
    /**
     * Raw play count used for the live follower tip. It is cleared when a move starts and replaced
     * by onPlayTimesUpdate.
     */
    private String currentPlayTimes;
    private boolean currentIsLive;
    //首个商品的放出时间
    private String exposeCountdown;
    /**
     * The goods currently rendered, in row order after the optional title row. Card click handlers
     * index into this list.
     */
    private List<TvGoodsBean> goodsBeanList = new ArrayList<>();
    /**
     * Holds a fresher page-one live list whose first item differs from the shown one, until
     * checkRefreshList swaps it in.
     */
    private List<TvGoodsBean> newGoodsBeanList = new ArrayList<>();
    //是否是从店铺视频进入
    private boolean fromShopVideo = false;
    /**
     * Set by onPageStop so that onPageResume knows the poll was cancelled and restarts it for live
     * media.
     */
    private boolean hasGoodsGetStop = false;
    /**
     * Rows given to the adapter. Index 0 holds the shop title row (view type 20006) once the shop
     * reply arrives.
     */
    private List<ViewsData> viewDataList = new ArrayList<>();

    private ImageView ivLoadingBg;
    private TextView tvNewTips;
    private String hintNews = "宝贝上新啦，回到第一个商品查看";
    /**
     * The live page to request next on load-more. It is reset to 1 on a new video or after a list
     * swap.
     */
    private int pageNo = 1;
    /**
     * True while a page beyond the first is in flight, so repeated focus changes don't fire
     * duplicate page requests.
     */
    private boolean isLoadMore = false;

    /**
     * Packs the values into a Bundle so they survive fragment recreation; onCreate reads them
     * back.
     */
    public static TvVideoRightFragment newInstance(String configId, String activityId, String currentVideoId, String currentVideoType, boolean fromShopVideo) {
        TvVideoRightFragment fragment = new TvVideoRightFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONFIG_ID, configId);
        args.putString(ARG_ACTIVITY_ID, activityId);
        args.putBoolean(ARG_FROM_SHOP_VIDEO, fromShopVideo);
        args.putString(ARG_FROM_VIDEO_ID, currentVideoId);
        args.putString(ARG_FROM_VIDEO_TYPE, currentVideoType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_fragment_right;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay: empty configId and activityId, no video id,
        // and fromShopVideo false.
        if (getArguments() != null) {
            configId = getArguments().getString(ARG_CONFIG_ID);
            activityId = getArguments().getString(ARG_ACTIVITY_ID);
            fromShopVideo = getArguments().getBoolean(ARG_FROM_SHOP_VIDEO);
            currentVideoId = getArguments().getString(ARG_FROM_VIDEO_ID);
            currentVideoType = getArguments().getString(ARG_FROM_VIDEO_TYPE);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lets the generated bridge deliver the four handler events; onDetach
        // unregisters.
        OceanEventBus.get().register(this);
        //首页场景不自动开始渲染，等页面创建后再启动
        autoStartRender = !TvVideoFragment.isSceneType(getActivity(), "home");
    }

    @Override
    public void onDetach() {
        OceanEventBus.get().unRegister(this);
        super.onDetach();
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Runs once in the home scene. It flips the flag and schedules the first poll 3000 ms out,
        // replacing any poll already queued.
        if (!autoStartRender) {
            autoStartRender = true;
            loopHandler.removeCallbacks(liveGoodsRunnable);
            loopHandler.postDelayed(liveGoodsRunnable, 3000);
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        //是直播且商品轮询已停止，需要恢复
        if (currentIsLive && hasGoodsGetStop) {
            // Removing before posting keeps at most one queued poll. Each run then re-arms itself
            // through requestLiveGoodsList.
            loopHandler.removeCallbacks(liveGoodsRunnable);
            loopHandler.post(liveGoodsRunnable);
            hasGoodsGetStop = false;
        }
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        // The flag is set even for on-demand video; onPageResume restarts the poll only when
        // currentIsLive is true.
        hasGoodsGetStop = true;
        loopHandler.removeCallbacks(liveGoodsRunnable);
        // When the activity is finishing, the handler and runnable are dropped so nothing more can
        // be scheduled through them.
        if (getActivity() != null && getActivity().isFinishing()) {
            liveGoodsRunnable = null;
            loopHandler = null;
        }
    }

    @Override
    protected void initViews(View view) {
        rootView = view.findViewById(R.id.zalriria_video_container_right_fragment);
        rvShowVideoGoods = view.findViewById(R.id.zalriria_video_rv_goods_video);
        ivLoadingBg = view.findViewById(R.id.tvvideofun_id_loading_bg_right);
        tvNewTips = view.findViewById(R.id.zalriria_video_tv_new_tip);
        tvNewTips.getPaint().setFakeBoldText(true);
        ivLoadingBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivLoadingBg.setImageResource(R.drawable.tvvideofun_right_loading_bg);
        // A main-looper handler, so each poll request starts from the UI thread.
        loopHandler = new Handler(Looper.getMainLooper());
        liveGoodsRunnable = new Runnable() {
            @Override
            public void run() {
                // Always asks for page 1. Page-1 replies are the ones that detect new goods and
                // re-arm the next poll.
                requestLiveGoodsList(currentVideoId, 1);
            }
        };

        rvShowVideoGoods.setKeyUpFocusedUnDismiss(true);
        // With no item animator, the full notifyDataSetChanged rebuilds used here don't animate
        // rows.
        rvShowVideoGoods.setItemAnimator(null);
        rvShowVideoGoods.setIsFirstChildFocus(false);
        rvShowVideoGoods.setJudgeSameView(true);
        rvShowVideoGoods.setForceFocusStayInThisListForUpAndDownKey(true);
        rvShowVideoGoods.setCanFocusOutVertical(false);
        rvShowVideoGoods.setFastUpOrDownTimeDiff(true);

        linearLayoutManager = new CenterLinearLayoutManager(getContext());
        rvShowVideoGoods.setKeyinterceptor(new TvRecyclerView.KeyInterceptor() {
            @Override
            public boolean intercept(KeyEvent event) {

                // Only the key-down of BACK is intercepted. Returning true consumes the key when
                // focus is sent back to the first goods card.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return onBackPressed();
                    }
                }
                return false;
            }
        });

        rvShowVideoGoods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // When scrolling settles, a pending new-goods list can be swapped in if the
                    // top row is now visible.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        checkRefreshList();
                        break;
                }
            }
        });
        rvShowVideoGoods.setLayoutManager(linearLayoutManager);
    }

    /**
     * 检测是否是刷新的数据
     *
     * @return
     */
    private boolean checkRefreshList() {
        // The swap happens only when the first visible position is 0, so the list is not replaced
        // while the user is scrolled down. Otherwise the method returns true when nothing is
        // pending and false when new goods are waiting. showLiveGoodsListView shows the hint only
        // on false.
        if (newGoodsBeanList != null && !newGoodsBeanList.isEmpty() && linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() == 0) {
            hideNewHintTip();
            goodsBeanList.clear();
            goodsBeanList.addAll(newGoodsBeanList);
            pageNo = 1;
            // Focus is read before the data changes, so it can be restored after the rebuild.
            boolean hasFocus = rvShowVideoGoods.hasFocus();
            newGoodsBeanList.clear();
            // Child 0 (normally the title row) is made focusable briefly to hold focus while the
            // rows are rebuilt.
            if (hasFocus && rvShowVideoGoods.getChildCount() > 0) {
                rvShowVideoGoods.getChildAt(0).setFocusable(true);
                rvShowVideoGoods.getChildAt(0).requestFocus();
            }
            checkNewGoodsList();
            if (hasFocus) {
                // Posted so it runs after the relayout caused by notifyDataSetChanged. Child 1 is
                // then the first goods card when a title row exists, and child 0 goes back to
                // being unfocusable.
                rvShowVideoGoods.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rvShowVideoGoods.getChildCount() > 1) {
                            rvShowVideoGoods.getChildAt(1).requestFocus();
                            rvShowVideoGoods.getChildAt(0).setFocusable(false);
                        }
                    }
                });

            }
            return true;
        } else {
            return newGoodsBeanList == null || newGoodsBeanList.isEmpty();
        }
    }

    public boolean onBackPressed() {
        // A last focus position above 1 means a card past the first goods card was focused. BACK
        // then returns to the first card instead of leaving the list.
        if (rvShowVideoGoods != null && rvShowVideoGoods.hasFocus() && rvShowVideoGoods.getmLastFocusPosition() > 1) {
            try {
                focusFirstGoodCard();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Clears the shown and pending goods and stops the poll as soon as the video list starts
     * moving, leaving the loading image up. viewDataList itself is left as is. The emptied
     * goodsBeanList also keeps the same-video early return in onVideoItemSelected from firing, so
     * reselecting the same video reloads it.
     */
    public void onVideoItemMoveStart(OceanEvent<Boolean> event) {
        try {
            if (!ViewsUtil.isActivityShow(getActivity())) return;
            toggleLoading(true);
            loopHandler.removeCallbacks(liveGoodsRunnable);
            goodsBeanList.clear();
            newGoodsBeanList.clear();
            currentPlayTimes = "";
            hideNewHintTip();
            if (tvGoodsAdapter != null) {
                tvGoodsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the panel to another video. Reselecting the same video while the adapter has rows
     * and goods are loaded is a no-op. For an empty video id, polling stops and loading stays
     * visible, but the old state is kept.
     */
    public void onVideoItemSelected(OceanEvent<SelectVideoItem> event) {
        if (event == null) return;
        if (!ViewsUtil.isActivityShow(getActivity())) return;
        SelectVideoItem selectVideoItem = event.getData();
        //跟前一个tab视频是同一个视频，就不用刷新了
        if (selectVideoItem.getVideoId().equals(currentVideoId) && tvGoodsAdapter != null && tvGoodsAdapter.getItemCount() > 0 && !goodsBeanList.isEmpty()) {
            return;
        }
        loopHandler.removeCallbacks(liveGoodsRunnable);
        toggleLoading(true);
        if (TextUtils.isEmpty(selectVideoItem.getVideoId())) return;
        currentShopId = selectVideoItem.getShopId();
        currentVideoId = selectVideoItem.getVideoId();
        currentVideoType = selectVideoItem.getVideoType();
        // Live status decides both the title tip (play count or rank title) and whether goods come
        // from the shop reply or from the paged live request.
        currentIsLive = TVLiveChecker.isLiveMedia(currentVideoType);
        currentPlayTimes = selectVideoItem.getPlayTimes();
        // Resetting first empties viewDataList. The shop reply's isEmpty guard needs that before
        // it inserts the title row.
        resetNewAdapter();
        requestGoodsList(currentVideoId);
    }

    public void onPlayTimesUpdate(OceanEvent<String> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) return;
        if (event == null) return;
        if (TextUtils.isEmpty(event.getData())) return;
        currentPlayTimes = event.getData();
        // currentPlayTimes is stored in every case, but the on-screen tip changes only when
        // attached child 0 is the shop title view.
        if (linearLayoutManager.getChildCount() > 0) {
            View view = linearLayoutManager.getChildAt(0);
            if (view instanceof TVShopTitleView) {
                ((TVShopTitleView) view).updateFollowerTip(event.getData());
            }
        }
    }

    /**
     * Builds the shop-info request, sending configId and activityId only when they are non-empty.
     * The params read currentVideoId and currentVideoType; when called from onVideoItemSelected
     * these equal the videoId passed in.
     */
    private void requestGoodsList(final String videoId) {
        if (TextUtils.isEmpty(videoId)) return;
        Map<String, Serializable> paramsMap = new HashMap<>(4);
        if (!TextUtils.isEmpty(configId)) {
            paramsMap.put("configId", configId);
        }
        if (!TextUtils.isEmpty(activityId)) {
            paramsMap.put("activityId", activityId);
        }
        paramsMap.put("videoId", currentVideoId);
        paramsMap.put("videoType", currentVideoType);

        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getVideoPublisher", "1.0", paramsMap))
                .setNetCallback(new ANetCallback<TvShopInfoOfVideo>() {
                    @Override
                    public void onResult(AResponse<TvShopInfoOfVideo> response) {

                        // The reply is dropped if the activity is finishing, the fragment is
                        // detached, the user has moved to another video, or a title row already
                        // exists.
                        if (getActivity() != null && getActivity().isFinishing()) return;
                        if (!isAdded()) return;
                        if (!videoId.equals(currentVideoId)) return;
                        if (!viewDataList.isEmpty()) return;
                        TvShopInfoOfVideo tvShopInfoOfVideo = response.getData();
                        if (tvShopInfoOfVideo != null) {
                            // A non-null reply hides loading and puts the title row at index 0,
                            // where click handlers and checkNewGoodsList expect it.
                            toggleLoading(false);
                            viewDataList.add(0, buildShopTitleView(tvShopInfoOfVideo));
                            tvGoodsAdapter.notifyDataSetChanged();
                            // Kept for the goodsListRefresh event that utDetailPage posts.
                            exposeCountdown = tvShopInfoOfVideo.getExposeCountdown();
                            if (!currentIsLive) {
                                showGoodsListView(tvShopInfoOfVideo);
                            } else {
                                // Live goods are paged separately; pageNo here is the field that
                                // resetNewAdapter set to 1.
                                requestLiveGoodsList(currentVideoId, pageNo);
                            }
                        } else {
                            // On a null reply, loading stays shown only if no goods are on screen,
                            // and the server's error message, if any, is toasted.
                            if (goodsBeanList.isEmpty()) {
                                toggleLoading(true);
                                if (!TextUtils.isEmpty(response.getErrorMsg())) {
                                    TVToast.buildTip(rootView).message(response.getErrorMsg()).build().show();
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * The pageNo parameter shadows the field, and finalPageNo captures it for the callback. Page 1
     * drives polling and new-goods detection; higher pages append for load-more.
     */
    private void requestLiveGoodsList(final String videoId, int pageNo) {
        if (TextUtils.isEmpty(videoId)) return;
        Map<String, Serializable> paramsMap = new HashMap<>(4);
        if (!TextUtils.isEmpty(configId)) {
            paramsMap.put("configId", configId);
        }
        if (!TextUtils.isEmpty(activityId)) {
            paramsMap.put("activityId", activityId);
        }
        paramsMap.put("videoId", currentVideoId);
        paramsMap.put("videoType", currentVideoType);
        paramsMap.put("pageNo", pageNo);
        int finalPageNo = pageNo;
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getVideoItem", "1.0", paramsMap))
                .setNetCallback(new ANetCallback<TvLiveOfVideo>() {
                    @Override
                    public void onResult(AResponse<TvLiveOfVideo> response) {
                        if (getActivity() != null && getActivity().isFinishing()) return;
                        if (!isAdded()) return;
                        // Replies for a video that is no longer current are dropped, including
                        // polls queued before a switch.
                        if (!videoId.equals(currentVideoId)) return;
                        TvLiveOfVideo tvLiveOfVideo = response.getData();
                        if (tvLiveOfVideo != null) {
                            showLiveGoodsListView(tvLiveOfVideo, finalPageNo == 1);
                        } else {
                            // A null reply still runs the paging and polling steps below.
                            TVToast.buildToast(rootView).archView(rvShowVideoGoods).title("暂无推荐宝贝").build().show();
                        }
                        // Any page above 1 ends load-more, re-enabling the next trigger even when
                        // the reply failed.
                        if (finalPageNo > 1) {
                            isLoadMore = false;
                        } else {
                            // Page 1 re-arms the 3000 ms poll only when rendering is allowed and
                            // this reply had items. An empty or failed reply stops polling until
                            // onPageCreated or onPageResume posts the runnable again.
                            if (autoStartRender) {
                                if (loopHandler != null && liveGoodsRunnable != null) {
                                    loopHandler.removeCallbacks(liveGoodsRunnable);
                                    if (tvLiveOfVideo != null && tvLiveOfVideo.getItemList() != null && tvLiveOfVideo.getItemList().size() > 0) {
                                        loopHandler.postDelayed(liveGoodsRunnable, 3000);
                                    }
                                }
                            } else {
                                if (loopHandler != null) {
                                    loopHandler.removeCallbacks(liveGoodsRunnable);
                                }
                            }
                        }

                    }
                }));
    }

    public void onFocusFirstGoodCard(OceanEvent<Boolean> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) return;
        // Acts only when the last focused position is 0 (the title row) and at least one goods
        // card is attached.
        if (rvShowVideoGoods != null && rvShowVideoGoods.getmLastFocusPosition() == 0 && rvShowVideoGoods.getChildCount() > 1) {
            focusFirstGoodCard();
        }
    }

    /**
     * rootView takes focus for a moment so the list can scroll to the top without a card holding
     * focus. The posted step runs after layout, focuses child 1 (the first goods card after the
     * title) and makes rootView unfocusable again.
     */
    private void focusFirstGoodCard() {
        rootView.setFocusable(true);
        rootView.requestFocus();
        rvShowVideoGoods.scrollToPosition(0);
        rvShowVideoGoods.post(new Runnable() {
            @Override
            public void run() {
                if (rvShowVideoGoods.getChildCount() > 1) {
                    rvShowVideoGoods.getChildAt(1).requestFocus();
                }
                rootView.setFocusable(false);
            }
        });
    }

    /**
     * Posts goodsListRefresh with the first goods item's id and the shop reply's exposeCountdown.
     * Nothing is posted while no goods are shown.
     */
    public void utDetailPage() {
        if (goodsBeanList.size() > 0) {
            GoodsEventBean goodsEventBean = new GoodsEventBean();
            goodsEventBean.setExposeCountdown(exposeCountdown);
            goodsEventBean.setItemId(goodsBeanList.get(0).getItemId());
            OceanEventBus.get().post(new OceanEvent("goodsListRefresh", goodsEventBean));
        }
    }

    /**
     * Builds a fresh adapter per video, so rows and listeners tied to the previous video are
     * dropped along with the paging state.
     */
    private void resetNewAdapter() {
        pageNo = 1;
        isLoadMore = false;
        goodsBeanList.clear();
        newGoodsBeanList.clear();
        viewDataList.clear();
        tvGoodsAdapter = new TVGoodsAdapter();
        tvGoodsAdapter.bindOnFocusChangeListener(new TVRecyclerViewAdapter.OnItemFocusChangeListener() {
            @Override
            public void onItemFocusChange(int postion, View view, boolean hasFocus) {
                // Example with 10 rows: focusing row 9 centers it, and focusing row 6 asks for the
                // next live page once.
                if (postion == tvGoodsAdapter.getItemCount() - 1) {
                    if (hasFocus) {
                        rvShowVideoGoods.resetItemToCenter(postion);
                    }
                } else if (postion == tvGoodsAdapter.getItemCount() - 4) {

                    // isLoadMore blocks repeats until the page reply clears it. On-demand video
                    // never pages.
                    if (isLoadMore) {
                        return;
                    }
                    if (!currentIsLive) {
                        return;
                    }
                    if (hasFocus) {
                        isLoadMore = true;
                        pageNo++;
                        requestLiveGoodsList(currentVideoId, pageNo);
                    }
                }
            }
        });
        // The list set on the adapter is the one that requestGoodsList and checkNewGoodsList later
        // edit before notifying.
        viewDataList = new ArrayList<>();
        tvGoodsAdapter.setDataList(viewDataList);
        rvShowVideoGoods.setAdapter(tvGoodsAdapter);
    }

    /**
     * 视频的展示信息
     *
     * @param tvShopInfoOfVideo
     */
    private void showGoodsListView(TvShopInfoOfVideo tvShopInfoOfVideo) {
        // On-demand videos get the whole list in the shop reply. The groups are flattened,
        // reported, and appended after the title row.
        goodsBeanList.addAll(expandGoodsDataList(tvShopInfoOfVideo.getItemList()));
        utDetailPage();
        List<ViewsData> dataList = buildNewGoodsList(goodsBeanList);
        tvGoodsAdapter.addDataList(dataList);
    }

    /**
     * Flattens the groups in order and stamps each bean with its group title; a null or empty
     * group adds nothing. Example: groups A[g1,g2], B[] and C[g3] give g1(A), g2(A), g3(C).
     */
    private List<TvGoodsBean> expandGoodsDataList(List<TvShopInfoOfVideo.ItemList> itemList) {
        List<TvGoodsBean> expandedList = new ArrayList<>();
        if (itemList == null) {
            return expandedList;
        }
        for (TvShopInfoOfVideo.ItemList item : itemList) {
            String itemLit = item.getTitle();
            List<TvGoodsBean> data = item.getData();
            if (data != null && !data.isEmpty()) {
                for (TvGoodsBean bean : data) {
                    bean.setGroupName(itemLit);
                    expandedList.add(bean);
                }
            }
        }
        return expandedList;
    }

    /**
     * 直播埸的展示信息
     *
     * @param tvLiveOfVideo
     */
    private void showLiveGoodsListView(TvLiveOfVideo tvLiveOfVideo, boolean isFirstPage) {
        if (isFirstPage) {
            //第一次进来
            if (goodsBeanList.isEmpty()) {
                // The first live reply fills the empty list and builds all rows through
                // checkNewGoodsList.
                List<TvGoodsBean> itemList = tvLiveOfVideo.getItemList();
                if (itemList != null && itemList.size() > 0) {
                    goodsBeanList.addAll(tvLiveOfVideo.getItemList());
                    checkNewGoodsList();
                }
            } else {
                List<TvGoodsBean> newItemList = tvLiveOfVideo.getItemList();
                newGoodsBeanList.clear();
                // A poll counts as new only when its first item id differs from the shown first
                // item; changes further down the list are ignored. Example: shown [x,y] and polled
                // [x,z] change nothing.
                if (newItemList != null && newItemList.size() > 0 && !newItemList.get(0).getItemId().equals(goodsBeanList.get(0).getItemId())) {
                    newGoodsBeanList.addAll(newItemList);
                    // If the list is at the top it is swapped now; otherwise the hint asks the
                    // user to go back to the first item.
                    if (!checkRefreshList()) {
                        showNewHintTip(hintNews);
                    }
                }
            }
        } else {
            // Later pages append both beans and rows, keeping goodsBeanList aligned with the card
            // positions after the title.
            List<TvGoodsBean> itemList = tvLiveOfVideo.getItemList();
            if (itemList != null && itemList.size() > 0) {
                goodsBeanList.addAll(itemList);
                List<ViewsData> dataList = buildNewGoodsList(itemList);
                tvGoodsAdapter.addDataList(dataList);
            }
        }
    }

    /**
     * Rebuilds every goods row from goodsBeanList and keeps any title row (view type 20006).
     * Removed rows are replaced by the rebuilt ones, and the whole data set is notified as
     * changed. Example: [title, g1, g2] with three goods left is [title] plus three rows.
     */
    private void checkNewGoodsList() {
        if (!goodsBeanList.isEmpty() && tvGoodsAdapter != null) {
            //第一个强制修改
            goodsBeanList.get(0).setGroupName("视频宝贝");
            List<ViewsData> viewsDataList = buildNewGoodsList(goodsBeanList);
            // 20006 是店铺标题的视图类型，保留标题，移除其余商品项
            for (int i = 0; i < viewDataList.size(); i++) {
                if (viewDataList.get(i).getViewType() != 20006) {
                    viewDataList.remove(i);
                    i--;
                }
            }
            viewDataList.addAll(viewsDataList);
            tvGoodsAdapter.notifyDataSetChanged();
            utDetailPage();
        }
    }

    /**
     * 观看聚合的数据
     *
     * @param goodsBeanList
     * @return
     */
    private List<ViewsData> buildNewGoodsList(List<TvGoodsBean> goodsBeanList) {
        // Only the first card of each run of equal group names carries the header; the cards after
        // it get an empty name. Example: groups A, A, B, A give headers A, "", B, A.
        List<ViewsData> viewsDataList = new ArrayList<>();
        if (goodsBeanList != null && !goodsBeanList.isEmpty()) {
            String groupNames = "";
            for (TvGoodsBean item : goodsBeanList) {
                String groupNamex;
                if (TextUtils.isEmpty(groupNames) || !groupNames.equals(item.getGroupName())) {
                    groupNames = item.getGroupName();
                    groupNamex = groupNames;
                } else {
                    groupNamex = "";

                }
                viewsDataList.add(buildGoodsCardView(groupNamex, item));
            }
        }
        return viewsDataList;
    }

    /**
     * 显示新内容提示
     */
    private void showNewHintTip(String title) {
        tvNewTips.setText(title);
        tvNewTips.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏新内容提示
     */
    private void hideNewHintTip() {
        tvNewTips.setVisibility(View.GONE);
    }


    /**
     * 商品样式
     *
     * @return
     */
    private TVGoodsCardView.Data buildGoodsCardView(String groupName, final TvGoodsBean tvGoodsBean) {
        String tv = tvGoodsBean.getTag();
        // A non-empty tag selects the hot backgrounds and is shown as the badge; otherwise the
        // item's index is shown on the plain backgrounds.
        boolean hotTag = !TextUtils.isEmpty(tv);
        StatusData<Drawable> backgroundTag = hotTag ? new StatusData<Drawable>()
                .setSleep(getResources().getDrawable(R.drawable.tvvideofun_bg_live_goods_tag_hot))
                .setWake(getResources().getDrawable(R.drawable.tvvideofun_bg_live_goods_tag_hot))
                .setFocus(getResources().getDrawable(R.drawable.tvvideofun_bg_live_goods_tag_hot_focus)) :
                new StatusData<Drawable>()
                        .setSleep(getResources().getDrawable(R.drawable.tvvideofun_bg_live_goods_tag))
                        .setWake(getResources().getDrawable(R.drawable.tvvideofun_bg_live_goods_tag))
                        .setFocus(getResources().getDrawable(R.drawable.tvvideofun_bg_live_goods_tag_focus));
        //单个商品的曝光上报
        VideoFunTracker.exposeShopItemList(getContext(), tvGoodsBean.getReport());

        List<TVRebateView.Data> dataList = new ArrayList<>();
        String price = tvGoodsBean.getDisplayPrice();//原始价格
        String sold = "";
        String tagSoldColor = "";
        if (tvGoodsBean.getZalririaTag() != null && !tvGoodsBean.getZalririaTag().isEmpty()) {
            //规格
            int tagSize = getResources().getDimensionPixelSize(R.dimen.values_dp_6);
            int tagMarginRL = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
            for (RebateTagInfo tvInfo : tvGoodsBean.getZalririaTag()) {
                // Horizontal padding applies only when the tag has both a background color and a
                // number.
                boolean hasMargin = !TextUtils.isEmpty(tvInfo.getTagBgColor()) && !TextUtils.isEmpty(tvInfo.getMsgNum());
                dataList.add(new TVRebateView.Data()
                        .setTxtData(new TVTextView.Data()
                                .setText(new StatusData<String>().setSleep(tvInfo.getMsgNum()))
                                .setTextSizePX(new StatusData<Integer>().setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_12)))
                                .setTextColor(new StatusData<String>().setSleep(tvInfo.getMsgNumTxtColor()))
                        )
                        .setBackground(DrawableUtil.buildColorDrawable(tvInfo.getTagBgColor(), tagSize))
                        .setTagUrl(tvInfo.getTagImg())
                        .setPadding(hasMargin ? tagMarginRL : 0, 0, hasMargin ? tagMarginRL : 0, 0)
                );
            }

            // The price marker is split out only when the item has rebate tags. The marker moves
            // to the sold label in a fixed color, and the rest of the price is trimmed. Example:
            // marker followed by " 99" gives sold = marker and price = "99".
            if (!TextUtils.isEmpty(price) && price.contains("到手约")) {
                sold = "到手约";
                price = price.replace("到手约", "").trim();
                tagSoldColor = "#FF3300";
            }
        }
        return new TVGoodsCardView.Data()
                .setBtnLeft("一键加购")
                .setBtnRight("马上抢")
                .setGoodsType(groupName)
                .setTag(hotTag ? tv : tvGoodsBean.getIndex())
                .setTagDrawable(backgroundTag)
                .setPrice(price)
                .setGoodsTitle(tvGoodsBean.getTitle())
                .setTitleTextColor(new StatusData<String>().setSleep(tvGoodsBean.getTitleColor()))
                .setCoverRadiusPX(new StatusData<Integer>().setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_12)))
                .setCoverUrl(tvGoodsBean.getPictureUrl())
                .setSold(sold)
                .setSoldTextColor(new StatusData<String>().setSleep(tagSoldColor))
                .setScale(new StatusData<Float>().setSleep(1f).setWake(1f).setFocus(1.08f))
                .setRebateDataList(dataList)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int type, ViewsData o) {
                        // The row position is one more than the bean index when a title row sits
                        // at 0. Example: row 3 under a title maps to goodsBeanList index 2.
                        int goodsposition = o.getPosition();
                        //如果有标题,位置需要-1
                        if (viewDataList.get(0).getViewType() == 20006) {
                            goodsposition -= 1;
                        }
                        if (goodsposition >= 0 && goodsposition < goodsBeanList.size()) {
                            // Type 0 takes the add-to-cart path; any other type goes to the buy
                            // path.
                            if (type == 0) {
                                //加购
                                clickFocusView = view;
                                // The item is added only if the user is already logged in.
                                // Otherwise a login starts and the click is not retried, though
                                // the tracker still records it.
                                if (doCheckLogin(true)) {
                                    addBag(goodsBeanList.get(goodsposition));
                                }
                                //加购的埋点
                                VideoFunTracker.clickAddcart(getContext(), goodsBeanList.get(goodsposition).getClickAddcartReport());
                            } else {
                                //直接购买
                                clickFocusView = view;
                                toBuy(goodsBeanList.get(goodsposition));
                                //直接购买埋点
                                VideoFunTracker.clickDetailGo(getContext(), goodsBeanList.get(goodsposition).getClickDetailReport());
                            }
                        }

                    }
                });
    }

    /**
     * 店铺标题
     *
     * @return
     */
    private TVShopTitleView.Data buildShopTitleView(final TvShopInfoOfVideo tvShopInfoOfVideo) {
        return new TVShopTitleView.Data()
                .setTitle(tvShopInfoOfVideo.getName())
                .setIconUrl(tvShopInfoOfVideo.getProfilePic())
                .setTagUrl(tvShopInfoOfVideo.getBizLogo())
                .setTagBackground(getResources().getDrawable(R.drawable.tvvideofun_shape_title_label))
                .setScoreUrl(tvShopInfoOfVideo.getRankImage())
                .setAlpha(new StatusData<Float>().setSleep(0.85f).setFocus(1f))
                .setFollowerTip(currentIsLive ? ViewsUtil.getAdjustNum(currentPlayTimes) + "观看" : tvShopInfoOfVideo.getRankTitle())
                .setLiveStatus(currentIsLive ? "直播中" : null)
                .setStyle(new StatusData<TVShopTitleView.Style>().setSleep(new TVShopTitleView.Style()
                        .setIconWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_48))
                        .setIconHeight(getResources().getDimensionPixelSize(R.dimen.values_dp_48))
                        .setTitleTextColor(Color.WHITE)
                        .setTitleTextBold(false)
                        .setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.values_dp_16))
                        .setFollowTextSize(getResources().getDimensionPixelSize(R.dimen.values_dp_12))
                        .setFollowTextColor(Color.WHITE)
                        .setScoreHeight(getResources().getDimensionPixelSize(R.dimen.values_dp_10))
                        .setTagHeight(getResources().getDimensionPixelSize(R.dimen.values_dp_16))
                        .setEnterTextWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_64))
                        .setEnterTextHeight(getResources().getDimensionPixelSize(R.dimen.values_dp_30))
                ))
                //没有进店Uri的时候不显示进店按钮
                .setShopEnterData(!TextUtils.isEmpty(tvShopInfoOfVideo.getClickUri()) ? new TVTextView.Data()
                        .setBackground(new StatusData<Drawable>().setSleep(getResources().getDrawable(R.drawable.tvvideofun_shape_oval_btn_normal)).setFocus(getResources().getDrawable(R.drawable.tvvideofun_shape_oval_btn_focused)))
                        .setText(new StatusData<String>().setSleep("进店"))
                        .setTextSizePX(new StatusData<Integer>().setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_16)))
                        .setTextColor(new StatusData<String>().setSleep("#FFFFFF"))
                        .setScale(new StatusData<Float>().setSleep(1.00f).setFocus(1.14f)) : null)
                .setOnCallback(new TVShopTitleView.OnCallback() {
                    @Override
                    public void onShopEnterClick() {
                        //跳转至店铺页面
                        VideoFunTracker.clickIntoShop(getContext(), tvShopInfoOfVideo.getReport());
                        // Coming from a shop video, entering the shop just finishes this activity.
                        // Otherwise the click URI gets videoId and videoType appended and is
                        // handed to the URI helper, if one is bound.
                        if (fromShopVideo) {
                            //如果是从店铺视频进入
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            String url = tvShopInfoOfVideo.getClickUri() + "&videoId=" + currentVideoId;
                            url = url + "&videoType=" + currentVideoType;
                            UriHandleHelper uriHandleHelper = LegoHelperBinder.getAbility().getUriHandleHelper();
                            if (uriHandleHelper != null) {
                                uriHandleHelper.handleUri(url);
                            }
                        }
                    }
                });
    }

    /**
     * 检测是否登录
     *
     * @param needToast
     * @return
     */
    private boolean doCheckLogin(boolean needToast) {
        // Returns true only when a user helper exists and reports a logged-in user. With
        // needToast, it posts onNeedPlayLoopVideo true before starting login and false on either
        // success or error, so the two events come in pairs.
        UserManagerHelper userManagerHelper = LegoHelperBinder.getAbility().getUserManagerHelper();
        if (userManagerHelper == null) {
            return false;
        }
        boolean result = userManagerHelper.isLogin();
        if (result) {
            return true;
        }
        if (needToast) {
            OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", true));
            userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", false));
                }

                @Override
                public void onError(int i, String s) {
                    OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", false));
                }
            });
        }
        return false;
    }

    private void toggleLoading(boolean isNeedShow) {
        // Loading image and list are shown one at a time. Before initViews sets the views, this
        // does nothing.
        if (ivLoadingBg == null || rvShowVideoGoods == null) return;
        ivLoadingBg.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
        rvShowVideoGoods.setVisibility(!isNeedShow ? View.VISIBLE : View.GONE);
    }

    /*------------------------------------------分隔线------------------------------------------*/

    //加入购物车
    private void addBag(TvGoodsBean tvGoodsBean) {
        // Adds to the cart using the bean's item and SKU ids.
        VideoFunWrapper.getInstance(getContext()).businessAddBag(tvGoodsBean.getItemId(), tvGoodsBean.getSkuId());
    }

    //买入
    private void toBuy(TvGoodsBean tvGoodsBean) {
        VideoFunWrapper.getInstance(getContext()).showGoodDetail(tvGoodsBean.getItemId(), tvGoodsBean.getTitle(), tvGoodsBean.getSellerId(), tvGoodsBean.getShopId(), tvGoodsBean.getEurl());
    }

    /**
     * Restores the list's last focused item, then the clicked card if there is one, so focus
     * returns to the button the user used before leaving.
     */
    public void requestLastFocus() {
        if (rvShowVideoGoods != null) {
            rvShowVideoGoods.requestLastFocusItem();
            if (clickFocusView != null) {
                clickFocusView.requestFocus();
            }
        }
    }
}
