// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** Lets the app build a component for a node the engine does not know; null leaves it to the engine. */
public abstract class ExpandParseRule {
    public abstract Component expandComponent(JSONObject jsonValue, BuyEngine buyEngine);
}
