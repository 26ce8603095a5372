/*
 * Shows two documents fetched by a remote request, a user agreement and a privacy policy, and lets
 * the user switch between them by moving focus between two title views. onCreate wires the views,
 * keeps focus from leaving the title pair sideways, focuses the first title and starts the
 * request. The request callback stores both texts and titles in fields and fills the subtitle and
 * content for whichever title has focus. Later focus changes redraw from those fields and scroll
 * back to the top. Up and down key releases scroll the content.
 */
package com.yunos.tvtaobao.biz.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;
import com.yunos.tvtaobao.businessview.R;
import com.yunos.tvtaobao.payment.utils.ViewUtils;
import com.yunos.tvtaobao.payment.view.FocusAnimLayout;

import java.util.Map;

import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements View.OnFocusChangeListener {

    private FocusAnimLayout container;

    private TextView content;
    private ImageView bgView;

    private TextView title1;
    private TextView title2;

    private TextView subTitle;
    private ScrollView scrollView;

    private String content1 = null;
    private String content2 = null;

    private String subtitle1;
    private String subtitle2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tvtaoapk_activity_agreement);
        container = (FocusAnimLayout) findViewById(R.id.container);
        // The intercept reads title1 and title2 when a focus search happens, not now, so assigning
        // them just after this call is enough. Left on the first title or right on the second
        // shakes that title and returns it, so focus stays where it is.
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

        scrollView = (ScrollView) this.findViewById(R.id.scrollview);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        title1.setOnFocusChangeListener(this);
        title2.setOnFocusChangeListener(this);
        
        // Focus goes to the first title before the request starts; if its focus change runs now,
        // the stored texts are still null and both views are cleared.
        title1.requestFocus();

        getAgreements();
    }

    private void getAgreements() {
        // The wait dialog shown here is closed at the start of the callback, whatever the result
        // code.
        OnWaitProgressDialog(true);
        CustomRequest customRequest = new CustomRequest("mtop.taobao.garvotra.userAgreement.getUserAgreement", "1.0",
                null, JSONObject.class, false);
        BusinessRequest.getBusinessRequest().baseRequest(customRequest, new RequestListener<JSONObject>() {

            @Override
            public void onRequestDone(JSONObject data, int errCode, String msg) {
                OnWaitProgressDialog(false);
                try {
                    // Only code 200 with a body updates the texts; otherwise they keep their
                    // earlier values, which start as null. A missing "data", "userAgreement" or
                    // "privacyPolicy" object throws, and the exception is printed by the
                    // catch.
                    if (errCode == 200 && data != null) {
                        JSONObject result = data;
                        JSONObject json = result.optJSONObject("data");
                        JSONObject userAgreement = json.optJSONObject("userAgreement");
                        JSONObject privacy = json.optJSONObject("privacyPolicy");

                        // optString returns an empty string for a missing key, so after a
                        // successful response content1 and content2 are not null and fromHtml gets
                        // at least "".
                        content1 = userAgreement.optString("content");
                        content2 = privacy.optString("content");

                        subtitle1 = userAgreement.optString("title");
                        subtitle2 = privacy.optString("title");
                        
                        
                        // The texts are shown for whichever title holds focus when the response
                        // arrives; later switches go through onFocusChange using the stored
                        // fields.
                        if (title1.hasFocus()) {
                            subTitle.setText(subtitle1);
                            content.setText(Html.fromHtml(content1));
                        } else {
                            subTitle.setText(subtitle2);
                            content.setText(Html.fromHtml(content2));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus acts; losing it is ignored, so the views keep the last title's text
        // until the other title gains focus. The scroll resets to 0 so each document opens at its
        // start.
        if (hasFocus) {
            if (title1 == v) {
                if (content1 != null) {
                    content.setText(Html.fromHtml(content1));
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
                    content.setText(Html.fromHtml(content2));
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
            // Each release of down or up scrolls the content by 300 pixels, then the key still
            // goes on to the base class.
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

    @Override
    public Map<String, String> getPageProperties() {
        // Adds the spm-cnt entry to the map the base class returns and returns that same map.
        Map<String, String> page = super.getPageProperties();
        page.put("spm-cnt", "a2o0j.24328908");
        return page;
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
