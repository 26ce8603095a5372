/*
 * Base popup that inflates a subclass layout as wrap-content content with no background, and is
 * neither focusable nor touchable. When showAtXY runs, showData draws the bean bound with
 * bindData, and the popup then dismisses itself after a delay of four seconds by default.
 * showByView instead places the popup at the right screen edge, just below or above an anchor.
 */
package com.zalriria.tvvideofun.component.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalriria.tvvideofun.util.ResHelper;

public abstract class BaseTvPopupWindow extends PopupWindow {

    public static final int TOAST_LONG = 4000;

    protected Object bean;
    protected View contentView;
    protected ViewGroup container;

    public BaseTvPopupWindow(View contentView) {
        super(contentView);
        // Without a view there is no context, so init is skipped and the subclass layout is never
        // inflated.
        if (contentView != null) {
            init(contentView.getContext());
        }
    }

    public BaseTvPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        init(contentView.getContext());
    }

    public BaseTvPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init(contentView.getContext());
    }

    public BaseTvPopupWindow(Context context, Object bean) {
        super(context);
        init(context);
        if (bean != null) {
            bindData(bean);
        }
    }


    protected final void init(Context context) {
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Replaces any content view passed to a constructor with the subclass layout.
        contentView = layoutInflater.inflate(getLayoutId(), null);
        setContentView(contentView);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    protected abstract void initView();

    protected abstract int getLayoutId();

    private static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        // the position of anchor view on screen
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // screen's size
        final int[] screenSize = ResHelper.getScreenSize(anchorView.getContext());
        final int screenHeight = screenSize[1];
        final int screenWidth = screenSize[0];
        // A spec of 0 is unspecified in both directions, so the popup measures at its natural
        // size.
        contentView.measure(0, 0);
        // pop's size
        final int pHeight = contentView.getMeasuredHeight();
        final int pWidth = contentView.getMeasuredWidth();
        // if anchor to bottom distance is lower than pop's height
        final boolean onTop = (screenHeight - anchorLoc[1] - anchorHeight < pHeight);
        if (onTop) {
            windowPos[0] = screenWidth - pWidth;
            windowPos[1] = anchorLoc[1] - pHeight;
        } else {
            windowPos[0] = screenWidth - pWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }


    public void showAtXY(View parent, int gravity, int x, int y, long millisecond) {
        // Nothing is shown until bindData has set a bean.
        if (bean == null) {
            return;
        }
        if (parent == null) {
            return;
        }
        showData(bean);
        showAtLocation(parent, gravity, x, y);
        if (contentView != null && millisecond > 0) {
            // A zero or negative delay leaves the popup open until it is dismissed elsewhere.
            contentView.postDelayed(dismissTask, millisecond);
        }
    }

    public void showAtXY(View parent, int gravity, int x, int y) {
        showAtXY(parent, gravity, x, y, TOAST_LONG);
    }

    public void showByView(View anchor, int xOffset, int yOffset) {
        final int[] windowPos = calculatePopWindowPos(anchor, contentView);
        windowPos[0] -= xOffset;
        windowPos[1] -= yOffset;
        // Offsets are subtracted, so positive values move the popup left and up; unlike showAtXY,
        // this neither draws the bean nor schedules a dismiss.
        showAtLocation(anchor, Gravity.START | Gravity.TOP, windowPos[0], windowPos[1]);
    }


    public final void bindData(Object bean) {
        this.bean = bean;
    }

    private final Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            try {
                dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };


    protected abstract void showData(Object bean);


}
