package com.yunos.tvtaobao.tvbuildorder.apkdelegateimp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.android.tvcommon.delegate.UriHandleDelegate;

/**
 * Opens a url that the SDK pages hand over (the app's zalriria:// routes and web links) as a view
 * intent. False when the url is empty or nothing handles it.
 */
public class APKUriHandleDelegate implements UriHandleDelegate {

    @Override
    public boolean handleUri(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
