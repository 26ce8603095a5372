/*
 * Shows a combined screen of goods and takeout results, paging through both lists in slots of six
 * held in memory. Results come in through setData or through two network listeners. Each one
 * replaces productDos or takeoutLists and redraws the page in curPage. refreshPage alone maps a
 * page number onto slices of the two lists, and onNextPage and onPreviousPage move curPage only
 * when it reports that it drew something. A jinnang search reloads goods only, keeps the earlier
 * takeout result and hands a rebuilt integration result back to the view.
 */
package com.yunos.voice.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalriria.voicesdk.base.SDKInitConfig;
import com.zalriria.voicesdk.bean.JinnangDo;
import com.zalriria.voicesdk.bean.SearchObject;
import com.zalriria.voicesdk.register.LPR;
import com.zalriria.voicesdk.register.bo.Register;
import com.zalriria.voicesdk.request.TakeOutSearchRequest;
import com.zalriria.voicesdk.request.VoiceSearch;
import com.zalriria.voicesdk.utils.JSONUtil;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.integration.SearchIntegrationResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.ProductDo;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.SearchItemDO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.takeout.TakeoutSearchItemDO;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.TakeOutItems;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.base.IModel;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.voice.activity.FusionSearchActivity;
import com.yunos.voice.contract.IFusionSearchView;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合搜索（商品 + 外卖）的 Presenter
 */

public class FusionSearchPresenter extends BasePresenter<IModel, IFusionSearchView> {

    private final String TAG = "FusionSearchPresenter";
    /**
     * Each request listener gets its own WeakReference to this activity.
     */
    private BaseActivity baseActivity;
    /**
     * A null list means that kind of result was never loaded, and refreshPage treats that
     * differently from an empty list. A null list gives the other kind the full page.
     */
    private List<ProductDo> productDos;
    private List<TakeOutItems> takeoutLists;
    private SearchItemDO searchItemDO;
    private TakeoutSearchItemDO takeoutItemDO;
    /**
     * Kept so that a jinnang search can reuse its takeout part when it builds a new integration
     * result.
     */
    private SearchIntegrationResultVO searchIntegrationResultVO;
    /**
     * 1-based page number. It changes only when a paging call succeeds, and a jinnang search
     * resets it to 1.
     */
    private int curPage = 1;

    public FusionSearchPresenter(BaseActivity context, IFusionSearchView mView) {
        super(mView);
        baseActivity = context;
    }

    public void setData(SearchIntegrationResultVO data) {
        searchIntegrationResultVO = data;
        // The goods part is taken only while a view is attached; with no view, productDos keeps
        // its earlier value.
        if (data.getSearchItemDO() != null) {
            if (mRootView != null) {
                searchItemDO = data.getSearchItemDO();
                productDos = searchItemDO.getModel();
                if (productDos != null) {
                    ZpLogger.i(TAG, TAG + ".setData productDos.size=" + productDos.size());
                }
                mRootView.refreshJinnang(searchItemDO.getJinNangItems());
            }
        }
        // Unlike goods, the takeout part is stored even with no view attached.
        if (data.getTakeoutSearchItemDO() != null) {
            takeoutItemDO = data.getTakeoutSearchItemDO();
            takeoutLists = takeoutItemDO.getItems();
            if (takeoutLists != null) {
                ZpLogger.i(TAG, TAG + ".setData takeoutLists.size=" + takeoutLists.size());
            }
        }

        // Redraws the current page without resetting curPage to 1.
        refreshPage(curPage);
    }

    /**
     * 同时发起商品搜索和外卖搜索
     *
     * @param result 搜索关键词
     */
    public void requestSearch(String result) {
        SearchObject searchObject = new SearchObject();
        searchObject.keyword = result;
        searchObject.endIndex = 17;
        // newSearch is false here, so the goods response replaces productDos and redraws without
        // resetting curPage or speaking.
        BusinessRequest.getBusinessRequest().baseRequest(new VoiceSearch(searchObject, TvOptionsConfig.getTvOptions()),
                new SearchRequestListener(new WeakReference<BaseActivity>(baseActivity), false), false);
        // The location is taken from the stored preference first, then from the SDK config.
        String location = null;
        if (TextUtils.isEmpty(location)) {
            location = SharePreferences.getString("location");
        }
        if (TextUtils.isEmpty(location)) {
            location = SDKInitConfig.getLocation();
        }

        // Runs independently of the goods request, so the two responses can arrive in either
        // order. Each redraws with whatever the other list holds at that moment.
        BusinessRequest.getBusinessRequest().baseRequest(
                new TakeOutSearchRequest(result, "18", 17, location, null),
                new TakeOutRequestListener(new WeakReference<BaseActivity>(baseActivity)), false);
    }

