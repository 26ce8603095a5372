/*
 * Shows a notice screen whose image URL comes from the "content" entry of the global config's
 * userAgreement, and closes it when Enter or the D-pad center key is released; it also supplies
 * the page name and spm-cnt value for page tracking.
 */
package com.yunos.tvtaobao.biz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.businessview.R;

import java.util.Map;

public class AgreementNotificationActivity extends BaseActivity {
    private ImageView bgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_update);
        bgView = (ImageView) findViewById(R.id.commerce_bg);
        // Both levels are checked because either may be null; when they are, or the URL is empty,
        // the image view keeps what the layout gives it.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && GlobalConfigInfo.getInstance().getGlobalConfig().userAgreement != null) {
            String bg = GlobalConfigInfo.getInstance().getGlobalConfig().userAgreement.getString("content");
            if (!TextUtils.isEmpty(bg)) {
                MImageLoader.getInstance().displayImage(this, bg, bgView);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only these two keys close the screen; every other key goes to the base class.
        if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds spm-cnt to the base properties, replacing any existing value for that key.
        Map<String,String> pro = super.getPageProperties();
        pro.put("spm-cnt","a2o0j.24328919");
        return pro;
    }

    @Override
    public String getFullPageName() {
        return "Page_privacypolicyUpdate";
    }
}
