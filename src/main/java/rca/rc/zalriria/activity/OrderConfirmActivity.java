/*
 * Shows one order's product picture, title, price and shipping address, then runs Alipay payment
 * for it from a TV-style screen with a focus frame. Once the address view is added, a pre-draw
 * hook replaces the fragment area with OrderConfirmFragment. Pressing pay opens a login dialog or
 * sends an AlipayRequest. Its reply, and later AlipayQueryRequest polls, come back through
 * mHandler to handleMessage, which ends in a success, failure or authorization dialog. The fields
 * mQueryCount, mTradeId, mProgressDialog and the pay button's clickable flag carry this state
 * between callbacks, and security-code results and QR confirmation resend the payment.
 */
package rca.rc.zalriria.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.tv.ott.activity.fragment.OrderConfirmFragment;
import com.tv.ott.bean.OrderInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.panel.BaseFragment;
import com.tv.ott.panel.RootFragmentActivity;
import com.tv.ott.request.AlipayQueryRequest;
import com.tv.ott.request.AlipayRequest;
import com.tv.ott.request.AlipayResult;
import com.tv.ott.request.Request;
import com.tv.ott.request.securitycode.FirstCheckRequest;
import com.tv.ott.request.securitycode.PostponeSecurityAlertRequest;
import com.tv.ott.request.securitycode.SecurityCodeStatusRequest;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.QRCodeManager;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;
import com.tv.ott.widget.AlipayLoginDialog;
import com.tv.ott.widget.CustomProgressDialog;
import com.tv.ott.widget.MyCustomDialog;
import com.tv.ott.widget.MyCustomDialog1;
import com.tv.ott.widget.SecurityCodeDialog;
import com.tv.ott.widget.ShowMessage;

import java.math.BigDecimal;
import java.util.List;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Layout and views are injected by RoboGuice before onCreate's body runs. Handler.Callback lets
 * network replies posted to mHandler land in handleMessage on the thread that created the handler.
 */
