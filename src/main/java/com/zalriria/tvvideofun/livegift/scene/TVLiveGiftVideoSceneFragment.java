/*
 * Shows a scrollable column of shop, benefit and goods cards next to a playing video, and keeps
 * its live-goods section fresh while the video is live. setData must run before onPageCreated,
 * because requestShopData reads the parameter. onPageCreated also needs the view from
 * onCreateView. It starts the shop request, and the response builds the list through
 * renderVideoScene. For live media it also starts a Handler loop: liveRunnable asks for page 1 of
 * live items, and each non-empty reply reposts it 3 seconds later. The scroll listener,
 * onPageShow, onPageHide and onPageDestroy start, pause, extend or reset that loop through the
 * shared page, flag and signature fields. Card click handlers add to bag, open details, exchange
 * score for red packets or enter the shop.
 */
package com.zalriria.tvvideofun.livegift.scene;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.cache.CacheStrategy;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.request.BussinessAddBag;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvviews.comb.TVFlashSaleView;
import com.zalriria.android.tvviews.comb.TVGoodsCardView;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comb.TVRedPacketView;
import com.zalriria.android.tvviews.comb.TVShopTitleView;
import com.zalriria.android.tvviews.core.OnItemClickListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVHorizontalProgressBar;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.rv.lm.CenterLayoutManager;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvvideofun.R;
import com.zalriria.android.tvvideofun.VideoFunWrapper;
import com.zalriria.tvvideofun.livegift.TVExchangeFragment;
import com.zalriria.tvvideofun.livegift.adapter.TVLiveGiftAdapter;
import com.zalriria.tvvideofun.livegift.model.LiveGiftBenefitInfo;
import com.zalriria.tvvideofun.livegift.model.LiveGiftGoodsInfo;
import com.zalriria.android.tvvideokit.model.TVTagInfo;
import com.zalriria.tvvideofun.livegift.model.LiveGiftLiveInfo;
import com.zalriria.tvvideofun.livegift.model.LiveGiftParameter;
import com.zalriria.tvvideofun.livegift.model.LiveGiftReduceItem;
import com.zalriria.tvvideofun.livegift.model.LiveGiftShopInfo;
import com.zalriria.tvvideofun.livegift.model.LiveGiftVideoItemInfo;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftTitleView;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A host drives this scene through ILiveGiftScene. Apart from the adapter's rows, all state lives
 * in the fields below and is reset in onPageDestroy. Callbacks from the network and the Handler
 * check the activity, isAdded and the current video id before they touch the list.
 */
public class TVLiveGiftVideoSceneFragment extends Fragment implements ILiveGiftScene {

    /**
     * Supplies request params, owned score, dialog style and the from-shop id. Several methods
     * dereference it without a null check, so it must be set before onPageCreated.
     */
    private LiveGiftParameter parameter;
    /**
     * Its id and type go into the first shop request, and its play count seeds currentPlayTimes.
     */
    private TVVideoItem videoItemBean;
    private View rootView;

    private TvRecyclerView rvShop;
    private TextView tvNewTips;
    private ImageView ivBg;

    /**
     * Reads the last completely visible position for load-more and the first attached child for
     * play-count updates.
     */
    private LinearLayoutManager layoutManager;
    private TVLiveGiftAdapter adapter;
    /**
     * Last shop response, kept so showLiveGoodsEmptyView can fall back to its recommend list once
     * live items run out.
     */
    private LiveGiftGoodsInfo goodsInfo;

    /**
     * True only while the video is treated as live. It is set from the video type in setData and
     * cleared when a live request returns nothing to show. It gates polling, the scroll listener
     * and which sections renderVideoScene builds.
     */
    private boolean currentIsLive = false;
    /**
     * Used as a staleness guard: responses whose captured id differs from this value are dropped.
     * onPageDestroy sets it to "", which also makes requestLiveData return early.
     */
    private String currentVideoId;
    private String currentVideoType;
    private String currentPlayTimes;

    /**
     * Both are created in onPageCreated. The no-argument Handler binds to the looper of the
     * calling thread, so the runnable runs there. Both are nulled in onPageDestroy, and each user
     * checks them first.
     */
    private Handler liveHandler = null;
    private Runnable liveRunnable = null;

    /**
     * Adapter index of the first live goods card, right after the live section title.
     * replaceLiveGoods removes from here to the end of the list.
     */
    private int liveGoodsStartPosition = 1;
    /**
     * Signature of the live page 1 now shown, built by buildLiveItemIdInfo. An empty value means
     * the live section has not been added yet.
     */
    private String liveGoodsCheckInfo = "";
    /**
     * A newer page 1 that arrived while the list was scrolled down. It is applied once the list is
     * idle at the top, then cleared.
     */
    private List<LiveGiftVideoItemInfo> waitRefershList = null;
    /**
     * Page of live items last requested by load-more. replaceLiveGoods resets it to 1.
     */
    private int liveGoodsPageNo = 1;
    /**
     * In-flight flags for load-more (page > 1) and polling (page 1). A live response is only used
     * if one of them is still set, so clearing them drops replies that are in flight.
     */
    private boolean isLiveGoodsLoadMore = false;
    private boolean isLiveGoodsGetNew = false;

    /**
     * The goods card last clicked, remembered so requestLastFocus can put focus back on it after a
     * detail screen.
     */
    private View clickFocusView;

    @Override
    public void setData(LiveGiftParameter parameter, TVVideoItem videoItemBean) {
        this.parameter = parameter;
        this.videoItemBean = videoItemBean;
        // Live status comes only from the video type. A null videoItemBean would throw here.
        currentIsLive = TVLiveChecker.isLiveMedia(videoItemBean.getVideoType());
        currentPlayTimes = videoItemBean.getPlayTimes();
    }

