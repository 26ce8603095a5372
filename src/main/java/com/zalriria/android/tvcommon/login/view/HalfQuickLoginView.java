/*
 * Half-screen quick-login panel that shows a known user's avatar and nick and offers three
 * actions: log in with the stored token, switch to QR login, or clear the stored login. init
 * chooses a vertical or horizontal layout, and initView binds every child view and wires the click
 * and focus handlers. Login, clearing and QR switching are handed to members inherited from
 * BaseQuickLoginView: loginWithSsotoken, clearSsoToken, onQuickLoginListener and nick. Clearing is
 * a two-step flow: the clear link reveals an inline confirm box, and dismissClearLoginView hides
 * it again. Focus is moved explicitly so a remote-control user always lands on a sensible button.
 */
package com.zalriria.android.tvcommon.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.sso.UserInfo;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.base.BaseQuickLoginView;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.NickUtil;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvcommon.widget.round.RoundedImageView;
import com.yunos.voice.R;

/**
 * 根据sso token，显示用户头像和昵称入口
 */
public class HalfQuickLoginView extends BaseQuickLoginView {

    private RoundedImageView imgHead;// 头像
    private TextView txtNick;// 昵称
    private TextView txtLogin;// 登录按钮
    private TextView txtClearLoginHistory;// 清空登录记录
    private LinearLayout layoutChangeAccount; //切换账号
    private ImageView imgChangeAccount; // 切换账号图标
    private TextView txtChangeAccount; // 切换账号文字

    private RelativeLayout clearLoginHintLayout; //清除登录提示框
    private TextView txtClearLogin; // 确认清楚登录状态
    private TextView txtSaveLogin; //保留登录状态
    private TextView txtKefu; //客服热线

    public HalfQuickLoginView(Context context, ScreenType screenType) {
        super(context, screenType);
    }

    @Override
    protected void init(ScreenType screenType) {
        initView(getLayoutRes(screenType));
    }

    /**
     * 获取layout
     */
    private int getLayoutRes(ScreenType screenType) {
        // Starts at 0 and is only replaced for HALF_VERTICAL or HALF_HORIZONTAL, so any other
        // ScreenType returns 0 and no layout id.
        int layoutRes = 0;
        switch (screenType) {
            case HALF_VERTICAL:
                layoutRes = R.layout.tvcommon_quick_login_view_v;
                break;
            case HALF_HORIZONTAL:
                layoutRes = R.layout.tvcommon_quick_login_view_h;
                break;
        }
        return layoutRes;
    }

    private void initView(int layoutRes) {
        // Passing this with attachToRoot true makes the inflated children part of this view, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        imgHead = (RoundedImageView) findViewById(R.id.img_head);
        txtNick = (TextView) findViewById(R.id.txt_nick);
        txtLogin = (TextView) findViewById(R.id.txt_login);
        txtClearLoginHistory = (TextView) findViewById(R.id.txt_clear_login_history);
        layoutChangeAccount = (LinearLayout) findViewById(R.id.layout_change_account);
        imgChangeAccount = (ImageView) findViewById(R.id.img_change_account);
        txtChangeAccount = (TextView) findViewById(R.id.txt_change_account);

        clearLoginHintLayout = (RelativeLayout) findViewById(R.id.layout_clear_login_hint);
        txtClearLogin = (TextView) findViewById(R.id.txt_clear_account);
        txtSaveLogin = (TextView) findViewById(R.id.txt_save_account);
        txtKefu = (TextView) findViewById(R.id.txt_kefu_phone);
        txtKefu.setText(CommonConstans.getCustomerTelephone(context));

        // The login button takes focus first so that pressing OK straight away logs in.
        txtLogin.requestFocus();
        txtLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.smartloginLoginClick();
                loginWithSsotoken(true);
            }
        });
        txtClearLoginHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the confirm box and puts focus on the keep-login option, so an immediate
                // OK keeps the login rather than clearing it.
                clearLoginHintLayout.setVisibility(View.VISIBLE);
                txtSaveLogin.requestFocus();
                TvCommonUT.logoutExpose();
                TvCommonUT.smartloginDeleteClick();
            }
        });
        // Swaps the label colour and icon between focused and unfocused variants to mark the
        // switch-account entry while it has focus.
        layoutChangeAccount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtChangeAccount.setTextColor(context.getResources().getColor(R.color.tvcommon_colorWhite));
                    imgChangeAccount.setImageResource(R.drawable.tvcommon_iv_icon_login_btn_qrcode_focus);
                } else {
                    txtChangeAccount.setTextColor(context.getResources().getColor(R.color.tvcommon_colorcc98badf));
                    imgChangeAccount.setImageResource(R.drawable.tvcommon_iv_icon_login_btn_qrcode_nofocus);
                }
            }
        });
        layoutChangeAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and records no tracking event.
                if (onQuickLoginListener != null) {
                    TvCommonUT.smartloginAddClick();
                    onQuickLoginListener.toQrLogin(nick);
                }
            }
        });
        txtClearLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.logoutSubmitClick();
                // Clearing happens only from this confirm button, never directly from the clear
                // link.
                clearSsoToken();
            }
        });
        txtSaveLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.logoutCancelClick();
                // The cancel path reuses dismissClearLoginView, so focus returns to the clear
                // link.
                dismissClearLoginView();
            }
        });
    }

    /**
     * 清楚登录状态的关闭方法
     */
    public boolean dismissClearLoginView() {
        // Returns true only when the confirm box was showing and has now been hidden, with focus
        // back on the clear link; returns false and changes nothing otherwise, so the caller can
        // tell whether anything was closed.
        if (clearLoginHintLayout.getVisibility() == View.VISIBLE) {
            clearLoginHintLayout.setVisibility(View.GONE);
            txtClearLoginHistory.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time this view becomes visible again, focus resets to the login button, wherever it
        // was before.
        if (visibility == View.VISIBLE) {
            txtLogin.requestFocus();
        }
    }

    @Override
    protected void showUserInfo(UserInfo userInfo) {
        // A null userInfo leaves the nick and avatar from the previous call on screen.
        if (userInfo != null) {
            txtNick.setText(NickUtil.format(userInfo.mNick));
            MImageLoader.getInstance().displayImage(context, userInfo.mAvatarUrl, imgHead);
        }
    }
}