    /**
     * 锦囊触发， 重新请求搜索
     *
     * @param result 搜索关键词
     */
    public void jinnangSearch(String result) {
        SearchObject searchObject = new SearchObject();
        searchObject.keyword = result;
        searchObject.endIndex = 18;
        // newSearch is true, so the response resets curPage, speaks its reply and rebuilds the
        // integration result. No takeout request is sent.
        BusinessRequest.getBusinessRequest().baseRequest(new VoiceSearch(searchObject, TvOptionsConfig.getTvOptions()),
                new SearchRequestListener(new WeakReference<BaseActivity>(baseActivity), true), false);
    }

    /**
     * 下一页，按钮触发
     *
     * @param speak 到最后一页时是否播报
     */
    public void onNextPage(boolean speak) {
        ZpLogger.i(TAG, TAG + ".onNextPage curPage=" + curPage);
        // With no view attached nothing is drawn or spoken, and curPage stays as it was.
        if (mRootView == null)
            return;
        // Only probes the next page; curPage advances only if refreshPage actually drew it.
        boolean success = refreshPage(curPage + 1);
        if (success) {
            curPage = curPage + 1;
            mRootView.onSiriResult("您看看这批怎么样？", null, false);
        } else {
            mRootView.onSiriResult("已经到最后一页了", null, speak);
        }

    }

    /**
     * 上一页， 按钮触发
     *
     * @param speak 到第一页时是否播报
     */
    public void onPreviousPage(boolean speak) {
        ZpLogger.i(TAG, TAG + ".onNextPage curPage=" + curPage);
        // At page 1 the view only gets the prompt, spoken if speak is true. With no view attached,
        // refreshPage(0) below returns false at its first check.
        if (curPage == 1 && mRootView != null) {
            mRootView.onSiriResult("已经到第一页了", null, speak);
            return;
        }

        // A failed draw leaves curPage unchanged and is silent.
        boolean success = refreshPage(curPage - 1);
        if (success) {

            if (mRootView != null) {
                curPage = curPage - 1;
                mRootView.onSiriResult("您看看这批怎么样？", null, false);
            }
        }

    }

