package com.yunos.tvtaobao.tvsdk.widget.focus.listener;

import android.graphics.Rect;
import android.view.KeyEvent;

import com.yunos.tvtaobao.tvsdk.widget.focus.params.FocusRectParams;
import com.yunos.tvtaobao.tvsdk.widget.focus.params.Params;

/**
 * A view that the focus frame follows: where the frame goes and how it scales, whether it may be
 * drawn and animated now, the item that holds it, and the keys the view takes before the frame.
 */
public interface FocusListener {
    FocusRectParams getFocusParams();

    boolean canDraw();

    boolean isAnimate();

    ItemListener getItem();

    boolean isScrolling();

    Params getParams();

    boolean preOnKeyDown(int keyCode, KeyEvent event);

    Rect getManualPadding();

    boolean isScale();

    void onItemSelected(boolean selected);

    void onItemClick();
}
