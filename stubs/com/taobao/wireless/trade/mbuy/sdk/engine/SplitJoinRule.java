// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.List;

/** Rewrites the flattened components of one tagged node (the node first, then its descendants). */
public interface SplitJoinRule {
    List<Component> execute(List<Component> components);
}
