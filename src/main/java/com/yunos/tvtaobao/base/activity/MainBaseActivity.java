package com.yunos.tvtaobao.base.activity;

import com.yunos.tvtaobao.biz.activity.BaseActivity;

/**
 * Base of the old start generation's pages (start, guide, splash ad, home): a BaseActivity with
 * the page's log tag.
 */
public abstract class MainBaseActivity extends BaseActivity {
    protected final String TAG = getClass().getSimpleName();

    /** Called with the network's new state; pages that follow it override this. */
    protected void changedNetworkStatus(boolean available) {
    }
}
