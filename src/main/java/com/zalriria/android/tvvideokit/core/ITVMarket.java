package com.zalriria.android.tvvideokit.core;

/**
 * The market page as its host sees it: the host gets focus back through OnFocusCallback.
 */
public interface ITVMarket {

    interface OnFocusCallback {
        /**
         * The market hands focus out on its left edge; true when the host took it.
         */
        boolean leftFocus();

        /**
         * The market is to be left (key code of the key that asked for it); true when handled.
         */
        boolean onRemove(int keyCode);
    }

    void setOnFocusCallback(OnFocusCallback callback);

    void focusNow();

    void onMarketExpose();
}
