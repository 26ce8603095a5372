/*
 * Full-screen screen that shows one image and closes when the user presses center or enter on the
 * remote. The image address is BaseConstant.KEY_AGREEMENT_CONTENT, and the load is skipped when
 * that value is null or empty, which leaves the view blank. Page properties add ScreenStatus 0 to
 * those of the base class.
 */
package com.zalriria.android.tvcommon.agreement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvcommon.base.PrivacyBaseActivity;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.voice.R;

import java.util.Map;

public class AgreementNotificationActivity extends PrivacyBaseActivity {

    private ImageView bgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvcommon_activity_agreement_notification);
        bgView = findViewById(R.id.commerce_bg);
        if (!TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_CONTENT)) {
            MImageLoader.getInstance().displayImage(this, BaseConstant.KEY_AGREEMENT_CONTENT, bgView);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Center and enter both finish the screen and consume the key. All other keys go to
            // the superclass.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                finish();
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        properties.put("spm-cnt", "a2o0j.24328919");
        properties.put("ScreenStatus", "0");
        return properties;
    }

    @Override
    public String getPageName() {
        return "Page_privacypolicyUpdate";
    }
}
