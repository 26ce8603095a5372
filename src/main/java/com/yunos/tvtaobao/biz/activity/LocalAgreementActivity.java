/*
 * Shows the same two-tab agreement screen and layout as AgreementActivity, but reads both
 * documents from bundled raw resources instead of a request. getAgreements runs at the end of
 * onCreate, turns each resource into HTML with line breaks kept, sets two fixed subtitles and
 * fills the views for the focused title. Focus changes then swap between the stored Spanned texts,
 * and up and down key releases scroll by 300 pixels. Its own shakeAnimator gives the edge-of-row
 * feedback when left or right would move focus out of the title pair.
 */
package com.yunos.tvtaobao.biz.activity;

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

import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tvtaobao.businessview.R;
import com.yunos.tvtaobao.payment.view.FocusAnimLayout;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class LocalAgreementActivity extends Activity implements View.OnFocusChangeListener {

    private FocusAnimLayout container;

    private TextView content;
    private ImageView bgView;

    private TextView title1;
    private TextView title2;

    private TextView subTitle;
    private ScrollView scrollView;

    /**
     * Held as Spanned so each document is parsed from HTML once in getAgreements, not on every
     * focus change.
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
        // Left on the first title or right on the second keeps focus there and shakes it with this
        // class's shakeAnimator; every other move returns null.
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

        scrollView = (ScrollView) this.findViewById(R.id.scrollview);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        title1.setOnFocusChangeListener(this);
        title2.setOnFocusChangeListener(this);
        
        title1.requestFocus();

        getAgreements();
    }

    private void getAgreements() {
		// Newlines become <br/> because fromHtml treats a bare newline as plain whitespace: "a\nb"
		// would show as "a b", while "a<br/>b" shows on two lines.
		content1 = Html.fromHtml(loadRawString(R.raw.usr).replace("\n", "<br/>"));
		content2 = Html.fromHtml(loadRawString(R.raw.device).replace("\n", "<br/>"));
		subtitle1 = "电视淘宝用户协议";
		subtitle2 = "隐私政策";
		// Fills the views for whichever title already has focus; the focus request in onCreate
		// runs before this.
		if (title1.hasFocus()) {
			subTitle.setText(subtitle1);
			content.setText(content1);
		} else {
			subTitle.setText(subtitle2);
			content.setText(content2);
		}
    }
    
    private String loadRawString(int resourceId) {
		String ret = null;
		try {
			InputStream raw = getResources().openRawResource(resourceId);
			// The buffer size comes from available() and is filled by one read, then decoded as
			// UTF-8. On any Throwable the trace is printed and null is returned.
			int count = raw.available();
			byte[] data = new byte[count];
			raw.read(data);
			String encoding = "utf-8";
			ret = EncodingUtils.getString(data, encoding);
			raw.close();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return ret;
	}

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus acts; the content scroll is reset to the top so each document opens
        // at its start.
        if (hasFocus) {
            if (title1 == v) {
                if (content1 != null) {
                    content.setText(content1);
                } else {
                    content.setText(null);
                }
                if(subtitle1 !=null){
                    subTitle.setText(subtitle1);
                }else{
                    subTitle.setText(null);
                }
                scrollView.scrollTo(0, 0);
            } else if (title2 == v) {
                if (content2 != null) {
                    content.setText(content2);
                } else {
                    content.setText(null);
                }
                if(subtitle2 !=null){
                    subTitle.setText(subtitle2);
                }else{
                    subTitle.setText(null);
                }
                scrollView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Each release of down or up scrolls the content by 300 pixels, and the key is still
            // passed to the base class.
            scrollView.smoothScrollBy(0, 300);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            scrollView.smoothScrollBy(0, -300);
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initBg() {
        MImageLoader.getInstance().displayImage(this,
                "https://gw.alicdn.com/imgextra/i2/O1CN01j9YAxl241BpvZD9gp_!!6000000007330-2-tps-1920-540.png", bgView);
    }

    /**
     * Moves the view back and forth by the dp_5 dimension over 200 ms: at 20 ms it is at -radius,
     * at 60 ms +radius, at 100 ms -radius, at 140 ms +radius, at 180 ms -radius, and back at 0 at
     * 200 ms. Left and right shake along X, any other direction along Y; a null view is ignored.
     */
    void shakeAnimator(View view, int direction) {
        if (view == null)
            return;
        float radius = view.getResources().getDimensionPixelSize(R.dimen.dp_5);
        PropertyValuesHolder pvhTranslate;
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            pvhTranslate = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(.1f, -radius), Keyframe.ofFloat(.3f, radius), Keyframe.ofFloat(.5f, -radius),
                    Keyframe.ofFloat(.7f, radius), Keyframe.ofFloat(.9f, -radius), Keyframe.ofFloat(1f, 0f));
        } else {
            pvhTranslate = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(.1f, -radius), Keyframe.ofFloat(.3f, radius), Keyframe.ofFloat(.5f, -radius),
                    Keyframe.ofFloat(.7f, radius), Keyframe.ofFloat(.9f, -radius), Keyframe.ofFloat(1f, 0f));
        }
        ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslate).setDuration(200).start();
    }
}
