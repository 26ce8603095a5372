package com.yunos.tv.core.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.Locale;

/**
 * Shows pictures through Glide for the core modules' pages; nothing is loaded for a page that is
 * gone. Scheme tells the kind of address a picture has.
 */
public class GlideManager {

    private static final GlideManager INSTANCE = new GlideManager();

    public enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String uriPrefix;

        Scheme(String scheme) {
            this.uriPrefix = scheme + "://";
        }

        /** The kind of an address by its prefix ("https://..." is HTTPS); UNKNOWN for others and null. */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                String lower = uri.toLowerCase(Locale.US);
                for (Scheme s : values()) {
                    if (s != UNKNOWN && lower.startsWith(s.uriPrefix)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    private GlideManager() {
    }

    public static GlideManager get() {
        return INSTANCE;
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView, null);
    }

    public void displayImage(Context context, String url, ImageView imageView, RequestOptions options) {
        if (context == null || imageView == null) {
            return;
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (options != null) {
            request = request.apply(options);
        }
        request.into(imageView);
    }
}
