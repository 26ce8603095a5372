package com.zalriria.android.ultron.datamodel.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.delta.IUltronDeltaModeParser;

import java.util.List;

/**
 * The newer delta form of an answer. The cart's answers come whole or with hierarchy.delta
 * operations, which the parser applies itself, so no answer is taken in this mode.
 */
public class UltronProtocolDeltaMerger {

    public static class Result {
        private final boolean newDeltaMode;
        private final List<IComponent> componentList;

        Result(boolean newDeltaMode, List<IComponent> componentList) {
            this.newDeltaMode = newDeltaMode;
            this.componentList = componentList;
        }

        public boolean isNewDeltaMode() {
            return newDeltaMode;
        }

        public List<IComponent> getComponentList() {
            return componentList;
        }
    }

    public static Result merge(UltronDataContext dataContext, JSONObject protocol, IUltronDeltaModeParser parser) {
        return new Result(false, null);
    }
}
