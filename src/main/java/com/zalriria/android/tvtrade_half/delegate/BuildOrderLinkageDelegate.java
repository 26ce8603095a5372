/*
 * Answers buy-engine linkage events. It asks the engine for zipped async request data built from
 * the component that triggered the event, and passes that string to the address presenter's
 * adjustBuildOrder.
 */
package com.zalriria.android.tvtrade_half.delegate;

import android.content.Context;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.zalriria.android.tvtrade_half.presenter.AddressContract;

import java.lang.ref.WeakReference;

public class BuildOrderLinkageDelegate implements LinkageDelegate {
    private WeakReference<Context> mRefActivity;
    private BuyEngine mBuyEngine;
    private AddressContract.IAddressPresenter mAddressPresenter;

    public BuildOrderLinkageDelegate(WeakReference<Context> refActivity,
                                     BuyEngine buyEngine,
                                     AddressContract.IAddressPresenter addressPresenter) {
        this.mRefActivity = refActivity;
        this.mBuyEngine = buyEngine;
        this.mAddressPresenter = addressPresenter;
    }

    @Override
    public void respondToLinkage(LinkageNotification linkageNotification) {
        // Only the WeakReference object is checked here; the Context it holds is never read.
        if (mRefActivity != null) {
            Component component = linkageNotification.getTrigger();
            // The request data is built from the triggering component alone, as the zipped string
            // that adjustBuildOrder takes.
            String sync = mBuyEngine.generateAsyncRequestDataWithZip(component);
            if (mAddressPresenter != null) {
                mAddressPresenter.adjustBuildOrder(sync);
            }
        }
    }
}
