/*
 * Shows keyword search results as a four-column grid, fetching pages through SearchResultPresenter
 * and receiving them back in setSearchResultData and setSearchAtmosphereResult. The fields
 * keyword, curSort, curisTmall and currentPage hold the current query, and both callbacks drop any
 * response whose keyword, sort or type flag no longer matches it. Sort or type changes from the
 * header are debounced through DelayHandler, and bottom-of-list loads arrive through onLoadMore.
 * Page-1 results for the default query may be kept in an LRU cache keyed by keyword, which
 * setKeyword reads. Goods seen on screen are gathered into exposureGoodsMap on scroll and on
 * adapter changes, and reported before each new page-1 request and on destroy.
 */
package com.yunos.tvtaobao.newsearch.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmeson.util.TVLongPressLogin;
import com.zalriria.android.values.ValuesUtil;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.util.ActivityPathRecorder;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.AtmosphereLabelBo;
import com.yunos.tvtaobao.biz.request.bo.GoodsSearchResultV2DO;
import com.yunos.tvtaobao.biz.request.bo.RecommendShop;
import com.yunos.tvtaobao.biz.request.bo.SearchedGoods;
import com.yunos.tvtaobao.newsearch.adapter.SearchGoodsAdapter;
import com.yunos.zalriria.newsearch.view.RecommendShopView;
import com.yunos.zalriria.newsearch.view.SearchGoodsRecyclerView;
import com.yunos.zalriria.newsearch.view.TVSearchGoodsCard;
import com.yunos.tvtaobao.search.contract.SearchResultContract;
import com.yunos.tvtaobao.search.model.SearchResultModel;
import com.yunos.tvtaobao.search.presenter.SearchResultPresenter;
import com.yunos.tvtaobao.search.sqlite.SearchHistoryDao;
import com.yunos.tvtaobao.search.sqlite.SearchHistoryDbHelper;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchGoodsFragment extends Fragment implements SearchResultContract.View, SearchGoodsRecyclerView.OnLoadMoreListener {
    /**
     * Message code for the debounced page-1 request posted by the refresh listener and handled by
     * DelayHandler; the same code is used to cancel a pending request.
     */
    private static final int REQUEST_GOODS = 0;
    public final static String TAG = "SearchGoodsFragment";

    private SearchGoodsRecyclerView recyclerView;
    private SearchGoodsAdapter searchGoodsAdapter;
    private TextView emptyView;
    public com.yunos.tvtaobao.biz.request.BusinessRequest mBusinessRequest;
    private SearchResultPresenter mPresenter;
    private SearchHistoryDao searchHistoryDao;

    /**
     * Goods requested per page; passed with ztcC to the presenter on every request.
     */
    private int page_size = 10;
    private int ztcC = 10;
    /**
     * Taken from each accepted result; while it is set and the user is not logged in, onLoadMore
     * opens the account activity instead of loading.
     */
    private boolean needLogin = false;//列表中商品是否需要登录
    private String keyword = "";
    /**
     * Set from each accepted result and reset to false on every new query, so onLoadMore does
     * nothing until the new query's first page arrives.
     */
    private boolean hasNextPage;

    /**
     * 1-based page of the current query. onLoadMore pre-increments it, and setKeyword, refreshData
     * and header refreshes reset it to 1. Results use it to choose between replacing the list and
     * appending to it.
     */
    private int currentPage = 1;
    /**
     * null means the default sort; isEqualsConditions treats null and empty as the same value when
     * matching responses.
     */
    private String curSort = null;//当前加载排序条件
    private boolean curisTmall = false;//当前加载是否天猫

    /**
     * A header change is posted with this delay. A second change within the window cancels the
     * pending request, so rapid toggling issues a single request.
     */
    private long focusedDelayTime = 50;//延迟时间
    private long lastFocusedTime = 0L;//上一次焦点总列时间
    private DelayHandler delayHandler;

    /**
     * Goods seen on screen since the last report, keyed by item id so repeated sightings count
     * once. It is created lazily by the scroll listener or the data observer, and flushed and
     * cleared before page-1 requests.
     */
    private Map<String, SearchedGoods> exposureGoodsMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so login events reach the fragment only
        // while it exists.
        OceanEventBus.get().register(this);
        View view = inflater.inflate(R.layout.tvtaosearch_fragment_search_goods, container,
                false);
        // initView must run first, because init sets the adapter on the recyclerView found there
        // and issues the first request straight away.
        initView(view);
        init();
        return view;
    }

    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.emptyView);
        // With no item animator, changes from setData and addData appear without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setEnableLoadMore(true);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setFocusable(false);

        // Four spans per row, so goods cards, which take one span each, sit four to a row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException thrown during layout is caught and printed instead
                // of ending the layout call with a crash.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            // Keeps the focused card vertically centred: deltaY is the distance from the focused
            // view's centre to the list's centre, and the list scrolls smoothly by it. Returning
            // true suppresses the default scroll-into-view.
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                if (child != null) {
                    try {
                        Rect rect = new Rect();
                        parent.getDrawingRect(rect);
                        Rect childRect = new Rect();
                        focused.getDrawingRect(childRect);
                        parent.offsetDescendantRectToMyCoords(focused, childRect);
                        int deltaY = childRect.centerY() - rect.centerY();
                        int position = parent.getChildAdapterPosition(child);
                        // For the first positions (below 2 with a recommended shop, below 5
                        // without), the list instead scrolls by childRect.top minus the screen
                        // height, which is negative while the child is on screen. For example, top
                        // 300 on a 1080-pixel screen scrolls by -780, pulling the list back toward
                        // its top.
                        if (position < (searchGoodsAdapter.hasRecommendShop() ? 2 : 5)) {
                            parent.smoothScrollBy(0, childRect.top - ValuesUtil.getScreenHeight());
                        } else {
                            if (deltaY != 0) {
                                parent.smoothScrollBy(0, deltaY);
                            }
                        }
                        return true;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                return super.onRequestChildFocus(parent, state, child, focused);
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 1, 3 and 4 take the whole row
                if (searchGoodsAdapter.getItemViewType(position) == 1 || searchGoodsAdapter.getItemViewType(position) == 3 || searchGoodsAdapter.getItemViewType(position) == 4) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });

        // Goods cards and the recommended shop view get the same margins; all other views, such as
        // header rows, get none.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // These dimensions are resolved once, when initView creates the decoration, so the
            // fragment must be attached at that point.
            private int dp1 = getResources().getDimensionPixelOffset(R.dimen.values_dp_1);
            private int dp12 = getResources().getDimensionPixelOffset(R.dimen.values_dp_12);
            private int dp20 = getResources().getDimensionPixelOffset(R.dimen.values_dp_20);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (view instanceof TVSearchGoodsCard) {
                    outRect.top = dp20;
                    outRect.bottom = dp12;
                    outRect.left = dp12;
                    outRect.right = dp1;
                } else if (view instanceof RecommendShopView) {
                    outRect.top = dp20;
                    outRect.bottom = dp12;
                    outRect.left = dp12;
                    outRect.right = dp1;
                }
            }
        });
    }

    /**
     * Builds the presenter, adapter and handler, attaches the listeners, and requests the current
     * keyword with default sort and no type filter. goodsWithRebateList must be created here,
     * before any atmosphere result can arrive.
     */
    public void init() {
        goodsWithRebateList = new ArrayList();
        mBusinessRequest = new BusinessRequest();
        searchHistoryDao = new SearchHistoryDao(getActivity());
        mPresenter = new SearchResultPresenter(new SearchResultModel(), this);
        searchGoodsAdapter = new SearchGoodsAdapter(getActivity());
        // Stable ids provide the getItemId values that getVisibleExposureList turns into goods
        // indexes.
        searchGoodsAdapter.setHasStableIds(true);
        searchGoodsAdapter.setSaveHistoryListener(new SearchGoodsAdapter.OnSaveHistoryListener() {
            @Override
            public void onSave() {
                // The save callback stores the current search keyword and skips a null one.
                if (keyword != null) {
                    saveHistory(keyword);
                }
            }
        });
        recyclerView.setAdapter(searchGoodsAdapter);
        delayHandler = new DelayHandler(new WeakReference<>(this));
        requestSearchProduct(keyword, 1, null, false);

        searchGoodsAdapter.setOnRefreshListener(new SearchGoodsAdapter.OnRefreshListener() {
            // Runs when a header sort or type option triggers a refresh. If the adapter's
            // selection equals the loaded curSort and curisTmall, nothing happens. Otherwise the
            // query state is reset and a delayed page-1 request is posted.
            @Override
            public void onRefresh(View view) {
                ZpLogger.d(TAG, "SearchGoodsFragment.onRefresh start");
                ZpLogger.d(TAG, " curSort = " + curSort + ",CurIsTmall = " + curisTmall);
                ZpLogger.d(TAG, "searchGoodsAdapter sort = " + searchGoodsAdapter.getSelestSort() + ",searchGoodsAdapter isTmall = " + searchGoodsAdapter.getIsTmall());
                if (TextUtils.equals(searchGoodsAdapter.getSelestSort(), curSort) && searchGoodsAdapter.getIsTmall() == curisTmall) {
                    return;
                }
                ZpLogger.d(TAG, "SearchGoodsFragment.onRefresh doing");
                long currentTimeMillis = System.currentTimeMillis();
                // Debounce: if the previous refresh came less than focusedDelayTime (50 ms) ago,
                // its pending message is removed, so only the latest selection is requested. For
                // example, refreshes at t=0 and t=30 ms produce one request at t=80 ms.
                if (currentTimeMillis - lastFocusedTime < focusedDelayTime) {
                    if (delayHandler != null) {
                        delayHandler.removeMessages(REQUEST_GOODS);
                    }
                }

                utClickHead(view);
                hasNextPage = false;
                currentPage = 1;
                // curSort and curisTmall are updated now, before the delayed request runs, so a
                // response for the old selection that is still in flight fails the match in the
                // result callbacks and is dropped.
                curSort = searchGoodsAdapter.getSelestSort();
                curisTmall = searchGoodsAdapter.getIsTmall();
                if (delayHandler != null) {
                    // The parameters travel inside the message, so the handler uses the values
                    // from post time. isTmall is sent as a string and parsed back by DelayHandler.
                    Map map = new HashMap<String, String>();
                    map.put("keyword", keyword);
                    map.put("selestSort", searchGoodsAdapter.getSelestSort());
                    map.put("isTmall", "" + searchGoodsAdapter.getIsTmall());
                    delayHandler.sendMessageDelayed(delayHandler.obtainMessage(REQUEST_GOODS, map), focusedDelayTime);
                }
                lastFocusedTime = currentTimeMillis;
            }
        });
        searchGoodsAdapter.setOnHeadTypeClickListener(new SearchGoodsAdapter.OnHeadTypeClickListener() {
            @Override
            public void onClick(View view) {
                // Header views are routed by id: type options go to setTvSelectType and sort
                // options to setTvSelectSort. Other ids are ignored.
                if (view.getId() == R.id.tv_all || view.getId() == R.id.tv_tmall) {
                    recyclerView.setTvSelectType(view);
                } else if (view.getId() == R.id.tv_complex || view.getId() == R.id.tv_sales) {
                    recyclerView.setTvSelectSort(view);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // On every scroll step, each attached goods holder that is on screen adds its goods to
            // exposureGoodsMap. The adapter position becomes a goods index by subtracting the rows
            // ahead of the goods: 1 normally, 2 with a recommended shop. For example, position 5
            // with a shop maps to goods index 3.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (exposureGoodsMap == null) {
                    exposureGoodsMap = new HashMap<>();
                }
                List<SearchedGoods> goodsList = searchGoodsAdapter.getGoodsList();
                if (goodsList != null && goodsList.size() > 0) {
                    ZpLogger.i(TAG, "onScrolled");
                    ArrayList<RecyclerView.ViewHolder> attachItems = searchGoodsAdapter.getAttachItems();
                    if (attachItems != null && attachItems.size() > 0) {
                        if (goodsList.size() > 0) {
                            for (RecyclerView.ViewHolder holder : attachItems) {
                                if (holder != null && holder instanceof SearchGoodsAdapter.GoodsViewHolder) {
                                    if (innerCheckExposureData(holder.itemView)) {
                                        ZpLogger.d(TAG, "item.getHolder().getItemId()=  " + holder.getItemId());
                                        int positionOffset = 1;
                                        if (searchGoodsAdapter.hasRecommendShop()) {
                                            positionOffset = 2;
                                        }
                                        // The bounds check skips header rows and any positions
                                        // beyond the loaded goods list.
                                        if (holder.getAdapterPosition() >= positionOffset && holder.getAdapterPosition() - positionOffset < goodsList.size()) {
                                            SearchedGoods searchedGoods = goodsList.get(holder.getAdapterPosition() - positionOffset);
                                            if (searchedGoods != null) {
                                                ZpLogger.d(TAG, "item searchedGoods.getItemId() =  " + searchedGoods.getItemId());
                                                exposureGoodsMap.put(searchedGoods.getItemId(), searchedGoods);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                ZpLogger.d(TAG, "exposureGoodsMap.size() =  " + exposureGoodsMap.size());
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Registered last; from here on, full and range changes add the visible goods to
        // exposureGoodsMap.
        searchGoodsAdapter.registerAdapterDataObserver(observer);
    }

    /**
     * A view counts as exposed when getGlobalVisibleRect reports a visible area and its own
     * visibility is VISIBLE; partly visible views count.
     */
    private boolean innerCheckExposureData(View itemView) {
        Rect r = new Rect();
        boolean isCanExposure = false;
        boolean isCanExposureLast = itemView.getGlobalVisibleRect(r);
        if (isCanExposureLast && itemView.getVisibility() == View.VISIBLE) {
            isCanExposure = true;
        }
        return isCanExposure;
    }

    /**
     * Holds goods accumulated across pages for the atmosphere callback, and the whole list is
     * handed to the adapter on each such callback. It is cleared on page 1 and reseeded from
     * goodsCache in setKeyword.
     */
    ArrayList<SearchedGoods> goodsWithRebateList;

    /**
     * Presenter callback for one page of goods. A response whose keyword, sort or isTmall differs
     * from the current query is dropped. Page 1 replaces the adapter data and scrolls to the top,
     * and later pages are appended. An empty page 1 clears the list and shows emptyView, while an
     * empty later page only updates hasNextPage and needLogin.
     */
    @Override
    public void setSearchResultData(GoodsSearchResultV2DO goodsSearchResult) {
        if (goodsSearchResult == null) {
            return;
        }
        if (!isEqualsConditions(goodsSearchResult.getKeyword(), keyword) || !isEqualsConditions(goodsSearchResult.getSort(), curSort) || goodsSearchResult.isTmall() != curisTmall) {
            return;
        }
        if (goodsSearchResult != null) {
            hasNextPage = goodsSearchResult.hasNextPage();
            needLogin = goodsSearchResult.isNeedLogin();
            if (searchGoodsAdapter != null) {
                if (goodsSearchResult.getGoodList() != null && goodsSearchResult.getGoodList().length > 0) {
                    ArrayList<SearchedGoods> data = new ArrayList<>(Arrays.asList(goodsSearchResult.getGoodList()));
                    searchGoodsAdapter.setKeyword(goodsSearchResult.getKeyword());
                    if (currentPage == 1) {
                        // setData is told whether a goods card or the shop view holds focus at the
                        // moment the data is replaced.
                        if (recyclerView.hasFocus()) {
                            View focusedChild = recyclerView.getFocusedChild();
                            ZpLogger.d(TAG, "setSearchResultData focusedChild = " + focusedChild);
                            if ((focusedChild != null) && (focusedChild instanceof TVSearchGoodsCard) || focusedChild instanceof RecommendShopView) {
                                searchGoodsAdapter.setData(true, data, goodsSearchResult.getRecommendShop());
                            } else {
                                searchGoodsAdapter.setData(false, data, goodsSearchResult.getRecommendShop());
                            }
                        } else {
                            searchGoodsAdapter.setData(false, data, goodsSearchResult.getRecommendShop());
                        }
                        recyclerView.scrollToPosition(0);
                        if (goodsSearchResult.getGoodList() == null || goodsSearchResult.getGoodList().length == 0) {
                            recyclerView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        searchGoodsAdapter.addData(goodsSearchResult);
                    }
                } else if (searchGoodsAdapter != null && currentPage == 1) {
                    searchGoodsAdapter.clear();
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Second presenter callback, carrying labels for the goods. Each label is attached to the
     * first goods with the same item id. This page's goods are then appended to
     * goodsWithRebateList, and the whole list is set on the adapter. Nothing is appended or shown
     * when the label list is null or empty.
     */
    @Override
    public void setSearchAtmosphereResult(GoodsSearchResultV2DO goodsSearchResult, List<AtmosphereLabelBo> mAtmospherelabeList) {
        if (!isEqualsConditions(goodsSearchResult.getKeyword(), keyword) || !isEqualsConditions(goodsSearchResult.getSort(), curSort) || goodsSearchResult.isTmall() != curisTmall) {
            return;
        }
        // A response for page 1, or any response while currentPage is 1, restarts the accumulated
        // list, so goods from a previous query are not kept.
        if (currentPage == 1 || goodsSearchResult.getCurrentPageNo() == 1) {
            goodsWithRebateList.clear();
        }
        List<SearchedGoods> sarchGoodslist = Arrays.asList(goodsSearchResult.getGoodList());
        if (mAtmospherelabeList != null && mAtmospherelabeList.size() > 0) {
            SearchedGoods searchedGoods;
            AtmosphereLabelBo bo1;
            for (AtmosphereLabelBo bo : mAtmospherelabeList) {
                // The inner loop stops at the first matching goods, so each label is attached at
                // most once; L labels and G goods take at most L×G comparisons.
                for (int i = 0; i < sarchGoodslist.size(); i++) {
                    bo1 = bo;
                    searchedGoods = sarchGoodslist.get(i);
                    if (bo1 != null && searchedGoods != null && bo1.getItemId().equals(searchedGoods.getItemId())) {
                        searchedGoods.setAtmosphereBo(bo1);
                        break;
                    }
                }
            }
            goodsWithRebateList.addAll(sarchGoodslist);
            // The recommended shop comes from the response only for page 1; later pages keep the
            // shop the adapter already has.
            searchGoodsAdapter.setData(false, goodsWithRebateList, goodsSearchResult.getCurrentPageNo() == 1 ? goodsSearchResult.getRecommendShop() : searchGoodsAdapter.getRecommendShop());
            // Only the default query is cached: page 1, no sort, no type filter, and only when the
            // keyword is not cached yet. The cache keeps at most 25 keywords and evicts the least
            // recently used.
            if (currentPage == 1 && goodsCache != null && goodsCache.get(keyword) == null && TextUtils.isEmpty(curSort) && (!curisTmall)) {
                goodsCache.put(keyword, goodsSearchResult);
            }
        }
    }

    @Override
    public void showProgressDialog(boolean isShow) {

    }

    /**
     * Runs the debounced page-1 request on the looper of the thread that created it in init. The
     * weak reference lets the fragment be collected while messages are pending. A message that
     * arrives after collection, or while the fragment has no activity, is ignored.
     */
    static class DelayHandler extends Handler {
        private WeakReference<SearchGoodsFragment> searchGoodsFragmentWeakReference;

        public DelayHandler(WeakReference<SearchGoodsFragment> searchGoodsFragmentWeakReference) {
            this.searchGoodsFragmentWeakReference = searchGoodsFragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            ZpLogger.d(TAG, "SearchGoodsFragment.handleMessage");
            Map map = (Map) msg.obj;
            SearchGoodsFragment fragment = searchGoodsFragmentWeakReference.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            fragment.requestSearchProduct((String) map.get("keyword"), 1,
                    (String) map.get("selestSort"), Boolean.parseBoolean((String) map.get("isTmall")));
        }
    }

    /**
     * Starts a search through the presenter; results return through setSearchResultData and
     * setSearchAtmosphereResult. When currentPage is 1, exposures gathered for the old list are
     * reported first, and both the map and the adapter's attached-holder list are cleared, so the
     * next report covers only the new list.
     */
    public void requestSearchProduct(String keyword, int page_no, String sort, boolean isTmall) {
        showProgressDialog(true);
        if (currentPage == 1 && exposureGoodsMap != null && exposureGoodsMap.size() > 0) {
            exposureVisibleGoods(exposureGoodsMap);
            RecommendShop recommendShop = searchGoodsAdapter.getRecommendShop();
            if (recommendShop != null) {
                exposureShop(recommendShop, searchGoodsAdapter.getKeyword());
            }
            exposureGoodsMap.clear();
            searchGoodsAdapter.getAttachItems().clear();
        }
        if (mPresenter != null) {
            // The cast requires the hosting activity to be a BaseActivity; any other host throws
            // ClassCastException here.
            mPresenter.requestSearchProduct(getActivity(), keyword,
                    page_size, page_no, ztcC,
                    4, sort,
                    null, "r",
                    ActivityPathRecorder.getInstance().getCurrentPath((BaseActivity) getActivity()), false, false, isTmall);
        }
    }

    /**
     * Called when the list reaches its end, and does nothing without a next page. If the results
     * need login and the user is not logged in, it opens the account activity and leaves
     * currentPage unchanged, so the same page is requested on the next attempt.
     */
    @Override
    public void onLoadMore() {
        //触底刷新
        ZpLogger.d(TAG, "SearchGoodsFragment.onLoadMore");
        if (hasNextPage) {
            if (needLogin && !CoreApplication.getLoginHelper(CoreApplication.getApplication()).isLogin()) {
                //这里需要登录
                CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(getActivity(), false);
            } else {
                // currentPage is incremented before the request (for example from 1 to 2), so the
                // response is appended rather than replacing the list. Sort and type come from the
                // adapter's current selection.
                requestSearchProduct(keyword, ++currentPage, searchGoodsAdapter.getSelestSort(), searchGoodsAdapter.getIsTmall());
            }


        }
    }

    /**
     * 监听Back按键，判断是否要回到顶部
     */
    public boolean isBackScrollToTop() {
        // Returns true when Back was used to move focus to the header: if a row other than
        // cl_result has focus, the list scrolls to the top and focuses the selected type option,
        // or tv_all when none is selected. When cl_result itself has focus, the unselected type
        // and sort options are recoloured and false is returned. False is also returned when the
        // list has no focus.
        if (recyclerView != null && recyclerView.hasFocus()) {
            View childFocused = recyclerView.getFocusedChild();
            if (childFocused != null && childFocused.getId() == R.id.cl_result) {
                if (searchGoodsAdapter.getCurSelectTypeView() != null && searchGoodsAdapter.getCurSelectTypeView().getId() == R.id.tv_all) {
                    if (searchGoodsAdapter.getHeaderViewHolder() != null && searchGoodsAdapter.getHeaderViewHolder().getTvTmall() != null) {
                        searchGoodsAdapter.getHeaderViewHolder().getTvTmall().setTextColor(getResources().getColor(R.color.color_87aac0));
                    }
                } else {
                    if (searchGoodsAdapter.getHeaderViewHolder() != null && searchGoodsAdapter.getHeaderViewHolder().getTvAll() != null) {
                        searchGoodsAdapter.getHeaderViewHolder().getTvAll().setTextColor(getResources().getColor(R.color.color_87aac0));
                    }
                }
                if (searchGoodsAdapter.getCurSelectSortView() != null && searchGoodsAdapter.getCurSelectSortView().getId() == R.id.tv_complex) {
                    if (searchGoodsAdapter.getHeaderViewHolder() != null && searchGoodsAdapter.getHeaderViewHolder().getTvSales() != null) {
                        searchGoodsAdapter.getHeaderViewHolder().getTvSales().setTextColor(getResources().getColor(R.color.color_87aac0));
                    }
                } else {
                    if (searchGoodsAdapter.getHeaderViewHolder() != null && searchGoodsAdapter.getHeaderViewHolder().getTvComplex() != null) {
                        searchGoodsAdapter.getHeaderViewHolder().getTvComplex().setTextColor(getResources().getColor(R.color.color_87aac0));
                    }
                }
                return false;
            } else {
                if (searchGoodsAdapter.getCurSelectTypeView() != null) {
                    recyclerView.scrollToPosition(0);
                    searchGoodsAdapter.getCurSelectTypeView().requestFocus();
                    return true;
                } else {
                    recyclerView.scrollToPosition(0);
                    searchGoodsAdapter.getHeaderViewHolder().getTvAll().requestFocus();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * null and empty compare equal to each other; any other pair uses plain string equality, so
     * "shoes" matches only "shoes".
     */
    public boolean isEqualsConditions(String keyword1, String keyword2) {
        boolean equals = false;
        if (TextUtils.isEmpty(keyword1)) {
            keyword1 = "";
        }
        if (TextUtils.isEmpty(keyword2)) {
            keyword2 = "";
        }
        equals = TextUtils.equals(keyword1, keyword2);
        return equals;
    }

    /**
     * 设置搜索词
     */
    public void setKeyword(String keyword) {
        // Starts a new query: resets paging, sort and type, and clears the header selection. If
        // goodsCache holds goods for this keyword, pending exposures are reported and the cached
        // page 1 is shown at once. Otherwise, or when the cached list is empty, a page-1 request
        // is sent.
        this.keyword = keyword;
        ZpLogger.d(TAG, "setKeyword keyword = " + keyword);
        hasNextPage = false;
        currentPage = 1;
        curSort = null;
        curisTmall = false;
        if (searchGoodsAdapter != null) {
            searchGoodsAdapter.clearSelect();
        }
        if (recyclerView != null) {
            recyclerView.clearSelect();
        }
        if (goodsCache != null && goodsCache.get(keyword) != null) {
            GoodsSearchResultV2DO goodsSearchResult = goodsCache.get(keyword);
            hasNextPage = goodsSearchResult.hasNextPage();
            // goodsWithRebateList is reseeded with the cached goods, so later atmosphere pages
            // append to them.
            List<SearchedGoods> sarchGoodslist = Arrays.asList(goodsSearchResult.getGoodList());
            if (sarchGoodslist != null && sarchGoodslist.size() > 0) {
                goodsWithRebateList.clear();
                goodsWithRebateList.addAll(sarchGoodslist);
            } else {
                requestSearchProduct(keyword, currentPage, null, false);
                return;
            }
            if (exposureGoodsMap != null && exposureGoodsMap.size() > 0) {
                exposureVisibleGoods(exposureGoodsMap);
                RecommendShop recommendShop = searchGoodsAdapter.getRecommendShop();
                if (recommendShop != null) {
                    exposureShop(recommendShop, searchGoodsAdapter.getKeyword());
                }
                exposureGoodsMap.clear();
                searchGoodsAdapter.getAttachItems().clear();
            }
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (recyclerView.hasFocus()) {
                View focusedChild = recyclerView.getFocusedChild();
                ZpLogger.d(TAG, "setSearchResultData focusedChild = " + focusedChild);
                if ((focusedChild != null) && (focusedChild instanceof TVSearchGoodsCard) || focusedChild instanceof RecommendShopView) {
                    searchGoodsAdapter.setData(true, sarchGoodslist, goodsSearchResult.getRecommendShop());
                } else {
                    searchGoodsAdapter.setData(false, sarchGoodslist, goodsSearchResult.getRecommendShop());
                }
            } else {
                searchGoodsAdapter.setData(false, sarchGoodslist, goodsSearchResult.getRecommendShop());
            }
            recyclerView.scrollToPosition(0);
        } else {
            requestSearchProduct(keyword, currentPage, null, false);
        }

    }

    /**
     * Sends a click hit named after the header option that triggered the refresh; an id matching
     * none of the four options sends a null control name.
     */
    private void utClickHead(View view) {
        Map<String, String> properties = Utils.getProperties();

        String cntClick = null;
        if (view.getId() == R.id.tv_all) {
            cntClick = "Button_All";
        } else if (view.getId() == R.id.tv_tmall) {
            cntClick = "Button_Tmall";
        } else if (view.getId() == R.id.tv_complex) {
            cntClick = "Button_Composite";
        } else if (view.getId() == R.id.tv_sales) {
            cntClick = "Button_Sale";
        }
        Utils.utControlHit(((BaseActivity) getActivity()).getFullPageName(), cntClick, properties);

    }

    /**
     * Both callbacks add the currently visible goods to exposureGoodsMap, so goods shown after
     * setData or an item update are counted without any scroll. Insert and remove notifications
     * are not overridden.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            ZpLogger.d(TAG, "SearchGoodsFragment" + "observer.onChanged -----------------------------");
            if (exposureGoodsMap == null) {
                exposureGoodsMap = new HashMap<>();
            }
            exposureGoodsMap.putAll(getVisibleExposureList());
            ZpLogger.d(TAG, "SearchGoodsFragment" + "observer.onChanged \u2014\u2014--------------------------------" + " ");
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            ZpLogger.d(TAG, "SearchGoodsFragment" + "observer.onItemRangeChanged -----------------------------");
            if (exposureGoodsMap == null) {
                exposureGoodsMap = new HashMap<>();
            }
            exposureGoodsMap.putAll(getVisibleExposureList());
            ZpLogger.d(TAG, "SearchGoodsFragment" + "observer.onChanged \u2014\u2014--------------------------------" + " ");
        }
    };

    /**
     * 上报曝光数据
     *
     * @param goodsList
     */
    public void exposureVisibleGoods(Map<String, SearchedGoods> goodsList) {
        // Sends one exposure hit for every goods in the map. Item ids are joined with commas and
        // the trailing comma is dropped (ids 11 and 12 give "11,12"). Each goods' reportArgs JSON
        // is merged key by key into the properties, so a later goods overwrites an earlier one's
        // value for the same key. Malformed JSON for one goods is printed and skipped.
        if (goodsList != null && goodsList.size() > 0) {
            Map<String, String> map = Utils.getProperties();
            StringBuffer exposureIds = new StringBuffer();
            for (SearchedGoods details : goodsList.values()) {
                exposureIds.append(details.getItemId() + ",");
                try {
                    if (!TextUtils.isEmpty(details.getReportArgs())) {
                        JSONObject jsonObject = new JSONObject(details.getReportArgs());
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            map.put(key, jsonObject.optString(key));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (exposureIds.length() > 0) {
                map.put("itemId", exposureIds.substring(0, exposureIds.length() - 1));
            }
            Utils.utExposeHit(((BaseActivity) getActivity()).getFullPageName(), "Expose_ItemList_Search", map);
        }
    }

    /**
     * Sends an exposure hit for the recommended shop, with seller id, shop id and keyword added
     * when non-empty. utArgs are merged after those keys and can override them, and spm-cnt is set
     * last, so it always keeps its fixed value.
     */
    public void exposureShop(RecommendShop recommendShop, String keyword) {
        if (recommendShop == null) {
            return;
        }
        Map<String, String> map = Utils.getProperties();
        if (!TextUtils.isEmpty(recommendShop.sellerId)) {
            map.put("seller_id", recommendShop.sellerId);
        }
        if (!TextUtils.isEmpty(recommendShop.shopId)) {
            map.put("shop_id", recommendShop.shopId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        if (recommendShop.utArgs != null) {
            map.putAll(recommendShop.utArgs);
        }
        map.put("spm-cnt", "a2o0j.b17972577.SearchAd");
        Utils.utExposeHit(((BaseActivity) getActivity()).getFullPageName(), "Expose_SearchAd", map);
    }


    /**
     * Scans the children currently laid out, not the adapter, and returns the goods behind visible
     * goods holders. The holder's item id minus the header offset (1, or 2 with a recommended
     * shop) gives the goods index; for example, item id 4 with a shop gives index 2. Ids outside
     * the loaded list are skipped.
     */
    public Map<String, SearchedGoods> getVisibleExposureList() {
        Map<String, SearchedGoods> exposureGoodsMap = new HashMap<>();
        List<SearchedGoods> goodsList = searchGoodsAdapter.getGoodsList();
        // Requires getGoodsList to return a non-null list, because its size is read before any
        // check.
        ZpLogger.d(TAG, "goodsList.size() = " + goodsList.size());
        for (int i = 0; i <= recyclerView.getChildCount() - 1; i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(child);
            if (childViewHolder instanceof SearchGoodsAdapter.GoodsViewHolder) {
                if (innerCheckExposureData(child)) {
                    int positionOffset = 1;
                    if (searchGoodsAdapter.hasRecommendShop()) {
                        positionOffset = 2;
                    }
                    if (goodsList.size() > 0) {
                        if (childViewHolder.getItemId() >= positionOffset && childViewHolder.getItemId() - positionOffset < goodsList.size()) {
                            SearchedGoods searchedGoods = goodsList.get((int) childViewHolder.getItemId() - positionOffset);
                            exposureGoodsMap.put(searchedGoods.getItemId(), searchedGoods);
                        }
                    }
                }
            }
        }
        ZpLogger.d(TAG, "exposureVisibleMap.size() = " + exposureGoodsMap.size());
        return exposureGoodsMap;
    }

    /**
     * Maps a keyword to the page-1 result of its default query, holding at most 25 entries. It is
     * filled by setSearchAtmosphereResult, read by setKeyword, and emptied on login change and on
     * destroy.
     */
    LruCache<String, GoodsSearchResultV2DO> goodsCache = new LruCache(25);

    /**
     * Clears the cache and any pending debounced request, stops observing the adapter, and reports
     * the remaining exposures and the shop before unregistering from the event bus. The reports
     * rely on getActivity still returning a BaseActivity.
     */
    @Override
    public void onDestroy() {
        goodsCache.evictAll();
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        searchGoodsAdapter.unregisterAdapterDataObserver(observer);
        exposureVisibleGoods(exposureGoodsMap);
        exposureShop(searchGoodsAdapter.getRecommendShop(), searchGoodsAdapter.getKeyword());
        OceanEventBus.get().unRegister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Inserts the keyword into the history column as one row; called from the adapter's save
     * callback.
     */
    public void saveHistory(String keyword) {
        ContentValues values = new ContentValues();
        values.put("history", keyword);
        searchHistoryDao.insert(SearchHistoryDbHelper.DB_NAME, values);
    }

    /**
     * Every login change empties goodsCache, so the next setKeyword sends a fresh request. A login
     * (data true) reloads the results only while the long-press login tip is showing, removing the
     * tip first. A logout, or a missing or finishing activity, does nothing further.
     */
    public void onLoginStatusChanged(OceanEvent<Boolean> event) {
        Log.d(TAG, "onLoginStatusChanged");
        if (goodsCache != null) {
            goodsCache.evictAll();
        }
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (event.getData()) {
                if (TVLongPressLogin.getInstance().isContainLoginPressTip(getActivity())) {
                    TVLongPressLogin.getInstance().removeLoginPressTip(getActivity());
                    refreshData();
                }
            }
        }
    }

    /**
     * Reloads the current keyword from page 1 through setKeyword. Called right after
     * onLoginStatusChanged has emptied the cache, this always sends a new request.
     */
    public void refreshData() {
        hasNextPage = false;
        currentPage = 1;
        setKeyword(keyword);
    }
}
