package com.yunos.tvtaobao.payment.logout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalriria.android.tvmeson.login.UserManager;

import rca.rc.zalriria.R;

/**
 * Asks whether to log out of the current account (My Taobao's account tile, the shop pages'
 * logout). Confirming logs out every account kind and closes the page; cancel only closes it.
 */
public class LogoutActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_logout_activity);
        View cancel = findViewById(R.id.logout_cancel);
        findViewById(R.id.logout_confirm).setOnClickListener(this);
        cancel.setOnClickListener(this);
        cancel.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout_confirm) {
            UserManager.get().toLogout(this);
        }
        finish();
    }
}
