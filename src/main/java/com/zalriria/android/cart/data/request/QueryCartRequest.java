package com.zalriria.android.cart.data.request;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.cart.data.config.DataSetting;
import com.zalriria.android.cart.data.performance.DeleteQueryParamsState;
import com.zalriria.android.ultron.request.Request;

/**
 * The cart page query (api of DataSetting.getQueryRequest); its answer is a whole page, merged into the
 * data that the next page keeps.
 */
public class QueryCartRequest extends AbsRequest {

    private boolean firstPage;
    private boolean disableDeleteQueryParams;

    public QueryCartRequest(DataManager dataManager) {
        super(dataManager);
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public void setDisableDeleteQueryParams(boolean disableDeleteQueryParams) {
        this.disableDeleteQueryParams = disableDeleteQueryParams;
    }

    @Override
    protected Request getRequest() {
        return DataSetting.getQueryRequest(mCartPresenter);
    }

    @Override
    protected void preRequest(Request request) {
        if (!disableDeleteQueryParams) {
            // A first page starts without the paging state the last answer left in linkage.common.
            mDataManager.setNeedDeleteQueryParams(firstPage && DeleteQueryParamsState.hasPageState(mDataManager.getDataContext()));
        }
    }

    @Override
    protected void parse(JSONObject response) {
        response.put("reload", true);
        super.parse(response);
    }
}
