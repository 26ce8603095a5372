/*
 * Shows a full-screen image and closes when the confirm key is released. The image address comes
 * from the content field of the global config's userAgreement entry. Nothing is loaded when the
 * config, that entry or the address is missing or empty.
 */
package com.yunos.zalriria.biz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;

import java.util.Map;

public class AgreementNotificationActivity extends BaseActivity{

    private ImageView bgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_update);
        bgView = (ImageView) findViewById(R.id.commerce_bg);
        // The config and its userAgreement must both be non-null before content is read; otherwise
        // bgView keeps whatever the layout gives it.
        if(GlobalConfigInfo.getInstance().getGlobalConfig() != null
                && GlobalConfigInfo.getInstance().getGlobalConfig().userAgreement != null){
            String url = GlobalConfigInfo.getInstance().getGlobalConfig().userAgreement.getString("content");
            if(!TextUtils.isEmpty(url)){
                MImageLoader.getInstance().displayImage(this, url,bgView);
            }
        }


    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing Center or Enter closes the page and consumes the event; other keys go to the
        // superclass.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = super.getPageProperties();
        pageProperties.put("spm-cnt", "a2o0j.24328919");
        return pageProperties;
    }

    @Override
    public String getFullPageName() {
        return "Page_privacypolicyUpdate";
    }

}
