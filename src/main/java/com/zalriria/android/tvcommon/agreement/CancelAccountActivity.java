/*
 * Shows a single full-screen image. It uses BaseConstant.KEY_CANCEL_LATION_BG when that value is
 * non-empty, and a fixed default address otherwise.
 */
package com.zalriria.android.tvcommon.agreement;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.voice.R;

public class CancelAccountActivity extends BaseFragmentActivity {

    private ImageView ivCancelAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tccommon_activity_cancel_account);
        ivCancelAccount = findViewById(R.id.iv_cancel_account);
        String bgUrl = BaseConstant.KEY_CANCEL_LATION_BG;
        // TextUtils.isEmpty is true for null as well as for an empty string, so either case falls
        // through to the built-in address.
        if (!TextUtils.isEmpty(BaseConstant.KEY_CANCEL_LATION_BG)) {
            MImageLoader.getInstance().displayImage(this, bgUrl, ivCancelAccount);
        } else {
            MImageLoader.getInstance().displayImage(this, "https://img.example/bg/cancel_account_bg.png", ivCancelAccount);
        }
    }

    @Override
    public String getPageName() {
        return "Page_Cancel_Account";
    }
}
