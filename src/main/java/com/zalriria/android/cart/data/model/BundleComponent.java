/*
 * A cart component that adds nothing to Component: both constructors pass their arguments to the
 * matching superclass constructor, one with an event map and one without.
 */
package com.zalriria.android.cart.data.model;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IEvent;

import java.util.List;
import java.util.Map;

public class BundleComponent extends Component {

    public BundleComponent(JSONObject data, String type, JSONObject fields, Map<String, List<IEvent>> events) {
        super(data, type, fields, events);
    }

    public BundleComponent(JSONObject data, String type, JSONObject fields) {
        super(data, type, fields);
    }

}
