/*
 * Shows the same two-section agreement page as AgreementActivity, but both bodies come from raw
 * resources packaged with the app. getAgreements parses them into Spanned text once and stores
 * them with fixed subtitles in fields. onFocusChange then swaps those fields into the shared
 * subtitle and content views. Pushing sideways off either end of the title pair shakes the title
 * through this class's own shakeAnimator. Each key event is also passed to the sound helper.
 */
package com.yunos.zalriria.biz.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.payment.view.FocusAnimLayout;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class LocalAgreementActivity extends Activity implements
		View.OnFocusChangeListener {

	private TextView title1;
	private TextView title2;
	private TextView subTitle;
	private ImageView bgView;
	private TextView content;
	private ScrollView scrollView;
	private FocusAnimLayout container;
	/**
	 * Parsed once in getAgreements, so a focus change only sets text. The field is null when the
	 * raw resource could not be read.
	 */
	private Spanned content1 = null;
	private Spanned content2 = null;
	private String subtitle1;
	private String subtitle2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvtaoapk_activity_agreement);

		container = (FocusAnimLayout) findViewById(R.id.container);
		// Moving left from title1 or right from title2 returns the same view after a shake, which
		// keeps focus inside the pair.
		container.setFocusIntercept(new FocusAnimLayout.FocusIntercept() {
			@Override
			public View onFocusSearch(View focused, int direction) {
				if (focused == title1 || focused == title2) {
					if ((direction == View.FOCUS_LEFT && focused == title1)
							|| (direction == View.FOCUS_RIGHT && focused == title2)) {
						shakeAnimator(focused, direction);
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
		title1.setOnFocusChangeListener(this);
		title2.setOnFocusChangeListener(this);
		// title1 takes focus before getAgreements runs, so the first section is the one shown
		// first.
		title1.requestFocus();

		getAgreements();
	}


	/**
	 * The raw text uses plain newlines, which HTML parsing would collapse into spaces. Replacing
	 * them with <br/> before Html.fromHtml keeps the line breaks; for example "a\nb" becomes
	 * "a<br/>b" and shows on two lines.
	 */
	private void getAgreements() {
		String c1 = loadRawString(R.raw.usr);
		content1 = c1 == null ? null : Html.fromHtml(c1.replace("\n", "<br/>"));
		String c2 = loadRawString(R.raw.device);
		content2 = c2 == null ? null : Html.fromHtml(c2.replace("\n", "<br/>"));
		// The subtitles are fixed strings here, so the null branches for them in onFocusChange are
		// never taken.
		subtitle1 = "电视淘宝用户协议";
		subtitle2 = "隐私政策";
		if (title1.hasFocus()) {
			subTitle.setText(subtitle1);
			content.setText(content1);
		} else {
			subTitle.setText(subtitle2);
			content.setText(content2);
		}
	}

	/**
	 * Reads a raw resource as UTF-8 in a single read into a buffer sized by available(). Any
	 * failure is printed and null is returned, and getAgreements turns that null into an empty
	 * section.
	 */
	private String loadRawString(int id) {
		String result = null;
		try {
			InputStream is = getResources().openRawResource(id);
			int len = is.available();
			byte[] buffer = new byte[len];
			is.read(buffer);
			result = EncodingUtils.getString(buffer, "utf-8");
			is.close();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return result;
	}

	/**
	 * Same swap as in AgreementActivity, but it sets already-parsed Spanned text and resets the
	 * scroll to the top whenever a title gains focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (title1 == v) {
				if (content1 != null) {
					content.setText(content1);
				} else {
					content.setText(null);
				}
				if (subtitle1 != null) {
					subTitle.setText(subtitle1);
				} else {
					subTitle.setText(null);
				}
				scrollView.scrollTo(0, 0);
			} else if (title2 == v) {
				if (content2 != null) {
					content.setText(content2);
				} else {
					content.setText(null);
				}
				if (subtitle2 != null) {
					subTitle.setText(subtitle2);
				} else {
					subTitle.setText(null);
				}
				scrollView.scrollTo(0, 0);
			}
		}
	}

	/**
	 * Each up or down release scrolls the body 300 pixels; the event then continues to the
	 * superclass.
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

	private void initBg(){

		String imgUrl = "https://gw.alicdn.com/imgextra/i2/O1CN01j9YAxl241BpvZD9gp_!!6000000007330-2-tps-1920-540.png";

		MImageLoader.getInstance().displayImage(this, imgUrl,bgView);
	}

	/**
	 * Jiggles v along the axis of the blocked move: x for left or right, y for any other
	 * direction. The offset alternates between minus and plus the values_dp_5 size at 10, 30, 50,
	 * 70 and 90 percent of a 200 ms run. It ends at startDelta, which is 0, so the view settles
	 * back in place. If the size is 10 px, the x offsets run 0, -10, 10, -10, 10, -10, 0.
	 */
	void shakeAnimator(View v, int direction) {
		// A null view is ignored, so callers need no check.
		if (v == null) {
			return;
		}
		PropertyValuesHolder propertyValuesHolder = null;
		float startDelta = 0;
		if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
			float amplitude = v.getResources().getDimensionPixelSize(R.dimen.values_dp_5);
			propertyValuesHolder = PropertyValuesHolder
					.ofKeyframe(
							View.TRANSLATION_X,
							Keyframe.ofFloat(0.0f, startDelta),
							Keyframe.ofFloat(0.1f, -amplitude + startDelta),
							Keyframe.ofFloat(0.3f, amplitude + startDelta),
							Keyframe.ofFloat(0.5f, -amplitude + startDelta),
							Keyframe.ofFloat(0.7f, amplitude + startDelta),
							Keyframe.ofFloat(0.9f, -amplitude + startDelta),
							Keyframe.ofFloat(1.0f, startDelta));
		} else {
			float amplitude = v.getResources().getDimensionPixelSize(R.dimen.values_dp_5);
			propertyValuesHolder = PropertyValuesHolder
					.ofKeyframe(
							View.TRANSLATION_Y,
							Keyframe.ofFloat(0.0f, startDelta),
							Keyframe.ofFloat(0.1f, -amplitude + startDelta),
							Keyframe.ofFloat(0.3f, amplitude + startDelta),
							Keyframe.ofFloat(0.5f, -amplitude + startDelta),
							Keyframe.ofFloat(0.7f, amplitude + startDelta),
							Keyframe.ofFloat(0.9f, -amplitude + startDelta),
							Keyframe.ofFloat(1.0f, startDelta));
		}
		ObjectAnimator.ofPropertyValuesHolder(v, propertyValuesHolder)
				.setDuration(200).start();
	}
	
	/**
	 * Hands each key event to the sound helper before normal dispatch, so the helper sees keys
	 * even when a view consumes them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		SoundPoolUtil.get().onDispatchKeyEvent(LocalAgreementActivity.this, event);
		return super.dispatchKeyEvent(event);
	}
}
