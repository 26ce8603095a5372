/*
 * Declares the callbacks a delta merge makes into the answer parser: fetching the components under
 * a root tag, handling extend blocks and data features, swapping the root component and re-parsing
 * the container.
 */
package com.zalriria.android.ultron.delta;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.model.IComponent;

import java.util.List;

/**
 * The parts of the answer parser that a delta merge calls back into.
 */
public interface IUltronDeltaModeParser {

    List<IComponent> getComponentsByRoot(UltronDataContext dataContext, String rootTag);

    void processMatchedExtendBlock(UltronDataContext dataContext, JSONObject data);

    void updateRootComponent(IComponent rootComponent);

    void parseContainer(UltronDataContext dataContext, JSONObject protocol);

    void parseDataFeatures(UltronDataContext dataContext, JSONObject data);
}
