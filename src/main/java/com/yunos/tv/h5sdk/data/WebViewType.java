package com.yunos.tv.h5sdk.data;

/**
 * ordinal() follows this listing order, so new constants go at the end.
 */
public enum WebViewType {
    /**
     * Android WebView
     */
    ANDROID,
    /**
     * YunOS Browser WebView
     */
    YUNOS,
    /**
     * Blitz WebView
     */
    BLITZ,
    /**
     * coustom WebView
     */
    COUSTOM;
}
