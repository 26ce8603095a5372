package com.yunos.tv.zhuanti.activity;

import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

/**
 * Base of the themed pages (huabao, tv recommend, tv shopping): the module's page base with the
 * zhuanti pages' tag for the user-track names.
 */
public abstract class ZhuanTiBaseActivity extends BaseActivity {

	/** The page's log tag: its class name. */
	protected final String TAG = getClass().getSimpleName();

	@Override
	protected String getAppTag() {
		return "Zt";
	}

	/** The page's focus frame manager, for the pages that have one. */
	protected FocusPositionManager getFocusPositionManager() {
		return null;
	}
}
