/*
 * Pages through goods search results six at a time, adding to the in-memory totalProduct list by
 * fetching more from the server when a requested page runs past what is held. Each request goes
 * through requestSearch and answers in SearchRequestListener. For a new search the listener resets
 * curPage and clears the list, then passes the parsed result to setData, which appends it and
 * redraws curPage. onNextPage advances curPage as soon as refreshPage returns true, even when that
 * only started a fetch, and onError steps it back if the fetch fails.
 */
package com.yunos.voice.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalriria.voicesdk.bean.JinnangDo;
import com.zalriria.voicesdk.bean.SearchObject;
import com.zalriria.voicesdk.register.LPR;
import com.zalriria.voicesdk.register.bo.Register;
import com.zalriria.voicesdk.request.VoiceSearch;
import com.zalriria.voicesdk.utils.JSONUtil;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.ProductDo;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.SearchItemDO;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.base.IModel;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.voice.activity.GoodsSearchActivity;
import com.yunos.voice.contract.IGoodsSearchView;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索的 Presenter
 */

public class GoodsSearchPresenter extends BasePresenter<IModel, IGoodsSearchView> {

    private BaseActivity baseActivity;
    /**
     * 1-based page number. It only moves in onNextPage or onPreviousPage, steps back when a paging
     * request fails, or resets to 1 on a new search.
     */
    private int curPage = 1;
    private SearchItemDO searchItemDO;
    /**
     * Every batch fetched so far for the current search, in server order. It is cleared only when
     * a new search succeeds.
     */
    private List<ProductDo> totalProduct;

    public GoodsSearchPresenter(BaseActivity context, IGoodsSearchView mView) {
        super(mView);
        baseActivity = context;
        totalProduct = new ArrayList<ProductDo>();
    }

    public void setData(SearchItemDO data) {
        // Treated as a new search, so the jinnang list is refreshed or a no-result prompt is
        // shown.
        setData(data, true);
    }

    public void setData(SearchItemDO data, boolean newSearch) {
        searchItemDO = data;
        if (searchItemDO.getModel() != null) {
            ZpLogger.i(TAG, TAG + ".setData product.size=" + data.getModel().size());
            // Only appends. Clearing for a new search happens in the listener before this call, so
            // a direct second call adds the items again.
            totalProduct.addAll(searchItemDO.getModel());
            if (newSearch) {
                mRootView.refreshJinnang(searchItemDO.getJinNangItems());
            }
            // With a paging fetch, curPage was already advanced, so this draws the page that
            // triggered the fetch.
            refreshPage(curPage);
        } else {
            ZpLogger.i(TAG, TAG + ".setData isNewSearch=" + newSearch);
            if (newSearch) {
                // A paging fetch that returns no model shows nothing and leaves curPage as it is.
                mRootView.showNotResultPrompt();
            }
        }
    }

    /**
     * 锦囊触发， 重新请求搜索
     *
     * @param result 搜索关键词
     */
    public void jinnangSearch(String result) {
        SearchObject searchObject = new SearchObject();
        searchObject.keyword = result;
        // The keyword alone makes a new search: paging resets and the list is rebuilt.
        requestSearch(searchObject, true);
    }

    /**
     * 直接搜索， 或者锦囊搜索
     * 
     * @param searchObject 搜索条件
     * @param newSearch 是否是全新的搜索，如下一页就是往原有的加
     */
    public void requestSearch(SearchObject searchObject, boolean newSearch) {
        // The progress dialog is hidden again in the listener's onSuccess or onError.
        mRootView.showProgressDialog(true);
        BusinessRequest.getBusinessRequest().baseRequest(new VoiceSearch(searchObject, TvOptionsConfig.getTvOptions()),
                new SearchRequestListener(new WeakReference<BaseActivity>(baseActivity), newSearch), false);
    }

    /**
     * 上一页， 按钮触发
     *
     * @param speak 到第一页时是否播报
     */
    public void onPreviousPage(boolean speak) {
        // The first page cannot go back; the prompt is spoken only when speak is true.
        if (curPage == 1) {
            mRootView.onSiriResult("已经到第一页了。", null, speak);
            return;
        }

        // A failed draw leaves curPage unchanged and says nothing.
        boolean success = refreshPage(curPage - 1);
        if (success) {
            curPage = curPage - 1;
            mRootView.onSiriResult("您看看这批怎么样？", null, false);
        }

    }

    /**
     * 下一页，按钮触发
     *
     * @param speak 到最后一页时是否播报
     */
    public void onNextPage(boolean speak) {
        // A true result may only mean a fetch was started, and the page is drawn when the response
        // arrives.
        boolean success = refreshPage(curPage + 1);
        if (success) {
            curPage = curPage + 1;
            mRootView.onSiriResult("您看看这批怎么样？", null, false);
        } else {
            mRootView.onSiriResult("已经到最后一页了。", null, speak);
        }
    }

