/*
 * Builds the request that loads the next cart page. It reuses the parent cart query but sends it
 * as POST without a loading indicator. Before sending, it fills the params from the data context's
 * engine. isAsync is overridden to return true and needClear to return false.
 */
package com.zalriria.android.cart.data.request;

import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.request.Request;

public class QueryNextPageRequest extends QueryCartRequest {
    public QueryNextPageRequest(DataManager dataManager) {
        super(dataManager);
        setDisableDeleteQueryParams(true);
    }

    @Override
    protected Request getRequest() {
        Request request = super.getRequest();
        request.setPostMethod(true);// post 请求
        request.setNeedLoading(false);
        return request;
    }


    @Override
    protected void preRequest(Request request) {
        // The submit module goes onto the context before asyncRequestData runs, so the engine
        // builds its params with it. The result is sent under "params", with a fixed gzip flag
        // under "feature".
        UltronDataContext dataContext = mDataManager.getDataContext();
        dataContext.setSubmitModule(mSubmitModule);
        mDataManager.setNeedDeleteQueryParams(false);
        String asyncParam = dataContext.getEngine().asyncRequestData(dataContext, null);
        request.getParams().put("params", asyncParam);
        request.getParams().put("feature", "{\"gzip\":\"true\"}");
    }

    @Override
    protected boolean isAsync() {
        return true;
    }

    @Override
    protected boolean needClear() {
        return false;
    }
}
