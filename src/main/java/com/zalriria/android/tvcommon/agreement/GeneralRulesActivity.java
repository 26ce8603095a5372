/*
 * Shows a titled, scrollable rules text over a fixed background image. onCreate starts the
 * background load, binds the views and then sends a GET request with scene set to USER_RULE. The
 * callback writes the reply's title into the title view and renders its HTML context field into
 * the content view.
 */
package com.zalriria.android.tvcommon.agreement;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class GeneralRulesActivity extends BaseFragmentActivity {

    private ConstraintLayout clRoot;
    private ImageView ivRuleBg;
    private TextView tvRuleTitle;
    private ScrollView slRule;
    private TextView tvRuleContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvcommon_activity_general_rules);
        clRoot = findViewById(R.id.cl_root);
        ivRuleBg = findViewById(R.id.iv_rule_bg);
        // The background load needs only ivRuleBg, so it starts before the text views are bound.
        initBg();
        tvRuleTitle = findViewById(R.id.tv_rule_title);
        slRule = findViewById(R.id.sl_rule);
        tvRuleContent = findViewById(R.id.tv_rule_content);

        getGeneralRules();
    }

    /**
     * The loading indicator and the error dialog are turned on. The callback receives the body
     * already parsed as a JSONObject, unlike the String body the agreement screens parse by hand.
     */
    private void getGeneralRules() {
        HashMap<String, Serializable> param = new HashMap<>();
        param.put("scene", "USER_RULE");
        TVANet.getInstance().request(TVANet.getRequestWithGet()
                .setParams(new ARequestParams("mtop.taobao.garvotra.userAgreement.getUserRule", "1.0", param))
                .needLoading(true)
                .needErrorDialog(true)
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        JSONObject data = response.getData();
                        // A null body leaves both views as they were laid out. Missing keys give
                        // empty strings from optString, so the views become empty instead of
                        // failing. The body text is read from the key context, not content.
                        if (data != null) {
                            tvRuleTitle.setText(data.optString("title"));
                            tvRuleContent.setText(Html.fromHtml(data.optString("context")));
                        }
                    }
                }));
    }

    private void initBg() {
        MImageLoader.getInstance().displayImage(this,
                "https://img.example/bg/agreement_bg.png",
                ivRuleBg);
    }

    @Override
    public String getPageName() {
        return "Page_Generalrule";
    }
}
