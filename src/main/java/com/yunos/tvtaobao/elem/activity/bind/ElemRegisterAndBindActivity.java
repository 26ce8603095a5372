/*
 * Creates a new account from the request token and binds it through a UCC H5 page. On create it
 * requests a phone hint and shows eleven characters of it. Each confirm press logs a hit and sends
 * a register-and-bind request, and a successful response opens a webview-bridge URL built from the
 * returned trust-login token. A successful H5 result calls the bind-guide listener and finishes
 * with result 10, which ElemAuthActivity reads under request 222. Down opens the agreement page
 * under 333, whose result 10 is passed up the same way, while Back finishes without a result.
 */
package com.yunos.tvtaobao.elem.activity.bind;

import com.yunos.zalriria.elem.activity.bind.ElemRegisterAndBindAgreementActivity;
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
import com.yunos.tvtaobao.biz.request.bo.ElemeOauthBo;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElemRegisterAndBindActivity extends BaseActivity {
	private BusinessRequest mBusinessRequest;
	private TextView elem_tel;
	private ButtonView confirm_btn_view;
	private String requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_and_bind);

		// The token is read from the extras with no null check, so the launching intent must carry
		// extras.
		requestToken = (String) getIntent().getExtras().get("requestToken");

		mBusinessRequest = BusinessRequest.getBusinessRequest();
		mBusinessRequest.getElemeTaobaoPhone(requestToken,
				new GetElemeTaobaoPhoneListener(new WeakReference<BaseActivity>(ElemRegisterAndBindActivity.this)));

		elem_tel = (TextView) findViewById(R.id.elem_tel);
		confirm_btn_view = (ButtonView) findViewById(R.id.confirm_btn_view);

		confirm_btn_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing blocks repeated presses: each one logs a hit and sends another
				// register-and-bind request.
				Map<String, String> map = Utils.getProperties();
				map.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
				Utils.utControlHit(getFullPageName(), "Button_RegistBind", map);
				// With token abc, the body is {"requestToken":"abc"}.
				String params = "{\"requestToken\":\"%s\"}";
				params = String.format(params, requestToken);
				mBusinessRequest.getElemeRegisterAndBind(params,
						new GetElemeRegisterAndBindListener(
								new WeakReference<BaseActivity>(ElemRegisterAndBindActivity.this)));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			Intent intent = new Intent();
			// Only requestToken is passed on; the agreement page's result returns under 333.
			intent.setClassName(ElemRegisterAndBindActivity.this, ElemRegisterAndBindAgreementActivity.class.getName());
			intent.putExtra("requestToken", requestToken);
			startActivityForResult(intent, 333);
			overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class GetElemeRegisterAndBindListener extends BizRequestListener<ElemeOauthBo> {

		public GetElemeRegisterAndBindListener(WeakReference<BaseActivity> activity) {
			super(activity);
		}

		@Override
		public boolean onError(int what, String extra) {
			// Only the CREATE_ACCOUNT_FAIL code shows this page's account-creation-failed dialog;
			// every error returns true.
			if ("CREATE_ACCOUNT_FAIL".equals(extra)) {
				ElemRegisterAndBindActivity.this.showErrorDialog("创建账号失败，请稍后再试", true);
			}
			return true;
		}

		@Override
		public void onSuccess(ElemeOauthBo baseBo) {
			// With a trust token t1, the query becomes trustToken=t1&action=registerSuc.
			final String url = String.format(
					"https://www.alipay.com/webviewbridge?trustToken=%s&action=registerSuc",
					baseBo.getReturnValue().getTrustLoginToken());
			Bundle bundle  = new Bundle();
			bundle.putString("url", url);

			// onFail only logs, so a failed H5 step leaves this page open for another press.
			UccH5Presenter.openUrl(ElemRegisterAndBindActivity.this, bundle, new UccCallback() {

				@Override
				public void onSuccess(String ucc, Map resultMap) {
					ZpLogger.e("elemlog", "onSuccessonSuccessonSuccessonSuccessonSuccessonSuccess");
					TvBaoELemeBindGuideListener.onSuccess();
					setResult(10);
					finish();
					overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
				}

				@Override
				public void onFail(String ucc, int code, String msg) {
					ZpLogger.e("elemlog", "onFailonFail");
				}
			});
		}

		@Override
		public boolean ifFinishWhenCloseErrorDialog() {
			return true;
		}

	}

	private class GetElemeTaobaoPhoneListener extends BizRequestListener<ElemeOauthBo> {

		public GetElemeTaobaoPhoneListener(WeakReference<BaseActivity> activity) {
			super(activity);
		}

		@Override
		public boolean onError(int what, String extra) {
			return false;
		}

		@Override
		public void onSuccess(ElemeOauthBo baseBo) {
			// The hint must be longer than 12 characters. substring(2, 13) then takes the 11
			// characters at indexes 2 to 12, so "xx13912345678yy" shows 13912345678. A null or
			// shorter hint leaves the label unchanged.
			if (baseBo != null && baseBo.getReturnValue() != null && baseBo.getReturnValue().getHint() != null
					&& baseBo.getReturnValue().getHint().length() > 12) {
				elem_tel.setText(baseBo.getReturnValue().getHint().substring(2, 13));
			}
		}

		@Override
		public boolean ifFinishWhenCloseErrorDialog() {
			return true;
		}

	}

	/**
	 * Returns every number that starts with 1 or 861, then 3, 5 or 8, then nine digits, joined by
	 * commas. For example, "13912345678 x 8615012345678" gives "13912345678,8615012345678". Empty
	 * input or no match gives "". text must not be null.
	 */
	public String getTelnum(String text) {
		if (text.length() <= 0) {
			return "";
		}
		Pattern p = Pattern.compile("(1|861)(3|5|8)\\d{9}$*");
		Matcher m = p.matcher(text);
		StringBuffer bf = new StringBuffer();
		while (m.find()) {
			bf.append(m.group()).append(",");
		}
		int len;
		// Drops the trailing comma left by the loop; this is skipped when nothing matched.
		if ((len = bf.length()) > 0) {
			bf.deleteCharAt(len - 1);
		}
		return bf.toString();
	}

	@Override
	public Map<String, String> getPageProperties() {
		Map<String, String> pageProperties = super.getPageProperties();
		if(pageProperties != null){
			pageProperties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
			pageProperties.put("spm-cnt", "a2o0j.13847889");
		}

		return pageProperties;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 10 from the agreement page is passed up unchanged, so ElemAuthActivity treats it
		// like a registration finished here.
		if (requestCode == 333 && resultCode == 10){
			setResult(10);
			finish();
		}
	}

	@Override
	public String getFullPageName() {
		return "RegistBind";
	}
}
