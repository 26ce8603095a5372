package com.zalriria.android.ultron.datamodel;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.data.model.IComponent;

import java.util.List;

/**
 * The parsed state of one answer: the components to render and the answer's global part.
 */
public interface IDataContext {

    List<IComponent> getComponents();

    JSONObject getGlobal();
}
