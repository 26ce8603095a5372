package com.yunos.tvtaobao.search.contract;

import com.yunos.tvtaobao.biz.request.bo.AtmosphereLabelBo;
import com.yunos.tvtaobao.biz.request.bo.GoodsSearchResultV2DO;

import java.util.List;

/**
 * The goods side of the search page: one answer page, then the atmosphere labels of its items.
 */
public interface SearchResultContract {

    interface View {
        void setSearchResultData(GoodsSearchResultV2DO goodsSearchResult);

        void setSearchAtmosphereResult(GoodsSearchResultV2DO goodsSearchResult, List<AtmosphereLabelBo> labels);

        void showProgressDialog(boolean show);
    }
}
