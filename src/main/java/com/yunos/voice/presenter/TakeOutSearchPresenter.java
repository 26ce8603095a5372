/*
 * Keeps a growing list of takeout search results and shows it four items a page, fetching further
 * batches from the server as the reader nears the end of what is loaded. requestSearch sends the
 * keywords, the server-given offset and a location. The listener appends each batch to
 * takeoutLists and updates hasNext and offset. Only a new search, or the first data given to
 * setData while curPage is 0, shows page 1 and speaks the result; later batches just extend the
 * list. Follow-up fetches use the keywords stored by setKeywords.
 */
package com.yunos.voice.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalriria.voicesdk.base.SDKInitConfig;
import com.zalriria.voicesdk.request.TakeOutSearchRequest;
import com.zalriria.voicesdk.utils.JSONUtil;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.takeout.TakeoutSearchItemDO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.takeout.TakeoutSearchResultVO;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.TakeOutItems;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.base.IModel;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.voice.contract.TakeOutSearchView;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeOutSearchPresenter extends BasePresenter<IModel, TakeOutSearchView> {

    /**
     * Page on screen, one-based. The value 0 means nothing is shown yet, which is what lets the
     * first batch display page 1.
     */
    private int curPage = 0;
    /**
     * Whether the server reports more results past offset. While it is true, refreshPage holds
     * back a short final page.
     */
    private boolean hasNext;
    /**
     * Server cursor for the next batch.
     */
    private String offset = "0";
    private List<TakeOutItems> takeoutLists;
    private int dataPageNo, dataTotalPage;
    private String keywords;
    private BaseActivity baseActivity;

    public TakeOutSearchPresenter(BaseActivity baseActivity, TakeOutSearchView rootView) {
        super(rootView);
        this.baseActivity = baseActivity;
        takeoutLists = new ArrayList<>();
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * The result is read before the view is checked, so a null result is not accepted. Items are
     * appended, and page 1 is shown and voiced only if nothing is shown yet. Without items, the
     * empty view is shown along with the spoken text, or a fixed prompt when that text is empty.
     */
    public void setData(TakeoutSearchResultVO takeoutSearchResultVO) {
        TakeoutSearchItemDO takeoutSearchItemDO = takeoutSearchResultVO.getTakeOutSearchItemDO();
        if (mRootView == null) {
            return;
        } else {
            if (takeoutSearchItemDO != null && takeoutSearchItemDO.getItems() != null && takeoutSearchItemDO.getItems().size() > 0) {
                takeoutLists.addAll(takeoutSearchItemDO.getItems());

                if (curPage == 0) {
                    curPage++;
                    refreshPage(curPage);
                    mRootView.onSiriResult(takeoutSearchResultVO.getSpoken(), takeoutSearchResultVO.getTips(), true);
                }
                // A missing hasNext counts as false, and a missing offset leaves the previous
                // cursor in place.
                if (!TextUtils.isEmpty(takeoutSearchItemDO.getHasNext())) {
                    hasNext = Boolean.parseBoolean(takeoutSearchItemDO.getHasNext());
                } else {
                    hasNext = false;
                }
                if (!TextUtils.isEmpty(takeoutSearchItemDO.getOffset())) {
                    offset = takeoutSearchItemDO.getOffset();
                }
                ZpLogger.i(TAG, TAG + "setData.onNextPage curPage=" + curPage + ",hasNext = " + hasNext);
                if (hasNext) {
                    // Prefetch rule: the next batch is fetched once the page after the current one
                    // would reach past the loaded items. With 16 loaded, curPage 3 gives 16, which
                    // is not above 16, so nothing is fetched; curPage 4 gives 20 and a fetch
                    // starts.
                    if ((curPage + 1) * 4 > takeoutLists.size() && hasNext) {
                        requestSearch(keywords, offset, false);
                    }
                    mRootView.onSiriResult("您看看这批怎么样？", null, false);
                }
            } else {
                mRootView.showNotDataView();
                if (!TextUtils.isEmpty(takeoutSearchResultVO.getSpoken())) {
                    mRootView.onSiriResult(takeoutSearchResultVO.getSpoken(), takeoutSearchResultVO.getTips(), true);
                } else {
                    mRootView.onSiriResult("哎呀！我没听清楚，请再说一遍呗！", takeoutSearchResultVO.getTips(), true);
                }
            }
        }
    }

    public void requestSearch(String keywords, String offset, boolean isNewSearch) {
        String location = SharePreferences.getString("location");
        // A stored location wins; the SDK's location is used only when the stored one is empty.
        String latLon = TextUtils.isEmpty(location) ? SDKInitConfig.getLocation() : location;
        TakeOutSearchRequest request =
                new TakeOutSearchRequest(keywords, offset, 16, latLon, null);
        // Follow-up fetches pass false for isNewSearch, so their results only grow the list and
        // their failures produce no reply.
        BusinessRequest.getBusinessRequest().baseRequest(request,
                new TakeOutRequestListener(new WeakReference<>(baseActivity), isNewSearch), false);


    }


    /**
     * 下一页
     */
    public void onNextPage(boolean flag) {
        ZpLogger.i(TAG, TAG + ".onNextPage curPage=" + curPage + ",hasNext = " + hasNext);
        // The page number rises only if refreshPage showed something, and then the same prefetch
        // rule as in setData tops up the list. flag is used only for the last-page reply.
        if (refreshPage(curPage + 1)) {// 下一页
            curPage++;
            if ((curPage + 1) * 4 > takeoutLists.size() && hasNext) {
                requestSearch(keywords, offset, false);
            }
            mRootView.onSiriResult("您看看这批怎么样？", null, false);
        } else {
            mRootView.onSiriResult("已经到最后一页了。", null, flag);
        }
    }

    /**
     * Unlike the next-page case, a failed refreshPage here gives no spoken reply. autoListen is
     * used only for the first-page reply.
     */
    public void onPreviousPage(boolean autoListen) {
        ZpLogger.i(TAG, TAG + ".onNextPage curPage=" + curPage);
        if (curPage == 1) {
            mRootView.onSiriResult("已经到第一页了", null, autoListen);
        } else {
            if (refreshPage(curPage - 1)) {// 上一页
                curPage--;
                mRootView.onSiriResult("您看看这批怎么样？", null, false);
            }
        }
    }


    public boolean refreshPage(int page) {
        if (takeoutLists == null) {
            mRootView.showNotDataView();
            return false;
        } else if (((page - 1) * 4) < takeoutLists.size()) {
            int startIndex;
            if (page == 1) {
                startIndex = 0;
            } else {
                startIndex = ((page - 1) * 4);
            }
            if (takeoutLists.size() >= (startIndex + 4)) {// 是一页
                // The slice is copied into a new list because a subList view of takeoutLists stops
                // being usable once later batches are added to it.
                List<TakeOutItems> itemViews = new ArrayList<>(takeoutLists.subList(startIndex, startIndex + 4));
                mRootView.refreshTakeOut(itemViews, page);
            } else if (hasNext) {
                return false;
            } else {
                // 最后一页
                List<TakeOutItems> itemViews = new ArrayList<>(takeoutLists.subList(startIndex, takeoutLists.size()));
                mRootView.refreshTakeOut(itemViews, page);
            }
            return true;
        } else {
            return false;
        }
    }


    class TakeOutRequestListener extends BizRequestListener<JSONObject> {
        private boolean isNewSearch = false;

        public TakeOutRequestListener(WeakReference<BaseActivity> mBaseActivityRef, boolean isNewSearch) {
            super(mBaseActivityRef);
            this.isNewSearch = isNewSearch;
        }

        @Override
        public boolean onError(int code, String msg) {
            // Only a failed new search shows the empty view and asks the user to repeat; a failed
            // follow-up fetch gives no reply.
            if (isNewSearch) {
                if (mRootView != null) {
                    mRootView.showNotDataView();
                    mRootView.onSiriResult("哎呀！我没听清楚，请再说一遍呗！", null, true);
                }
            }
            return false;
        }

        @Override
        public void onSuccess(JSONObject data) {
            try {
                TakeoutSearchItemDO itemDO = JSON.parseObject(data.toString(), TakeoutSearchItemDO.class);
                // hasNext and offset are updated from every parsed response, even one without
                // items.
                hasNext = Boolean.parseBoolean(itemDO.getHasNext());
                offset = itemDO.getOffset();
                if (itemDO.getItems() != null && itemDO.getItems().size() > 0) {
                    takeoutLists.addAll(itemDO.getItems());
                    // For a new search, curPage is raised by one and that page is shown; starting
                    // from 0, this is page 1.
                    if (isNewSearch) {
                        curPage++;
                        refreshPage(curPage);
                        // spoken and tips are read straight from the raw response. tips becomes a
                        // list of strings, left empty when the array is absent.
                        String spoken = JSONUtil.getString(data, "spoken");
                        JSONArray tips = JSONUtil.getArray(data, "tips");
                        List<String> tipsStr = new ArrayList<>();
                        if (tips != null) {
                            for (int i = 0; i < tips.length(); i++) {
                                tipsStr.add(tips.getString(i));
                            }
                        }
                        mRootView.onSiriResult(spoken, tipsStr, isNewSearch);
                    }
                }
            } catch (Exception e) {
                // Any parse or view failure in this handler is only printed, and whatever was
                // updated before the failure stays in place.
                e.printStackTrace();
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }


}
