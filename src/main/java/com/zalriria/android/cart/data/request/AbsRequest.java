package com.zalriria.android.cart.data.request;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.CartSubmitModule;
import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.ParseModule;
import com.zalriria.android.ultron.data.SubmitModule;
import com.zalriria.android.ultron.request.Request;

import java.util.HashMap;

/**
 * One cart request: the api and params that getRequest/preRequest give go out through RequestHelper,
 * and the answer is parsed into the DataManager's data context before the callback sees it.
 */
public abstract class AbsRequest {

    protected final DataManager mDataManager;
    protected final CartPresenter mCartPresenter;
    protected final SubmitModule mSubmitModule;

    public AbsRequest(DataManager dataManager) {
        mDataManager = dataManager;
        mCartPresenter = dataManager.getCartPresenter();
        mSubmitModule = new CartSubmitModule(mCartPresenter);
    }

    protected abstract Request getRequest();

    protected void preRequest(Request request) {
    }

    /** An async request changes part of the page; the page query itself is not async. */
    protected boolean isAsync() {
        return false;
    }

    /** Whether the answer replaces the context's data rather than merging into it. */
    protected boolean needClear() {
        return true;
    }

    public void sendRequest(final IRequestCallback callback) {
        Request request = getRequest();
        if (request.getParams() == null) {
            request.setParams(new HashMap<String, String>());
        }
        preRequest(request);
        buildParams(request);
        if (!isAsync()) {
            mDataManager.setQuerySendingRequest(true);
            mDataManager.setCurrentQueryParamsWhenQuerying(request.getParams().get("params"));
        }
        RequestHelper.sendRequest(request, new IRequestCallback() {
            @Override
            public void onError(int statusCode, String errorCode, String errorMsg) {
                mDataManager.setQuerySendingRequest(false);
                onRequestError();
                if (callback != null) {
                    callback.onError(statusCode, errorCode, errorMsg);
                }
            }

            @Override
            public Object processResponse(JSONObject response) {
                parse(response);
                return callback == null ? response : callback.processResponse(response);
            }

            @Override
            public void onSuccess(Object result) {
                mDataManager.setQuerySendingRequest(false);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /** A failed parse throws, which RequestHelper hands on as PARSE_ERROR. */
    protected void parse(JSONObject response) {
        UltronDataContext dataContext = mDataManager.getDataContext();
        if (needClear()) {
            dataContext.reset();
        }
        if (!new ParseModule().parseComponents(dataContext, response)) {
            throw new IllegalStateException("cart answer not parsed");
        }
    }

    /** Called after preRequest, so what preRequest changed goes into the params. */
    protected void buildParams(Request request) {
    }

    protected void onRequestError() {
    }
}
