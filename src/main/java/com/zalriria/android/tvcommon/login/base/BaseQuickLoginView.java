/*
 * Abstract view that, once a listener is set, asks SsotokenManager for a single-sign-on token and
 * takes one of three paths. It logs in silently with the token, or shows the stored user so they
 * can confirm, or hands off to QR-code login through the listener. Subclasses build their layout
 * in init and draw the offline user in showUserInfo. The base adds a PopView on top, which shows a
 * welcome tip after a token login and passes the Session on only when that tip is dismissed.
 */
package com.zalriria.android.tvcommon.login.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.auth.third.core.model.Session;
import com.ali.user.sso.UserInfo;
import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.login.listener.ClearSsotokenListener;
import com.zalriria.android.tvcommon.login.listener.GetSsotokenListener;
import com.zalriria.android.tvcommon.login.listener.LoginBySsoTokenListener;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvcommon.widget.PopView;

public abstract class BaseQuickLoginView extends FrameLayout {

    private static final String TAG = "BaseQuickLoginView";
    protected Context context;
    private PopView popView;

    protected abstract void init(ScreenType screenType);
    protected abstract void showUserInfo(UserInfo userInfo);

    protected String nick = "";
    protected OnQuickLoginListener onQuickLoginListener;

    public BaseQuickLoginView(Context context, ScreenType screenType) {
        super(context);
        this.context = context;

        // init runs inside the super constructor, before subclass field initialisers execute, so
        // overrides must not rely on their own initialised fields; the PopView is added afterwards
        // so it sits above the subclass layout.
        init(screenType);
        initPopView(screenType);
    }

    public void initSsotoken() {
        SsotokenManager.getInstance().initSSotoken(context, new GetSsotokenListener() {
            @Override
            public void getSsotokenSuccessToLogin(UserInfo userInfo) {
                //获取到了ssotoken,直接调用登录
                loginWithSsotoken(false);
            }

            @Override
            public void getSsoTokenSuccessButOffline(UserInfo userInfo) {
                //获取到了ssotoken但未登录, 展示快捷登录界面
                nick = userInfo.mNick;
                showUserInfo(userInfo);
                setVisibility(VISIBLE);
            }

            @Override
            public void getSsoTokenFailed() {
                if(null != onQuickLoginListener){
                    // No hint text is passed, so the listener receives null.
                    onQuickLoginListener.toQrLogin(null);
                }
            }
        });
    }

    private void initPopView(ScreenType screenType) {
        popView = new PopView(context, screenType);
        addView(popView);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Android also calls this when an ancestor's visibility changes, so the exposure can be
        // reported more than once for the same screen.
        if(visibility == View.VISIBLE){
            TvCommonUT.smartloginExpose();
        }
    }

    protected void loginWithSsotoken(boolean clearLoginFailedCount) {
        TvBuyLog.i(TAG, "loginWithSsotoken");
        SsotokenManager.getInstance().loginWithSsotoken(context, new LoginBySsoTokenListener() {
            @Override
            public void loginBySsoTokenSuccess(Session session) {
                TvBuyLog.i(TAG, "loginBySsoTokenSuccess");
                TvCommonUT.loginSuccessExpose();
                String tip = session.nick + ",欢迎回来！";
                // The session is forwarded only after the tip closes, so the caller moves on once
                // the user has seen the welcome.
                popView.show(tip, new PopView.OnPopViewDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (null != onQuickLoginListener) {
                            onQuickLoginListener.onLoginSuccess(session);
                        }
                    }
                });
            }

            @Override
            public void loginBySsoTokenFailed() {
                TvBuyLog.i(TAG, "loginBySsoTokenFailed");
                if (null != onQuickLoginListener) {
                    // A failed token login falls back to QR login with null text, the same as when
                    // no token was found.
                    onQuickLoginListener.toQrLogin(null);
                }
            }
        }, clearLoginFailedCount);
    }

    protected void clearSsoToken(){
        // Only clearSuccess is handled here; it forwards onClearLogin when a listener is set.
        SsotokenManager.getInstance().clearSsoToken(new ClearSsotokenListener() {
            @Override
            public void clearSuccess() {
                if(null != onQuickLoginListener){
                    onQuickLoginListener.onClearLogin();
                }
            }
        });
    }


    public void setOnQuickLoginListener(OnQuickLoginListener onQuickLoginListener) {
        this.onQuickLoginListener = onQuickLoginListener;
        // Setting the listener is what starts the token lookup, so set it once the view is ready
        // for callbacks; each call starts a fresh lookup.
        initSsotoken();
    }

    public interface OnQuickLoginListener{
        void toQrLogin(String text);
        void onLoginSuccess(Session session);
        void onClearLogin();
    }
}
