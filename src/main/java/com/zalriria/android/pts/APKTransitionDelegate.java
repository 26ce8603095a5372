/*
 * Turns a points-page transition request into an Android view intent: the "TO_KEY" entry picks the
 * target, and the URL is read from an entry that depends on that target before the intent is
 * started on the given context.
 */
package com.zalriria.android.pts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalriria.android.tvpoints.delegate.TransitionDelegate;

import java.io.Serializable;
import java.util.Map;

public class APKTransitionDelegate implements TransitionDelegate {

    @Override
    public void performTransition(Context context, Map<String, Serializable> args) {
        // Without a "TO_KEY" entry there is no target, so the call returns with nothing started.
        if (!args.containsKey("TO_KEY")) {
            return;
        }
        String to = (String) args.get("TO_KEY");
        switch (to) {
            // These two targets are matched only so that nothing is started for them.
            case "TO_NGAME_HUICHANG":
            case "TO_NGAME_kaquan":
                // no transition for these targets
                break;
            case "TO_NGAME_guize":
            case "TO_NGAME_jifeng":
                // Both targets read their URL from "TO_NGAME_jifeng_Key"; "&amp;" is unescaped so
                // query parameters are split on a plain '&'.
                String url = (String) args.get("TO_NGAME_jifeng_Key");
                url = url.replace("&amp;", "&");
                // The intent carries only the parsed URI as its data; no action or component is
                // set.
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                break;
            // Any other target takes its URL from "TO_URL_KEY" and gets the same "&amp;"
            // unescaping.
            default:

                url = (String) args.get("TO_URL_KEY");
                url = url.replace("&amp;", "&");
                intent = new Intent();
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                break;
        }

    }

    @Override
    public void transitionCallback(String stage, Map<String, Serializable> args) {

    }
}
