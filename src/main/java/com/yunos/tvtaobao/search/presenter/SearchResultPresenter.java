/*
 * Runs one goods search for a keyword and page, then a second request for that page's atmosphere
 * labels. The search params come from the arguments; sort and cat are added only when non-empty. A
 * 200 answer with a body is parsed into a GoodsSearchResultV2DO and shown. The same result object
 * is then handed, with its labels, to setSearchAtmosphereResult. The label request starts only
 * after a page with at least one item has been shown.
 */
package com.yunos.tvtaobao.search.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.request.bo.AtmosphereLabelBo;
import com.yunos.tvtaobao.biz.request.bo.GoodsSearchResultV2DO;
import com.yunos.tvtaobao.biz.request.bo.SearchedGoods;
import com.yunos.tvtaobao.search.contract.SearchResultContract;
import com.yunos.tvtaobao.search.model.SearchResultModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one page of goods for a keyword and hands it to the view, then asks for the atmosphere
 * labels of that page's items and hands them on with the same page.
 */
public class SearchResultPresenter extends BasePresenter<SearchResultModel, SearchResultContract.View> {

    public SearchResultPresenter(SearchResultModel model, SearchResultContract.View view) {
        super(model, view);
    }

    public void requestSearchProduct(Context context, final String keyword, int pageSize, int pageNo, int ztcC, int columns,
                                     final String sort, String catId, String flag, final List<String> traceRoutes,
                                     final boolean tvDetailReturn, final boolean isHxFast, final boolean isTmall) {
        Map<String, String> params = new HashMap<>();
        params.put("q", keyword);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("ztcC", String.valueOf(ztcC));
        params.put("columns", String.valueOf(columns));
        params.put("flag", flag);
        // Sent as the text "true" or "false".
        params.put("isTmall", String.valueOf(isTmall));
        // An empty sort or category is left out of the request instead of being sent as a blank
        // value.
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        if (!TextUtils.isEmpty(catId)) {
            params.put("cat", catId);
        }
        mModel.requestSearchProduct(params, new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject data, int resultCode, String msg) {
                if (mRootView == null) {
                    return;
                }
                // Hidden before the result check, so a failed search also closes the dialog; with
                // no view nothing is done at all.
                mRootView.showProgressDialog(false);
                if (resultCode != 200 || data == null) {
                    return;
                }
                // keyword, sort and isTmall come from this request's arguments, not from the
                // answer.
                final GoodsSearchResultV2DO result = GoodsSearchResultV2DO.resolveFromJson(data, keyword, sort, isTmall);
                mRootView.setSearchResultData(result);
                // An empty page asks for no labels.
                if (result.getGoodList().length > 0 && mModel != null) {
                    // traceRoutes, tvDetailReturn and isHxFast are used only by this second
                    // request, not by the search itself.
                    mModel.requestAtmosphereLabel(itemParams(result.getGoodList()), traceRoutes, tvDetailReturn, isHxFast,
                            new RequestListener<List<AtmosphereLabelBo>>() {
                                @Override
                                public void onRequestDone(List<AtmosphereLabelBo> labels, int code, String message) {
                                    // On a failed label request nothing more happens, and the view
                                    // keeps the page it was given without labels.
                                    if (mRootView != null && code == 200) {
                                        // Hands over the captured result, so the labels stay
                                        // paired with the page they were asked for.
                                        mRootView.setSearchAtmosphereResult(result, labels);
                                    }
                                }
                            });
                }
            }
        });
    }

    /** The items of a page as the label request's params: [{"itemId":"1"},...]. */
    static String itemParams(SearchedGoods[] goods) {
        // Two goods with ids 7 and 9 give [{"itemId":"7"},{"itemId":"9"}]; the order follows the
        // page.
        JSONArray array = new JSONArray();
        for (SearchedGoods item : goods) {
            Map<String, String> one = new HashMap<>();
            one.put("itemId", item.getItemId());
            array.put(new JSONObject(one));
        }
        return array.toString();
    }
}