    /**
     * 刷新界面
     *
     * @param curPage 要显示的页码
     * @return true 成功， false 不成功
     */
    private boolean refreshPage(int curPage) {
        // With no view attached, or neither list loaded, there is nothing to page through. Callers
        // then keep their curPage.
        if (mRootView == null || (productDos == null && takeoutLists == null)) {
            return false;
        }

        // A full page holds six slots. When both lists still have items at this offset, each gets
        // three.
        final int unitPage = 6;
        // 默认第一页，起始位置为0；商品和外卖同屏时各占半页
        final int startIndex = (curPage - 1) * (unitPage / 2);
        ZpLogger.i(TAG, TAG + ".refreshPage startIndex=" + startIndex);
        // Mixed page. For example, with 4 takeout and 20 goods items, page 2 has startIndex 3. It
        // shows takeout 3..4 and goods 3..6. Page 3 (startIndex 6) falls through.
        if (takeoutLists != null && startIndex < takeoutLists.size() && productDos != null
                && startIndex < productDos.size()) {
            mRootView.closeJinnangFocused();// 隐藏锦囊焦点
            // The end index is clamped to the list size so subList never runs past the end.
            int takeoutEndIndex = takeoutLists.size() > startIndex + unitPage / 2 ? startIndex + unitPage / 2
                    : takeoutLists.size();
            List<TakeOutItems> tempTakeout = takeoutLists.subList(startIndex, takeoutEndIndex);
            // The more-flag is false while the list still extends past this page; otherwise the
            // server's hasNext flag decides.
            mRootView.refreshTakeOut(tempTakeout, takeoutLists.size() > startIndex + unitPage / 2
                    ? false : hasMoreTakeOut(), curPage);

            int endIndex = productDos.size() > startIndex + unitPage / 2 ? startIndex + unitPage / 2 : productDos
                    .size();
            List<ProductDo> temp = productDos.subList(startIndex, endIndex);
            // The number of takeout items drawn is passed with the goods so the view can size the
            // goods half.
            mRootView.refreshGoods(temp, tempTakeout.size(), productDos.size() > startIndex
                    + unitPage / 2 ? false : hasMoreGoods());

            return true;
        }

        // 只有一类数据时整页显示
        final int fullStartIndex = (curPage - 1) * unitPage;
        // Only goods were loaded, so they take all six slots from (curPage-1)*6. For example, page
        // 2 shows goods 6..12.
        if (takeoutLists == null && productDos != null) {
            if (fullStartIndex < productDos.size()) {
                mRootView.closeJinnangFocused();// 隐藏锦囊焦点
                ZpLogger.i(TAG, TAG + ".refreshPage productDos.startIndex=" + fullStartIndex);
                mRootView.showNotTakeOutView(); // 显示外卖无搜索结果
                int endIndex = productDos.size() > fullStartIndex + unitPage ? fullStartIndex + unitPage
                        : productDos.size();
                List<ProductDo> temp = productDos.subList(fullStartIndex, endIndex);
                mRootView.refreshGoods(temp, 0, productDos.size() > fullStartIndex + unitPage
                        ? false : hasMoreGoods());

                return true;
            }
            return false;
        }

        // Only takeout items were loaded, so they take all six slots in the same way.
        if (takeoutLists != null && productDos == null) {
            if (fullStartIndex < takeoutLists.size()) {
                mRootView.closeJinnangFocused();// 隐藏锦囊焦点
                ZpLogger.i(TAG, TAG + ".refreshPage takeoutLists.startIndex=" + fullStartIndex);
                mRootView.showNotGoodsView();
                int takeoutEndIndex = takeoutLists.size() > fullStartIndex + unitPage ? fullStartIndex + unitPage
                        : takeoutLists.size();
                List<TakeOutItems> tempTakeout = takeoutLists.subList(fullStartIndex, takeoutEndIndex);
                mRootView.refreshTakeOut(tempTakeout, takeoutLists.size() > fullStartIndex
                        + unitPage ? false : hasMoreTakeOut(), curPage);
                return true;
            }
            return false;
        }

        // Both lists are present but one ran out. takeoutPage counts the mixed pages the takeout
        // list filled, three per page: 4 items give ceil(4/3) = 2.
        int takeoutPage = (int) Math.ceil(takeoutLists.size() / 3.0);

        ZpLogger.i(TAG, TAG + ".refreshPage takeoutPage=" + takeoutPage);
        // Goods already used takeoutPage*3 slots on mixed pages, and later pages add six each.
        // With 4 takeout items and 20 goods: page 3 gives (3-2-1)*6+2*3 = 6 (goods 6..12), and
        // page 4 gives 12 (goods 12..18).
        final int tempIndex = (curPage - takeoutPage - 1) * unitPage + takeoutPage * (unitPage / 2);
        if (tempIndex >= takeoutLists.size() && tempIndex < productDos.size()) {
            mRootView.closeJinnangFocused();// 隐藏锦囊焦点
            ZpLogger.i(TAG, TAG + ".refreshPage productDos.startIndex=" + tempIndex);
            mRootView.showNotTakeOutView(); // 显示外卖无搜索结果
            int endIndex = productDos.size() > tempIndex + unitPage ? tempIndex + unitPage : productDos.size();
            List<ProductDo> temp = productDos.subList(tempIndex, endIndex);
            mRootView.refreshGoods(temp, 0, productDos.size() > tempIndex + unitPage
                    ? false : hasMoreGoods());
            return true;
        }

        // The mirror case: goods ran out first. With 5 goods items, goodsPage = ceil(5/3) = 2.
        int goodsPage = (int) Math.ceil(productDos.size() / 3.0);

        ZpLogger.i(TAG, TAG + ".refreshPage goodsPage=" + goodsPage);
        // With 5 goods and 12 takeout items, page 3 gives (3-2-1)*6+2*3 = 6, so it shows takeout
        // 6..12.
        final int tempGoodsIndex = (curPage - goodsPage - 1) * unitPage + goodsPage * (unitPage / 2);
        if (tempGoodsIndex >= productDos.size() && tempGoodsIndex < takeoutLists.size()) {
            mRootView.closeJinnangFocused();// 隐藏锦囊焦点
            ZpLogger.i(TAG, TAG + ".refreshPage takeoutLists.startIndex=" + tempGoodsIndex);
            mRootView.showNotGoodsView();
            int takeoutEndIndex = takeoutLists.size() > tempGoodsIndex + unitPage ? tempGoodsIndex + unitPage
                    : takeoutLists.size();
            List<TakeOutItems> tempTakeout = takeoutLists.subList(tempGoodsIndex, takeoutEndIndex);
            mRootView.refreshTakeOut(tempTakeout, takeoutLists.size() > tempGoodsIndex
                    + unitPage ? false : hasMoreTakeOut(), curPage);
            return true;
        }
        // Reached past the last page, or when both lists are non-null but empty.
        ZpLogger.i(TAG, TAG + ".refreshPage not data");
        return false;
    }

