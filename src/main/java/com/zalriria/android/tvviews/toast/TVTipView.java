/*
 * Displays an HTML-formatted tip in a PopupWindow placed next to an anchor view. The tip layout is
 * inflated on its own rather than into this FrameLayout, and that inflated view is what the popup
 * shows. show measures it, positions it with the Y_* and X_* constants, then shows or moves the
 * single popup; dismiss hides it.
 */
package com.zalriria.android.tvviews.toast;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yunos.voice.R;

public class TVTipView extends FrameLayout implements IToastSize {
    private View view;
    private TextView tvTip;
    private PopupWindow popupWindow;

    /** Vertical place of the tip: centred on the anchor, above it, below it, on its top or bottom edge. */
    public static final int Y_CENTER = 0, Y_ABOVE = 1, Y_BELOW = 2, Y_ALIGN_TOP = 3, Y_ALIGN_BOTTOM = 4;
    /** Horizontal place of the tip: centred, left of the anchor, right of it, on its left or right edge. */
    public static final int X_CENTER = 0, X_LEFT = 1, X_RIGHT = 2, X_ALIGN_LEFT = 3, X_ALIGN_RIGHT = 4;

    public TVTipView(Context context) {
        super(context);
        // A null root keeps the layout out of this FrameLayout, so it can become the popup's
        // content.
        view = inflate(context, R.layout.tvviews_tip_view, null);
        tvTip = view.findViewById(R.id.tv_tip);
    }


    public void setData(String tip) {
        if(view != null){
            // An empty or null tip keeps the previous text.
            if(!TextUtils.isEmpty(tip)){
                tvTip.setText(Html.fromHtml(tip));
            }
        }
    }

    /**
     * Shows the tip in a popup by the anchor, placed by yGravity (Y_*) and xGravity (X_*), then moved
     * by x, y pixels.
     */
    public void show(View anchor, int yGravity, int xGravity, int x, int y) {
        // An anchor with no window token is not attached to a window, so nothing is shown.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // One popup is created lazily and reused; being non-focusable, it leaves key focus with
        // the anchor's window.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(false);
        }
        // Unspecified specs measure the tip at its natural size, which the placement below needs
        // before the popup lays it out.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int left;
        switch (xGravity) {
            case X_LEFT: left = location[0] - w; break;
            case X_RIGHT: left = location[0] + anchor.getWidth(); break;
            case X_ALIGN_LEFT: left = location[0]; break;
            case X_ALIGN_RIGHT: left = location[0] + anchor.getWidth() - w; break;
            // Unknown gravity values fall back to centring; e.g. an anchor at x 100 that is 200
            // wide, with a tip 80 wide, gives left 100 + (200 - 80) / 2 = 160.
            default: left = location[0] + (anchor.getWidth() - w) / 2; break;
        }
        int top;
        switch (yGravity) {
            case Y_ABOVE: top = location[1] - h; break;
            case Y_BELOW: top = location[1] + anchor.getHeight(); break;
            case Y_ALIGN_TOP: top = location[1]; break;
            case Y_ALIGN_BOTTOM: top = location[1] + anchor.getHeight() - h; break;
            default: top = location[1] + (anchor.getHeight() - h) / 2; break;
        }
        if (popupWindow.isShowing()) {
            // An open popup is moved rather than reopened; -1 keeps its current width and height.
            popupWindow.update(left + x, top + y, -1, -1);
        } else {
            popupWindow.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, left + x, top + y);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public int getToastHeight() {
        return getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_28);
    }

    @Override
    public int getToastWidth() {
        return LayoutParams.WRAP_CONTENT;
    }
}
