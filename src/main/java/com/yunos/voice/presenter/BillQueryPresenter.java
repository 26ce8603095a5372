package com.yunos.voice.presenter;

import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.base.IModel;
import com.yunos.voice.contract.BillQueryContract;

/**
 * The bill query screen's presenter: the bill arrives with the page (the speech service answers
 * it), so it only ties the page to its view.
 */
public class BillQueryPresenter extends BasePresenter<IModel, BillQueryContract> {

    public BillQueryPresenter(BaseActivity activity, BillQueryContract view) {
        super(view);
    }
}