@ContentView(R.layout.activity_product_sku)
public class OrderConfirmActivity extends RootFragmentActivity implements Handler.Callback,
        UserInfo.UserInfoStateMonitor, BaseFragment.IFeedBack, SecurityCodeDialog.SecurityCodeDialogDelegate,
        View.OnFocusChangeListener {

    @InjectView(R.id.img)
    private ImageView mImageView;
    @InjectView(R.id.product_layout)
    private LinearLayout mLayout;
    @InjectView(R.id.header)
    private ImageView mHeader;
    @InjectView(R.id.btn)
    private Button mBtn;

    @InjectView(R.id.backButton)
    private View mBackButton;

    @InjectView(R.id.borderView)
    private BorderView mBorderView;// 边框View

    @InjectView(R.id.buttonArea)
    private RelativeLayout mButtonArea;
    @InjectView(R.id.parent_layout)
    private RelativeLayout mParentLayout;
    /**
     * Last of the two buttons that held focus; null means the border was hidden or never placed,
     * so the next focus places it directly instead of animating.
     */
    private View mLastFocusView;
    /**
     * Order read from the "tradeInfo" extra; it must have at least one order item and a numeric
     * payment string, since onCreate and payFailed read them without checks.
     */
    private OrderInfo mTradeInfo;
    private View mProductPriceView;
    private TextView mName;
    private TextView mPrice;
    @Inject
    private LayoutInflater mLayoutInflater;
    private AlipayRequest mAlipayRequest;
    private AlipayQueryRequest mAlipayQueryRequest;
    /**
     * Reset to 0 before each new payment request and compared with 10 in handleMessage to stop
     * polling.
     */
    private int mQueryCount;
    private View mChoosenShippingAddrView;
    private TextView mDeliveryAddr;
    private TextView receiverTextView;
    private TextView mPhoneTextView;
    private Handler mHandler;
    private CustomProgressDialog mProgressDialog;
    private String mTradeId;// 支付结果中返回的内部id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        // A missing extra leaves this null and the next line throws, so callers must always pass
        // "tradeInfo".
        mTradeInfo = (OrderInfo) getIntent().getSerializableExtra("tradeInfo");
        mProductPriceView = mLayoutInflater.inflate(R.layout.view_order_product_info, null);
        // Only the first order item's picture and title are shown, even for multi-item orders.
        Tools.displayImage(mTradeInfo.orderItemList.get(0).pic_path, mImageView, true,
                R.drawable.product_default);
        mName = (TextView) mProductPriceView.findViewById(R.id.name);
        mName.setText(mTradeInfo.orderItemList.get(0).title);
        mPrice = (TextView) mProductPriceView.findViewById(R.id.price);
        mPrice.setText("￥" + mTradeInfo.payment);
        // Appended after the existing children; onPreDrawLayoutListener later relies on the
        // address view being the last child.
        mLayout.addView(mProductPriceView, mLayout.getChildCount());
        mBtn.setText("付款");
        // Fills the address view and schedules the switch to the confirmation fragment for the
        // next draw.
        forwardToAliPay();
        // Both status requests answer through mHandler; handleMessage stores only message 144, as
        // securityCodeStatus.
        updateSecurityCodeStatus();
        updateFirstPayStatus();
        // Registers this activity with UserInfo; onDestroy removes it again, so the two calls must
        // stay paired.
        onListener();
        mBtn.setOnFocusChangeListener(this);
        mBackButton.setOnFocusChangeListener(this);
        mBorderView.runBorderAnimation();
        QRCodeManager.sharedInstance().prefetchQRCode(this);
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The delay lets focus settle after resuming; if neither button has focus, the border is
        // left where it was.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 延时200毫秒后，将边框放到获得焦点的按钮上
                if (mBtn.hasFocus()) {
                    mBorderView.directlyPlace(mButtonArea, mBtn);
                }
                if (mBackButton.hasFocus()) {
                    mBorderView.directlyPlace(mButtonArea, mBackButton);
                }

            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        // Stops UserInfo from calling userInfoDidChange on this activity once it is destroyed.
        UserInfo.sharedInstance().removeStateMonitor(this);
        super.onDestroy();
    }

    /**
     * 按钮聚焦监听，控制移动小方框等
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When one of the two buttons gains focus after another button held it, the border
        // animates across. On first focus, or after hiding, it is placed directly, and a new
        // BorderView is created only if injection left the field null. Focus on any other view
        // hides the border.
        if (hasFocus) {
            if (v == mBtn || v == mBackButton) {
                if (mBorderView != null && mLastFocusView != null) {
                    mBorderView.runTranslateAnimationBeta(v, 0, 0, 0, 0);
                } else {
                    if (mBorderView == null) {
                        mBorderView = new BorderView(this);
                        mButtonArea.addView(mBorderView);
                    }
                    mBorderView.directlyPlace(mButtonArea, v);
                }
                mLastFocusView = v;
            } else {
                mLastFocusView = null;
                mBorderView.setVisibility(View.INVISIBLE);
            }
        } else if (!mBtn.hasFocus() && !mBackButton.hasFocus()) {
            mLastFocusView = null;
            mBorderView.setVisibility(View.INVISIBLE);
        }
        // Text and icon of the back button swap by v alone: when v is the back button the text
        // shows and the icon hides, and for any other v the reverse.
        mBackButton.findViewById(R.id.backBtnText).setVisibility(
                v == mBackButton ? View.VISIBLE : View.INVISIBLE);
        mBackButton.findViewById(R.id.backBtnImg).setVisibility(
                v == mBackButton ? View.INVISIBLE : View.VISIBLE);
    }

    private void onListener() {
        mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-out users only get the login dialog and must press again after signing
                // in. Logged-in users trigger the payment, and the button stays unclickable until
                // a result path turns it back on.
                if (!UserInfo.sharedInstance().isLoggedIn()) {
                    showLoginDialog();
                } else {
                    payOrder();
                    mBtn.setClickable(false);
                }
            }
        });

        UserInfo.sharedInstance().addStateMonitor(this);
    }

    private void payOrder() {
        // The progress dialog is built once and reused; it is not cancelable, so it stays up until
        // a result branch dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.progress_style1));
        mProgressDialog.setMessage("正在发起付款请求...");
        mProgressDialog.show();

        // A fresh payment restarts the poll budget that handleMessage checks.
        mQueryCount = 0;
        if (mAlipayRequest == null) {
            // The request is created once, bound to mHandler, and gets the order's tid again on
            // every send.
            mAlipayRequest = new AlipayRequest(mHandler);
        }
        mAlipayRequest.setId(mTradeInfo.tid);
        Request.getInstance(this).requestData(null, 0, null, mAlipayRequest);
    }

    @Override
    public void onValidateSuccess(boolean success) {
        // Clearing the flag lets userInfoDidChange show the account-change dialog again.
        checkingSecurityCode = false;
        // On success the same steps as payOrder run, and the security dialog is closed after the
        // request is sent. On failure only the dialog closes and the pay button is enabled again.
        if (success) {
            if (mProgressDialog == null) {
                mProgressDialog = new CustomProgressDialog(this);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.progress_style1));
            mProgressDialog.setMessage("正在发起付款请求...");
            mProgressDialog.show();

            mQueryCount = 0;
            if (mAlipayRequest == null) {
                mAlipayRequest = new AlipayRequest(mHandler);
            }
            mAlipayRequest.setId(mTradeInfo.tid);
            Request.getInstance(this).requestData(null, 0, null, mAlipayRequest);
            securityDialog.dismiss();
            securityDialog = null;
        } else {
            securityDialog.dismiss();
            securityDialog = null;
            mBtn.setClickable(true);

        }
    }

    @Override
    public void onForgotPasswordResult(boolean success) {
        // The payment request code makes onActivityResult resend the AlipayRequest, whatever
        // result the security screen returns.
        Intent intent = new Intent(this, SecurityCodeActivity.class);
        startActivityForResult(intent, REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT);
        checkingSecurityCode = false;
    }

    @Override
    public void onValidateCancel() {
        // Closes and drops the security dialog, clears the check flag and re-enables the pay
        // button so the user can try again.
        if (securityDialog != null) {
            securityDialog.dismiss();
        }
        securityDialog = null;
        checkingSecurityCode = false;
        if (securityDialog != null) {
            securityDialog.dismiss();
        }
        securityDialog = null;
        mBtn.setClickable(true);
    }

    private void forwardToAliPay() {
        // Switches the header to the second progress step image.
        mHeader.setImageResource(R.drawable.order_progress2);
        // The address view is inflated once and reused, while its three text fields are refreshed
        // on every call.
        if (mChoosenShippingAddrView == null) {
            mChoosenShippingAddrView = mLayoutInflater.inflate(
                    R.layout.view_choosen_shipping_addr, null);
            mDeliveryAddr = (TextView) mChoosenShippingAddrView
                    .findViewById(R.id.shipping_address);
            receiverTextView = (TextView) mChoosenShippingAddrView
                    .findViewById(R.id.receiver);
            mPhoneTextView = (TextView) mChoosenShippingAddrView
                    .findViewById(R.id.phone_num);
        }
        mDeliveryAddr.setText("寄送至\n" + mTradeInfo.receiver_address);
        receiverTextView.setText(mTradeInfo.receiver_name + "(收)");
        // The mobile number is preferred; the fixed phone is shown when the mobile is null or
        // empty.
        mPhoneTextView.setText(TextUtils.isEmpty(mTradeInfo.receiver_mobile) ? mTradeInfo.receiver_phone
                : mTradeInfo.receiver_mobile);
        // The bundle hands the order and its payment amount to the confirmation fragment.
        final Bundle bundle = new Bundle();
        bundle.putSerializable("tradeInfo", mTradeInfo);
        bundle.putString("payment", mTradeInfo.payment);
        onPreDrawLayoutListener(mChoosenShippingAddrView, bundle);
    }

    /**
     * 添加收货地址布局，并在布局绘制前跳转到确认页
     */
    private void onPreDrawLayoutListener(View pContentView, final Bundle pBundle) {
        // Replaces the previous address view rather than stacking another one. When the product
        // view is the only child (count 1), nothing is removed. On a second call (count 2), the
        // earlier address view at the end is removed before the new one is added.
        if (mLayout.getChildCount() > 1) {
            mLayout.removeViewAt(mLayout.getChildCount() - 1);
        }
        mLayout.addView(pContentView, mLayout.getChildCount());
        // The listener removes itself first so it fires once. Returning false cancels that draw
        // pass while the fragment is swapped in.
        mLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        mLayout.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        forwardToConfirmPage(pBundle);
                        return false;
                    }
                });
    }

    /**
     * 查询支付宝单子是否支付成功
     */
    private void queryOrderSuccess() {
        // The query request is built once and reused; its id is the last non-empty innerId that
        // handleMessage kept in mTradeId.
        if (mAlipayQueryRequest == null) {
            mAlipayQueryRequest = new AlipayQueryRequest(mHandler);
        }
        mAlipayQueryRequest.setNeedCallToPayApi(false);
        mAlipayQueryRequest.setId(mTradeId);
        // Each poll waits 1.5 seconds before sending, so repeated needFurtherQuery replies are
        // spaced out rather than sent back to back.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Request.getInstance(OrderConfirmActivity.this).requestData(null, 0, null,
                        mAlipayQueryRequest);
            }
        }, 1500);
    }

    private void forwardToConfirmPage(Bundle pBundle) {
        // The fragment is added to the back stack; onQRComfirmComplete pops it again with
        // popBackStackImmediate.
        OrderConfirmFragment confirmFragment = new OrderConfirmFragment();
        confirmFragment.setCustomArgument(pBundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.fragment_layout, confirmFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * Holds the latest AlipayResult reply, replacing the initial empty instance each time one
     * arrives.
     */
    private AlipayResult mAlipayResult = new AlipayResult();

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Case 33 has no break, so it counts one poll and then shares case 34's handling; only
            // 33 moves mQueryCount toward the limit.
            case 33:
                mQueryCount++;
            case 34:
                // AlipayRequest (34) answers whether the payment went through; its status is then asked (33).
                if (msg.obj instanceof AlipayRequest.AlipayRequestResult && ((AlipayRequest.AlipayRequestResult) msg.obj).success) {
                    queryOrderSuccess();
                } else if (msg.obj instanceof AlipayRequest.AlipayRequestResult) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    payFailed();
                } else if (msg.obj instanceof AlipayResult) {
                    mAlipayResult = (AlipayResult) msg.obj;
                    // needLogin wins over the other states and leads to the QR authorization
                    // dialog.
                    if (mAlipayResult.needLogin()) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        showInAuthDialog();
                    } else if (mAlipayResult.isPaymentSuccess()) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        List<AlipayResult.FundMoney> fundList = mAlipayResult.getFundMoneyList();
                        StringBuffer sb = new StringBuffer();
                        // The opening words depend on how many fund sources paid. For two entries
                        // the text reads 您分别通过"A"支付:￥x,"B"支付:￥y with a trailing comma, which the
                        // substring below removes.
                        if (fundList.size() > 1) {
                            sb.append("您分别通过");
                        } else {
                            sb.append("您使用");
                        }

                        for (AlipayResult.FundMoney bean : fundList) {
                            sb.append("\"" + bean.type.getDisplayName() + "\"支付:￥")
                                    .append(bean.value).append(",");
                        }

                        String tips = sb.toString();
                        // onActivityResult reads this flag to send the user to the index page
                        // after the security screen.
                        tradeSuccess = true;
                        showDialog(tips.substring(0, tips.length() - 1), "成功付款",
                                "继续购物", false, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(OrderConfirmActivity.this, IndexPageActivity.class);
                                        startActivity(intent);
                                    }
                                });
                        mBtn.setClickable(true);
                    } else if (mAlipayResult.needFurtherQuery() && mQueryCount <= 10) {
                        // A blank innerId keeps the earlier mTradeId, so the next query reuses the
                        // previous id.
                        if (!TextUtils.isEmpty(mAlipayResult.innerId)) {
                            mTradeId = mAlipayResult.innerId;
                        }
                        queryOrderSuccess();

                    } else {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        payFailed();
                    }

                } else {

                    // Only a null payload with arg1 0 closes the progress dialog and shows the
                    // toast. Any other payload is ignored here and leaves the dialog as is.
                    if (msg.obj == null && msg.arg1 == 0) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        ShowMessage.toastSingleMessage("支付失败,请稍候再试或联系我们");
                    }

                }
                break;

            case 144:
                // The payload's text must be an integer, or Integer.parseInt throws
                // NumberFormatException.
                securityCodeStatus = Integer.parseInt(msg.obj.toString());
                break;

            default:
                break;
        }
        // Returning false also lets the Handler run its own handleMessage, which is empty for a
        // plain Handler.
        return false;
    }

    private void payFailed() {
        // The amount is parsed from the order's payment string, rounded half-up to two decimals
        // and compared with 500. For example, "480.5" gives the plain failure dialog, while
        // "612.30" gives the over-limit dialog that points to paying on the phone.
        float totalPrice = Float.valueOf(mTradeInfo.payment);
        float money = new BigDecimal(totalPrice).setScale(2,
                BigDecimal.ROUND_HALF_UP).floatValue();
        if (money > 500) {
            // isHtml is true, so the font tag and line break render as markup.
            showDialog("您可以手机上通过<font color='black'>" + "[支付宝钱包]" + "</font><br>"
                            + "继续完成付款", "超出免密额度", "手机上付款", true
            );

        } else {

            // The three-argument overload shows plain text, and its button leads to the index
            // page.
            showDialog("请打开\"支付宝钱包\"客户端，进入\"我的\n" + "账单\"继续完成支付",
                    "付款失败", "确定");
        }
        // Every failure path ends by letting the user press pay again.
        mBtn.setClickable(true);
    }

    /**
     * showInAuthDialog:(弹出授权登陆界面).
     */
    private void showInAuthDialog() {
        // The paid-success layout is reused, and its price view holds the message text.
        View v = LayoutInflater.from(this).inflate(
                R.layout.dialog_paid_success, null);
        TextView title = (TextView) v.findViewById(R.id.title);// 界面title
        TextView content = (TextView) v.findViewById(R.id.price);// 界面内容
        Button button = (Button) v.findViewById(R.id.ok);// 按钮
        title.setText("授权并付款");
        content.setText(Html
                .fromHtml("请通过<font color='black'>[支付宝钱包]</font>扫码授权"));
        button.setText("获取二维码");
        final MyCustomDialog dialog = new MyCustomDialog(this);
        dialog.addContentView(v);
        // Unlike the result dialogs this one is cancelable; both cancelling and pressing the
        // button re-enable the pay button.
        dialog.setCancelable(true);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoginDialog();
                mBtn.setClickable(true);

            }
        });

        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mBtn.setClickable(true);
            }
        });
        dialog.show();

    }

    private void showLoginDialog() {
        // Finishing login only marks the pay button selected and does not start payment, so the
        // user presses again. Cancelling does nothing.
        AlipayLoginDialog loginDialog = new AlipayLoginDialog(this);
        loginDialog
                .setDelegate(new AlipayLoginDialog.AlipayLoginDialogDelegate() {

                    @Override
                    public void didFinishLogin() {
                        mBtn.setSelected(true);
                    }

                    @Override
                    public void didCancelLogin() {
                    }

                });

        loginDialog.show();
    }

    /**
     * Plain-text form whose button returns to the index page.
     */
    private void showDialog(String message, String title, String button) {
        showDialog(message, title, button, false);
    }

    /**
     * Not cancelable, so only its button closes it. The button runs pListener after dismissing,
     * and a null pListener falls back to opening the index page.
     */
    private void showDialog(String message, String title, String button,
                            boolean isHtml, final View.OnClickListener pListener) {

        View v = LayoutInflater.from(this).inflate(
                R.layout.dialog_paid_success, null);
        TextView title1 = (TextView) v.findViewById(R.id.title);
        TextView content = (TextView) v.findViewById(R.id.price);
        Button button1 = (Button) v.findViewById(R.id.ok);
        title1.setText(title);
        if (!isHtml) {
            content.setText(message);
        } else {
            content.setText(Html.fromHtml(message));
        }
        button1.setText(button);
        final MyCustomDialog dialog = new MyCustomDialog(this);
        dialog.setCancelable(false);
        dialog.addContentView(v);
        dialog.show();
        if (pListener != null) {
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    pListener.onClick(v);
                }
            });
        } else {
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(OrderConfirmActivity.this,
                            IndexPageActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Same dialog as the five-argument form, with the button always leading to the index page.
     */
    private void showDialog(String message, String title, String button,
                            boolean isHtml) {

        View v = LayoutInflater.from(this).inflate(
                R.layout.dialog_paid_success, null);
        TextView title1 = (TextView) v.findViewById(R.id.title);
        TextView content = (TextView) v.findViewById(R.id.price);
        Button button1 = (Button) v.findViewById(R.id.ok);
        title1.setText(title);
        if (!isHtml) {
            content.setText(message);
        } else {
            content.setText(Html.fromHtml(message));
        }
        button1.setText(button);
        final MyCustomDialog dialog = new MyCustomDialog(this);
        dialog.setCancelable(false);
        dialog.addContentView(v);
        dialog.show();
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setClass(OrderConfirmActivity.this,
                        IndexPageActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted with a confirmation dialog. The ok button closes the activity, and
        // the cancel button retries the payment through payOrder.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final MyCustomDialog dialog = new MyCustomDialog(this);
            View view = mLayoutInflater.inflate(
                    R.layout.dialog_order_back_notify, null);
            TextView title = (TextView) view
                    .findViewById(R.id.title);
            TextView price = (TextView) view.findViewById(R.id.price);
            Button leftBtn = (Button) view.findViewById(R.id.ok);
            Button rightBtn = (Button) view.findViewById(R.id.cancel);
            // Focus starts on the retry button, so pressing select at once does not leave the
            // page.
            rightBtn.requestFocus();
            leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();

                }
            });
            rightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    payOrder();
                    dialog.dismiss();
                }
            });
            title.setText("未完成付款");
            price.setText(Html
                    .fromHtml("您还可以在<font color='black'>[购物清单]</font>里 <br>继续完成付款"));
            dialog.addContentView(view);
            dialog.show();
            // Consuming the key stops the default back handling from finishing the activity behind
            // the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void userInfoDidChange(UserInfo prevInfo, UserInfo newInfo) {
        // Acts only when a logged-in account's name changes, this activity is the active one, and
        // no security-code check is running. The dialog's button then closes the activity.
        if (prevInfo.isLoggedIn()
                && !TextUtils.equals(prevInfo.name, newInfo.name)) {
            if (MyApplication.getActiveActivity() == this
                    && checkingSecurityCode == false)// 监听是否是本身在运作
            {
                View v = LayoutInflater.from(this).inflate(
                        R.layout.dialog_paid_success, null);
                TextView title = (TextView) v.findViewById(R.id.title);
                TextView content = (TextView) v.findViewById(R.id.price);
                Button button = (Button) v.findViewById(R.id.ok);
                title.setText("账号不一致");
                content.setText(Html.fromHtml("登录帐号发生改变"));
                button.setText("确定");
                final MyCustomDialog dialog = new MyCustomDialog(this);
                dialog.addContentView(v);
                dialog.show();
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        finish();
                    }
                });
                dialog.show();

            }

        }
    }

    @Override
    public void userInfoDidClear() {

    }

    /**
     * These callbacks are left empty, so the reports they carry change nothing on this screen.
     */
    @Override
    public void onChoosenProductChangeListener(int index, Object obj) {

    }

    @Override
    public void onButtonContentChangeListener(final String content,
                                              final Object obj, boolean enable) {

    }

    @Override
    public void onCreateOrderResult(boolean success, String[] data) {

    }

    @Override
    public void onTradeOrderResult(boolean success, String errorMessage) {

    }

    private void updateFirstPayStatus() {
        // Sent once from onCreate without waiting; the reply reaches handleMessage, which acts
        // only on messages 33, 34 and 144.
        FirstCheckRequest request = new FirstCheckRequest(mHandler);

        Request.getInstance(this).requestData(null, 0, null, request);
    }

    private void updateSecurityCodeStatus() {
        SecurityCodeStatusRequest request = new SecurityCodeStatusRequest(
                mHandler);
        Request.getInstance(this).requestData(null, 0, null, request);
    }

    /**
     * Tells the user where the payment lock is set. Its positive button goes to the index page,
     * and the inner ok button is hidden in favour of the dialog's own buttons.
     */
    private void showSecurityCodeHelpAlert() {
        View v = LayoutInflater.from(this).inflate(
                R.layout.dialog_paid_success, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView content = (TextView) v.findViewById(R.id.price);
        Button button = (Button) v.findViewById(R.id.ok);
        title.setText("如何设置");
        content.setText(Html
                .fromHtml("您可以通过： <font color='black'><b>首页>我的电视淘宝\n>支付安全锁</b></font> 进行设置"));
        button.setVisibility(View.GONE);
        final MyCustomDialog dialog = new MyCustomDialog(this);
        dialog.setCancelable(false);
        dialog.addContentView(v);
        dialog.setPositiveButton(R.string.confirmhelptext,
                new MyCustomDialog.OnCustomDialogClick() {

                    @Override
                    public void onCustomClick(Dialog dialog) {
                        dialog.dismiss();

                        Intent intent = new Intent();
                        intent.setClass(OrderConfirmActivity.this,
                                IndexPageActivity.class);
                        startActivity(intent);
                    }
                });
        dialog.show();
    }

    private void showSecurityCodeAlert() {
        View v = LayoutInflater.from(this).inflate(
                R.layout.dialog_paid_success, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView content = (TextView) v.findViewById(R.id.price);
        Button button = (Button) v.findViewById(R.id.ok);
        title.setText("设置支付安全锁");
        content.setText(Html
                .fromHtml("付款时输入<font color='black'><b>4位数字</b></font>的密码" +
                        "\n " + "让您的支付更安全"));
        button.setVisibility(View.GONE);
        final MyCustomDialog1 dialog = new MyCustomDialog1(this);
        dialog.setCancelable(false);
        dialog.addContentView(v);
        // Choosing "next time" tells the server to postpone the reminder, without waiting for its
        // reply, then shows the help dialog.
        dialog.setPositiveButton(R.string.nexttime, new MyCustomDialog.OnCustomDialogClick() {

            @Override
            public void onCustomClick(Dialog dialog) {

                PostponeSecurityAlertRequest request = new PostponeSecurityAlertRequest(
                        mHandler);
                Request.getInstance(OrderConfirmActivity.this).requestData(null,
                        0, null, request);
                dialog.dismiss();
                showSecurityCodeHelpAlert();
            }
        });
        // Going to settings opens SecurityCodeActivity with REQUESTCODE_SECURITYACTIVITY, so
        // onActivityResult later finishes this activity.
        dialog.setNegtiveButton(R.string.goset, new MyCustomDialog.OnCustomDialogClick() {

            @Override
            public void onCustomClick(Dialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(OrderConfirmActivity.this,
                        SecurityCodeActivity.class);
                startActivityForResult(intent, REQUESTCODE_SECURITYACTIVITY);
            }
        });
        dialog.show();
    }

    private final String TAG = OrderConfirmActivity.class.getName();
    /**
     * The two request codes send onActivityResult down different paths: the first closes the page,
     * and the second resends the payment.
     */
    private final int REQUESTCODE_SECURITYACTIVITY = 0x1234;
    private final int REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT = 0x1235;
    /**
     * Holds the integer from message 144; onQRComfirmComplete sets it to -1 before paying again.
     */
    private int securityCodeStatus = 0;
    private boolean tradeSuccess = false;
    /**
     * While true, userInfoDidChange shows no account-change dialog; the security-code callbacks
     * reset it to false.
     */
    private boolean checkingSecurityCode = false;
    private SecurityCodeDialog securityDialog = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked on either path. After a successful trade the user is sent to
        // the index page before this activity finishes.
        if (requestCode == REQUESTCODE_SECURITYACTIVITY) {
            if (tradeSuccess) {
                Intent intent = new Intent();
                intent.setClass(this, IndexPageActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (requestCode == REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT) {
            // Resends the payment directly, without showing the progress dialog or turning off the
            // pay button.
            mQueryCount = 0;
            if (mAlipayRequest == null) {
                mAlipayRequest = new AlipayRequest(mHandler);
            }
            mAlipayRequest.setId(mTradeInfo.tid);
            Request.getInstance(this).requestData(null, 0, null, mAlipayRequest);

        }
    }

    @Override
    public void onUserAuthRequest() {

    }

    @Override
    public void onChooseAddressResult(boolean success, String message) {

    }

    @Override
    public void onEmptyAddressList() {

    }

    @Override
    public void onQRComfirmComplete() {
        // Acts only after polling has stored an innerId in mTradeId; otherwise the confirmation is
        // ignored.
        if (!TextUtils.isEmpty(mTradeId)) {
            if (mProgressDialog == null) {
                mProgressDialog = new CustomProgressDialog(this);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.setIndeterminateDrawable(getResources()
                    .getDrawable(R.drawable.progress_style1));
            mProgressDialog.setMessage("正在发起付款请求...");
            mProgressDialog.show();
        } else {
            return;
        }
        // Removes the confirmation fragment at once, then payOrder shows the progress dialog again
        // and restarts the poll count from 0.
        getSupportFragmentManager().popBackStackImmediate();
        securityCodeStatus = -1;
        payOrder();
    }

    /**
     * Nested one-method callback that passes an error-code string; it is separate from
     * BaseFragment.IFeedBack, which the activity implements.
     */
    public interface IFeedBack {

        public void onFeedBack(String errorCode);
    }
}
