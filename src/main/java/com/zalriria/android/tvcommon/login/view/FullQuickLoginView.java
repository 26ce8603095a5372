/*
 * Full-screen quick-login panel with two choices: log in with the remembered account, whose nick
 * and avatar showUserInfo fills in, or switch to QR-code login with another account. Focus drives
 * the look: while the change-account button has focus, the other-account block is highlighted with
 * its hint, and otherwise the current-account block is. Clearing login history takes two steps:
 * the clear button reveals a hint layout, whose confirm button calls clearSsoToken and whose
 * cancel button hides it through dismissClearLoginView. Login, the QR switch and clearing go
 * through the inherited loginWithSsotoken, onQuickLoginListener and clearSsoToken, and each click
 * also records a TvCommonUT event.
 */
package com.zalriria.android.tvcommon.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.sso.UserInfo;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.base.BaseQuickLoginView;
import com.zalriria.android.tvcommon.util.NickUtil;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvcommon.widget.round.RoundedImageView;
import com.yunos.voice.R;

public class FullQuickLoginView extends BaseQuickLoginView {

    private LinearLayout layoutOtherUserLogin;//使用其他账号登录入口
    private LinearLayout layoutCurrentUserLogin;//当前账号登录入口
    private RoundedImageView imgHead;//头像
    private TextView txtNick;//昵称
    private TextView txtLogin;//登录按钮
    private TextView txtClearLoginHistory;//清除登录按钮
    private TextView txtChangeAccount;//换账号登录按钮
    private TextView txtLoginTitle;//换账号登录提示
    private ImageView imgQrcodeIcon;//二维码ICON
    private FrameLayout clearLoginHintLayout;//清除账号提示
    private TextView txtClearLogin;//确定清除登录历史
    private TextView txtSaveLogin;//取消清除登录历史


    public FullQuickLoginView(Context context, ScreenType screenType) {
        super(context, screenType);

    }

    /**
     * The ScreenType argument is ignored, so this panel always inflates the full layout.
     */
    @Override
    protected void init(ScreenType screenType) {
        initView();
    }

    private void initView() {
        // attachToRoot set to true makes this view the parent, so the findViewById calls below
        // search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.tvcommon_quick_login_full, this, true);

        layoutOtherUserLogin = findViewById(R.id.layout_other_user_login);
        layoutCurrentUserLogin = findViewById(R.id.layout_current_user_login);
        imgHead = findViewById(R.id.img_head);
        txtNick = findViewById(R.id.txt_nick);
        txtLogin = findViewById(R.id.txt_login);
        txtClearLoginHistory = findViewById(R.id.txt_clear_login_history);
        txtChangeAccount = findViewById(R.id.txt_change_account);
        txtLoginTitle = findViewById(R.id.txt_login_title);
        imgQrcodeIcon = findViewById(R.id.img_qrcode_icon);
        clearLoginHintLayout = findViewById(R.id.layout_clear_login_hint);
        txtClearLogin = findViewById(R.id.txt_clear_account);
        txtSaveLogin = findViewById(R.id.txt_save_account);

        // Starts focus on the login button, so the remembered account is the default choice.
        txtLogin.requestFocus();

        // Focus moving into or out of the change-account button swaps the two block backgrounds,
        // the hint text and the QR icon. Losing focus restores the current-account styling.
        txtChangeAccount.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtLoginTitle.setText("使用其它淘宝或支付宝账号，在设备上登录电视淘宝");
                    layoutOtherUserLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvcommon_bg_full_login_layout_focus));//背景
                    layoutCurrentUserLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvcommon_bg_full_login_layout_nofocus));
                    imgQrcodeIcon.setImageResource(R.drawable.tvcommon_iv_full_qrceode_icon_focus);
                } else {
                    txtLoginTitle.setText("使用本账号在设备上登录电视淘宝");
                    layoutOtherUserLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvcommon_bg_full_login_layout_nofocus));
                    layoutCurrentUserLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvcommon_bg_full_login_layout_focus));
                    imgQrcodeIcon.setImageResource(R.drawable.tvcommon_iv_full_qrceode_icon_nofocus);
                }
            }
        });

        txtChangeAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the click does nothing and no click event is recorded,
                // since the tracking call sits inside the null check.
                if (onQuickLoginListener != null) {
                    onQuickLoginListener.toQrLogin(nick);
                    TvCommonUT.smartloginAddClick();
                }
            }
        });

        txtClearLoginHistory.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the confirm overlay and moves focus to its keep button, so the preselected
                // choice keeps the history.
                clearLoginHintLayout.setVisibility(View.VISIBLE);
                txtSaveLogin.requestFocus();
                // One click records two events, an exposure of the logout prompt and the delete
                // click itself.
                TvCommonUT.logoutExpose();
                TvCommonUT.smartloginDeleteClick();
            }
        });

        txtLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithSsotoken(true);
                TvCommonUT.smartloginLoginClick();
            }
        });

        txtClearLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The overlay is not hidden here, unlike the keep button, which closes it through
                // dismissClearLoginView.
                TvCommonUT.logoutSubmitClick();
                clearSsoToken();
            }
        });

        txtSaveLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TvCommonUT.logoutCancelClick();
                dismissClearLoginView();
            }
        });

    }

    @Override
    protected void showUserInfo(UserInfo userInfo) {
        txtNick.setText(NickUtil.format(userInfo.mNick));
        MImageLoader.getInstance().displayImage(context, userInfo.mAvatarUrl, imgHead);
    }

    /**
     * Each time the panel becomes visible, focus returns to the login button, whatever held it
     * before.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            txtLogin.requestFocus();
        }
    }

    /**
     * Returns true only when it actually closed the overlay and false if the overlay was not
     * showing, so a caller can tell whether there was anything to close.
     */
    public boolean dismissClearLoginView() {
        if (clearLoginHintLayout.getVisibility() == View.VISIBLE) {
            clearLoginHintLayout.setVisibility(View.GONE);
            // Focus returns to the clear button that opened the overlay.
            txtClearLoginHistory.requestFocus();
            return true;
        }
        return false;
    }
}
