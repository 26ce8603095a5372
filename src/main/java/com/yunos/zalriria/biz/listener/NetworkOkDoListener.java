package com.yunos.zalriria.biz.listener;

/**
 * What a page does once the network is back (set with BaseActivity.setNetworkOkDoListener).
 */
public interface NetworkOkDoListener {
    void todo();
}
