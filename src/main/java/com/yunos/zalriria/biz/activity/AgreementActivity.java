/*
 * Shows two agreement texts in one page, switching between them by which of two title views has
 * focus. onCreate wires the views and a focus interceptor, then getAgreements sends one remote
 * request. Its callback stores both subtitles and HTML bodies in fields and fills the shared
 * subtitle and content views for whichever title is focused. onFocusChange later reads those
 * fields to swap sections, so focusing a title before the response arrives clears both views.
 */
package com.yunos.zalriria.biz.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;
import com.yunos.tvtaobao.payment.utils.ViewUtils;
import com.yunos.tvtaobao.payment.view.FocusAnimLayout;

import java.util.Map;

import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements
		View.OnFocusChangeListener {

	private TextView title1;
	private TextView title2;
	private TextView subTitle;
	private ImageView bgView;
	private TextView content;
	private ScrollView scrollView;
	private FocusAnimLayout container;
	/**
	 * Raw HTML bodies from the response. They stay null until the request succeeds, and while null
	 * onFocusChange shows an empty body.
	 */
	private String content1 = null;
	private String content2 = null;
	private String subtitle1;
	private String subtitle2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvtaoapk_activity_agreement);

		container = (FocusAnimLayout) findViewById(R.id.container);
		// Stops focus from leaving the title pair sideways. Moving left from title1 or right from
		// title2 shakes that view and returns it as the new focus; every other case returns null.
		container.setFocusIntercept(new FocusAnimLayout.FocusIntercept() {
			@Override
			public View onFocusSearch(View focused, int direction) {
				if (focused == title1 || focused == title2) {
					if ((direction == View.FOCUS_LEFT && focused == title1)
							|| (direction == View.FOCUS_RIGHT && focused == title2)) {
						ViewUtils.shakeAnimator(focused, direction);
						return focused;
					}
				}
				return null;
			}
		});
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		subTitle = (TextView) findViewById(R.id.subtitle);
		bgView = (ImageView) findViewById(R.id.bgview);
		initBg();
		content = (TextView) findViewById(R.id.content);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Listeners are attached before requestFocus, so title1 starts as the selected section
		// that getAgreements checks with hasFocus().
		title1.setOnFocusChangeListener(this);
		title2.setOnFocusChangeListener(this);
		title1.requestFocus();

		getAgreements();
	}

	private void getAgreements() {

		// Shows the wait dialog; the callback hides it first, whatever the result code.
		OnWaitProgressDialog(true);
		// Builds the request from the agreement API name and version and expects a JSONObject
		// body.
		final CustomRequest request = new CustomRequest(
				"mtop.taobao.garvotra.userAgreement.getUserAgreement",
				"1.0", null, JSONObject.class,
				false);
		BusinessRequest.getBusinessRequest().baseRequest(request,
				new RequestListener<JSONObject>() {
					@Override
					public void onRequestDone(JSONObject result, int errCode,
							String errDesc) {
						OnWaitProgressDialog(false);

						// Texts are filled only on code 200 with a body. If data or either section
						// is missing, the dereference throws and the catch prints it, so the
						// page stays blank or partly filled.
						if (errCode == 200
								&& result != null) {
							try {
								// The expected shape is data.userAgreement and data.privacyPolicy,
								// each holding title and content strings.
								JSONObject data = result.optJSONObject("data");
								JSONObject userAgreement = data
										.optJSONObject("userAgreement");
								JSONObject privacyPolicy = data
										.optJSONObject("privacyPolicy");

								content1 = userAgreement.optString("content");
								content2 = privacyPolicy.optString("content");
								subtitle1  = userAgreement.optString("title");
								subtitle2  = privacyPolicy.optString("title");
								// Only the focused section is rendered now; the other section
								// waits in its fields until its title gains focus.
								if (title1.hasFocus()) {
									subTitle.setText(subtitle1);
									content.setText(Html.fromHtml(content1));
								} else {
									subTitle.setText(subtitle2);
									content.setText(Html.fromHtml(content2));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}, false);

	}

	/**
	 * Swaps the shared subtitle and body to the section whose title just gained focus. Either view
	 * is cleared when its field is still null, and the scroll returns to the top so a new section
	 * never opens part-way down. Loss of focus is ignored, because the view that gains focus makes
	 * the update.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (title1 == v) {
				if (content1 != null) {
					content.setText(Html.fromHtml(content1));
				} else {
					content.setText(null);
				}
				if(subtitle1 != null) {
					subTitle.setText(subtitle1);
				} else {
					subTitle.setText(null);
				}
				scrollView.scrollTo(0, 0);
			} else if (title2 == v) {
				if (content2 != null) {
					content.setText(Html.fromHtml(content2));
				} else {
					content.setText(null);
				}
				if(subtitle2 != null) {
					subTitle.setText(subtitle2);
				} else {
					subTitle.setText(null);
				}
				scrollView.scrollTo(0, 0);
			}
		}
	}

	/**
	 * Scrolls on key release by 300 pixels per step, so three down releases move the body 900
	 * pixels. The event is still passed to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			scrollView.smoothScrollBy(0, 300);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			scrollView.smoothScrollBy(0, -300);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Loads a fixed remote background image into bgView.
	 */
	private void initBg(){

		String imgUrl = "https://gw.alicdn.com/imgextra/i2/O1CN01j9YAxl241BpvZD9gp_!!6000000007330-2-tps-1920-540.png";

		MImageLoader.getInstance().displayImage(this, imgUrl,bgView);
	}

	/**
	 * Adds this page's spm-cnt value to the superclass page properties.
	 */
	@Override
	public Map<String, String> getPageProperties() {
		Map<String, String> pageProperties = super.getPageProperties();
		pageProperties.put("spm-cnt", "a2o0j.24328908");
		return pageProperties;
	}

	@Override
	protected boolean isTbs() {
		return super.isTbs();
	}

	@Override
	public String getFullPageName() {
		return "Page_privacypolicy";
	}
}
