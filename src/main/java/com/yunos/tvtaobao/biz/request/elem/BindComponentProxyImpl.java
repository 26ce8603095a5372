/*
 * Opens the account-binding screen for the login component by starting a fixed activity class with
 * the bundle it receives, using the activity given at construction rather than the context
 * argument.
 */
package com.yunos.tvtaobao.biz.request.elem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ali.user.open.ucc.BindComponentProxy;
import com.ali.user.open.ucc.UccCallback;

public class BindComponentProxyImpl implements BindComponentProxy {

    private Activity activity;

    public BindComponentProxyImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openPage(Context context, Bundle bundle, UccCallback uccCallback) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClassName(activity, "com.yunos.tvtaobao.elem.activity.bind.ElemAuthActivity");

        intent.putExtras(bundle);
        // The result reaches the stored activity's onActivityResult under request code 222, so
        // that handler must check for this code.
        activity.startActivityForResult(intent, 222);
    }
}
