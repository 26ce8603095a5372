// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.engine;

/** REQUEST: the change needs the server's adjusted order; REFRESH: redraw locally. */
public enum LinkageAction {
    REQUEST, REFRESH
}
