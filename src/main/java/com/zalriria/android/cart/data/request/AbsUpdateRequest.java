package com.zalriria.android.cart.data.request;

import java.util.LinkedHashMap;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.cart.data.config.DataSetting;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IEvent;
import com.zalriria.android.ultron.request.Request;

/**
 * A change of one component sent with the adjust api: "params" holds the submit module's body for the
 * component with the event ("operate": type and fields). The answer updates the listed components in
 * place; with needRollback a refused change puts the component's fields back.
 */
public abstract class AbsUpdateRequest extends AbsRequest {

    protected final Component mComponent;
    protected final IEvent mEvent;
    protected boolean needRollback;
    private final JSONObject mFieldsBefore;

    public AbsUpdateRequest(DataManager dataManager, Component component, IEvent event) {
        super(dataManager);
        mComponent = component;
        mEvent = event;
        mFieldsBefore = component == null || component.getFields() == null ? null : new JSONObject(new LinkedHashMap<String, Object>(component.getFields()));
    }

    @Override
    protected Request getRequest() {
        return DataSetting.getAdjustRequest(mCartPresenter);
    }

    @Override
    protected boolean isAsync() {
        return true;
    }

    @Override
    protected boolean needClear() {
        return false;
    }

    /** The body is built after preRequest, so what it writes into the component or event goes with it. */
    @Override
    protected void buildParams(Request request) {
        request.getParams().put("params", buildBody());
    }

    private String buildBody() {
        UltronDataContext dataContext = mDataManager.getDataContext();
        dataContext.setSubmitModule(mSubmitModule);
        JSONObject body = mSubmitModule.asyncRequestData(dataContext, mComponent);
        if (body == null) {
            body = new JSONObject();
        }
        if (mEvent != null) {
            JSONObject operate = new JSONObject();
            operate.put("type", mEvent.getType());
            operate.put("fields", mEvent.getFields());
            body.put("operate", operate);
        }
        return body.toJSONString();
    }

    @Override
    protected void onRequestError() {
        if (needRollback && mFieldsBefore != null && mComponent.getFields() != null) {
            mComponent.getFields().clear();
            mComponent.getFields().putAll(mFieldsBefore);
        }
    }
}
