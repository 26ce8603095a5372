/*
 * Dialog that shows a web page under a title with one confirm button, and reports acceptance
 * through OnAgreeProtocol. The constructor only stores the URL, texts and callback. onCreate
 * builds the views, enables JavaScript and loads the URL, hiding the loading view once the page
 * finishes or fails. The button reports true, and back or B reports false. Up and down D-pad
 * presses are also forwarded to the WebView so the page scrolls while focus stays on the button.
 */
package com.de.aligame.core.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.de.aligame.core.ui.utils.ResouceUtils;
import com.de.aligame.core.ui.view.AnimationBackGroudColor;

public class WebViewDialog extends Dialog implements android.view.View.OnClickListener {

	private WebView mWebView;

	private OnAgreeProtocol mAgreeLoanProtocol;
	private String mUrl;
	private String mTitle;
	private String mButtonTips;
	private TextView mProtocolTV;
	private Button mAgreeButton;

	private LinearLayout mProgressViewLL;
	private Context mContext;

	/**
	 * Zero means no custom background. setFromChargeBg stores the id and onCreate applies it when
	 * it is non-zero, so the setter works before or after the dialog is built.
	 */
	private int root_layout_bg_id = 0;

	public WebViewDialog(Context context, OnAgreeProtocol agreeLoanProtocol, String url, String title, String buttonTips) {
		// The theme is looked up by name at runtime through ResouceUtils, like every layout and
		// view id below.
		super(context, ResouceUtils.getStyleId(context, "baodianPayDialog"));
		this.mContext = context;
		this.mAgreeLoanProtocol = agreeLoanProtocol;
		this.mUrl = url;
		this.mTitle = title;
		this.mButtonTips = buttonTips;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResouceUtils.getLayoutId(mContext, "ali_de_bd_loan_protocol"));
		LinearLayout root = (LinearLayout) this.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_protocol_root_layout"));
		if(this.root_layout_bg_id != 0){
			root.setBackgroundResource(root_layout_bg_id);
		}
		mAgreeButton = (Button) this.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_consume_loan_confirm"));
		mAgreeButton.setText(mButtonTips);
		mAgreeButton.setOnClickListener(this);
		mAgreeButton.setOnFocusChangeListener(new AnimationBackGroudColor(mAgreeButton, getContext()));
		// Focus starts on the button; the WebView gets its scroll keys through dispatchKeyEvent
		// rather than through focus.
		mAgreeButton.requestFocus();
		mProtocolTV = (TextView) this.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_protocol_title"));
		mProtocolTV.setText(mTitle);
		mWebView = (WebView) this.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_loan_protocol_wv"));
		mProgressViewLL = (LinearLayout) this.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_loan_loading_view_ll"));
		WebSettings webSettings = mWebView.getSettings();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setBlockNetworkImage(false);
		
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hidden on both finish and error, so a failed load also clears the loading view.
				mProgressViewLL.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mProgressViewLL.setVisibility(View.GONE);
			}
			
		});
		mWebView.loadUrl(mUrl);
	}
	
	public void setFromChargeBg(int bgId){
		this.root_layout_bg_id = bgId;
		// When the root view does not exist yet, only the stored id is kept, and onCreate applies
		// it later.
		LinearLayout root = (LinearLayout) this.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_protocol_root_layout"));
		if(root != null){
			root.setBackgroundResource(root_layout_bg_id);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isConsume = false;
		// Only down events are forwarded; Alt with up or down is left to normal handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (!event.isAltPressed()) {
					isConsume = mWebView.dispatchKeyEvent(event);
				}
				 break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (!event.isAltPressed()) {
					isConsume = mWebView.dispatchKeyEvent(event);
				}
				break;
			}
		}
		// super runs on every event, so the dialog's own handling, including onKeyDown for back,
		// still happens. The result is true if either the dialog or the WebView consumed the key.
		return super.dispatchKeyEvent(event) || isConsume;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a callback, back only gets the default handling. With one, the dialog is
		// dismissed before the callback hears false, and super still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
			if (null != mAgreeLoanProtocol) {
				dismiss();
				mAgreeLoanProtocol.agreeProtocol(false);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface OnAgreeProtocol {
		public void agreeProtocol(boolean isAgree);
	}

	@Override
	public void onClick(View v) {
		if (null != mAgreeLoanProtocol) {
			mAgreeLoanProtocol.agreeProtocol(true);
		}
		// Here the callback hears true before the dismiss, the reverse of the back-key order.
		dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
