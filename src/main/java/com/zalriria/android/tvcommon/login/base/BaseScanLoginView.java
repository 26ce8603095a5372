/*
 * Abstract QR-code login view: the subclass init must assign qrView, which the constructor then
 * hands to a QRCodeLoginPresent along with this view as its callback. When the presenter reports
 * success, work is posted to the handler: the login is reported, an onLoginStatusChange event is
 * broadcast and a welcome PopView is shown. The Session reaches the OnQrLoginListener only when
 * that tip is dismissed. The presenter is released when the view leaves the window.
 */
package com.zalriria.android.tvcommon.login.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.auth.third.core.model.Session;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.login.QRCodeLoginPresent;
import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.listener.OnShowIVPageListener;
import com.zalriria.android.tvcommon.login.listener.QRCodeLoginCallback;
import com.zalriria.android.tvcommon.login.view.CustomNQRView;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvcommon.widget.PopView;

import java.util.Map;

public abstract class BaseScanLoginView extends FrameLayout implements QRCodeLoginCallback {

    private QRCodeLoginPresent qrCodeLoginPresent;
    protected CustomNQRView qrView;
    protected Context context;
    private PopView popView;

    protected OnQrLoginListener onQrLoginListener;
    private boolean isNeedUTLoginSuccess = true;
    private OnShowIVPageListener onShowIVPageListener;

    protected abstract void init(ScreenType screenType);


    public BaseScanLoginView(Context context, ScreenType screenType) {
        super(context);
        this.context = context;

        // qrView must be set here by the subclass; if it stays null the presenter receives null
        // and the IV-page hook below is skipped.
        init(screenType);

        qrCodeLoginPresent = new QRCodeLoginPresent(context, this, qrView);
        qrCodeLoginPresent.init();
        if(qrView != null){
            // Forwards to whatever listener is set when the page request fires, so
            // setOnShowIVPageListener may be called after construction.
            qrView.setOnShowIVPage(new CustomNQRView.OnShowIVPage() {
                @Override
                public void showIVPage(Map params, String retainLowId, String uniformerTaskId) {
                    if(onShowIVPageListener != null){
                        onShowIVPageListener.showIVPage(params, retainLowId, uniformerTaskId);
                    }
                }
            });
        }

        initPopView(screenType);
    }

    public void setOnShowIVPageListener(OnShowIVPageListener onShowIVPageListener) {
        this.onShowIVPageListener = onShowIVPageListener;
    }

    /**
     * 增加 登录成功结果的 提示框
     */
    private void initPopView(ScreenType screenType) {
        popView = new PopView(context, screenType);
        addView(popView);
    }



    //离开窗口时释放二维码登录逻辑
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(qrCodeLoginPresent != null){
            // The presenter is created only in the constructor, so once released here a
            // re-attached view has no QR login running.
            qrCodeLoginPresent.clear();
            qrCodeLoginPresent = null;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }


    /**
     * Bound to the looper of the thread that builds the view, so onLoginSuccess may be called from
     * any thread and still update views on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    public void onLoginSuccess(Session session) {
        handler.post(() -> {
            // setNeedUTLoginSuccess(false) lets a caller suppress this exposure event.
            if (isNeedUTLoginSuccess) {
                TvCommonUT.loginSuccessExpose();
            }

            // Subscribers to onLoginStatusChange learn of the login at once, before the tip is
            // dismissed.
            OceanEventBus.get().post(new OceanEvent("onLoginStatusChange", Boolean.TRUE));

            String tip = session.nick + ",欢迎回来！";
            popView.show(tip, new PopView.OnPopViewDismissListener() {
                @Override
                public void onDismiss() {
                    TvBuyLog.i("BaseScanLoginView", "onLoginSuccess tip onDismiss");
                    if (null != onQrLoginListener) {
                        onQrLoginListener.onLoginSuccess(session);
                    }
                }
            });
        });
    }

    public void setNeedUTLoginSuccess(boolean needUTLoginSuccess) {
        isNeedUTLoginSuccess = needUTLoginSuccess;
    }

    public void setOnQrLoginListener(OnQrLoginListener onQrLoginListener) {
        this.onQrLoginListener = onQrLoginListener;
    }

    public interface OnQrLoginListener{
        void toQuickLogin();
        void onLoginSuccess(Session session);
    }
}
