/*
 * Consent screen that loads the user agreement text into a scrollable view and stores the user's
 * choice under the privacy_checked preference. Agree stores true and closes only this screen.
 * Disagree stores false and finishes every activity through TVActivityManager, and back does the
 * same after the normal back handling. Each choice and each resume sends an analytics hit whose
 * properties include ScreenStatus 0.
 */
package com.zalriria.android.tvcommon.agreement;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.base.PrivacyBaseActivity;
import com.zalriria.android.tvcommon.util.SharePreferences;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.yunos.voice.R;

import java.util.Map;

import org.json.JSONObject;

public class PrivacyActivity extends PrivacyBaseActivity implements View.OnClickListener {

    private TextView btnAgree;
    private TextView btnCancel;
    private TextView content;
    private TextView title;
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvcommon_activity_privacy);

        scrollView = findViewById(R.id.privacy_scroller);
        btnAgree = (TextView) findViewById(R.id.btn_agree);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        content = findViewById(R.id.privacy_content);
        title = findViewById(R.id.privacy_title);
        btnCancel.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        setMaualUTPage(true);

        // Anything thrown while building or sending the request is discarded, so onCreate still
        // completes and the buttons stay usable.
        try {
            requestPrivacy();
        } catch (Throwable throwable) {
        }
    }

    /**
     * This is the same agreement request as the two-tab screen, but without the loading indicator,
     * and only userAgreement is read. If data or userAgreement is missing, the call on null throws
     * inside the try, and the laid-out text is left unchanged.
     */
    private void requestPrivacy() {
        TVANet.getInstance().request(TVANet.getRequestWithPost()
                .setParams(new ARequestParams("mtop.taobao.garvotra.userAgreement.getUserAgreement", "1.0"))
                .needErrorDialog(true)
                .setNetCallback(new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> response) {
                        String data = response.getData();
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject object = new JSONObject(data).optJSONObject("data");
                                JSONObject agreement = object.optJSONObject("userAgreement");
                                String addRule = agreement.optString("content");
                                String title = agreement.optString("title");
                                // PrivacyActivity.this is needed for title because the local
                                // String of the same name hides the field.
                                PrivacyActivity.this.content.setText(Html.fromHtml(addRule));
                                PrivacyActivity.this.title.setText(title);
                            } catch (Exception e) {
                            }
                        }
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The exposure hit fires on every resume, not only the first, so each return to this
        // screen is counted again.
        Map<String, String> properties = getPageProperties();
        UTAnalyUtils.utExposeHit(getPageName(), "Expose_privacypolicyfirstenter", properties);
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        properties.put("ScreenStatus", "0");
        return properties;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up actions of these keys are consumed, so they never move focus
        // between the buttons. Only the down action scrolls, by 300 pixels, and key repeat while
        // the key is held keeps scrolling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                scrollView.smoothScrollBy(0, -300);
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                scrollView.smoothScrollBy(0, 300);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onBackPressed() {
        // The refusal is stored before super.onBackPressed closes this screen, and the remaining
        // activities are finished after that.
        SharePreferences.put(this, "privacy_checked", false);
        Map<String, String> properties = getPageProperties();
        UTAnalyUtils.utbcContronl(getPageName(), "Key_privacyPolicy_back", properties);
        super.onBackPressed();
        TVActivityManager.get().finishAllActivity();
    }

    @Override
    public void onClick(View v) {
        // Agree finishes only this screen and leaves the rest of the app running. Cancel stores
        // false and closes every activity.
        if (v == btnAgree) {
            SharePreferences.put(this, "privacy_checked", true);
            Map<String, String> properties = getPageProperties();
            UTAnalyUtils.utbcContronl(getPageName(), "Button_privacyPolicy_agree", properties);
            finish();
        } else if (v == btnCancel) {
            SharePreferences.put(this, "privacy_checked", false);
            Map<String, String> properties = getPageProperties();
            UTAnalyUtils.utbcContronl(getPageName(), "Button_privacyPolicy_disagree", properties);
            TVActivityManager.get().finishAllActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "Page_privacypolicy_firstenter";
    }
}
