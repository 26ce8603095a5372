/*
 * A floating QR-code panel shown inside a TVToast, with a focusable close button. The caller first
 * binds the toast and a Data holding the background, QR and report strings. On onShow it loads the
 * images, starts the QR view's scan animation, focuses the close button and records an exposure
 * event. Clicking close, pressing back or home, or the close button losing focus all route through
 * dismiss(fromUser). That call notifies the optional callback once and posts the toast's
 * dismissal.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvvideokit.core.BaseDynamicView;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.comp.TVQRCodeView;
import com.zalriria.android.tvviews.core.OnDelayFocusListener;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.toast.IToastLife;
import com.zalriria.android.tvviews.toast.IToastSize;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.ShakeTool;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVCashCardScanFloatView extends BaseDynamicView implements IToastSize , IToastLife {
    protected TextView tvClose;
    private TVQRCodeView qrCodeView;
    private ImageView ivBg;

    private TVToast tvToast;

    private Data data;

    private OnCallback onCallback;

    public TVCashCardScanFloatView(Context context) {
        super(context);
        initView(context);
    }

    public TVCashCardScanFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TVCashCardScanFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Focus drives the whole lifecycle: the close button is the only element made focusable here,
     * and its listeners are the only paths that dismiss from inside the view.
     */
    private void initView(Context context){
        inflate(context, layoutId(), this);
        ivBg = findViewById(R.id.iv_bg);
        tvClose = findViewById(R.id.tv_close);
        qrCodeView = findViewById(R.id.float_qr_code);
        setClipChildren(false);
        tvClose.setFocusable(true);
        tvClose.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                // The click reports a close event using the bound report string before dismissing
                // as a user action.
                TVMarkerTracker.click_bigcode_close(getContext(), data.report);
                dismiss();
            }
        });
        tvClose.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Arrow keys shake the close button but still return false, so default key
                // handling continues.
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        ||keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ){
                    ShakeTool.shakeView(view, event);
                }
                // Back and Home dismiss only on key release, and the event is consumed.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME)){
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Losing focus, for example to another window, closes the panel as a non-user dismissal.
        tvClose.setOnFocusChangeListener(new OnDelayFocusListener() {
            @Override
            public void onDelayFocus(View view, boolean hasFocus) {
                if(!hasFocus){
                    dismiss(false);
                }
            }
        });

    }
    /**
     * Must be called before the toast shows, since onShow returns early without Data and dismiss
     * needs the toast reference.
     */
    public void onBindData(TVToast tvToast, Data data){
        this.tvToast = tvToast;
        this.data = data;
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    @Override
    public int getToastWidth() {
        // Market contexts get a 464dp-wide panel; others get 398dp.
        if(TVAbility.isMarket(this)){
            return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_464);
        }
        return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_398);
    }

    @Override
    public int getToastHeight() {
        // -1 leaves the height to the toast.
        return -1;
    }

    @Override
    public void onShow() {
        if (data == null) {
            return;
        }
        // The background is only loaded when a URL is set; otherwise the layout's image stays.
        if(ivBg != null && !TextUtils.isEmpty(data.bgUrl)){
            TVImage.show(TVImage.Builder.withString(getContext(), data.bgUrl), ivBg);
        }
        if (qrCodeView != null) {
            // onAttach comes before binding so the scan animation, which starts 2 s after bind and
            // runs 6 s, has an attached view. onDismiss detaches it.
            qrCodeView.onAttach();
            qrCodeView.onBindData(new TVQRCodeView.Data().setPicUrl(data.qrcodeUrl)
                    .setScanLineStartColor(Color.parseColor("#000070FF"))
                    .setScanLineEndColor(Color.parseColor("#FF1F93FF"))
                    .setScanHeight(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_26))
                    .setScanSpeed(ViewsUtil.getDimen(R.dimen.values_dp_4))
                    .setPicRound(ViewsUtil.getDimen(R.dimen.values_dp_10))
                    .setScanDuration(6000)
                    .setStartDelay(2000));
        }

        // Focusing the close button makes its key listener receive remote keys; losing that focus
        // later dismisses the panel.
        tvClose.requestFocus();
        TVMarkerTracker.expose_bigcode(getContext(), data.report);
    }

    @Override
    public void onDismiss() {
        if (qrCodeView != null) {
            qrCodeView.onDetach();
        }
    }
    /**
     * The callback is notified first and then cleared, so any later dismiss call still posts a
     * toast dismissal but no longer notifies. The toast dismissal is posted to the view's message
     * queue, and any Throwable it throws is swallowed.
     */
    public void dismiss(boolean fromUser) {
        if(onCallback != null){
            onCallback.onDismiss(fromUser);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (tvToast != null) {
                    try {
                        tvToast.dismiss();
                    } catch (Throwable e) {
                    }
                }
            }
        });
        onCallback = null;
    }
    public void dismiss() {
        dismiss(true);
    }
    /**
     * Called from the constructor, so an override must not depend on subclass fields, which are
     * not yet initialized then.
     */
    public int layoutId(){
        return R.layout.tvvideokit_view_cash_card_float;
    }


    public int offsetLeft() {
        return 0;
    }
    public int offsetTop() {
        return 0;
    }

    public interface OnCallback{
        void onDismiss(boolean fromUser);
    }

    /**
     * Plain holder of the panel's inputs; report is passed unchanged to both the exposure and the
     * close-click tracker calls.
     */
    public static class Data{
        private String qrcodeUrl;

        private String bgUrl;

        private String report;

        public Data setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
            return this;
        }

        public Data setQrcodeUrl(String qrcodeUrl) {
            this.qrcodeUrl = qrcodeUrl;
            return this;
        }

        public Data setReport(String report) {
            this.report = report;
            return this;
        }
    }
}
