/*
 * Shows two HTML documents on a TV screen and switches between them as focus moves between two
 * title views. onCreate attaches the focus listener to both titles, gives title1 focus and sends
 * one POST request. The callback parses both documents into the four cached fields and fills the
 * subtitle and content for whichever title has focus at that moment. Later focus changes read the
 * same cached fields, so a title focused before the reply arrives shows empty text. Released up
 * and down keys scroll the content.
 */
package com.zalriria.android.tvcommon.agreement;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.agreement.view.FocusAnimLayout;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.util.ViewUtils;
import com.zalriria.android.tvimage_loader.TVImage;
import com.yunos.voice.R;

import java.util.Map;

import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements View.OnFocusChangeListener {

    private ImageView bgView;
    private FocusAnimLayout container;
    private TextView title1;
    private TextView title2;
    private TextView subTitle;
    /**
     * Titles of the two documents: subtitle1 goes with title1 and subtitle2 with title2. Both stay
     * null until a reply is parsed.
     */
    private String subtitle1;
    private String subtitle2;

    private TextView content;

    /**
     * Parsed HTML of each document, cached so that focus changes can swap the text without another
     * request. Both stay null until a reply is parsed.
     */
    private Spanned content1Html;
    private Spanned content2Html;

    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvcommon_activity_agreement);

        container = findViewById(R.id.container);
        // Returning the current view keeps focus where it is, and returning null falls back to
        // normal focus search. Left on title1 or right on title2 shakes that view and holds focus,
        // so the two titles behave as the two ends of a row. The listener reads title1 and title2
        // when it runs, not when it is created, so assigning them below is enough.
        container.setFocusIntercept(new FocusAnimLayout.FocusIntercept() {
            @Override
            public View onFocusSearch(View currentFocus, int direction) {
                if (currentFocus == title1 || currentFocus == title2) {
                    if ((direction == View.FOCUS_LEFT && currentFocus == title1) ||
                            direction == View.FOCUS_RIGHT && currentFocus == title2) {
                        ViewUtils.shakeAnimator(currentFocus, direction);
                        return currentFocus;
                    }
                }
                return null;
            }
        });
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        subTitle = findViewById(R.id.subtitle);

        bgView = findViewById(R.id.bgview);
        initBg();

        content = findViewById(R.id.content);
        scrollView = findViewById(R.id.scrollview);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Listeners are attached before requestFocus so that giving title1 focus goes through
        // onFocusChange like any later move.
        title1.setOnFocusChangeListener(this);
        title2.setOnFocusChangeListener(this);
        title1.requestFocus();
        getAgreements();
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        properties.put("spm-cnt", "a2o0j.24328908");
        return properties;
    }

    /**
     * Asks for both documents in one call, with the loading indicator and the error dialog turned
     * on. The reply's data object must hold userAgreement and privacyPolicy objects. If data,
     * userAgreement or privacyPolicy is absent, a call on null throws before any cached field is
     * assigned, so the catch only logs and the cache is left unchanged.
     */
    private void getAgreements() {
        TVANet.getInstance().request(TVANet.getRequestWithPost()
                .setParams(new ARequestParams("mtop.taobao.garvotra.userAgreement.getUserAgreement", "1.0"))
                .needLoading(true)
                .needErrorDialog(true)
                .setNetCallback(new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> response) {
                        String data = response.getData();
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject object = new JSONObject(data).optJSONObject("data");
                                JSONObject agreement1 = object.optJSONObject("userAgreement");
                                JSONObject agreement2 = object.optJSONObject("privacyPolicy");

                                // optString gives an empty string for a missing key, so an absent
                                // content or title becomes empty text rather than an error.
                                String content1 = agreement1.optString("content");
                                String content2 = agreement2.optString("content");
                                subtitle1 = agreement1.optString("title");
                                subtitle2 = agreement2.optString("title");
                                content1Html = Html.fromHtml(content1);
                                content2Html = Html.fromHtml(content2);
                                // The title that has focus when the reply lands decides which
                                // document appears. The else branch covers title2 and also the
                                // case where neither title has focus.
                                if (title1.hasFocus()) {
                                    subTitle.setText(subtitle1);
                                    content.setText(content1Html);
                                } else {
                                    subTitle.setText(subtitle2);
                                    content.setText(content2Html);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Each released down or up key scrolls the content by 300 pixels, positive for down and
        // negative for up. The key is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            scrollView.smoothScrollBy(0, 300);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            scrollView.smoothScrollBy(0, -300);
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initBg() {
        loadOrderBg(bgView);
    }

    private void loadOrderBg(View view) {
        try {
            // An exception thrown while starting the image load is logged, and the background is
            // left empty.
            TVImage.show(TVImage.Builder.withString(this, "https://img.example/bg/agreement_bg.png"), bgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus is ignored. On gaining focus, a null cache field clears the matching view,
        // and the scroll returns to the top so each document starts at its beginning.
        if (hasFocus) {
            if (title1 == v) {
                if (content1Html != null) {
                    content.setText(content1Html);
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
                if (content2Html != null) {
                    content.setText(content2Html);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the drawable and the spanned text and drops both view references once the screen
        // is destroyed.
        if (bgView != null) {
            bgView.setImageDrawable(null);
            bgView = null;
        }
        if (content != null) {
            content.setText(null);
            content = null;
        }
    }

    @Override
    public String getPageName() {
        return "Page_privacypolicy";
    }
}
