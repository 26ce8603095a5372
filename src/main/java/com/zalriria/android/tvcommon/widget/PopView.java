/*
 * Shows a short tip whose form depends on the ScreenType fixed at construction. In FULL mode it is
 * a system Toast built around a TVToastView; in the other modes it is this inflated frame, shown
 * for DELAY_TIME and then hidden. The constructor inflates the matching layout and starts the view
 * GONE, and show reports the end of the tip through OnPopViewDismissListener.
 */
package com.zalriria.android.tvcommon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvviews.toast.TVToastView;
import com.yunos.voice.R;

public class PopView extends FrameLayout {

    /**
     * Milliseconds that the inline tip stays visible in the half-screen modes.
     */
    private static final long DELAY_TIME = 2000;

    private TextView txtTipPop;
    private ScreenType screenType;

    public PopView(Context context, ScreenType screenType) {
        super(context);
        initView(context, screenType);
    }

    private void initView(Context context, ScreenType screenType) {
        this.screenType = screenType;
        int layoutRes = 0;
        // Each handled value picks its own layout, and every one of them must contain txt_pop_tip,
        // because initView looks it up right after inflating.
        switch (screenType) {
            case FULL:
                layoutRes = R.layout.tvcommon_pop_view_full;
                break;
            case HALF_VERTICAL:
                layoutRes = R.layout.tvcommon_pop_view_v;
                break;
            case HALF_HORIZONTAL:
                layoutRes = R.layout.tvcommon_pop_view_h;
                break;
            default:
                break;
        }
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        txtTipPop = findViewById(R.id.txt_pop_tip);
        setVisibility(GONE);
    }

    public void show(String text, OnPopViewDismissListener listener) {
        // FULL mode never makes this view visible. The toast appears only when UserManager allows
        // tips, and the listener is called at once in either case, without waiting for the toast
        // to go away.
        if (screenType == ScreenType.FULL) {
            if (UserManager.get().isCanShowTip()) {
                Toast toast = new Toast(getContext());
                TVToastView toastViewLayout = new TVToastView(getContext());
                toastViewLayout.setData(text, null);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastViewLayout);
                toast.show();
            }
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        txtTipPop.setText(text);
        setVisibility(View.VISIBLE);
        // Each call posts its own hide, so the listener runs once per call, 2000 ms after that
        // call.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }, DELAY_TIME);
    }


    public interface OnPopViewDismissListener {
        void onDismiss();
    }

}