    /**
     * 是否还有更多商品数据
     */
    public boolean hasMoreGoods() {
        if (searchItemDO != null) {
            // Only the exact string "true" counts; a missing result or any other value means no
            // more.
            return "true".equals(searchItemDO.getHasNextPage());
        }
        return false;
    }

    /**
     * 是否还有更多外卖数据
     */
    public boolean hasMoreTakeOut() {
        // Needs at least one takeout item already held, as well as the server's hasNext equal to
        // "true".
        if (takeoutLists != null && takeoutLists.size() > 0) {
            if (takeoutItemDO != null && !TextUtils.isEmpty(takeoutItemDO.getHasNext())
                    && "true".equals(takeoutItemDO.getHasNext())) {
                return true;
            }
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
        // Each jinnang name maps to its content. A repeated name keeps the last content, and
        // ConcurrentHashMap rejects a null name or content with a NullPointerException.
        ConcurrentHashMap<String, String> registerData = register.getRegistedMap();
        for (int i = 0; i < jinnangDoList.size(); i++) {
            JinnangDo jinnangDo = jinnangDoList.get(i);
            registerData.put(jinnangDo.getName(), jinnangDo.getContent());
        }
        register.setRegistedMap(registerData);
        register.resgistedType = "UPDATE";
        register.className = FusionSearchActivity.class.getCanonicalName();
        register.bizType = "jinNang";
        // The map is sent as an UPDATE for the jinNang business type, keyed to the fusion activity
        // class.
        LPR.getInstance().registed(register);
    }

    class TakeOutRequestListener extends BizRequestListener<JSONObject> {

        public TakeOutRequestListener(WeakReference<BaseActivity> baseActivity) {
            super(baseActivity);
        }

        @Override
        public boolean onError(int errorType, String showMessage) {
            return false;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public void onSuccess(JSONObject results) {
            // Parses the raw response into the takeout result type with fastjson.
            TakeoutSearchItemDO takeoutSearchItemDO = JSON.parseObject(results.toString(), TakeoutSearchItemDO.class);

            // The list and its server flags are both replaced, so hasMoreTakeOut reads this result.
            takeoutItemDO = takeoutSearchItemDO;
            takeoutLists = takeoutSearchItemDO.getItems();
            // curPage is not reset, so the page the user is on is redrawn with the new takeout
            // list.
            refreshPage(curPage);
        }

    }

    class SearchRequestListener extends BizRequestListener<JSONObject> {

        /**
         * True for jinnang searches, which reset paging and speak the reply.
         */
        private boolean newSearch;

        public SearchRequestListener(WeakReference<BaseActivity> baseActivity, boolean newSearch) {
            super(baseActivity);
            this.newSearch = newSearch;
        }

        /**
         * 错误回调
         */
        @Override
        public boolean onError(int errorType, String showMessage) {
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
            try {
                // Replaced before anything else, so hasMoreGoods reads this response even if
                // reading the tips below throws.
                searchItemDO = JSON.parseObject(results.toString(), SearchItemDO.class);
                if (newSearch) {
                    // A new search always starts from the first page.
                    curPage = 1;
                    String spoken = JSONUtil.getString(results, "spoken");
                    JSONArray tipsArray = JSONUtil.getArray(results, "tips");
                    ArrayList<String> tips = new ArrayList<String>();
                    if (tipsArray != null) {
                        for (int i = 0; i < tipsArray.length(); i++) {
                            // A JSONException here skips the rest of the block and the productDos
                            // update below. searchItemDO is already replaced by then.
                            tips.add(tipsArray.getString(i));
                        }
                    }
                    mRootView.onSiriResult(spoken, tips, newSearch);
                    mRootView.refreshJinnang(searchItemDO.getJinNangItems());

                    // 把新的搜索结果回传给融合界面
                    SearchIntegrationResultVO vo = new SearchIntegrationResultVO();
                    vo.setSpoken(spoken);
                    vo.setTips(tips);
                    vo.setKeywords(searchItemDO.getKeyword());

                    // 外卖数据沿用之前的结果
                    vo.setTakeoutSearchItemDO(searchIntegrationResultVO.getTakeoutSearchItemDO());
                    vo.setSearchItemDO(searchItemDO);
                    mRootView.callbackSearch(vo);

                }

                // For both kinds of request, the goods list is replaced wholesale and curPage is
                // redrawn.
                productDos = searchItemDO.getModel();
                refreshPage(curPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
