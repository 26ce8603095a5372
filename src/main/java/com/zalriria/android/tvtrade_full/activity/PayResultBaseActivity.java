package com.zalriria.android.tvtrade_full.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Pay result page that the build-order screens and the TO_PAY_RESULT transition open: the
 * FullPayActivity page, fed either by the "pay_result" extra or, when started by the link
 * zalririaSDK://payResult?success=..&sourceEnum=.., by its query. Subclasses may load the banner
 * of their own activity code with loadBanner.
 */
public class PayResultBaseActivity extends FullPayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri data = getIntent().getData();
        if (data != null && data.isHierarchical()) {
            if (!getIntent().hasExtra(INTENT_PAY_RESULT) && !TextUtils.isEmpty(data.getQueryParameter("success"))) {
                getIntent().putExtra(INTENT_PAY_RESULT, data.getQueryParameter("success"));
            }
            if (!getIntent().hasExtra("sourceEnum") && !TextUtils.isEmpty(data.getQueryParameter("sourceEnum"))) {
                getIntent().putExtra("sourceEnum", data.getQueryParameter("sourceEnum"));
            }
        }
        super.onCreate(savedInstanceState);
    }
}
