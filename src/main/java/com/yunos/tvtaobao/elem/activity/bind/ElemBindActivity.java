/*
 * Shows the first account recommended for binding and binds it through a UCC H5 page. On create it
 * reads requestToken from the extras and requests the recommendation; the response fills the nick,
 * the phone in parentheses, and bindUserToken. A successful bind calls the bind-guide listener and
 * finishes with result 10, which ElemAuthActivity checks under request 222. Down opens the
 * agreement page under request code 333, and a result 10 from there is passed up the same way.
 */
package com.yunos.tvtaobao.elem.activity.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.biz.UccH5Presenter;
import com.zalriria.android.ui3.widget.ButtonView;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.listener.TvBaoELemeBindGuideListener;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.ElemeRecommandBo;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ElemBindActivity extends BaseActivity {
	private BusinessRequest mBusinessRequest;
	private TextView elem_nick;
	private TextView elem_tel;
	private ButtonView confirm_btn_view;
	private String requestToken;
	/**
	 * Also forwarded to the agreement page, where it is still null if Down is pressed before the
	 * recommendation arrives.
	 */
	private String bindUserToken;
	private ElemeRecommandBo data;
	private String traceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_elem_bind);

		mBusinessRequest = BusinessRequest.getBusinessRequest();
		requestToken = (String) getIntent().getExtras().get("requestToken");
		// ElemAuthActivity puts only requestToken in its intent, so this is null when launched
		// from there; it is only forwarded to the agreement page.
		traceId = (String) getIntent().getExtras().get("traceId");
		mBusinessRequest.getElemeRecommand(requestToken,
				new GetElemeRecommandRequestListener(new WeakReference<BaseActivity>(ElemBindActivity.this)));

		elem_nick = (TextView) findViewById(R.id.elem_nick);
		elem_tel = (TextView) findViewById(R.id.elem_tel);
		confirm_btn_view = (ButtonView) findViewById(R.id.confirm_btn_view);

		confirm_btn_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hit is logged on every press, including presses that the token check below
				// ignores.
				Map<String, String> map = Utils.getProperties();
				map.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
				Utils.utControlHit(getFullPageName(), "Button_Bind", map);
				// bindUserToken stays null until the recommend response fills it, so the bind
				// page is not opened before then.
				if (bindUserToken == null) {
					return;
				}
				// With tokens abc and xyz, the query becomes
				// action=bind&requestToken=abc&&bindUserToken=xyz.
				String url = String.format(
						"https://www.alipay.com/webviewbridge?action=bind&requestToken=%s&&bindUserToken=%s",
						requestToken, bindUserToken);
				ZpLogger.e("elemlog", "open bind url");
				Bundle bundle  = new Bundle();
				bundle.putString("url", url);

				// Only onSuccess acts. onFail is empty, so a failed bind leaves this page open
				// with the button ready to press again.
				UccH5Presenter.openUrl(ElemBindActivity.this, bundle, new UccCallback() {

					@Override
					public void onSuccess(String ucc, Map resultMap) {
						TvBaoELemeBindGuideListener.onSuccess();
						setResult(10);
						finish();
						overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
					}

					@Override
					public void onFail(String ucc, int code, String msg) {
					}
				});
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes without setting a result, so ElemAuthActivity's check for result 10
			// fails and it stays open.
			finish();
			overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// The agreement page gets the same three values this page holds; its result returns
			// under 333.
			Intent intent = new Intent();
			intent.setClassName(ElemBindActivity.this, ElemBindAgreementActivity.class.getName());
			intent.putExtra("requestToken", requestToken);
			intent.putExtra("traceId", traceId);
			intent.putExtra("bindUserToken", bindUserToken);
			startActivityForResult(intent, 333);
			overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class GetElemeRecommandRequestListener extends BizRequestListener<ElemeRecommandBo> {

		public GetElemeRecommandRequestListener(WeakReference<BaseActivity> activity) {
			super(activity);
		}

		@Override
		public boolean onError(int what, String extra) {
			return false;
		}

		@Override
		public void onSuccess(ElemeRecommandBo baseBo) {
			// The whole response is stored in data even when it fails the checks below.
			data = baseBo;
			// Only the first recommended account is used. A null or empty list, or a null first
			// entry, leaves the labels as the layout set them and bindUserToken null, so the bind
			// button does nothing.
			if (data != null && data.getReturnValue() != null && data.getReturnValue().getRecommendAccountList() != null
					&& !data.getReturnValue().getRecommendAccountList().isEmpty()
					&& data.getReturnValue().getRecommendAccountList().get(0) != null) {
				elem_nick.setText(data.getReturnValue().getRecommendAccountList().get(0).getNick());
				elem_tel.setText("(" + data.getReturnValue().getRecommendAccountList().get(0).getMobile() + ")");
				bindUserToken = data.getReturnValue().getRecommendAccountList().get(0).getBindUserToken();
			}
		}

		@Override
		public boolean ifFinishWhenCloseErrorDialog() {
			return true;
		}

	}

	@Override
	public Map<String, String> getPageProperties() {
		Map<String, String> pageProperties = super.getPageProperties();
		if(pageProperties != null){
			pageProperties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
			pageProperties.put("spm-cnt", "a2o0j.13792034");
		}

		return pageProperties;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 10 from the agreement page is passed up unchanged, so ElemAuthActivity treats it
		// like a bind made on this page.
		if (requestCode == 333 && resultCode == 10){
			setResult(10);
			finish();
		}
	}
	
	@Override
	public String getFullPageName() {
		return "Bind";
	}

}
