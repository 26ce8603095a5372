/*
 * Shows the account screen: a greeting with the user's avatar and name, and six option rows for
 * cart, bought list, wallet, favorites, security code and logout. onCreate wires the clicks and
 * one shared focus listener that moves the selector image over whichever row gains focus. It then
 * fetches user info and falls back to a login dialog. Each onResume refreshes the labels, asks
 * again for the security code status, whose reply reaches handleMessage through mHandler, and
 * prefetches a QR code. The status cached in securityStatus decides which screen a security code
 * click opens, while the other rows open ZPWebActivity with a relative page path.
 */
package rca.rc.zalriria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.UserInfo;
import com.tv.ott.panel.RootActivity;
import com.tv.ott.request.HttpConstant;
import com.tv.ott.request.Request;
import com.tv.ott.request.UserInfoRequest;
import com.tv.ott.request.securitycode.SecurityCodeStatusRequest;
import com.tv.ott.util.QRCodeManager;
import com.tv.ott.util.Tools;
import com.tv.ott.view.OptionItemView;
import com.tv.ott.view.RoundRectImageView;
import com.tv.ott.widget.AlipayLoginDialog;
import com.tv.ott.widget.LogoutConfirmDialog;
import com.tv.ott.widget.SecurityCodeDialog;
import com.tv.ott.widget.ShowMessage;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 我的淘宝界面
 *
 */
@ContentView(R.layout.activity_mytvtaobao)
public class MyTaobaoActivity extends RootActivity implements View.OnClickListener, Handler.Callback, SecurityCodeDialog.SecurityCodeDialogDelegate
{
    /**
     * Background is set from a drawable in onCreate and detached again in onDestroy.
     */
    @InjectView(R.id.container)
    private RelativeLayout container;

    @InjectView(R.id.optionCart)
    private OptionItemView cartOption;
    @InjectView(R.id.optionBoughtList)
    private OptionItemView boughtListOption;
    @InjectView(R.id.optionWallet)
    private OptionItemView walletOption;
    @InjectView(R.id.optionFavorites)
    private OptionItemView favoriteOption;
    @InjectView(R.id.optionLogout)
    private OptionItemView logoutOption;
    @InjectView(R.id.optionSecurityCode)
    private OptionItemView securityCodeoption;

    /**
     * Highlight image that the focus listener re-anchors onto the focused option row.
     */
    @InjectView(R.id.selector)
    private ImageView selector;

    @InjectView(R.id.userIcon)
    private RoundRectImageView iconView;
    @InjectView(R.id.userNameLabel)
    private TextView userTextView;

    /**
     * Follows the last status reply; updateSecurityCodeStatus puts it back to -2 before each
     * request, so a click made while a reply is pending only shows a toast.
     */
    private int securityStatus = -2; // -2 未知 -1 未设置 0 关闭 1 已设置



    /**
     * Passes its messages to this activity's handleMessage, because the activity is its Callback;
     * it is built in onCreate, before onResume sends the first status request.
     */
    private Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        container.setBackgroundDrawable(Tools.getBitmapDrawable(this, R.drawable.background_mytaobao));

        logoutOption.setOnClickListener(this);
        securityCodeoption.setOnClickListener(this);
        cartOption.setOnClickListener(this);
        boughtListOption.setOnClickListener(this);
        favoriteOption.setOnClickListener(this);
        walletOption.setOnClickListener(this);

        securityStatus = -2;
        mHandler = new Handler(this);

