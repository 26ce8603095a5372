/*
 * Opens a page that renders a fixed URL into an image view and logs a signup tracking event. A
 * "from" extra of "guide" switches to the guide theme and background; otherwise window flags are
 * set. The page closes itself when a login is reported.
 */
package com.yunos.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;

import java.util.Map;

public class AccountSignup extends BaseActivity {
    private ImageView mQRCodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra("from");
        // The theme is applied after super.onCreate but before setContentView, so the layout
        // inflated next uses it.
        if ("guide".equals(from)) {
            setTheme(R.style.GuideTheme);
        } else {
            getWindow().setFlags(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
        setContentView(R.layout.v3_signup_new);

        View root = findViewById(android.R.id.content);
        if ("guide".equals(from)) {
            root.setBackgroundResource(R.drawable.ali_guide_bg);
        }

        mQRCodeView = (ImageView) findViewById(R.id.setting_signup_qrcode);
        Resources res = getResources();
        // The qrcode_bar_width dimension is cast to whole pixels before being passed as the size.
        PublicLib.showRand("http://u.m.taobao.com/reg/new_user.htm", mQRCodeView, (int) res.getDimension(R.dimen.qrcode_bar_width));
        UserTrackManager.customEventSignup();
    }

    @Override
    protected String getPageTag() {
        return "register";
    }

    @Override
    protected Map<String, String> getProperties() {
        return null;
    }

    @Override
    public void onLoginStatusUpdated(int status, int loginType) {
        // Only a login closes the page; a logout leaves it open.
        if (status == LoginStatusUpdateReceiver.LoginStatusUpdateCallback.STATUS_LOGIN) {
            finish();
        }
    }

}