    /**
     * @param curPage 要显示的页码
     * @return true请求成功， false没有更多数据
     */
    private boolean refreshPage(int curPage) {
        // 默认第一页，起始位置为0
        int startIndex = (curPage - 1) * 6;
        ZpLogger.i(TAG, TAG + ".refreshPage startIndex=" + startIndex + " ,tatal.size=" + totalProduct.size());
        // Guards a page number below 1.
        if (startIndex < 0) {
            return false;
        }
        // A page is reachable if it starts inside the held list, or exactly at its end while the
        // server reports more. For example, with 18 items held, page 4 (startIndex 18) is
        // reachable only in the second way.
        if (startIndex < totalProduct.size() || (startIndex == totalProduct.size() && hasMoreGoods())) {
            // A full six items are held, so the page is drawn straight from memory.
            if (totalProduct.size() >= startIndex + 6) {
                mRootView.closeJinnangFocused();// 隐藏锦囊焦点
                List<ProductDo> temp = totalProduct.subList(startIndex, startIndex + 6);
                mRootView.showPage(temp);
                return true;
            } else {
                int totalCount = 0;
                if (!TextUtils.isEmpty(searchItemDO.getDocsFound())) {
                    totalCount = Integer.parseInt(searchItemDO.getDocsFound());
                }
                // Fewer than six items are held past startIndex. With 20 items held, page 4
                // (startIndex 18) would fetch 20..50 if the server has more, and otherwise show
                // only items 18 and 19.
                if (hasMoreGoods()) {
                    // 本地数据不足一页，继续向后加载
                    SearchObject searchObject = new SearchObject();
                    searchObject.keyword = searchItemDO.getKeyword();
                    // Continues from the end of what is held and asks for a batch of 30 without
                    // jinnang data.
                    searchObject.startIndex = totalProduct.size();
                    searchObject.endIndex = searchObject.startIndex + 30;
                    searchObject.needJinnang = false;
                    // The request is not a new search, so the response is appended rather than
                    // replacing the list.
                    requestSearch(searchObject, false);
                    return true;
                } else {
                    mRootView.closeJinnangFocused();// 隐藏锦囊焦点
                    List<ProductDo> temp = totalProduct.subList(startIndex, totalProduct.size());
                    mRootView.showPage(temp);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否还有更多商品数据
     */
    public boolean hasMoreGoods() {
        if (searchItemDO != null) {
            // Only the exact string "true" counts as more; with no result yet it is false.
            return "true".equals(searchItemDO.getHasNextPage());
        }
        return false;
    }

    /**
     * 锦囊注册
     *
     * @param jinnangDoList 要注册的锦囊
     */
    public void requestRegisted(List<JinnangDo> jinnangDoList) {
        Register register = new Register();
        ConcurrentHashMap<String, String> registerData = register.getRegistedMap();
        for (int i = 0; i < jinnangDoList.size(); i++) {
            JinnangDo jinnangDo = jinnangDoList.get(i);
            // A repeated name keeps the last content, and ConcurrentHashMap rejects a null name or
            // content with a NullPointerException.
            registerData.put(jinnangDo.getName(), jinnangDo.getContent());
        }
        register.setRegistedMap(registerData);
        register.resgistedType = "UPDATE";
        register.className = GoodsSearchActivity.class.getCanonicalName();
        register.bizType = "jinNang";
        // The map is sent as an UPDATE for the jinNang business type, keyed to the goods search
        // activity class.
        LPR.getInstance().registed(register);
    }

    /**
     * 请求搜索回调
     */
    class SearchRequestListener extends BizRequestListener<JSONObject> {

        private boolean isNewSearch = true;

        public SearchRequestListener(WeakReference<BaseActivity> baseActivity, boolean newSearch) {
            super(baseActivity);
            this.isNewSearch = newSearch;
        }

        /**
         * 错误回调
         */
        @Override
        public boolean onError(int errorType, String showMessage) {
            mRootView.showProgressDialog(false);
            // Undoes the advance that onNextPage made when refreshPage started this paging fetch,
            // so curPage again names the last page drawn.
            if (!isNewSearch && curPage > 1) {
                curPage = curPage - 1;
            }
            return false;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        /**
         * 请求完成的回调
         */
        @Override
        public void onSuccess(JSONObject results) {
            ZpLogger.d(TAG, "SearchResult data : " + results.toString());
            mRootView.showProgressDialog(false);
            // Done before parsing, so setData appends this batch to an empty list and draws page
            // 1.
            if (isNewSearch) {
                curPage = 1;
                totalProduct.clear();
            }
            searchItemDO = JSON.parseObject(results.toString(), SearchItemDO.class);
            // The try only covers reading the tips; a JSONException there also skips setData.
            try {
                if (isNewSearch) {
                    String spoken = JSONUtil.getString(results, "spoken");
                    JSONArray tipsArray = JSONUtil.getArray(results, "tips");
                    List<String> tips = new ArrayList<String>();
                    if (tipsArray != null) {
                        for (int i = 0; i < tipsArray.length(); i++) {
                            tips.add(tipsArray.getString(i));
                        }
                    }
                    // The reply is spoken only for a new search, not for paging fetches.
                    mRootView.onSiriResult(spoken, tips, true);
                }

                setData(searchItemDO, isNewSearch);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
