// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public class LinkageNotification {
    private final LinkageAction linkageAction;
    private final Component trigger;

    public LinkageNotification(LinkageAction linkageAction, Component trigger) {
        this.linkageAction = linkageAction;
        this.trigger = trigger;
    }

    public LinkageAction getLinkageAction() {
        return linkageAction;
    }

    public Component getTrigger() {
        return trigger;
    }
}
