// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

/** T: the kind of option its answer lists (rich options, addresses ...). */
public class SelectComponent<T extends SelectOption> extends Component {
    public SelectComponent() {
        super();
    }

    public SelectComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getName() {
        return fields.getString("name");
    }

    /** The selected option's value (its name when it has none). */
    public String getValue() {
        T option = getSelectedOption();
        return option == null ? null : option.getValue() != null ? option.getValue() : option.getName();
    }

    public String getDesc() {
        return fields.getString("desc");
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public List<T> getOptions() {
        List<T> options = new ArrayList<>();
        JSONArray array = fields.getJSONArray("options");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                options.add(newOption(array.getJSONObject(i)));
            }
        }
        return options;
    }

    @SuppressWarnings("unchecked")
    protected T newOption(JSONObject data) {
        return (T) new SelectOption(data);
    }

    public String getSelectedId() {
        return fields.getString("selectedId");
    }

    public void setSelectedId(String selectedId) {
        putField("selectedId", selectedId);
    }

    public T getOptionById(String id) {
        for (T option : getOptions()) {
            if (id != null && id.equals(option.getId())) {
                return option;
            }
        }
        return null;
    }

    public T getSelectedOption() {
        return getOptionById(getSelectedId());
    }
}
