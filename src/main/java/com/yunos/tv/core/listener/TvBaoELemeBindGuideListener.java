package com.yunos.tv.core.listener;

/**
 * Tells whoever opened the takeout (Eleme) bind guide that a bind finished. The bind screens call
 * onSuccess(); the page waiting for the bind sets its listener, which is told once.
 */
public class TvBaoELemeBindGuideListener {

    public interface OnBindListener {
        void onBindSuccess();
    }

    private static OnBindListener sListener;

    public static void setListener(OnBindListener listener) {
        sListener = listener;
    }

    public static void onSuccess() {
        OnBindListener listener = sListener;
        sListener = null;
        if (listener != null) {
            listener.onBindSuccess();
        }
    }
}
