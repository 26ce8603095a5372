package com.zalriria.android.tvalibaselib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Opens a link that a server hands back (a back-link of an ad or data-follow click) as a VIEW
 * intent, so whichever screen of this app or another one answers its scheme shows it.
 */
public class SimpleUriParser {

    private static final String TAG = "SimpleUriParser";

    /**
     * Returns false for an empty link, a missing context, or when no screen answers it.
     */
    public static boolean parse(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "no screen for " + uri, e);
            return false;
        }
    }
}
