/*
 * Shows the signed-in user's nick and avatar and asks the user to confirm authorization for a
 * linked account. On create it reads a trace id from the uccParams JSON extra and the
 * request_token from the url extra, then sends an oauth request. Whether the response's return URL
 * contains "recommend_bind" decides which of two activities the confirm button opens. Those child
 * pages report back under request code 222: result 10 makes this page finish with result 1, while
 * Back finishes it with result 2.
 */
package com.yunos.tvtaobao.elem.activity.bind;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.ui3.widget.ButtonView;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.util.DataEncoder;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.ElemeOauthBo;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ElemAuthActivity extends BaseActivity {
	private BusinessRequest mBusinessRequest;
	private RoundImageView elem_head;
	private TextView elem_nick;
	private ButtonView confirm_btn_view;
	/**
	 * This is static, so it is shared across instances and survives between launches. Presses of
	 * the button are ignored until this launch's oauth response arrives.
	 */
	private static boolean toBind = false;
	/**
	 * Set only in the oauth listener's onSuccess. After an error it stays false, so the confirm
	 * button does nothing for the rest of this launch.
	 */
	private boolean oauthReceived = false;
	/**
	 * The request_token query value from the launch URL, sent in the oauth body and handed to
	 * whichever page the confirm button opens.
	 */
	private String requestToken;
	private String traceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_elem_auth);

		elem_nick = (TextView) findViewById(R.id.elem_nick);
		elem_nick.setText(User.getNick());
		elem_head = (RoundImageView) findViewById(R.id.elem_head);
		elem_head.setDrawWay(RoundImageView.DrawWay.normal);
		elem_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The avatar URL carries the nick URL-encoded as GBK. Each of the three target callbacks
		// ends by making the view visible, and failure or clearing falls back to the bundled
		// default icon.
		MImageLoader.getInstance().displayImage(
				this,
				"http://wwc.taobaocdn.com/wangwang/headshow.htm?longId=" + DataEncoder.urlEncode(User.getNick(), "GBK"),
				new TVImageViewTarget(elem_head) {

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						elem_head.setImageResource(R.drawable.elem_default_head_icon);
						elem_head.setVisibility(View.VISIBLE);
					}

					@Override
					public void onResourceReady(BitmapDrawable resource) {
						elem_head.setImageBitmap(resource.getBitmap());
						elem_head.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {
						super.onLoadCleared(placeholder);
						elem_head.setImageResource(R.drawable.elem_default_head_icon);
						elem_head.setVisibility(View.VISIBLE);
					}

				});
		confirm_btn_view = (ButtonView) findViewById(R.id.confirm_btn_view);

		mBusinessRequest = BusinessRequest.getBusinessRequest();

		// Both extras are read and used with no null checks, so a launch must supply uccParams and
		// url.
		String uccParams = (String) getIntent().getExtras().get("uccParams");
		JSONObject object = JSON.parseObject(uccParams);
		traceId = object.getString("traceId");

		String url = (String) getIntent().getExtras().get("url");
		// Only the request_token query parameter is kept, reusing the url variable; Uri returns
		// null here when the parameter is absent.
		url = Uri.parse(url)
				.getQueryParameter("request_token");
		requestToken = url;

		// With a token of abc, the body becomes
		// {"requestToken":"abc","localSiteAuthorization":true}.
		String params = "{\"requestToken\":\"%s\",\"localSiteAuthorization\":" +
				"true}";
		params = String.format(params, url);
		mBusinessRequest.getOauthUrl(params,
				new GetOauthUrlRequestListener(
						new WeakReference<BaseActivity>(ElemAuthActivity.this)));

		confirm_btn_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!oauthReceived) {
					return;
				}
				Intent intent = new Intent();
				// When toBind is true, the bind page opens; otherwise the register-and-bind page
				// opens. Both receive the request token and return their result under 222.
				if (toBind) {
					intent.setClassName(ElemAuthActivity.this, ElemBindActivity.class.getName());
				} else {
					intent.setClassName(ElemAuthActivity.this, ElemRegisterAndBindActivity.class.getName());
				}
				intent.putExtra("requestToken", requestToken);
				startActivityForResult(intent, 222);
				overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with result 2 and consumes the key, so the base handler does not also
			// act on it.
			setResult(2);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class GetOauthUrlRequestListener extends BizRequestListener<ElemeOauthBo> {

		public GetOauthUrlRequestListener(WeakReference<BaseActivity> activity) {
			super(activity);
		}

		@Override
		public boolean onError(int what, String extra) {
			return false;
		}

		@Override
		public void onSuccess(ElemeOauthBo baseBo) {
			// Any null along the chain, or a return URL without recommend_bind, selects the
			// register-and-bind path. The static flag is written on every response, so a value
			// left from an earlier launch is replaced.
			if (baseBo != null && baseBo.getReturnValue() != null && baseBo.getReturnValue().getReturnUrl() != null
					&& baseBo.getReturnValue().getReturnUrl().contains("recommend_bind")) {
				toBind = true;
			} else {
				toBind = false;
			}
			oauthReceived = true;
		}

		@Override
		public boolean ifFinishWhenCloseErrorDialog() {
			return true;
		}

	}

	@Override
	public Map<String, String> getPageProperties() {
		Map<String, String> pageProperties = super.getPageProperties();
		// If the base returns null, that null is passed on without the login flag or spm code.
		if(pageProperties != null){
			pageProperties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
			pageProperties.put("spm-cnt", "a2o0j.13771768");
		}
		
		return pageProperties;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 10 is what both child pages set after a successful bind. It becomes result 1 for
		// this page's caller, and any other result keeps this page open.
		if (requestCode == 222 && resultCode == 10){
			setResult(1);
			finish();
		}
	}

	@Override
	public String getFullPageName() {
		return "Authorization";
	}
}
