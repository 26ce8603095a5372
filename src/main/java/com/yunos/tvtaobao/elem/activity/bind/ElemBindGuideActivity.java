/*
 * Shows a guide layout with no controls wired in code, adds the login flag and spm code to the
 * page properties under the name "Verification", and on Back finishes with result 2.
 */
package com.yunos.tvtaobao.elem.activity.bind;

import android.os.Bundle;
import android.view.KeyEvent;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

import java.util.Map;

public class ElemBindGuideActivity extends BaseActivity{

    private boolean isVoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_guide);
        // Defaults to false when the launching intent lacks the extra.
        isVoice = getIntent().getBooleanExtra("isVoice",false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the other pages, Back is not consumed here: after finishing with result 2, the
		// event still goes to the base handler.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(2);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Map<String, String> getPageProperties() {
		Map<String, String> pageProperties = super.getPageProperties();
		if(pageProperties != null){
			pageProperties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
			pageProperties.put("spm-cnt", "a2o0j.13867786");
		}

		return pageProperties;
	}

	@Override
	public String getFullPageName() {
		return "Verification";
	}
}
