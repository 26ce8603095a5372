/*
 * Displays the user rules page. A fixed banner image is loaded, the remaining views are bound, and
 * then the "USER_RULE" rules are requested asynchronously while a wait dialog is shown. When the
 * reply arrives, its title goes into the title view and its context string is rendered as HTML in
 * the scrollable content view.
 */
package com.yunos.tvtaobao.biz.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.Rules;
import com.yunos.tvtaobao.businessview.R;

public class GeneralRulesActivity extends BaseActivity {
    private ConstraintLayout clRoot;
    private ImageView ivRuleBg;
    private TextView tvRuleTitle;
    private ScrollView slRule;
    private TextView tvRuleContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_rules);
        clRoot = (ConstraintLayout) findViewById(R.id.cl_root);
        ivRuleBg = (ImageView) findViewById(R.id.iv_rule_bg);
        // initBg only uses ivRuleBg, so it can run before the other views are bound.
        // getGeneralRules must come after them because its callback writes to tvRuleTitle and
        // tvRuleContent.
        initBg();
        tvRuleTitle = (TextView) findViewById(R.id.tv_rule_title);
        slRule = (ScrollView) findViewById(R.id.sl_rule);
        tvRuleContent = (TextView) findViewById(R.id.tv_rule_content);
        getGeneralRules();
    }

    private void getGeneralRules() {
        OnWaitProgressDialog(true);
        BusinessRequest.getBusinessRequest().requestGeneralRules("USER_RULE", new RequestListener<Rules>() {
            @Override
            public void onRequestDone(Rules rules, int status, String msg) {
                // The dialog is dismissed before the null check, so it closes even when no rules
                // come back.
                OnWaitProgressDialog(false);
                // A null reply leaves the title and content as the layout defines them.
                if (rules == null) {
                    return;
                }
                tvRuleTitle.setText(rules.getTitle());
                // Html.fromHtml turns markup in the context string into styled text, so the rules
                // can carry formatting such as line breaks or bold text.
                tvRuleContent.setText(Html.fromHtml(rules.getContext()));
            }
        });
    }

    private void initBg() {
        // The banner address is fixed here instead of being read from the global config.
        String url = "https://gw.alicdn.com/imgextra/i2/O1CN01j9YAxl241BpvZD9gp_!!6000000007330-2-tps-1920-540.png";
        MImageLoader.getInstance().displayImage(this, url, ivRuleBg);
    }

    @Override
    public String getFullPageName() {
        return "Page_Generalrule";
    }
}