    @Override
    public void onOwnedScoreChanged(int ownedScore) {
        if (parameter == null) return;
        if (adapter == null) return;
        if (parameter.getOwnedScore() == ownedScore) return;

        for (int index = 0; index < adapter.getDataList().size(); index++) {
            ViewsData d = adapter.getDataList().get(index);
            if (d instanceof TVRedPacketView.Data) {
                ((TVRedPacketView.Data) d).setCurrentScore(ownedScore);
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tvvideofun_fragment_livegift_scene_video, container, false);
            rvShop = (TvRecyclerView) rootView.findViewById(R.id.livegift_rv_shop);
            tvNewTips = (TextView) rootView.findViewById(R.id.zalriria_video_tv_new_tip);
            ivBg = (ImageView) rootView.findViewById(R.id.iv_left_bg);
            initView();
        }
        return rootView;
    }

    private void initView() {
        // Builds the adapter and wires the list. It runs once, from the first onCreateView.
        adapter = new TVLiveGiftAdapter();

        layoutManager = new CenterLayoutManager(getContext());
        rvShop.setLayoutManager(layoutManager);
        rvShop.setAdapter(adapter);
        // Focus is not forced onto the first child, and vertical key presses cannot move focus out
        // of the list. Removing the item animator means the frequent notifyItemChanged calls
        // redraw rows without change animations.
        rvShop.setIsFirstChildFocus(false);
        rvShop.setCanFocusOutVertical(false);
        rvShop.setItemAnimator(null);
        // Routes the BACK key-down to onBackPressed. A true result consumes the key; every other
        // key passes through.
        rvShop.setKeyinterceptor(new TvRecyclerView.KeyInterceptor() {
            @Override
            public boolean intercept(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return onBackPressed();
                    }
				}
				return false;
			}
		});

        // Handles two live-only cases once scrolling stops. At the top, it applies a deferred page
        // 1. Otherwise, if the last row is fully visible, it asks for the next page. For example,
        // pageNo 1 becomes 2 and requestLiveData(2) is called. isLiveGoodsLoadMore stays set until
        // that response arrives, so repeated idle events do not send duplicate requests.
        rvShop.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (currentIsLive == false) {
                        return;
                    }

                    // canScrollVertically(-1) returning false means the list cannot scroll further
                    // up, so it is at the top.
                    if (rvShop != null && !rvShop.canScrollVertically(-1)) {
                        if (waitRefershList != null && waitRefershList.size() > 0) {
                            replaceLiveGoods(waitRefershList, buildLiveItemIdInfo(waitRefershList));
                            waitRefershList = null;
                        }
                    } else {
                        // Compares against the adapter count minus one. With 10 rows, load-more
                        // fires only when position 9 is completely visible.
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                            if (isLiveGoodsLoadMore) return;
                            isLiveGoodsLoadMore = true;
                            liveGoodsPageNo++;
                            requestLiveData(liveGoodsPageNo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called with key codes from the video side. On DPAD_LEFT it moves focus into the list. It
     * reuses the last focused child only if that child is shown, still has something focusable and
     * is still attached.
     */
    public void onVideoKeyDownChanged(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (rvShop == null) return;
            View view = rvShop.getLastFocusChildView();
            if (view != null && !view.isShown()) {
                view = null;
            }
            if (view != null && !view.hasFocusable()) {
                view = null;
            }
            if (view == null || view.getParent() == null) {
                // Otherwise it takes the first attached child whose paired data row has a view
                // type other than -1 or 20006. Child index i is paired with data index i, and the
                // loop stops at the adapter size. If no child qualifies, focusIndex stays 0.
                int focusIndex = 0;
                for (int index = 0; index < rvShop.getChildCount(); index++) {
                    if (index >= adapter.getItemCount()) break;
                    ViewsData d = adapter.getDataList().get(index);
                    if (d.getViewType() != -1 && d.getViewType() != 20006) {
                        focusIndex = index;
                        break;
                    }
                }
                // The bound check prevents getChildAt from returning null when the list has no
                // attached children at all.
                if (focusIndex < rvShop.getChildCount()) {
                    rvShop.getChildAt(focusIndex).requestFocus();
                }
            } else {
                view.requestFocus();
            }
        }
    }

    @Override
    public void onPageCreated() {
        if (ivBg == null) return;
        ivBg.setImageResource(R.drawable.tvvideofun_right_loading_bg);

        liveHandler = new Handler();
        // One poll step. The flag blocks a second page-1 request while one is pending, and the
        // response clears it again. Rescheduling happens in requestLiveData's callback, not here.
        liveRunnable = new Runnable() {
            @Override
            public void run() {
                if (isLiveGoodsGetNew) return;
                isLiveGoodsGetNew = true;
                requestLiveData(1);
            }
        };

        // Only this request starts anything. Polling begins from its response when the video is
        // live.
        if (videoItemBean != null) {
            requestShopData(videoItemBean.getId(), videoItemBean.getVideoType());
        }
    }

    @Override
    public void onPageShow() {
        if (currentIsLive == false) return;
        if (liveRunnable == null) return;
        if (liveHandler == null) return;
        liveHandler.removeCallbacks(liveRunnable);
        liveHandler.postDelayed(liveRunnable, 3000);
    }

    @Override
    public void onPageHide() {
        if (liveRunnable == null) return;
        liveHandler.removeCallbacks(liveRunnable);

        isLiveGoodsGetNew = false;
        isLiveGoodsLoadMore = false;
    }

    @Override
    public void onPageDestroy() {
        if (adapter != null) {
            adapter.clearDataList();
        }
        isLiveGoodsGetNew = false;
        isLiveGoodsLoadMore = false;
        currentIsLive = false;
        currentVideoId = "";
        liveGoodsPageNo = 1;
        liveGoodsStartPosition = 1;
        liveGoodsCheckInfo = "";
        waitRefershList = null;

        goodsInfo = null;

        if (liveHandler != null && liveRunnable != null) {
            liveHandler.removeCallbacks(liveRunnable);
        }
        liveHandler = null;
        liveRunnable = null;
    }

    /**
     * Stores the count for shop cards built later. It also updates the live title card directly
     * when the first attached child is a TVShopTitleView, without rebuilding the list.
     */
    public void onPlayTimesUpdate(String times) {
        currentPlayTimes = times;
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            View v = layoutManager.getChildAt(0);
            if (v instanceof TVShopTitleView) {
                ((TVShopTitleView) v).updateFollowerTip(times);
            }
        }
    }

    /**
     * After delayedSecond seconds, records leaving the video page and entering the detail page.
     * For example, a countdown of "5" gives 5000 ms. Nothing is scheduled when the value is 0 or
     * less, or when the handler is gone.
     */
    private void checkDetailTracker(int delayedSecond) {
        if (delayedSecond > 0 && liveHandler != null) {
            liveHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    TVLiveGiftTracker.exitVideoPage(getContext());
                    TVLiveGiftTracker.enterDetailPage(getContext());
                }
            }, (long) delayedSecond * 1000);
        }
    }

    /**
     * Records the id and type before requesting, so the callback and later live requests use the
     * same video. Caching is disabled, so each call goes to the network.
     */
    private void requestShopData(final String videoId, final String videoType) {
        currentVideoId = videoId;
        currentVideoType = videoType;
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setCacheStrategy(CacheStrategy.none())
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getVideoPublisher", "2.0", params))
                        .setNetCallback(new ANetCallback<LiveGiftGoodsInfo>() {
                            @Override
                            public void onResult(AResponse<LiveGiftGoodsInfo> response) {
                                if (getActivity() == null || getActivity().isFinishing()) return;
                                // Drops a reply for a video that is no longer current, for example
                                // after onPageDestroy cleared the id.
                                if (!TextUtils.equals(videoId, currentVideoId)) return;
                                goodsInfo = response.getData();

                                if (goodsInfo != null) {
                                    renderVideoScene(goodsInfo);
                                    // The first live poll is posted with no delay, so the live
                                    // section appears right after the shop content. A non-live
                                    // video only clears any pending poll.
                                    if (liveHandler != null && liveRunnable != null) {
                                        liveHandler.removeCallbacks(liveRunnable);
                                        if (currentIsLive) {
                                            liveHandler.post(liveRunnable);
                                        }
                                    }
                                    // Parses the countdown with string2Int, which feeds
                                    // checkDetailTracker.
                                    checkDetailTracker(ViewsUtil.string2Int(goodsInfo.getExposeCountdown()));
                                }
                            }
                        })
        );
    }

    /**
     * Requests one page of live items for the current video. pageNo 1 is a poll, and larger values
     * are load-more.
     */
    private void requestLiveData(final int pageNo) {
        if (TextUtils.isEmpty(currentVideoId)) return;
        Map<String, Serializable> params = parameter.getRequestVideoParams();
        params.put("videoId", currentVideoId);
        params.put("videoType", currentVideoType);
        params.put("pageNo", pageNo);

        // Captured so the response can be checked against the video that was current when the
        // request was sent.
        final String finalVideoId = currentVideoId;
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getVideoItem", "1.0", params))
                        .setNetCallback(new ANetCallback<LiveGiftLiveInfo>() {
                            @Override
                            public void onResult(AResponse<LiveGiftLiveInfo> response) {
                                // A reply is ignored if neither flag is set, which means the page
                                // was hidden or destroyed since the request. The flag for this
                                // page kind is cleared before the lifecycle checks, so a dropped
                                // reply still frees the next request.
                                if (isLiveGoodsGetNew == false && isLiveGoodsLoadMore == false) return;
                                if (pageNo == 1) {
                                    isLiveGoodsGetNew = false;
                                } else {
                                    isLiveGoodsLoadMore = false;
                                }
                                if (getActivity() == null || getActivity().isFinishing()) return;
                                if (!isAdded()) return;
                                // Stale-video guard. onPageDestroy's empty id also fails this
                                // check.
                                if (!TextUtils.equals(finalVideoId, currentVideoId)) return;

                                final LiveGiftLiveInfo liveInfo = response.getData();
                                // The reply is treated as live data when it is non-null and either
                                // the list already holds more than one row or the reply has items.
                                // Each such reply schedules the next poll 3 seconds later. For
                                // example, if only the shop card is shown (count 1) and the items
                                // are empty, the else branch runs.
                                if (liveInfo != null && (adapter.getItemCount() > 1 || liveInfo.getItemList() != null && liveInfo.getItemList().size() > 0)) {
                                    showLiveGoodsView(pageNo, liveInfo);
                                    if (liveHandler != null && liveRunnable != null) {
                                        liveHandler.removeCallbacks(liveRunnable);
                                        liveHandler.postDelayed(liveRunnable, 3000);
                                    }
                                } else {
                                    if (liveHandler != null && liveRunnable != null) {
                                        liveHandler.removeCallbacks(liveRunnable);
                                    }
                                    // Live mode ends here: polling is removed, the scroll listener
                                    // and onPageShow stop acting, and the cached recommend list
                                    // may be shown instead.
                                    currentIsLive = false;
                                    showLiveGoodsEmptyView();
                                }
                            }
                        })
        );
    }

    /**
     * Builds the whole list from the shop response and replaces the adapter's rows. Each non-empty
     * section gets a title row, then its cards. The tracker's first item id is reset and then
     * overwritten by each later section, so the first item of the last non-empty section is kept.
     * Live cards added afterwards overwrite it again.
     */
    private void renderVideoScene(LiveGiftGoodsInfo data) {
        ivBg.setImageDrawable(null);
        TVLiveGiftTracker.setFirstItemId(getContext(), "");
        if (data == null) return;

        List<ViewsData> list = new ArrayList<>();
        // The goods info is passed where a LiveGiftShopInfo is expected. It serves as the shop
        // data, and the card appears only when it has a name.
        if (!TextUtils.isEmpty(data.getName())) {
            list.add(buildShopCardData(data));
        }

        if (data.getBenefitList() != null && data.getBenefitList().size() > 0) {
            list.add(new TVLiveGiftTitleView.Data().setTitle("店铺权益")
                    .setTxtColor("#FFFFFF")
                    .setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_24))
                    .setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_8)));
            for (LiveGiftBenefitInfo info : data.getBenefitList()) {
                // list.size() is read before the add, so each red packet gets the index it will
                // have in the adapter. With the shop card and the title already added, the first
                // packet gets 2. The click handler looks its row up by this index.
                list.add(buildRedPackData(info, list.size()));
            }
        }

        // The static goods sections appear only for non-live videos. For live ones, the live
        // section is appended later by showLiveGoodsView.
        if (currentIsLive == false) {
            if (data.getVideoItemList() != null && data.getVideoItemList().size() > 0) {
                TVLiveGiftTracker.setFirstItemId(getContext(), data.getVideoItemList().get(0).getItemId());
                list.add(new TVLiveGiftTitleView.Data().setTitle("视频推荐宝贝")
                        .setTxtColor("#FFFFFF")
                        .setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_24))
                        .setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_8)));
                for (LiveGiftVideoItemInfo info : data.getVideoItemList()) {
                    list.add(buildGoodsCardData(info));
                }
            }

            if (data.getReduceItemList() != null && data.getReduceItemList().size() > 0) {
                TVLiveGiftTracker.setFirstItemId(getContext(), data.getReduceItemList().get(0).getItemId());
                list.add(new TVLiveGiftTitleView.Data().setTitle("限时秒杀")
                        .setTxtColor("#FFFFFF")
                        .setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_24))
                        .setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_8)));
                for (LiveGiftReduceItem info : data.getReduceItemList()) {
                    list.add(buildFlashSaleData(info));
                }
            }

            if (data.getShopItemList() != null && data.getShopItemList().size() > 0) {
                TVLiveGiftTracker.setFirstItemId(getContext(), data.getShopItemList().get(0).getItemId());
                list.add(new TVLiveGiftTitleView.Data().setTitle("店铺宝贝")
                        .setTxtColor("#FFFFFF")
                        .setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_24))
                        .setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_8)));
                for (LiveGiftVideoItemInfo info : data.getShopItemList()) {
                    list.add(buildGoodsCardData(info));
                }
            }

            if (data.getRecommendItemList() != null && data.getRecommendItemList().size() > 0) {
                TVLiveGiftTracker.setFirstItemId(getContext(), data.getRecommendItemList().get(0).getItemId());
                list.add(new TVLiveGiftTitleView.Data().setTitle("猜你喜欢")
                        .setTxtColor("#FFFFFF")
                        .setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_24))
                        .setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_8)));
                for (LiveGiftVideoItemInfo info : data.getRecommendItemList()) {
                    list.add(buildGoodsCardData(info));
                }
            }
        }
        adapter.setDataList(list);
    }

    /**
     * The fallback when live data is empty. It acts only when the list has at most one row, such
     * as the lone shop card, and then appends the cached recommend section. With 3 rows already
     * present it only clears the background.
     */
    private void showLiveGoodsEmptyView() {
        ivBg.setImageDrawable(null);
        if (goodsInfo == null) return;
        if (adapter.getItemCount() > 1) return;

        List<ViewsData> list = new ArrayList<>();
        if (goodsInfo.getRecommendItemList() != null && goodsInfo.getRecommendItemList().size() > 0) {
            TVLiveGiftTracker.setFirstItemId(getContext(), goodsInfo.getRecommendItemList().get(0).getItemId());
            list.add(new TVLiveGiftTitleView.Data().setTitle("猜你喜欢")
                    .setTxtColor("#FFFFFF")
                    .setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_24))
                    .setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_8)));
            for (LiveGiftVideoItemInfo info : goodsInfo.getRecommendItemList()) {
                list.add(buildGoodsCardData(info));
            }
        }
        adapter.addDataList(list);
    }

    /**
     * Merges one page of live items into the list. It ignores empty pages and calls made before
     * the view exists.
     */
    private void showLiveGoodsView(int curPageNo, LiveGiftLiveInfo data) {
        if (data == null) return;
        if (data.getItemList() == null || data.getItemList().isEmpty()) return;
        if (layoutManager == null) return;

        List<LiveGiftVideoItemInfo> itemList = data.getItemList();
        // This is the first page 1 shown. The section title is added once, and the count after it
        // becomes the start index. With the shop card plus the title, the count is 2, so the first
        // live card sits at index 2.
        if (curPageNo == 1 && TextUtils.isEmpty(liveGoodsCheckInfo)) {
            adapter.addData(new TVLiveGiftTitleView.Data().setTitle("直播中的宝贝")
                    .setTxtColor("#FFFFFF")
                    .setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_24))
                    .setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_8)));
            liveGoodsStartPosition = adapter.getItemCount();

            addLiveGoodsData(itemList);
            liveGoodsCheckInfo = buildLiveItemIdInfo(itemList);
        } else if (curPageNo == 1) {
            String info = buildLiveItemIdInfo(itemList);
            if (info.equalsIgnoreCase(liveGoodsCheckInfo)) {
                return;
            }
            if (rvShop != null && !rvShop.canScrollVertically(-1)) {
                replaceLiveGoods(itemList, info);
            } else {
                waitRefershList = itemList;
                showNewHintTip("宝贝上新啦，回到第一个商品查看");
            }
        } else if (curPageNo > 1) {
            addLiveGoodsData(itemList);
        }
    }

    /**
     * Builds a signature with one "id_index_tag," entry per item. For example, items (A, 1, hot)
     * and (B, 2, empty tag) give "A_1_hot,B_2_,". Order, index and tag changes all alter it. A
     * null list gives "".
     */
    private String buildLiveItemIdInfo(List<LiveGiftVideoItemInfo> itemList) {
        StringBuilder builder = new StringBuilder();
        if (itemList != null) {
            for (LiveGiftVideoItemInfo i : itemList) {
                builder.append(i.getItemId()).append("_").append(i.getIndex()).append("_").append(i.getTag()).append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Swaps in itemList, whose id info is info, as a fresh page 1 of live cards and hides the
     * new-items tip.
     */
    private void replaceLiveGoods(List<LiveGiftVideoItemInfo> itemList, String info) {
        hideNewHintTip();

        // The count is everything from the first live card to the end. With 12 items and a start
        // of 5 it removes 7 items, positions 5 to 11, and then appends the new list.
        adapter.removeRangeData(liveGoodsStartPosition, adapter.getItemCount() - liveGoodsStartPosition);
        addLiveGoodsData(itemList);
        // The new signature becomes the baseline for later polls, and load-more restarts from page
        // 2.
        liveGoodsCheckInfo = info;
        liveGoodsPageNo = 1;
    }

    /**
     * An empty list adds nothing and leaves the tracker id unchanged. The list itself must not be
     * null.
     */
    private void addLiveGoodsData(List<LiveGiftVideoItemInfo> itemList) {
        List<ViewsData> list = new ArrayList<>();
        if (itemList.size() > 0) {
            TVLiveGiftTracker.setFirstItemId(getContext(), itemList.get(0).getItemId());
            for (LiveGiftVideoItemInfo info : itemList) {
                list.add(buildGoodsCardData(info));
            }
            adapter.addDataList(list);
        }
    }

    /**
     * The tip stays visible until replaceLiveGoods hides it.
     */
    private void showNewHintTip(String tip) {
        tvNewTips.setText(tip);
        tvNewTips.setVisibility(View.VISIBLE);
    }

    private void hideNewHintTip() {
        tvNewTips.setVisibility(View.GONE);
    }

    /**
     * Builds a flash-sale card. An exposure event is logged every time this builds a card, not
     * when it is shown. The prices and discount are HTML strings rendered through Html.fromHtml.
     */
    private TVFlashSaleView.Data buildFlashSaleData(LiveGiftReduceItem itemInfo) {
        TVLiveGiftTracker.expose_limitreduction(getContext(), itemInfo.getReport());
        int textSize = ViewsUtil.getDimen(R.dimen.values_sp_10);
        float radius = ViewsUtil.getDimen(R.dimen.values_dp_14);
        Drawable background = DrawableUtil.buildGradientDrawable("#FFD7C3", "#FFD7C3", radius);
        Drawable progressBg = DrawableUtil.buildGradientDrawable("#FF483D", "#FF483D", radius);
        Drawable discountBg = DrawableUtil.buildGradientDrawable("#FC9A6C", "#FF1B00", ViewsUtil.getDimen(R.dimen.values_dp_9));
        return new TVFlashSaleView.Data()
                .setGoodMoney(Html.fromHtml(itemInfo.getNormalPrice()))
                .setGoodPay(Html.fromHtml(itemInfo.getFinalPrice()))
                .setGoodTile(itemInfo.getTitle())
                .setDiscount(Html.fromHtml(itemInfo.getRightText()))
                .setEndTime(itemInfo.getProgressTitle())
                .setGoodPicUrl(itemInfo.getPictureUrl())
                .setProgressBarData(TextUtils.isEmpty(itemInfo.getProgress()) ? null : new TVHorizontalProgressBar.Data()
                        .setInitProgress(ViewsUtil.string2Int(itemInfo.getProgress()))
                        .setMaxProgress(100)
                        .setText(itemInfo.getProgressText())
                        .setMinLimitProgress(40)
                        .setBarHeight(ViewsUtil.getDimen(R.dimen.values_dp_14))
                        .setType(1)
                        .setTextFlowPadding(ViewsUtil.getDimen(R.dimen.values_dp_4))
                        .setDotImageUrl(new StatusData<String>().setSleep(itemInfo.getProgressLogo()))
                        .setBarDrawable(new StatusData<Drawable>().setSleep(progressBg))
                        .setBgDrawable(new StatusData<Drawable>().setSleep(background))
                        .setTextColor(new StatusData<String>().setSleep("#FFFFFF"))
                        .setTextSize(new StatusData<Integer>().setSleep(textSize))
                )
                .setDiscountBackground(new StatusData<Drawable>()
                        .setSleep(discountBg)
                )
                .setBackground(new StatusData<Drawable>()
                        .setFocus(DrawableUtil.getDrawable(R.drawable.tvviews_bg_base_focus))
                )
                .setScale(new StatusData<Float>()
                        .setSleep(1f)
                        .setFocus(1.08f)
                )
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OceanRouter.get().build(itemInfo.getClickUri()).navigation(getContext());

                        TVLiveGiftTracker.click_limitreduction(getContext(), itemInfo.getReport());
                    }
                });
    }

    /**
     * Builds a goods card and logs its exposure. The tag drawables depend on whether a tag is
     * present. The card shows the tag text, or the item's index when the tag is empty.
     */
    private TVGoodsCardView.Data buildGoodsCardData(final LiveGiftVideoItemInfo videoItemInfo) {
        TVLiveGiftTracker.expose_shopitemlist(getContext(), videoItemInfo.getReport());

        String tag = videoItemInfo.getTag();
        boolean checkTag = !TextUtils.isEmpty(tag);
        StatusData<Drawable> tagBackground;
        if (checkTag) {
            tagBackground = new StatusData<Drawable>()
                    .setSleep(DrawableUtil.getDrawable(R.drawable.tvvideofun_bg_live_goods_tag_hot))
                    .setWake(DrawableUtil.getDrawable(R.drawable.tvvideofun_bg_live_goods_tag_hot))
                    .setFocus(DrawableUtil.getDrawable(R.drawable.tvvideofun_bg_live_goods_tag_hot_focus));
        } else {
            tagBackground = new StatusData<Drawable>()
                    .setSleep(DrawableUtil.getDrawable(R.drawable.tvvideofun_bg_live_goods_tag))
                    .setWake(DrawableUtil.getDrawable(R.drawable.tvvideofun_bg_live_goods_tag))
                    .setFocus(DrawableUtil.getDrawable(R.drawable.tvvideofun_bg_live_goods_tag_focus));
        }

        List<TVRebateView.Data> rebateList = new ArrayList<>();
        String price = videoItemInfo.getDisplayPrice();
        String soldText = "";
        String soldColor = "";
        // Each non-null tag info becomes one rebate chip. Horizontal padding is used only when
        // both the background color and the number are non-empty, and is 0 otherwise.
        if (videoItemInfo.getZalririaTag() != null && !videoItemInfo.getZalririaTag().isEmpty()) {
            soldText = "到手约";
            int colorValueRadius = ViewsUtil.getDimen(R.dimen.values_dp_6);
            int valuePadding = ViewsUtil.getDimen(R.dimen.values_dp_4);
            for (TVTagInfo info : videoItemInfo.getZalririaTag()) {
                if (info == null) continue;

                boolean valid = !TextUtils.isEmpty(info.getTagBgColor()) && !TextUtils.isEmpty(info.getMsgNum());
                rebateList.add(
                        new TVRebateView.Data()
                                .setTxtData(new TVTextView.Data()
                                        .setText(new StatusData<String>().setSleep(info.getMsgNum()))
                                        .setTextSizePX(new StatusData<Integer>().setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_12)))
                                        .setTextColor(new StatusData<String>().setSleep(info.getMsgNumTxtColor())))
                                .setBackground(buildColorDrawable(info.getTagBgColor(), colorValueRadius))
                                .setTagUrl(info.getTagImg())
                                .setPadding(valid ? valuePadding : 0, 0, valid ? valuePadding : 0, 0)
                );
            }

            // When the price contains the sold prefix, the prefix is cut out and shown separately
            // in red. For example, price "<prefix> 99" becomes "99". Otherwise the prefix is
            // blanked, and with no tag infos it is never set.
            if (!TextUtils.isEmpty(price) && price.contains(soldText)) {
                price = price.replace(soldText, "").trim();
                soldColor = "#FF3300";
            } else {
                soldText = "";
            }
        }

        return new TVGoodsCardView.Data()
                .setBtnLeft("一键加购")
                .setBtnRight("马上抢")
                .setTag(checkTag ? tag : videoItemInfo.getIndex())
                .setTagDrawable(tagBackground)
                .setPrice(price)
                .setGoodsTitle(videoItemInfo.getTitle())
                .setTitleTextColor(new StatusData<String>()
                        .setSleep("#191919")
                )
                .setCoverRadiusPX(new StatusData<Integer>()
                        .setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_12))
                )
                .setCoverUrl(videoItemInfo.getPictureUrl())
                .setSold(soldText)
                .setSoldTextColor(new StatusData<String>().setSleep(soldColor))
                .setScale(new StatusData<Float>()
                        .setSleep(1f)
                        .setWake(1f)
                        .setFocus(1.08f)
                )
                .setRebateDataList(rebateList)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, ViewsData viewsData) {
                        // Button 0 adds to the bag, and any other position buys. The clicked card
                        // is kept for requestLastFocus.
                        clickFocusView = view;
                        if (position == 0) {
                            addBag(videoItemInfo);
                        } else {
                            toBuy(videoItemInfo);
                        }
                    }
                });
    }

    /**
     * Builds a red-packet card that shows progress toward its score threshold. Exposure is logged
     * here. position is the row index assigned in renderVideoScene.
     */
    private ViewsData buildRedPackData(final LiveGiftBenefitInfo itemInfo, final int position) {
        TVLiveGiftTracker.expose_shopred_exchange(getContext(), itemInfo.getReport());

        int textSize = ViewsUtil.getDimen(R.dimen.values_dp_14);
        float radius = ViewsUtil.getDimen(R.dimen.values_dp_30);
        Drawable background = DrawableUtil.buildGradientDrawable("#FFCA80", "#FFA66B", radius);
        Drawable progressBg = DrawableUtil.buildGradientDrawable("#FF7471", "#FF7471", radius);

        SpannableString titleSpan = new SpannableString(itemInfo.getMoneyValue() + itemInfo.getMoneyUnit() + "\n" + itemInfo.getDetail1());
        // The money value is bold and sized by length: 48dp for 1 to 3 characters, 36dp for longer
        // or empty values. "5" gets 48dp and "1000" gets 36dp. Both spans cover only the value,
        // not the unit or the detail line.
        int moneyValueLength = TextUtils.isEmpty(itemInfo.getMoneyValue()) ? 0 : itemInfo.getMoneyValue().length();
        if (moneyValueLength == 0 || moneyValueLength > 3) {
            titleSpan.setSpan(new AbsoluteSizeSpan(ViewsUtil.getDimen(R.dimen.values_dp_36), false), 0, moneyValueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            titleSpan.setSpan(new AbsoluteSizeSpan(ViewsUtil.getDimen(R.dimen.values_dp_48), false), 0, moneyValueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, moneyValueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A missing parameter counts as zero score. The bar's maximum is the parsed threshold, and
        // state 1 marks an exchangeable packet (-1 otherwise).
        int ownedScore = parameter != null ? parameter.getOwnedScore() : 0;
        int curThreshold = ViewsUtil.string2Int(itemInfo.getThreshold());
        return new TVRedPacketView.Data()
                .setCurrentScore(ownedScore)
                .setMoneyDesc(titleSpan)
                .setTitle(itemInfo.getTitle())
                .setTitleColor(new StatusData<Integer>()
                        .setSleep(0xFFFFFFFF)
                )
                .setScoreDesc(itemInfo.getDetail2())
                .setScoreDescColor(new StatusData<Integer>()
                        .setSleep(0xFFFFFFFF)
                )
                .setState(itemInfo.isFocusable() ? 1 : -1)
                .setBackgroundImgUrl(new StatusData<String>()
                        .setSleep(itemInfo.getBgImg())
                )
                .setProgressBarData(new TVHorizontalProgressBar.Data()
                        .setMaxProgress(curThreshold)
                        .setBgDrawable(new StatusData<Drawable>().setSleep(progressBg))
                        .setBarDrawable(new StatusData<Drawable>().setSleep(background))
                        .setTextSize(new StatusData<Integer>().setSleep(textSize))
                        .setTextColor(new StatusData<String>().setSleep("#67000D"))
                )
                .setExchangeTxtColor(new StatusData<Integer>()
                        .setSleep(Color.parseColor("#67000D"))
                )
                .setExchangeBackground(new StatusData<Drawable>()
                        .setSleep(background)
                )
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TVLiveGiftTracker.click_shopred_exchange(getContext(), itemInfo.getReport());
                        // A user who is not logged in gets the login flow, and the click stops
                        // there.
                        if (doCheckLogin(true)) {
                            // Reads the row at the stored index, so the state check uses the
                            // adapter's current data. A shorter list or a different row type gives
                            // null, and nothing happens.
                            final TVRedPacketView.Data data = position < adapter.getDataList().size() && adapter.getDataList().get(position) instanceof TVRedPacketView.Data ? (TVRedPacketView.Data) adapter.getDataList().get(position) : null;
                            if (data != null && parameter != null && data.getState() == 1) {
                                int diff;
                                // With enough score, the exchange dialog opens at the root view's
                                // width. A successful, begun exchange broadcasts the remaining
                                // score, shows any tips and sets the row to state 0 so it is no
                                // longer exchangeable.
                                if (itemInfo.getThresholdInt() <= parameter.getOwnedScore()) {
                                    TVExchangeFragment.TvExchangeFragmentBean.Data envelopeData = new TVExchangeFragment.TvExchangeFragmentBean.Data();
                                    envelopeData.setEnvelopeValue(itemInfo.getMoneyValue());
                                    envelopeData.setSubTitle(itemInfo.getTitle());
                                    envelopeData.setEnvelopeValueUnit(itemInfo.getMoneyUnit());
                                    envelopeData.setEnvelopeValueDesc(itemInfo.getDetail2());
                                    envelopeData.setOutDate(itemInfo.getGetTopRightTxt());
                                    envelopeData.setReport(itemInfo.getReport());
                                    TVExchangeFragment.showExchangeFragment(getChildFragmentManager(), rootView.getWidth(), 0, parameter.getStyle(), itemInfo.getRequestParams(), envelopeData)
                                            .setOnCallback(new TVExchangeFragment.OnCallback() {
                                                @Override
                                                public void onExchange(boolean isSuccess, boolean isBegin, int remainingScore, String remaining, List<String> tips) {
                                                    if (isSuccess && isBegin) {
                                                        OceanEventBus.get().post(new OceanEvent("onOwnedScoreChanged", remainingScore));
                                                        if (tips != null) {
                                                            showTipList(tips);
                                                        }
                                                        try {
                                                            data.setState(0);
                                                            adapter.notifyItemChanged(position);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                } else if ((diff = itemInfo.getThresholdInt() - parameter.getOwnedScore()) <= 100) {
                                    showTipList(Arrays.asList("仅差" + diff + "积分", "快去赚取积分吧"));
                                } else {
                                    showTipList(Arrays.asList("您的积分不足哦", "快去赚取积分吧"));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds the shop title card. Live videos show the adjusted play count with a suffix and a
     * live badge; otherwise the rank title is shown. The enter button appears only when there is a
     * click URI.
     */
    private ViewsData buildShopCardData(final LiveGiftShopInfo shopInfo) {
        return new TVShopTitleView.Data()
                .setTitle(shopInfo.getName())
                .setTitleWidth(ViewsUtil.getDimen(R.dimen.values_dp_196))
                .setIconUrl(shopInfo.getProfilePic())
                .setTagUrl(shopInfo.getBizLogo())
                .setTagBackground(getResources().getDrawable(R.drawable.tvvideofun_shape_title_label))
                .setScoreUrl(shopInfo.getRankImage())
                .setAlpha(new StatusData<Float>()
                        .setSleep(0.85f)
                        .setFocus(1f)
                )
                .setFollowerTip(currentIsLive ? ViewsUtil.getAdjustNum(currentPlayTimes) + "观看" : shopInfo.getRankTitle())
                .setLiveStatus(currentIsLive ? "直播中" : null)
                .setStyle(TVLiveGiftAdapter.buildShopTitleStyle())
                .setShopEnterData(TextUtils.isEmpty(shopInfo.getClickUri()) ? null : TVLiveGiftAdapter.buildShopEnterStyle())
                .setOnCallback(new TVShopTitleView.OnCallback() {
                    @Override
                    public void onShopEnterClick() {
                        if (parameter == null) return;

                        TVLiveGiftTracker.click_intoshop(getContext(), shopInfo.getClickReport());

                        //如果当前页面的上一页来自店铺
                        if (!TextUtils.isEmpty(parameter.getFromShopId())) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            String url = shopInfo.getClickUri() + "&videoId=" + currentVideoId;
                            url = url + "&videoType=" + currentVideoType;
                            OceanRouter.get().build(url).navigation(getContext());
                        }
                    }
                });
    }

    /**
     * Logs the click, then adds the item and sku to the bag. The login check uses request code
     * 100. When the user is not logged in, the add runs from the login callback, which does not
     * read the codes.
     */
    private void addBag(LiveGiftVideoItemInfo videoItemInfo) {
        TVLiveGiftTracker.click_addcart(getContext(), videoItemInfo.getReport());

        final String itemId = videoItemInfo.getItemId();
        final String skuId = videoItemInfo.getSkuId();
        final BussinessAddBag bussinessAddBag = new BussinessAddBag(ContentWrapperManager.getInstance().getContentWrapper(getContext()));
        if (UserManager.get().isLogin(100)) {
            bussinessAddBag.businessAddBag(itemId, skuId);
        } else {
            UserManager.get().toLogin(getContext(), 100, new ILoginCallback() {
                @Override
                public void onResult(int reqCode, int resCode, String content) {
                    bussinessAddBag.businessAddBag(itemId, skuId);
                }
            });
        }
    }

    /**
     * Opens the half-screen detail only if its mapper class is loaded. A ClassNotFoundException
     * falls back to routing the item's click URI.
     */
    private void toBuy(LiveGiftVideoItemInfo videoItemInfo) {
        TVLiveGiftTracker.click_detailgo(getContext(), videoItemInfo.getReport());

        try {
            Class.forName("com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper");
            VideoFunWrapper.getInstance(getContext()).showGoodDetail(
                    videoItemInfo.getItemId(),
                    videoItemInfo.getTitle(),
                    videoItemInfo.getSellerId(),
                    videoItemInfo.getShopId(),
                    videoItemInfo.getEurl());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            OceanRouter.get().build(videoItemInfo.getClickUri()).navigation(getContext());
        }
    }

    /**
     * Entry 0 is the toast title and entry 1 the message, with "" for either when missing. The
     * toast is anchored to rootView.
     */
    private void showTipList(List<String> list) {
        String title = list.size() > 0 ? list.get(0) : "";
        String message = list.size() > 1 ? list.get(1) : "";
        TVToast.buildToast(getActivity()).archView(rootView).title(title).message(message).build().show();
    }

    /**
     * Returns true only for a logged-in user. A missing context or helper gives false. With
     * onEvent set, it posts a loop-video flag of true, starts login and posts false on success or
     * error. It still returns false at once, so the click has to be repeated after login.
     */
    private boolean doCheckLogin(boolean onEvent) {
        if (getContext() == null) return false;

        UserManagerHelper helper = LegoHelperBinder.getAbility().getUserManagerHelper();
        if (helper == null) return false;

        final boolean isLogin = helper.isLogin();
        if (isLogin) {
            return true;
        } else {
            if (onEvent) {
                final UserManagerHelper managerHelper = helper;
                OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", true));
                managerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", false));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        OceanEventBus.get().post(new OceanEvent("onNeedPlayLoopVideo", false));
                    }
                });
            }
            return false;
        }
    }

    public boolean onBackPressed() {
        // Handles back only when the list has focus and the last focused position is past 1. The
        // last focused goods card gets setKeyVertical(true) first.
        if (rvShop != null && rvShop.hasFocus() && rvShop.getmLastFocusPosition() > 1) {
            try {
                View view = rvShop.getLastFocusChildView();
                if (view != null && view instanceof TVGoodsCardView) {
                    ((TVGoodsCardView)view).setKeyVertical(true);
                }

                // Finds the first attached goods card. If it already holds focus, back falls
                // through and returns false. Otherwise focus jumps to the first goods card and the
                // key is consumed.
                int count = rvShop.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = rvShop.getChildAt(i);
                    if (child != null && child instanceof TVGoodsCardView) {
                        if (child.hasFocus()) {
                            break;
                        }
                        focusFirstGoodCard();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The root is made focusable briefly, so focus has a holder while the list scrolls to 0. The
     * search is posted to run after layout, so the new children exist. The root then gives up
     * focusability again.
     */
    private void focusFirstGoodCard() {
        rootView.setFocusable(true);
        rootView.requestFocus();

        rvShop.scrollToPosition(0);
        rvShop.post(new Runnable() {
            @Override
            public void run() {
                int count = rvShop.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = rvShop.getChildAt(i);
                    if (child != null && child instanceof TVGoodsCardView) {
                        child.requestFocus();
                        break;
                    }
                }
                rootView.setFocusable(false);
            }
        });
    }

    /**
     * Restores focus after returning from another screen. On a goods card, the right button is
     * marked selected and the left one unselected.
     */
    public void requestLastFocus() {
        if (rvShop != null) {
            rvShop.requestLastFocusItem();
            if (clickFocusView != null) {
                clickFocusView.requestFocus();
                if (clickFocusView instanceof TVGoodsCardView) {
                    View tvGoodsBtnLeft = clickFocusView.findViewById(R.id.tv_goods_btn_left);
                    if (tvGoodsBtnLeft != null) {
                        tvGoodsBtnLeft.setSelected(false);
                    }
                    View tvGoodsBtnRight = clickFocusView.findViewById(R.id.tv_goods_btn_right);
                    if (tvGoodsBtnRight != null) {
                        tvGoodsBtnRight.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Both gradient stops come from the same color, so the fill is flat. The corner radius is half
     * the given value on all eight x/y entries. A 6dp input gives 3dp corners. mutate keeps this
     * drawable's state separate from others sharing its constant state.
     */
    private Drawable buildColorDrawable(String colorValue, float radius) {
        int valueColor = ViewsUtil.parseColor(colorValue);
        int colorValueAlpha255 = ViewsUtil.parseColor(colorValue);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{valueColor, colorValueAlpha255});
        float colorValueRadius = radius / 2f;
        drawable.setCornerRadii(new float[]{
                colorValueRadius, colorValueRadius,
                colorValueRadius, colorValueRadius,
                colorValueRadius, colorValueRadius,
                colorValueRadius, colorValueRadius
        });
        return drawable.mutate();
    }

}
