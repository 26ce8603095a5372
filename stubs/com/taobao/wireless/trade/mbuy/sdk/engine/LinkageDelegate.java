// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.engine;

public interface LinkageDelegate {
    void respondToLinkage(LinkageNotification linkageNotification);
}
