/*
 * Launches two kinds of screen for the shared delegate layer through view intents. One is a daren
 * home page built from a user id, opened after recording a click hit. The other is a page at a URL
 * the caller gives.
 */
package com.zalriria.android.delegate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.android.tvcommon.delegate.StarterDelegate;
import com.yunos.tv.core.util.Utils;

import java.util.Map;

public class APKStartDelegate implements StarterDelegate {
    @Override
    public void startDaren(Map<String, String> map, Context context) {
        // Missing keys give null, and a null darenId is appended to the link as the text null.
        String videoName = map.get("VIDEO_NAME_KEY");
        String videoId = map.get("VIDEO_ID_KEY");
        String darenId = map.get("USER_ID_KEY");
        if (map != null) {
            String spm = "a2o0j.13523040.bottombar.daren";
            // The spm is set for the next page before the click hit, which also carries it.
            Utils.updateNextPageProperties(spm);
            Utils.utControlHit(null, "Button_video_daren",
                    Utils.getProperties("video_name", videoName, "video_id", videoId, "daren_id", darenId, "spm", spm));
        }
        String uri = "zalriria://home?module=darenhome&userId=";
        String darenHomeUrl = uri + darenId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(darenHomeUrl));
        context.startActivity(intent);
    }

    @Override
    public void startKaoQuanBao(String url, Context context) {
        // Null or empty URLs are ignored; otherwise the URL is opened as given.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        context.startActivity(intent);
    }
}
