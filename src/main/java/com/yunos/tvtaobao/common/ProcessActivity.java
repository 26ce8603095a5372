package com.yunos.tvtaobao.common;

import android.app.Activity;
import android.net.Uri;

import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

/**
 * Opens the page that the entry activity's launching link names (zalriria://home?module=..., zalririaSDK://...,
 * tvtaobaoext://...), through the program's router.
 */
public class ProcessActivity {
    private final Activity mActivity;

    public ProcessActivity(Activity activity) {
        mActivity = activity;
    }

    /** False when the intent names no link or the router opens nothing for it. */
    public boolean processActivity() {
        Uri uri = mActivity.getIntent() == null ? null : mActivity.getIntent().getData();
        return uri != null && GarvoTraSDKInnerUri.parse(mActivity, uri.toString());
    }
}
