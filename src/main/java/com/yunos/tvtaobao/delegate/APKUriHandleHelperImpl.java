/*
 * Opens a URI string as an implicit intent from the stored context, reporting success as a
 * boolean.
 */
package com.yunos.tvtaobao.delegate;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;

public class APKUriHandleHelperImpl implements UriHandleHelper {

    private Context context;

    public APKUriHandleHelperImpl(Context context) {
        this.context = context;
    }

    @Override public boolean handleUri(String uriString) {
        try {
            Intent intent = new Intent();
            // An Application is not an activity, so it needs FLAG_ACTIVITY_NEW_TASK to start one.
            if(context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The intent has only data; if no activity matches, the exception is caught and false
            // is returned.
            intent.setData(Uri.parse(uriString));
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        // Returns false when the start failed. Errors are printed.
        return true;
    }

}
