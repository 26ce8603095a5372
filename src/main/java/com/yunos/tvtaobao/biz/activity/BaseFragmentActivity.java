package com.yunos.tvtaobao.biz.activity;

/**
 * Base of the module's pages that hold fragments; the fragment host is CoreFragmentActivity's
 * FragmentActivity, the dialogs and login handling are BaseActivity's.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