        // One listener serves all six rows; losing focus does nothing, so the selector stays where
        // it is until another row gains focus.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selector.getLayoutParams();
                    // addRule replaces any earlier value for the same verb, so each focus change
                    // re-anchors the selector's left and top edges to the new row instead of
                    // stacking rules.
                    lp.addRule(RelativeLayout.ALIGN_LEFT, v.getId());
                    lp.addRule(RelativeLayout.ALIGN_TOP,  v.getId());
                    selector.setLayoutParams(lp);
                    // The parent is asked to lay out again so the changed rules take effect.
                    selector.getParent().requestLayout();
                }
            }
        };

        cartOption.setOnFocusChangeListener(listener);
        boughtListOption.setOnFocusChangeListener(listener);
        walletOption.setOnFocusChangeListener(listener);
        favoriteOption.setOnFocusChangeListener(listener);
        logoutOption.setOnFocusChangeListener(listener);
        securityCodeoption.setOnFocusChangeListener(listener);
        // Hidden from the start; every branch of handleMessage keeps it hidden as well.
        securityCodeoption.getDetailImage().setVisibility(View.INVISIBLE);

        // This fetches user info and copies it into the shared UserInfo. If the user is not logged
        // in and this screen is still open, a login dialog is shown, and cancelling it closes this
        // screen.
        UserInfoRequest infoRequest = new UserInfoRequest(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                // Replies that carry no UserInfo are ignored, so the screen keeps what onResume
                // drew.
                if (msg.obj != null && msg.obj instanceof UserInfo)
                {
                    UserInfo.sharedInstance().copy((UserInfo)msg.obj);

                    if (UserInfo.sharedInstance().isLoggedIn())
                    {
                        updateUserInfo();
                    }
                    else if (!isFinishing())
                    {
                        AlipayLoginDialog dialog = new AlipayLoginDialog(MyTaobaoActivity.this);
                        dialog.setDelegate(new AlipayLoginDialog.AlipayLoginDialogDelegate()
                        {
                            @Override
                            public void didFinishLogin()
                            {
                                // After login both the greeting and the security status are
                                // redrawn, since the status fetched in onResume may predate the
                                // login.
                                updateUserInfo();
                                updateSecurityCodeStatus();
                            }

                            @Override
                            public void didCancelLogin()
                            {
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
        Request.getInstance(this).requestData(null, 0, null, infoRequest);
    }

    private void updateUserInfo()
    {
        // Half the width gives a circle; before the view is laid out getWidth returns 0, so an
        // early call sets a radius of 0.
        iconView.setRadius(iconView.getWidth()/2);

        if (!TextUtils.isEmpty(UserInfo.sharedInstance().avatar))
        {
            // The avatar is a path appended to BaseURL; a null or empty avatar leaves the current
            // image in place.
            Tools.displayImage(HttpConstant.BaseURL + UserInfo.sharedInstance().avatar, iconView);
        }

        // Logged-out users get the HappyZalriRia string after "Hi，" instead of a name.
        userTextView.setText("Hi，"+ (!UserInfo.sharedInstance().isLoggedIn() ? getResources().getString(R.string.HappyZalriRia) : UserInfo.sharedInstance().name));

        logoutOption.getDetailImage().setVisibility(View.GONE);
        logoutOption.getDetailLabel().setText(UserInfo.sharedInstance().name);
        logoutOption.getTextLabel().setText(getResources().getString(R.string.exit_id));
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not a name is
        // shown.
        logoutOption.getDetailLabel().setVisibility(UserInfo.sharedInstance().isLoggedIn() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 换帐号
     */
    private void changeAccount()
    {
        Intent intent = new Intent(this, AlipayLoginActivity.class);
        startActivity(intent);
    }

    /**
     * 退出当前账号
     */
    private void logout()
    {
        LogoutConfirmDialog dialog = new LogoutConfirmDialog(this);
        dialog.setTitleText("退出当前账号");
        dialog.setMsgText("下次购买时需要重新扫码授权\n您确认要退出吗？");
        dialog.setCancelText("保持登录");
        dialog.setLogoutText("退出");
        dialog.initViews();
        // Any finish result closes this screen, whatever the complete flag says; cancelling keeps
        // the screen open.
        dialog.setDelegate(new LogoutConfirmDialog.LogoutConfirmDialogDelegate()
        {
            @Override
            public void didFinish(boolean complete)
            {
                MyTaobaoActivity.this.finish();
            }

            @Override
            public void didCancel()
            {

            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by identity, and a view that is not one of these rows does nothing.
        if (v == logoutOption)
        {
            logout();
        }
        else if (v == securityCodeoption)
        {
            setSecurityCode();
        }
        else if (v == cartOption)
        {
            viewCart();
        }
        else if (v == boughtListOption)
        {
            viewBoughtList();
        }
        else if (v == walletOption)
        {
            viewWallet();
        }
        else if (v == favoriteOption)
        {
            viewFavorite();
        }
    }

    /**
     * Each view method opens ZPWebActivity and passes a relative page path in the "url" extra, for
     * example "/cms/boughtlist" for the bought list.
     */
    private void viewCart()
    {
        Intent intent = new Intent(this, ZPWebActivity.class);
        intent.putExtra("url", "/cms/shopping_cart/cart_waitpay");
        startActivity(intent);
    }

    private void viewBoughtList()
    {
        Intent intent = new Intent(this, ZPWebActivity.class);
        intent.putExtra("url", "/cms/boughtlist");
        startActivity(intent);
    }

    private void viewWallet()
    {
        Intent intent = new Intent(this, ZPWebActivity.class);
        intent.putExtra("url", "/cms/my_wallet/special_coupon");
        startActivity(intent);
    }

    private void viewFavorite()
    {
        Intent intent = new Intent(this, ZPWebActivity.class);
        intent.putExtra("url", "/hd/favorite/index");
        startActivity(intent);
    }

    /**
     * 设置安全码
     */
    private void setSecurityCode()
    {
        // Status -2 means no reply yet, so only a toast is shown; 1 opens the status screen; -1
        // (not set) and 0 (closed) both open the set-up screen.
        if (securityStatus == -2)
        {
            ShowMessage.toastSingleMessage(getResources().getString(R.string.safeLock_state));
        }
        else if (securityStatus == 1)
        {
            Intent intent = new Intent(this, SecurityCodeStatusActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(this, SecurityCodeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Held so the delegate callbacks can dismiss it; each callback sets it to null after
     * dismissing, so a later callback does not dismiss it twice.
     */
    private SecurityCodeDialog securityDialog = null;

    @Override
    public void onValidateCancel()
    {
        if (securityDialog != null)
        {
            securityDialog.dismiss();
            securityDialog = null;
        }
    }

    @Override
    public void onValidateSuccess(boolean success)
    {
        // A failed validation does nothing here, which leaves any dialog open.
        if (success)
        {
            if (securityDialog != null)
            {
                securityDialog.dismiss();
                securityDialog = null;
            }
            Intent intent = new Intent(this, SecurityCodeStatusActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onForgotPasswordResult(boolean success)
    {
        // The success flag is not checked; every result dismisses the dialog and opens
        // SecurityCodeActivity.
        if (securityDialog != null)
        {
            securityDialog.dismiss();
            securityDialog = null;
        }
        Intent intent = new Intent(this, SecurityCodeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        // The callback is cleared before the background is removed, so the drawable no longer
        // points back at this view.
        container.getBackground().setCallback(null);
        container.setBackgroundDrawable(null);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
		if (!TextUtils.isEmpty(UserInfo.sharedInstance().avatar))
		{
			Tools.displayImage(HttpConstant.BaseURL + UserInfo.sharedInstance().avatar, iconView);
		}

        userTextView.setText("Hi，"+ (!UserInfo.sharedInstance().isLoggedIn() ? getResources().getString(R.string.HappyZalriRia) : UserInfo.sharedInstance().name));

        securityCodeoption.getTextLabel().setText(R.string.securityCode);
        cartOption.getTextLabel().setText(R.string.shoppingCart);
        boughtListOption.getTextLabel().setText(R.string.boughtList);
        walletOption.getTextLabel().setText(R.string.myWallet);
        favoriteOption.getTextLabel().setText(R.string.myFavorite);

        logoutOption.getDetailImage().setVisibility(View.GONE);
        logoutOption.getDetailLabel().setText(UserInfo.sharedInstance().name);
        logoutOption.getTextLabel().setText(R.string.exit_id);
        logoutOption.getDetailLabel().setVisibility(UserInfo.sharedInstance().isLoggedIn() ? View.VISIBLE : View.INVISIBLE);

        // The status is cleared and requested again on every resume, so a change made on the
        // security code screens shows up on return.
        updateSecurityCodeStatus();

        updateUserInfo();

        // 预取二维码
        QRCodeManager.sharedInstance().prefetchQRCode(this);
    }

    private void updateSecurityCodeStatus()
    {
        // The cached status and the label are cleared first, so a stale value cannot be used while
        // the request is pending.
        securityStatus = -2;
        securityCodeoption.getDetailLabel().setText("");
        // Built with mHandler, so the reply is handled by handleMessage in this activity.
        SecurityCodeStatusRequest request = new SecurityCodeStatusRequest(mHandler);
        Request.getInstance(this).requestData(null, 0, null, request);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 144: // 安全码状态结果
            {
                // The reply is read as an integer string; for example "1" or "2" counts as set,
                // and a value that is not an integer throws NumberFormatException.
                int data = Integer.parseInt(msg.obj.toString());
                if (data == -1)
                {
                    securityStatus = -1;
                    // For the not-set and closed states the label text changes but stays hidden;
                    // only the set state shows its label.
                    securityCodeoption.getDetailLabel().setVisibility(View.INVISIBLE);
                    securityCodeoption.getDetailLabel().setText(R.string.not_set);
                    securityCodeoption.getDetailImage().setVisibility(View.INVISIBLE);
                }
                else if (data == 0)
                {
                    securityStatus = 0;
                    securityCodeoption.getDetailLabel().setVisibility(View.INVISIBLE);
                    securityCodeoption.getDetailLabel().setText(R.string.is_close);
                    securityCodeoption.getDetailImage().setVisibility(View.INVISIBLE);
                }
                else
                {
                    securityStatus = 1;
                    securityCodeoption.getDetailLabel().setVisibility(View.VISIBLE);
                    securityCodeoption.getDetailLabel().setText(R.string.is_set);
                    securityCodeoption.getDetailImage().setVisibility(View.INVISIBLE);
                }
            }
            break;

            default:
                break;
        }

        // Returning true for every message, handled or not, tells Handler not to call its own
        // handleMessage.
        return true;
    }
}
