// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageAction;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.taobao.wireless.trade.mbuy.sdk.engine.ValidateResult;

/** One node of the build-order answer: {tag, type, id, status, fields}. Field changes go back into data. */
public class Component {
    protected JSONObject data;
    protected JSONObject fields;
    protected BuyEngine engine;
    protected Component parent;
    protected final java.util.Map<Integer, Object> extensions = new java.util.HashMap<Integer, Object>();

    public Component() {
        this(new JSONObject(), null);
    }

    public Component(JSONObject data, BuyEngine engine) {
        this.data = data != null ? data : new JSONObject();
        this.engine = engine;
        this.fields = this.data.getJSONObject("fields");
        if (this.fields == null) {
            this.fields = new JSONObject();
            this.data.put("fields", this.fields);
        }
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getFields() {
        return fields;
    }

    public String getTag() {
        return data.getString("tag");
    }

    public String getId() {
        return data.getString("id");
    }

    public String getKey() {
        String tag = getTag();
        String id = getId();
        return id == null ? tag : tag + "_" + id;
    }

    public ComponentType getType() {
        return ComponentType.getComponentTypeByDesc(data.getString("type"));
    }

    public ComponentStatus getStatus() {
        return ComponentStatus.getComponentStatusByDesc(data.getString("status"));
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public Component getParent() {
        return parent;
    }

    public void setParent(Component parent) {
        this.parent = parent;
    }

    /** What the app attached to this node in one of its slots (e.g. a picker paired with its toggle). */
    public Object getExtension(int slot) {
        return extensions.get(slot);
    }

    public void setExtension(int slot, Object extension) {
        extensions.put(slot, extension);
    }

    public BuyEngine getEngine() {
        return engine;
    }

    /** A required node (fields.required) without a value is invalid, with fields.errorMsg as its message. */
    public ValidateResult validate() {
        if (fields.getBooleanValue("required") && fields.get("value") == null) {
            return new ValidateResult(false, fields.getString("errorMsg"));
        }
        return new ValidateResult();
    }

    /** Tells the engine's delegate that this node changed: REQUEST when the answer marked it for a round trip. */
    public void notifyLinkageDelegate() {
        notifyLinkageDelegate(false);
    }

    /** With request true the change always goes for a round trip (REQUEST). */
    public void notifyLinkageDelegate(boolean request) {
        if (engine == null) {
            return;
        }
        LinkageDelegate delegate = engine.getContext().getLinkageDelegate();
        if (delegate != null) {
            LinkageAction action = request || engine.getContext().isRequestKey(getKey()) ? LinkageAction.REQUEST : LinkageAction.REFRESH;
            delegate.respondToLinkage(new LinkageNotification(action, this));
        }
    }

    protected void putField(String key, Object value) {
        fields.put(key, value);
        notifyLinkageDelegate();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getKey() + "]";
    }
}
