/*
 * Runs one purchase from a consume token: it reads the token and item data from the launching
 * intent, loads user info, builds a page of pay buttons, and sends the chosen type to one of four
 * paths. These are a server consume call, a charge-and-consume call followed by an external pay
 * activity or the TV pay SDK, a loan or coin confirmation page (with SMS verification on first
 * credit use), or a third-party pay activity. Outcomes arrive through server callbacks,
 * onPayProcessEnd, a pay-result broadcast and a child-lock broadcast. Each result page is drawn by
 * designResultActivity, which records a PayResul that onStop later hands to the static
 * IConsumeProgressEnd given to launch. Flags such as mIsPayingProcress, mIsShowResult,
 * mCloseState, mVerificationState and isProcessAlipay decide what the back key does and whether
 * finish actually closes the activity.
 */
package com.de.aligame.core.ui.common;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.pay.order.YunOSOrderManager;
import com.de.aligame.core.api.CorePayActivity;
import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.api.StringUtils;
import com.de.aligame.core.mc.GlobalAuthListener;
import com.de.aligame.core.mc.pay.OtherPay;
import com.de.aligame.core.mc.user.AuthManager;
import com.de.aligame.core.mc.utils.McUtil;
import com.de.aligame.core.tv.bz.config.SdkConfigManager;
import com.de.aligame.core.tv.models.TokenBean;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.de.aligame.core.tv.tvservice.ConsumeType;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.de.aligame.core.tv.utils.ClientInfo;
import com.de.aligame.core.ui.utils.BaodianUtils;
import com.de.aligame.core.ui.utils.LoanUtils;
import com.de.aligame.core.ui.utils.PayButtonMode;
import com.de.aligame.core.ui.utils.PayConstants;
import com.de.aligame.core.ui.utils.ResouceUtils;
import com.de.aligame.core.ui.view.BdPayCloseView;
import com.de.aligame.core.ui.view.BdPayCommonDialogView;
import com.de.aligame.core.ui.view.BdPayCommonView;
import com.de.aligame.core.ui.view.VerificationCodeView;
import com.taobao.api.domain.CoinChargeOrder;
import com.taobao.api.domain.CoinConsumeOrder;
import com.taobao.api.domain.DeliveryAddressVO;
import com.taobao.api.internal.util.LogUtils;
import com.yunos.tv.paysdk.AliTVPayClient;
import com.yunos.tv.paysdk.AliTVPayResult;

import java.util.Date;
import java.util.List;

/**
 * Gets pay SDK results through onPayProcessEnd; its onDismiss override has an empty body.
 */
public class ConsumeActivity extends ConsumeBaseActivity implements AliTVPayClient.IPayCallback,
        DialogInterface.OnDismissListener {

    /**
     * Public handler code. mHandler maps it to onCheckAddress, which shows the 202 award-claimed
     * page; other classes can post it through sendMessage.
     */
    public static final int ADRESS_CHECKED = 3;

    // 是否正在显示购买结果页面
    private boolean mIsShowResult = false;
    // 是否有实物奖品可领取
    private boolean mIsAwardEntityGoods = false;
    // 是否正在支付流程中
    private boolean mIsPayingProcress = false;

    /**
     * Pay-type page. Other pages hide it, and the back key brings it back from the verification
     * and close states.
     */
    private BdPayCommonView mPayCommonView;
    private TextView mCustomer;
    /**
     * Final result page, filled only by designResultActivity.
     */
    private BdPayCommonView mPayResultView;
    /**
     * Second confirmation page, used by designLoan for both the loan and the coin confirmation.
     */
    private BdPayCommonView mPaySecondConfirmView;
    /**
     * Close view for cancelling a loan. It is opened by mCloseBtnClickedListener and driven by
     * mLoanCancelListener.
     */
    private BdPayCloseView mPayCloseView;

    /**
     * Shared error dialog for SMS and loan-cancel failures.
     */
    private BdPayCommonDialogView mBdPayCommonDialogView;

    private Listeners.UserInfo mUserInfo;
    private TokenBean mTokenInfo;
    /**
     * Latest order returned by consumeBaodian or by a promotion lookup. Its promotion decides
     * whether the award and address path runs and whether lock setup is offered.
     */
    private CoinConsumeOrder mConsumeResult;
    /**
     * Raw token text, kept because tracking events take it as their identifier.
     */
    private String mConsumeTokenString;
    private String mItemTitle;

    /**
     * Consume mode built by showPayTypePage. consume and showLoanSecondConfirmPage read its
     * credit-protocol flag, so both rely on the pay page having been built first.
     */
    private BaodianConsumeMode mResultMode;
    /**
     * Set in buildConsumeModeByType as price minus balance. For example, price 1000 and balance
     * 300 give 700, while a debt balance of -200 gives 1200.
     */
    private long mAlipayAmount;

    /**
     * Tag of the last pressed pay button. It is stored only when the tag is in
     * PayButtonMode.payTypeSet, and the balance, price and success-text code reads it later.
     */
    private String mPayType;

    private int mProductPrice;// 价格
    private int mAccountDebt;// 欠款
    /**
     * Balance shown as a deduction: user-info balance minus credit when user info exists,
     * otherwise token deposit minus debt.
     */
    private long mAccountBalance;// 抵用
    private String mNotifyUrl, mOrderId;// 支付宝用的字段
    private static final String ALIPAY_PARAM_BUNDLE_KEY = "bundle";
    private static final String ALIPAY_PARAM_ORDER_KEY = "order";
    private static final String ALIPAY_PARAM_TASKID_KEY = "taskid";
    private static final String ALIPAY_PARAM_SIGN_KEY = "sign";
    private static final String ALIPAY_PARAM_PACKAGE_NAME_KEY = "package";

    /**
     * Static, so it outlives the instance. launch sets it, and onStop or notifyCancel clear it
     * after calling it once.
     */
    private static com.de.aligame.core.ui.common.ConsumeActivity.IConsumeProgressEnd mConsumeProgressEnd;

    /**
     * SHOW_UI and PAY_FAILED are mHandler message codes; SHOW_UI carries a Boolean isFirst and
     * PAY_FAILED carries the error text.
     */
    private static final int SHOW_UI = 1;
    private static final int PAY_FAILED = 2;
    /**
     * Values of the "result" extra in the pay-result broadcast, matched in mPayResultReceiver.
     */
    private static final int PAY_CANCLED = 1000;
    private static final int PAY_SUCCESSED = 1001;
    private static final int ALI_PAY_FAILED = 999;

    private static final String TAG = "consume";
    /**
     * Action of the child-lock broadcast handled by mParentControlReceiver.
     */
    private static final String PARENTCONTROL_BROADCAST = "com.yunos.tv.childlock.broadcast.CHILDLOCK_ACTION";

    private static final String PAY_ACTION_PAY_RESULT = "com.yunos.tv.payment.action.payresult";

    /** 不支持家长控制 */
    public final static int PARENT_CONTROL_NO_SUPPORT = 1;
    /** 家长控制未设置安全锁 */
    public final static int PARENT_CONTROL_NOT_SET = 2;
    /** 家长控制已设置安全锁 */
    public final static int PARENT_CONTROL_SET = 3;

    /** 安全锁 校验界面 package */
    private static final String PACKAGE_NAME = "com.yunos.tv.childlock";
    /** 安全锁 校验界面 class */
    public static final String CHILD_CLASS_NAME = "com.yunos.tv.childlock.activity.ValidateLockActivity";

    /**
     * Timestamp put on each outgoing pay intent. mPayResultReceiver ignores broadcasts whose task
     * ID differs.
     */
    private long mTaskId;

    /**
     * Set by setSafeLock so that the lock-set outcome broadcast closes this activity only when
     * this activity started the flow.
     */
    private boolean isSetSafeLockByConsumeActivity = false;
    /**
     * True while an external pay flow is in flight. It turns finish into a no-op and stops
     * notifyCancel from firing.
     */
    private boolean isProcessAlipay = false;

    /**
     * True while the close view is up; the back key then returns to the pay page instead of
     * opening the exit dialog.
     */
    private boolean mCloseState;
    /**
     * True while SMS verification is shown; the back key then hides it and restores the pay page.
     */
    private boolean mVerificationState;
    /**
     * Filled by designResultActivity only when a progress callback exists. onStop reports it and
     * clears it, and while it is non-null notifyCancel stays silent.
     */
    private ConsumeBaseActivity.PayResul mPayResul;

    private LoanUtils mLoanUtils;
    /**
     * Receives LoanUtils outcomes for sending and checking the SMS code during the first-credit
     * flow.
     */
    private LoanUtils.AuthCodeListener mAuthCodeListener = new LoanUtils.AuthCodeListener() {

        @Override
        public void onSendAuthCodeTopError(String errCode, String errMsg) {
            // Marking the pay process as running makes the back key call finish instead of opening
            // the exit dialog while this error is shown.
            mIsPayingProcress = true;
            mBdPayCommonDialogView.setVisibility(View.VISIBLE);
            mBdPayCommonDialogView.showCommonView(errMsg, "", "我知道了");
        }

        @Override
        public void onSendAuthCodeTopAuthExpire() {
            dismissLoadingDialog();
            // On expiry only the loading dialog and the confirm page are removed; no error is
            // shown.
            mPaySecondConfirmView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSendAuthCodeFail(String errCode, String message) {
            dismissLoadingDialog();
            mIsPayingProcress = true;
            mBdPayCommonDialogView.setVisibility(View.VISIBLE);
            mBdPayCommonDialogView.showCommonView("亲 服务正忙 请稍后再试", "", "我知道了");
        }

        @Override
        public void onCheckAuthCodeTopError(String errCode, String errMsg) {
            TBSPayUtils.smsError(mConsumeTokenString, errCode, errMsg);
        }

        @Override
        public void onCheckAuthCodeTopAuthExpire() {

        }

        @Override
        public void onCheckAuthCodeSuccess() {
            // Verification is over, so the back key no longer maps to hiding it. The protocol page
            // recorded by agreeProtocal is sent to tracking, then the consume runs with the lock
            // check treated as passed.
            mVerificationState = false;
            if (!StringUtils.isEmpty(openCreditSalePage)) {
                if (openCreditSalePage.equals("confirm_protocol")) {
                    TBSPayUtils.openCreditSale(mConsumeTokenString, "confirm_protocol");
                } else if (openCreditSalePage.equals("check_protocol")) {
                    TBSPayUtils.openCreditSale(mConsumeTokenString, "check_protocol");
                }
            }

            consumeBaodian(mPayType, true);

        }

        @Override
        public void onCheckAuthCodeFail(String errCode, String message) {
            TBSPayUtils.smsError(mConsumeTokenString, errCode, message);
        }
    };

    /**
     * Outcomes of cancelLoan, started from the close view's confirm button.
     */
    private LoanUtils.LoanCancelListener mLoanCancelListener = new LoanUtils.LoanCancelListener() {

        @Override
        public void onTopError(String errCode, String errMsg) {

        }

        @Override
        public void onTopAuthExpire() {
            mPayCloseView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onCancelSuccess() {
            // Clearing the close state before the success view shows keeps the back key from
            // restoring the pay page over it.
            mCloseState = false;
            mPayCloseView.showSuccessView();
        }

        @Override
        public void onCancelFail(String errCode, String message) {
            mCloseState = false;
            mPayCloseView.setVisibility(View.GONE);
            mBdPayCommonDialogView.setVisibility(View.VISIBLE);
            mBdPayCommonDialogView.showCommonView("亲 服务正忙 请稍后再试", "", "我知道了");
        }
    };

    /**
     * Outcomes from the child-lock app: 100 and 101 answer verifyParentControl, and 200 and 201
     * answer setSafeLock.
     */
    private BroadcastReceiver mParentControlReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PARENTCONTROL_BROADCAST.equals(intent.getAction())) {
                int resultType = intent.getExtras().getInt("resultType");
                LogUtils.d(TAG,
                        "Reveived com.yunos.tv.childlock.broadcast.CHILDLOCK_ACTION, resultType:" + resultType + " ,isSetSafeLockByConsumeActivity:" + isSetSafeLockByConsumeActivity);
                switch (resultType) {
                    case 100:// 验证通过
                        // Resumes the consume only for a stored, non-Alipay pay type. Passing true
                        // lets consumeBaodian skip verifyParentControl, so the flow does not loop
                        // back into verification.
                        if (!ConsumeType.PAY_BTN_TYPE_ALIPAY.getConsumeTag().equals(mPayType) && mPayType != null) {
                            consumeBaodian(mPayType, true);
                            TBSPayUtils.commitOpenSafeLockEvent(1);
                        }
                        break;

                    case 101:// 验证失败
                        // A failed verification ends the pay process and restarts the pay view
                        // animation, so the user can choose again.
                        mIsPayingProcress = false;
                        mPayCommonView.setAnimOn(true);
                        TBSPayUtils.commitOpenSafeLockEvent(0);
                        break;

                    case 200:// 设置安全锁成功
                        Toast.makeText(ConsumeActivity.this, "设置安全锁成功", Toast.LENGTH_SHORT).show();
                        TBSPayUtils.commitSetSafeLockSuccessEvent();
                        // The toast shows whatever started the lock setup, but the activity closes
                        // only when this activity launched it.
                        if (isSetSafeLockByConsumeActivity) {
                            isSetSafeLockByConsumeActivity = false;
                            finish();
                        }
                        break;

                    case 201:// 设置安全锁失败
                        Toast.makeText(ConsumeActivity.this, "设置安全锁失败", Toast.LENGTH_SHORT).show();
                        if (isSetSafeLockByConsumeActivity) {
                            isSetSafeLockByConsumeActivity = false;
                            finish();
                        }
                        break;

                }
            }
        }
    };

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so it runs
     * handleMessage on the main thread. Worker callbacks use it to reach UI code.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_UI:
                    boolean isFirst = (Boolean) msg.obj;
                    if (isFirst) {
                        showPayTypePage();
                    } else {
                        checkAwardAndShowConsumeSuccess();
                    }
                    break;
                case PAY_FAILED:
                    String errMsg = msg.obj.toString();
                    payFailedShowResult(errMsg);
                    break;
                case ADRESS_CHECKED:
                    onCheckAddress();
                    break;
            }
        }

    };
    /**
     * Registered in onPause and removed in onResume. Only onLogout acts: it cancels and closes the
     * purchase when cancel-on-pause is still set.
     */
    private Listeners.IAuthListener mOnPauseAuthListener = new Listeners.IAuthListener() {

        @Override
        public void onLogout() {
            if (cancelConsumeOnPause) {
                LogUtils.d(TAG, "Cancel from onLogout");
                notifyCancel();
                finish();
            }

        }

        @Override
        public void onAuthSucess(int from) {

        }

        @Override
        public void onAuthError(int errCode, String errMsg) {

        }

        @Override
        public void onAuthCancel() {

        }
    };

    /**
     * Answer from the protocol dialog opened by showProtoalDialog. Agreeing goes on through
     * agreeProtocal with the "check_protocol" page.
     */
    private WebViewDialog.OnAgreeProtocol mAgreeLoanProtocol = new WebViewDialog.OnAgreeProtocol() {

        @Override
        public void agreeProtocol(boolean b) {
            if (b) {
                agreeProtocal("check_protocol");
                TBSPayUtils.clickCheckProtocol("agree", mConsumeTokenString);
            } else {
                disAgreeProtocal();
                TBSPayUtils.clickCheckProtocol("back", mConsumeTokenString);
            }

        }
    };


    /**
     * Protocol page the user agreed on. It is read after SMS success for tracking, and an empty
     * value skips that event.
     */
    private String openCreditSalePage = "";

    /**
     * Routes every pay button on the pay page to onPayBtnPressed.
     */
    private PayButtonMode.OnPayBtnClickedListener mPayBtnListener = new PayButtonMode.OnPayBtnClickedListener() {

        @Override
        public void onClicked(String type) {
            onPayBtnPressed(type);

        }
    };

    /**
     * Close button on the pay page, attached only for consume type 4 when no credit protocol is
     * shown. It swaps in the close view and sets mCloseState.
     */
    private OnBtnClickedListener mCloseBtnClickedListener = new OnBtnClickedListener() {

        @Override
        public void onClicked() {
            mPayCommonView.setVisibility(View.INVISIBLE);
            mPayCloseView.preDisplay(mCloseBtnConfirmListener);
            mPayCloseView.setVisibility(View.VISIBLE);
            mCloseState = true;
            TBSPayUtils.clickAlipayType("close", "1002,1003", mAccountBalance, isFirstUseCredit());
        }
    };

    /**
     * Confirm button inside the close view. It asks LoanUtils to cancel the loan and reports
     * through mLoanCancelListener.
     */
    private OnBtnClickedListener mCloseBtnConfirmListener = new OnBtnClickedListener() {

        @Override
        public void onClicked() {
            Toast.makeText(ConsumeActivity.this, "确认关闭", Toast.LENGTH_SHORT).show();
            mLoanUtils.cancelLoan(mLoanCancelListener);
        }
    };

    /**
     * 支付宝结果回调
     */
    private BroadcastReceiver mPayResultReceiver = new BroadcastReceiver() {

        // Result of the external pay activity, matched by task ID. Success fetches promotion data
        // before the result page, cancellation reports cancel and closes, and any other code shows
        // a failure.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("AliTVPay", "AliTVPay onReceive action:" + action);
            if (PAY_ACTION_PAY_RESULT.equals(action)) {
                // A broadcast carrying another task ID is ignored, so a stale result from an
                // earlier pay attempt does not drive this page.
                long taskId = intent.getLongExtra(ALIPAY_PARAM_TASKID_KEY, 0);
                LogUtils.d("AliTVPay", "AliTVPay onReceive taskId:" + taskId + ", mTaskId:" + mTaskId);
                if (taskId == mTaskId) {
                    // Cleared before the branches so that finish and notifyCancel in the cancel
                    // branch are not suppressed.
                    isProcessAlipay = false;
                    int resultCode = intent.getIntExtra("result", 0);
                    String toastString = "";
                    switch (resultCode) {
                        case PAY_SUCCESSED:
                            toastString = "alitvpay, 付款成功:" + intent.getStringExtra("message");
                            LogUtils.d("AliTVPay", toastString);
                            // Every callback below ends in checkAwardAndShowConsumeSuccess, so the
                            // success page shows even if the lookup fails; on failure any earlier
                            // mConsumeResult stays in place.
                            TopServiceAccessor.getInstance().getGetConsumePromotion(
                                    mConsumeTokenString, new TopServiceAccessor.GetConsumePromotionCallback() {
                                        @Override
                                        public void onError(String errCode, String errMsg) {
                                            LogUtils.e(TAG, "getGetConsumePromotion error:" + errCode + " msg:" + errMsg);
                                            checkAwardAndShowConsumeSuccess();
                                        }

                                        @Override
                                        public void onAuthExpire() {
                                            LogUtils.e(TAG, "getGetConsumePromotion Expire");
                                            checkAwardAndShowConsumeSuccess();
                                        }

                                        @Override
                                        public void onResult(CoinConsumeOrder coinConsumeOrder) {
                                            mConsumeResult = coinConsumeOrder;
                                            checkAwardAndShowConsumeSuccess();
                                        }
                                    }
                            );
                            break;
                        // Any result code other than the three listed, including a missing extra
                        // read as 0, shows a generic failure.
                        default:
                            toastString = "alitvpay, 付款失败: 未知原因 ";
                            LogUtils.d("AliTVPay", toastString);
                            payFailedShowResult("未知原因");
                            break;
                        case ALI_PAY_FAILED:
                            toastString = "alitvpay, 付款失败:" + intent.getStringExtra("message");
                            LogUtils.d("AliTVPay", toastString);
                            payFailedShowResult((intent.getStringExtra("message")));
                            break;
                        case PAY_CANCLED:
                            toastString = "alitvpay, 付款取消:" + intent.getStringExtra("message");
                            LogUtils.d("AliTVPay", toastString);
                            mIsPayingProcress = false;
                            dismissLoadingDialog();
                            LogUtils.d(TAG, "Cancel from 支付宝");
                            notifyCancel();
                            finish();
                            break;
                    }

                }
            }
        }
    };


    /**
     * The base class gets the layout name. Both receivers are registered here and unregistered in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate("ali_de_bd_activity_consume", savedInstanceState);
        registerParentControlReceiver();
        registerPayResultReceiver();
        setFrostedGlassBg("root_layout");
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume , mPayResul = " + mPayResul);
        // Re-enables cancel-on-pause, which startNextActivity, payOther and the pay launches turn
        // off, and drops the logout listener registered in onPause.
        setCancelConsumeOnPause(true);
        GlobalAuthListener.unregAuthListener("consumeAct", false);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause , mPayResul = " + mPayResul);
        // While another screen covers this one, a logout still cancels the purchase through
        // mOnPauseAuthListener.
        GlobalAuthListener.regAuthListener("consumeAct", mOnPauseAuthListener, false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy , mPayResul = " + mPayResul);
        super.onDestroy();
        GlobalAuthListener.unregAuthListener("consumeAct", false);
        // Clears the token held for tracking. Unregistering is wrapped because registration
        // failures were swallowed, and Android throws IllegalArgumentException for a receiver that
        // was never registered.
        TBSPayUtils.updateToken(null);
        try {
            unregisterReceiver(mParentControlReceiver);
            unregisterReceiver(mPayResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while isProcessAlipay is set, so back keys and cancel paths cannot close the page
     * during an external payment. Paths that must close clear the flag first.
     */
    @Override
    public void finish() {
        LogUtils.d(TAG, "finish , mPayResul = " + mPayResul + " isProcessAlipay:" + isProcessAlipay);
        if (!isProcessAlipay) {
            super.finish();
        }

    }

    private void registerParentControlReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(PARENTCONTROL_BROADCAST);
            registerReceiver(mParentControlReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerPayResultReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(PAY_ACTION_PAY_RESULT);
            registerReceiver(mPayResultReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initWindowAttrs() {


    }


    /**
     * Replaces the stored intent so getIntent returns the new token. Only the fields are parsed
     * again; views and LoanUtils keep their earlier state.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent(getIntent());
    }

    @Override
    public void parseIntent() {
        parseIntent(getIntent());
    }

    /**
     * mProductPrice starts as the token's consume quantity and is read again in
     * buildConsumeModeByType.
     */
    private void parseIntent(Intent intent) {
        mConsumeTokenString = intent.getStringExtra("tokenInfo");
        mTokenInfo = TokenBean.buildFromStr(mConsumeTokenString);
        mItemTitle = intent.getStringExtra("title");
        mNotifyUrl = intent.getStringExtra("notifyurl");
        mOrderId = intent.getStringExtra("orderid");
        mProductPrice = mTokenInfo.getConsumeQuantity();
    }

    /**
     * LoanUtils is created with the parsed token, so mTokenInfo must already be set when this
     * runs.
     */
    @Override
    public void initViews() {
        mPayCommonView = (BdPayCommonView) findViewById(getResId("consume"));
        mPayResultView = (BdPayCommonView) findViewById(getResId("result"));
        mPaySecondConfirmView = (BdPayCommonView) findViewById(getResId("second_confirm"));

        mPayCloseView = (BdPayCloseView) findViewById(getResId("close"));
        mBdPayCommonDialogView = (BdPayCommonDialogView) findViewById(getResId("common_dialog"));

        mCustomer = (TextView) findViewById(getResId("customer"));

        VerificationCodeView verificationCodeView = (VerificationCodeView)findViewById(getResId("verification"));
        mLoanUtils = new LoanUtils(this, mTokenInfo.getToken(), mAuthCodeListener, verificationCodeView);

    }

    @Override
    public void registerListers() {
    }

    /**
     * checkNetwork draws the no-network page itself, so nothing more is needed on false. A usable
     * token starts the first user-info load, and any other token goes to the error page.
     */
    @Override
    public void bindData() {
        if (checkNetwork()) {
            if (mTokenInfo.isAvailable()) {
                getUserInfo(true);
            } else {
                handleTokenError(mTokenInfo);
            }
        }
    }

    /**
     * True when parental control is unsupported or no lock is set. Each call queries the provider
     * and sends a tracking event.
     */
    private boolean isNeedSetLock() {
        return (checkParentControlState() != PARENT_CONTROL_SET);
    }


    /**
     * A token that is not signed, or that has auto payment on, counts as first credit use, which
     * shows the credit protocol and requires SMS verification.
     */
    private boolean isFirstUseCredit() {
        return !mTokenInfo.isSigned() || mTokenInfo.IsAutoPayment();
    }

    /**
     * On the result page, back with a claimable award opens the award dialog, and every key still
     * reaches super. Elsewhere, back and B are fully consumed: during payment they call finish
     * (which isProcessAlipay may block), otherwise they undo verification or close state, or else
     * open the exit dialog with tracking for the visible page.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mIsShowResult) {
                if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B)
                        && mIsAwardEntityGoods) {
                    showAwardExitDialog();
                }
                return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_A
                        || keyCode == KeyEvent.KEYCODE_BUTTON_B ? super
                        .dispatchKeyEvent(event)
                        : super.dispatchKeyEvent(event);
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    if (!mIsPayingProcress) {
                        if (mVerificationState) {
                            mPayCommonView.setVisibility(View.VISIBLE);
                            mLoanUtils.hideVerificationCodeView();
                            mVerificationState = false;
                        } else if (mCloseState) {
                            mPayCommonView.setVisibility(View.VISIBLE);
                            mPayCloseView.setVisibility(View.GONE);
                            mCloseState = false;
                        } else {
                            showExitDialog();
                            if (mPayCommonView.getVisibility() == View.VISIBLE) {
                                TBSPayUtils.clickAlipayType("back", "1002,1003", mAccountBalance, isFirstUseCredit());
                            } else if (mPaySecondConfirmView.getVisibility() == View.VISIBLE) {
                                TBSPayUtils.clickCheckProtocol("back", mConsumeTokenString);
                            }
                        }
                    } else {
                        finish();
                    }

                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Clearing mIsShowResult moves dispatchKeyEvent back to its pay-page handling of back.
     */
    private void designConsumeActivity(BaodianConsumeMode mode) {
        mIsShowResult = false;
        mPayCommonView.bindPayData(mode);
        mPayCommonView.setVisibility(View.VISIBLE);
        mCustomer.setVisibility(View.VISIBLE);
    }


    /**
     * Draws every result page: it ends the pay process, switches the key handling to result mode,
     * and hides all other pages before binding.
     */
    private void designResultActivity(BaodianConsumeResultMode mode) {
        disableNotifyPayCancel();

        mIsShowResult = true;
        mIsPayingProcress = false;

        mPayResultView.setVisibility(View.VISIBLE);
        mPayCommonView.setVisibility(View.GONE);
        mPaySecondConfirmView.setVisibility(View.GONE);
        mCustomer.setVisibility(View.GONE);

        // The price comes from the pay type: the charge amount for Alipay, the coin amount for
        // coin payment, otherwise the product price.
        mode.setPayPrice(getPayPriceByType());
        // 结果中没有有效余额时，按支付方式在本地估算
        if (mode.getAccountBalance() == -2147483648L) {
            // Integer.MIN_VALUE marks a missing balance. For code 200 the balance is estimated
            // locally; for example, balance 1500 and price 1000 paid from balance give 500.
            long balance = getAccountBalanceAfterPayLocal(mode.getmErrorType());
            LogUtils.v(" design ConsumeResult balance :" + balance);
            mode.setAccountBalance(balance);
        }

        mPayResultView.bindPayResultData(mode);
        mPayResultView.requestFocus();

        LogUtils.d(TAG, "payResultType:  " + mode.getmErrorType());
        // Result codes 200 and 202 count as success. Any other code records a failure carrying the
        // page title, which onStop reports.
        if (mConsumeProgressEnd != null) {
            if (mode.getmErrorType() == 200 ||
                    mode.getmErrorType() == 202) {
                mPayResul = new PayResul(true, "sucess");
            } else {
                LogUtils.d(TAG, "pay failed: "
                        + mode.getResultTitle() + ", " + mode.getResultMessage());
                mPayResul = new PayResul(false, mode.getResultTitle());
            }
        }
    }



    /**
     * Confirmation page for the loan (2007) and coin (2008) paths. It shows the price and balance
     * computed for the pay page and leaves result-page key handling off.
     */
    private void designLoan(BaodianConsumeResultMode mode) {
        mode.setPayPrice(mProductPrice);
        mode.setAccountBalance(mAccountBalance);
        mIsShowResult = false;
        mIsPayingProcress = false;
        mPayCommonView.setVisibility(View.INVISIBLE);
        mPayResultView.setVisibility(View.INVISIBLE);
        mCustomer.setVisibility(View.GONE);

        mPaySecondConfirmView.setVisibility(View.VISIBLE);

        mPaySecondConfirmView.bindPayResultData(mode);

        mPaySecondConfirmView.requestFocus();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(final boolean isFirst) {
        // With isFirst true this is the initial load: success opens the pay page and an error
        // shows the failure page. With false it follows a successful consume, and an error still
        // goes to the result using the older mUserInfo.
        showLoadingDialog(this, ResouceUtils.getString(this,
                "ali_de_bd_string_consume_get_userinfo"));
        AuthManager.getInstance().getUserInfo(new Listeners.IGetUserinfoListener() {

            @Override
            public void onSuccess(Listeners.UserInfo userinfo) {
                LogUtils.d(TAG, "get user info success at first = " + isFirst);
                onGetUserInfoReturn(isFirst, userinfo);
            }

            @Override
            public void onError(int errCode) {
                LogUtils.d(TAG, "get user info success at first = " + isFirst
                        + ", errCode :: " + errCode);
                if (isFirst) {
                    dismissLoadingDialog();
                    showConsumeError(getResString("ali_de_bd_string_comsume_get_user_info_fail"));
                } else {
                    onGetUserInfoReturn(false, null);
                }

            }
        });
    }

    /**
     * A null userinfo keeps the previous value. Because the callback may run off the main thread,
     * message code 1 (SHOW_UI) carries isFirst over to mHandler.
     */
    private void onGetUserInfoReturn(boolean isFirst, Listeners.UserInfo userinfo) {
        dismissLoadingDialog();
        if (userinfo != null) {
            mUserInfo = userinfo;
        }
        if (isMainThread()) {
            if (isFirst) {
                showPayTypePage();
            } else {
                checkAwardAndShowConsumeSuccess();
            }

        } else {
            Message msg = mHandler.obtainMessage(1);
            msg.obj = isFirst;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Looks up a message for the token's error code, defaulting to UNKNOWN_ERROR. If no text is
     * found, a token with option 0 gets the no-pay-channel text and any other gets the
     * unknown-error text; the code is then mapped to result code 32, 2005 or 64.
     */
    private void handleTokenError(TokenBean tokenBean) {

        String errKey = "UNKNOWN_ERROR";
        if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getErrCode())) {
            errKey = tokenBean.getErrCode();
            LogUtils.d(TAG, "handleTokenError errKey::" + errKey);
        }
        String errMsg = PayConstants.getPayErrorMsg(errKey);
        if (tokenBean.getOption() == 0L && TextUtils.isEmpty(errMsg)) {
            errMsg = PayConstants
                    .getPayErrorMsg("CTEK_NOPAYCHANNEL_ERROR");
        } else if (TextUtils.isEmpty(errMsg)) {
            errMsg = PayConstants.getPayErrorMsg("UNKNOWN_ERROR");
        }

        if ("USER_NOT_BOUND_PAY_ACCOUNT".equals(errKey)) {
            designResultActivity(BaodianUtils.buildResultPromptMode(this,
                    32,
                    errMsg, null, false, false));
        } else if ("USER_UNENABLED_EXCESSIVE".equals(errKey)) {
            designResultActivity(BaodianUtils.buildResultPromptMode(this,
                    2005,
                    errMsg, null, false, false));
        } else {
            designResultActivity(BaodianUtils.buildResultPromptMode(this,
                    64,
                    errMsg, null, false, false));
        }

    }

    /**
     * Returns Integer.MIN_VALUE as a sentinel without user info; otherwise balance minus credit,
     * so balance 500 and credit 800 give -300.
     */
    private long getAccountBalanceByUserInfo() {

        return (mUserInfo == null) ? -2147483648L
                : (mUserInfo.getBaodianBalance().longValue() - mUserInfo
                        .getCredit().longValue());
    }

    /**
     * Deposit minus debt from the token, or Integer.MIN_VALUE with no token.
     */
    private int getAccountBalanceByToken() {

        return mTokenInfo == null ? Integer.MIN_VALUE
                : (mTokenInfo.getDeposit() - mTokenInfo.getDet());
    }

    /**
     * Only payState 200 changes the value: Alipay leaves 0, coin payment leaves the balance as is,
     * and the other types subtract the product price. The local variable shadows the field.
     */
    private long getAccountBalanceAfterPayLocal(int payState) {
        long mAccountBalance = this.mAccountBalance;
        if (payState == 200) {

            if (ConsumeType.PAY_BTN_TYPE_ALIPAY.getConsumeTag().equals(mPayType)) {
                mAccountBalance = 0;
            } else if (ConsumeType.PAY_BTN_TYPE_SNSCOIN.getConsumeTag().equals(mPayType)) {
                mAccountBalance = this.mAccountBalance;
            } else {
                mAccountBalance = this.mAccountBalance - mProductPrice;
            }
        }
        return mAccountBalance;
    }

    /**
     * Picks the charged amount that matches mPayType: the Alipay charge, the coin amount, or the
     * product price.
     */
    private long getPayPriceByType() {
        return ConsumeType.PAY_BTN_TYPE_ALIPAY.getConsumeTag().equals(mPayType) ? mAlipayAmount : ConsumeType.PAY_BTN_TYPE_SNSCOIN.getConsumeTag().equals(mPayType)
                ? mTokenInfo.getSnsConsume() : mProductPrice;
    }

    /**
     * Recomputes price, debt, balance and the Alipay amount, then adds buttons for consume type 5,
     * 1, 2 or 4, plus coin and other-pay buttons when supported. The shown button codes are joined
     * with commas for tracking, so type 4 with coin support gives "1002,1003,1004".
     */
    private BaodianConsumeMode buildConsumeModeByType(int type) {
        mProductPrice = mTokenInfo.getConsumeQuantity();
        mAccountDebt = mTokenInfo.getDet();
        mAccountBalance = mUserInfo != null ? getAccountBalanceByUserInfo()
                : getAccountBalanceByToken();
        mAlipayAmount = mProductPrice - mAccountBalance;
        BaodianConsumeMode mode = new BaodianConsumeMode();
        mode.setPrice(mProductPrice);
        mode.setDeposite(mAccountBalance);
        mode.setConsumetype(type);
        mode.setPromotionType(mTokenInfo.getConsumePromotion());
        if (isFirstUseCredit()) {
            mode.setShowCreditProtocal(true);
        }
        PayButtonMode payMode;
        StringBuilder mTBSExposeCode = new StringBuilder();
        boolean isSupportPromotion;
        switch (type) {
            case 5:
                // 支付宝按钮
                isSupportPromotion = mTokenInfo.isSupportPromotion(5);
                payMode = PayButtonMode.getAlipayBtn(ConsumeActivity.this,
                        mAlipayAmount,
                        mAccountDebt, mPayBtnListener,isSupportPromotion);
                mode.addBtnByMode(payMode);
                boolean isShowtips;
                // Borrowing is marked unavailable for a credit user whose loan has expired or
                // whose first debt is unpaid.
                if (mTokenInfo.isIsUserCredit() && (mTokenInfo.isIsLoanExpaired() || mTokenInfo.isFirstDebtNotPay()))
                    isShowtips = true;
                else
                    isShowtips = false;
                mode.setCanUseBorrow(!isShowtips);

                mTBSExposeCode.append("1002");
                break;
            case 1:
                // 宝典按钮
                isSupportPromotion = mTokenInfo.isSupportPromotion(4);
                payMode = PayButtonMode.getDepositBtn(ConsumeActivity.this, mPayBtnListener,isSupportPromotion);
                mode.addBtnByMode(payMode);

                mTBSExposeCode.append("1001");
                break;
            case 2:
                // 借款按钮
                int currentDeposit = getAccountBalanceByToken();
                // The credit button shows the price minus any positive token balance; price 1000
                // with deposit 300 shows 700, and with deposit -200 it shows 1000.
                int price;
                if (currentDeposit > 0) {
                    price = mProductPrice - currentDeposit;
                } else {
                    price = mProductPrice;
                }
                isSupportPromotion = mTokenInfo.isSupportPromotion(1);
                payMode = PayButtonMode.getCreditBtn(ConsumeActivity.this, price, mPayBtnListener,isSupportPromotion);
                mode.addBtnByMode(payMode);
                mTBSExposeCode.append("1003");
                break;
            case 4:
                // 借款按钮
                int currentDeposit2 = getAccountBalanceByToken();
                int price2;
                if (currentDeposit2 > 0) {
                    price2 = mProductPrice - currentDeposit2;
                } else {
                    price2 = mProductPrice;
                }
                isSupportPromotion = mTokenInfo.isSupportPromotion(1);
                payMode = PayButtonMode.getCreditBtn(ConsumeActivity.this, price2, mPayBtnListener,isSupportPromotion);
                mode.addBtnByMode(payMode);

                // 支付宝按钮
                isSupportPromotion = mTokenInfo.isSupportPromotion(5);
                payMode = PayButtonMode.getAlipayBtn(ConsumeActivity.this,
                        mAlipayAmount,
                        mAccountDebt, mPayBtnListener,isSupportPromotion);
                mode.addBtnByMode(payMode);
                // The close button is attached only when no credit protocol is shown.
                if (!mode.isShowCreditProtocal()) {
                    mode.setCloseClickListener(mCloseBtnClickedListener);
                }
                mTBSExposeCode.append("1002,1003");
                break;
        }
        // 淘金币按钮
        if (mTokenInfo.isSupportTCoin()) {
            // The coin button is marked promotional when the token supports promotion 2 or carries
            // a positive consume promotion.
            PayButtonMode payMode1;
            if (mTokenInfo.isSupportPromotion(2) || mTokenInfo.getConsumePromotion() > 0) {
                isSupportPromotion = true;
            } else {
                isSupportPromotion = false;
            }
            payMode1 = PayButtonMode.getTaoCoinBtn(ConsumeActivity.this, mTokenInfo.getSnsConsume(), mPayBtnListener,isSupportPromotion);
            mode.addBtnByMode(payMode1);
            // The comma is added only when an earlier code exists, so coin alone gives "1004".
            if(mTBSExposeCode.length() == 0){
                mTBSExposeCode.append("1004");
            }else {
                mTBSExposeCode.append(",1004");
            }

        }
        // 其他支付方式按钮
        if (ClientInfo.isCoreService() && CorePayActivity.otherPayMap.size() > 0) {
            // Other-pay buttons appear only under the core service, one for each entry enabled by
            // the SDK config.
            PayButtonMode payMode12;
            for (OtherPay otherPay : CorePayActivity.otherPayMap.values()) {
                if (SdkConfigManager.getInstance().isSupportOtherPayType(otherPay.getTypeId())) {
                    payMode12 = PayButtonMode.getOtherPayBtn(ConsumeActivity.this,otherPay.getName(), otherPay.getTypeId(), mPayBtnListener);
                    mode.addBtnByMode(payMode12);
                }
            }
        }
        TBSPayUtils.commitPaytypeAppearEvent(ConsumeActivity.this, mTokenInfo.getToken(), mTBSExposeCode.toString());
        return mode;
    }

    /**
     * For first credit use it records the page, tracks the agreement, and shows SMS verification
     * for either page; onCheckAuthCodeSuccess resumes the consume. Other users consume at once,
     * which still goes through the lock check.
     */
    public void agreeProtocal(String page) {
        openCreditSalePage = page;
        if (isFirstUseCredit()) {
            TBSPayUtils.clickConfirmProtocol("agree", mConsumeTokenString);
            TBSPayUtils.smsCheck(mConsumeTokenString, page);
            mVerificationState = true;
            if (page.equals("confirm_protocol")) {
                mPayCommonView.setVisibility(View.INVISIBLE);
                mPaySecondConfirmView.setVisibility(View.INVISIBLE);
                mLoanUtils.onCheckProtocol();
            } else if (page.equals("check_protocol")) {
                mPayCommonView.setVisibility(View.INVISIBLE);
                mPaySecondConfirmView.setVisibility(View.INVISIBLE);
                mLoanUtils.onCheckProtocol();
            }
        } else {
            consumeBaodian(mPayType, false);
        }
    }

    public void disAgreeProtocal() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Other-pay keys are checked first. Known tags are stored in mPayType, a second press during
     * payment only shows the loading dialog, "Alipay" goes to charge-and-consume, and an unknown
     * tag shows the no-method result with code 0.
     */
    private void onPayBtnPressed(String type) {
        TBSPayUtils.commitPayTypeEventByBtnType(mTokenInfo.getToken(), type, "" + getAccountBalanceByToken());

        if (ClientInfo.isCoreService() && CorePayActivity.otherPayMap.containsKey(type)) {
            LogUtils.d("onPayBtnPressed : ", "其他支付类型 " + CorePayActivity.otherPayMap.get(type).toString());
            payOther(CorePayActivity.otherPayMap.get(type));
        } else if (!TextUtils.isEmpty(type) && PayButtonMode.payTypeSet.contains(type)) {
            mPayType = type;
            if (checkNetwork()) {
                if (mIsPayingProcress) {
                    showLoadingDialog(this, ResouceUtils.getString(this, "ali_de_bd_string_progress_paying"));

                } else {
                    mIsPayingProcress = true;
                    mPayCommonView.setAnimOn(false);
                    if ("Alipay".equals(type)) {
                        chargeAndConsume();
                    } else {
                        consume(type);
                    }
                }

            }

        } else {
            designResultActivity(BaodianUtils.buildResultPromptMode(this,
                    0,
                    getResString("ali_de_bd_string_consume_no_pay_method_error"),
                    getResString("ali_de_bd_string_consume_params_error"), false, false));
        }

    }

    /**
     * 使用其他支付方式支付
     * @param otherPay
     */
    private void payOther(OtherPay otherPay){
        // Cancel-on-pause and the activity check are turned off before leaving, so the pause
        // caused by the external activity does not cancel the purchase. Unlike the Alipay paths,
        // isProcessAlipay is not set here.
        setCancelConsumeOnPause(false);
        setEnableActivityCheck(false);
        dismissLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("provider", "alipay");
        YunOSOrderManager order1 = new YunOSOrderManager();

        order1.GenerateOrder("", "", "123", mItemTitle,
                "" + mProductPrice, mNotifyUrl, mOrderId, 1);

        String order = order1.getOrder();
        String signData = order1.getSign();

        Intent intent = new Intent();
        intent.setClassName(otherPay.getPackageName(), otherPay.getClassName());

        intent.putExtra(ALIPAY_PARAM_BUNDLE_KEY, bundle);
        intent.putExtra(ALIPAY_PARAM_ORDER_KEY, order);
        // The result broadcast must echo this task ID, or mPayResultReceiver ignores it.
        mTaskId = System.currentTimeMillis();
        intent.putExtra(ALIPAY_PARAM_TASKID_KEY, mTaskId);
        intent.putExtra(ALIPAY_PARAM_SIGN_KEY, signData);
        intent.putExtra(ALIPAY_PARAM_PACKAGE_NAME_KEY, getPackageName());
        startActivity(intent);

        mPayCommonView.setVisibility(View.INVISIBLE);
    }

    /**
     * A charge needs a positive amount and a token; otherwise result code 201 is shown. When the
     * balance covers the price, the amount is 0 or less and lands here.
     */
    private void chargeAndConsume() {
        if (checkNetwork()) {
            if (mAlipayAmount <= 0 || TextUtils.isEmpty(mTokenInfo.getToken())) {
                designResultActivity(BaodianUtils.buildResultPromptMode(this,
                        201,
                        getResString("ali_de_bd_string_consume_params_error"), null,
                        false, false));
            } else {
                showLoadingDialog(this, ResouceUtils.getString(this,
                        "ali_de_bd_string_progress_paying"));
                TopServiceAccessor.getInstance().chargeAndConsume(mAlipayAmount, mTokenInfo.getToken(),
                        ClientInfo.getJsonString(mUserInfo.getUserNick()),
                        new TopServiceAccessor.ChargeAndConsumeResultCallback() {

                            @Override
                            public void onError(String errCode, String errMsg) {
                                LogUtils.d(TAG, "chargeAndConsume::" + errCode + ",errMsg::" + errMsg);
                                payFailed(errCode);
                            }

                            @Override
                            public void onAuthExpire() {
                                LogUtils.d(TAG, "chargeAndConsume: onAuthExpire:");
                                payFailed("授权失败或者过期");
                            }


                            @Override
                            public void onReceiveConsumeResponse(CoinChargeOrder coinChargeOrder) {
                                // A null order leaves the loading dialog up. The core service
                                // opens the pay activity directly; other clients use the TV pay
                                // SDK.
                                if (coinChargeOrder != null) {
                                    if (ClientInfo.isCoreService())
                                        aliPay(coinChargeOrder.getAlipayOrderId());
                                    else
                                        aliPayWithSDK(coinChargeOrder.getAlipayOrderId());
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Coin payment goes to its confirmation page, loan to the loan confirmation, and any other
     * type consumes directly. A missing token shows result code 201.
     */
    private void consume(String patytype) {
        if (checkNetwork()) {
            if (mTokenInfo != null && !TextUtils.isEmpty(mTokenInfo.getToken())) {
                LogUtils.d(TAG, "ShowCreditProtocal:::" + mResultMode.isShowCreditProtocal() + " patytype:" + patytype);
                if (mResultMode != null && patytype.equalsIgnoreCase(ConsumeType.PAY_BTN_TYPE_SNSCOIN.getConsumeTag())) {
                    showTaoGoldConfirmPage();
                } else if (patytype.equals(ConsumeType.PAY_BTN_TYPE_LOAN.getConsumeTag())) {

                    showLoanSecondConfirmPage();

                } else {
                    consumeBaodian(patytype, false);
                }
            } else {
                designResultActivity(BaodianUtils.buildResultPromptMode(this,
                        201,
                        getResString("ali_de_bd_string_consume_params_error"), null,
                        false, false));
            }
        }
    }

    /**
     * The token decides the consume type; 0 means no usable method, and any other value builds and
     * shows the pay page.
     */
    private void showPayTypePage() {
        int currentType = BaodianUtils.getConsumetype(mTokenInfo);
        LogUtils.d(TAG, "currentType::" + currentType);
        switch (currentType) {
            case 0:// 不可支付
                designResultActivity(BaodianUtils.buildResultPromptMode(this,
                        0,
                        getResString("ali_de_bd_string_consume_no_pay_method_error"),
                        getResString("ali_de_bd_string_consume_params_error"), false, false));
                break;
            default:
                mResultMode = buildConsumeModeByType(currentType);
                designConsumeActivity(mResultMode);
                break;
        }

    }

    /**
     * Confirmation page for coin payment with code 2008, showing the coin amount.
     */
    private void showTaoGoldConfirmPage() {
        String string = String.format(
                getResString("ali_de_bd_string_consume_extra_pay_tao_title"),
                mTokenInfo.getSnsConsume());
        designLoan(BaodianUtils.buildResultPromptMode(this,
                2008,
                string, "", false, false));

    }

    /**
     * Builds the loan confirmation with code 2007. First credit use shows protocol tips and the
     * protocol flag; otherwise the tip carries the repayment deadline. The wording depends on
     * whether auto payment is switched on.
     */
    private void showLoanSecondConfirmPage() {
        String string = String.format(getResString("ali_de_bd_string_consume_loan_title"),
                StringUtils.convertBaodian2Yuan(mProductPrice));
        // 首次借款需展示协议
        if (mResultMode.isShowCreditProtocal()) {
            TBSPayUtils.openConfirmProtocolPage(mConsumeTokenString);
            String tip;
            if (BaodianUtils.isAutoPaymentSwitchOpen()) {
                tip = getResString("ali_de_bd_string_consume_loan_first_tips");
            } else {
                tip = getResString("ali_de_bd_string_consume_first_loan_before_auto_payment");
            }
            designLoan(BaodianUtils.buildResultPromptMode(this,
                    2007,
                    string, tip, true, false));
        } else {
            String tip;
            // 提示中带上还款期限
            if(BaodianUtils.isAutoPaymentSwitchOpen()){
                tip =  getResString("ali_de_bd_string_consume_loan_date");
            } else {
                tip = getResString("ali_de_bd_string_consume_loan_before_auto_payment");
            }
            tip = String.format(tip,
                    BaodianUtils.timeFormat(Long
                            .valueOf(mTokenInfo.getDeadline())));
            designLoan(BaodianUtils.buildResultPromptMode(this,
                    2007,
                    string, tip, false, false));
        }
    }

    /**
     * Public entry for the protocol dialog; the answer goes to mAgreeLoanProtocol.
     */
    public void showProtoalDialog() {
        mLoanUtils.showProtoalDialog(mAgreeLoanProtocol, this, false);
    }


    /**
     * 发起消费请求，并处理消费请求的返回信息
     * @param payType
     */
    public synchronized void consumeBaodian(final String payType, boolean isCheckedParentLockSuccess) {
        // The pay process is marked as running before the lock check, so back during lock
        // verification calls finish. A non-Alipay pay with a lock set and not yet verified opens
        // verification and returns; the 100 broadcast calls back here with true.
        LogUtils.d(TAG, "consumeBaodian payType::" + payType);
        mIsPayingProcress = true;
        if ("Alipay".equals(payType)) {
            // 支付宝支付无需安全锁验证
        } else {
            if (!isNeedSetLock() && !isCheckedParentLockSuccess) {// 已设置安全锁且未验证时先验证
                verifyParentControl();
                return;
            }
        }
        showLoadingDialog(this, ResouceUtils.getString(this,
                "ali_de_bd_string_progress_paying"));
        // Errors pass through payFailed, which moves to the main thread when needed. A response
        // goes to showConsumeResult.
        TopServiceAccessor.getInstance().consumeCommon(mTokenInfo.getToken(),
                ConsumeType.getConsumeTypeByTag(payType),
                ClientInfo.getJsonString(mUserInfo.getUserNick()),
                new TopServiceAccessor.ConsumeResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        LogUtils.d(TAG, "consume errCode:"
                                + errorCode + ",errMsg::" + errorMsg);
                        payFailed(errorMsg);
                    }

                    @Override
                    public void onAuthExpire() {
                        LogUtils.d(TAG, "consume onAuthExpire");
                        payFailed("授权失败或者过期");
                    }

                    @Override
                    public void onReceiveConsumeResponse(CoinConsumeOrder response) {
                        mConsumeResult = response;
                        showConsumeResult(
                                mConsumeResult.getResult(),
                                mConsumeResult.getCreditPeriod());
                    }
                });
    }



    /**
     * 跳转阿里TV支付SDK
     * @param order
     */
    private void aliPayWithSDK(final String order) {

        // The flag keeps finish from closing the page until onPayProcessEnd clears it. If the SDK
        // call throws RemoteException, the flag is cleared and the generic failure is shown.
        isProcessAlipay = true;
        setCancelConsumeOnPause(false);
        setEnableActivityCheck(false);
        LogUtils.d(TAG, "aliPay  SDK order::" + order);
        Bundle bundle = new Bundle();
        bundle.putString("provider", "alipay");
        bundle.putString("appkey", ClientInfo.getApp_id());
        bundle.putString("appsecret", ClientInfo.getAppSecret());
        String consumeStr = "orderNo=" + order + "&subject=" + mItemTitle + "&price=" + String.valueOf(mAlipayAmount) + "&orderType=trade";
        AliTVPayClient payer = new AliTVPayClient();

            try {
                payer.aliTVPay(ConsumeActivity.this.getApplicationContext(), consumeStr, null, bundle, ConsumeActivity.this /*回调实现类*/);
            } catch (RemoteException e1) {
                e1.printStackTrace();
                isProcessAlipay = false;
                payFailed("");
            }

        mPayCommonView.setVisibility(View.INVISIBLE);
    }



    @Override
    public void onPayProcessEnd(AliTVPayResult result) {
        LogUtils.d(TAG, "onPayProcessEnd result::" + (result == null ? null : result.getPayResult()));
        isProcessAlipay = false;
        dismissLoadingDialog();
        if (result != null && result.getPayResult()) {
            TopServiceAccessor.getInstance().getGetConsumePromotion(
                    mConsumeTokenString, new TopServiceAccessor.GetConsumePromotionCallback() {
                        @Override
                        public void onError(String errCode, String errMsg) {
                            LogUtils.e(TAG, "getGetConsumePromotion error:" + errCode + " msg:" + errMsg);
                            checkAwardAndShowConsumeSuccess();
                        }

                        @Override
                        public void onAuthExpire() {
                            LogUtils.e(TAG, "getGetConsumePromotion Expire");
                            checkAwardAndShowConsumeSuccess();
                        }

                        @Override
                        public void onResult(CoinConsumeOrder coinConsumeOrder) {
                            mConsumeResult = coinConsumeOrder;
                            checkAwardAndShowConsumeSuccess();
                        }
                    }
            );

        } else {
            String errMsg = result == null ? null : result.getPayFeedback();
            LogUtils.e(TAG, "alipay result = " + errMsg);

            // 用户取消支付
            if (errMsg != null && errMsg.equals("取消")) {
                mIsPayingProcress = false;
                dismissLoadingDialog();
                LogUtils.d(TAG, "Cancel from 支付宝");
                notifyCancel();
                finish();
            } else {
                payFailedShowResult(errMsg);
            }
        }
    }

    /**
     * 跳转支付宝
     * @param order
     */
    private void aliPay(final String order) {

        // Opens the pay app's activity, named after the package returned by McUtil. The result
        // comes back as a broadcast that must match mTaskId.
        isProcessAlipay = true;
        setCancelConsumeOnPause(false);
        setEnableActivityCheck(false);
        dismissLoadingDialog();
        LogUtils.d(TAG, "aliPay order::" + order);
        Bundle bundle = new Bundle();
        bundle.putString("provider", "alipay");
        String consumeStr = "orderNo=" + order + "&subject=" + mItemTitle + "&price=" + String.valueOf(mAlipayAmount) + "&orderType=trade";
        String packageName = McUtil.getPackageAliTvPay();
        if (!TextUtils.isEmpty(packageName)) {
        Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".TVAliPayActivity");

        intent.putExtra(ALIPAY_PARAM_BUNDLE_KEY, bundle);
        intent.putExtra(ALIPAY_PARAM_ORDER_KEY, consumeStr);
        mTaskId = System.currentTimeMillis();
        intent.putExtra(ALIPAY_PARAM_TASKID_KEY, mTaskId);
        intent.putExtra(ALIPAY_PARAM_PACKAGE_NAME_KEY, getPackageName());
        startActivity(intent);
    }
        mPayCommonView.setVisibility(View.INVISIBLE);
    }

    /**
     * "success" and "unknown" both reload user info, which then leads to the result page. "fail"
     * shows the failure page, and any other value changes nothing.
     */
    private void showConsumeResult(String result, Date creditPeriod) {
        // CHECKSTYLE:OFF
        if (result.equalsIgnoreCase("success")
                || result.equalsIgnoreCase("unknown")) { // CHECKSTYLE:ON
            // 成功或状态未知时，重新获取用户信息后展示结果
            dismissLoadingDialog();
            getUserInfo(false);

        } else if (result.equalsIgnoreCase("fail")) {// 宝典购买失败
            dismissLoadingDialog();
            payFailedShowResult(null);

        }
    }

    /**
     * 检查是否有奖励，判断展示的结果页
     */
    private void checkAwardAndShowConsumeSuccess() {
        // Only a promotion of type 2 loads the address list, and a failed lookup still shows
        // success with a null list.
        if (mConsumeResult != null
                && mConsumeResult.getPromotion() != null
                && mConsumeResult.getPromotion().getType() == 2L) {
            // 有实物奖励时先拉取用户地址列表
            TopServiceAccessor.getInstance().getUserAddrList(new TopServiceAccessor.AddrGetCallback() {
                @Override
                public void onError(String errCode, String errMsg) {
                    showConsumeSuccess(null);
                }

                @Override
                public void onAuthExpire() {
                    showConsumeSuccess(null);
                }

                @Override
                public void onResult(List<DeliveryAddressVO> deliveryAddressVoList) {
                    showConsumeSuccess(deliveryAddressVoList);
                }
            });
        } else {
            showConsumeSuccess(null);// 无奖励直接展示购买成功页
        }
    }

    private void showConsumeSuccess(List<DeliveryAddressVO> userAddressList) {
        // Falls back to the token balance when user info has none. For example, Alipay with an
        // amount of 700 shows 700 as paid and 0 left. Lock setup is offered only when no lock is
        // set, a consume result exists and it has no promotion.
        long accountBalance = getAccountBalanceByUserInfo();
        // 用户信息中的余额无效时，使用 token 中的余额
        accountBalance = accountBalance == -2147483648L ? getAccountBalanceByToken() : accountBalance;
        int payPrice;
        String tip;
        if (ConsumeType.PAY_BTN_TYPE_SNSCOIN.getConsumeTag().equals(mPayType)) {
            payPrice = mTokenInfo.getSnsConsume();
            tip = String.format(
                    getResString("ali_de_bd_string_consume_extra_pay_tao_sucess_title"),
                    payPrice);
        } else if("Alipay".equals(mPayType)){
            tip = String.format(
                    getResString("ali_de_bd_string_consume_result_success_title"),
                    StringUtils.convertBaodian2Yuan(mAlipayAmount));
            payPrice = (int)mAlipayAmount;
            // 支付宝支付后余额为 0
            accountBalance = 0;
        } else {
            payPrice = mTokenInfo.getConsumeQuantity();
            tip = String.format(
                    getResString("ali_de_bd_string_consume_result_success_title"),
                    StringUtils.convertBaodian2Yuan(payPrice));
        }
        String tip2 = String.format(getResString("ali_de_bd_string_consume_account_balance"),
                StringUtils.convertBaodian2Yuan(accountBalance));

        // 增加安全锁前置标识：
        BaodianConsumeResultMode mode = BaodianUtils.buildResultPromptMode(this,
                200,
                tip, tip2, false, isNeedSetLock() && mConsumeResult != null && mConsumeResult.getPromotion() == null);// 有活动不进行安全锁设置
        mode.setPayPrice(payPrice);
        mode.setAccountBalance(accountBalance);
        // Reset on each success so that a claimable award is flagged only when a type 2 promotion
        // exists and its address list loaded.
        mIsAwardEntityGoods = false;
        if (mConsumeResult != null) {
            mode.setPromotion(mConsumeResult.getPromotion());
            if (mConsumeResult.getPromotion() != null
                    && mConsumeResult.getPromotion().getType() == 2L
                    && userAddressList != null) {
                // 实际领取实物奖励情况
                mIsAwardEntityGoods = true;
            }
        }
        mode.setUserAddressList(userAddressList);
        designResultActivity(mode);
    }

    /**
     * Server callbacks may run off the main thread; PAY_FAILED carries the text to mHandler.
     */
    private void payFailed(String result) {
        if (isMainThread()) {
            payFailedShowResult(result);
        } else {
            Message msg = mHandler.obtainMessage(PAY_FAILED, result);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Lets outside code post to mHandler, for example ADRESS_CHECKED.
     */
    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }


    /**
     * Button positions are compared with layout resource IDs. Give-up clears isProcessAlipay so
     * finish goes through, reports cancel, and closes; the dialog is dismissed for either button.
     */
    private void showExitDialog() {
        GiveUpPayDialog mGiveUpPayDialog = new GiveUpPayDialog(this, null);

        mGiveUpPayDialog.setButtonClickListener(new GiveUpPayDialog.OnButtonClickListener() {
            public void onClick(Dialog dialog, int position) {
                if (position == ResouceUtils.getResId(ConsumeActivity.this,
                        "ali_de_bd_consume_exit_continue")) {
                    TBSPayUtils.commitConfirmBackClickEvent("continue");
                } else if (position == ResouceUtils.getResId(ConsumeActivity.this,
                        "ali_de_bd_consume_exit_giveup")) {
                    isProcessAlipay = false;
                    TBSPayUtils.commitConfirmBackClickEvent("quit");
                    LogUtils.d(TAG, "Cancel from 宝典");
                    notifyCancel();
                    finish();
                }
                dialog.dismiss();
            }
        });
        mGiveUpPayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                TBSPayUtils.commitConfirmBackClickEvent("back");
            }
        });
        TBSPayUtils.openConfirmBackPage();
        mGiveUpPayDialog.show();
    }

    /**
     * Give-up closes without notifyCancel because the result has already been recorded; continue
     * only dismisses.
     */
    private void showAwardExitDialog() {
        GiveUpPayDialog mGiveUpPayDialog = new GiveUpPayDialog(this,
                "当前有实物奖品可以领取，是否继续？", null, "继续领奖", "放弃领奖");

        mGiveUpPayDialog.setButtonClickListener(new GiveUpPayDialog.OnButtonClickListener() {
            public void onClick(Dialog dialog, int position) {
                if (position == ResouceUtils.getResId(ConsumeActivity.this,
                        "ali_de_bd_consume_exit_continue")) {
                } else if (position == ResouceUtils.getResId(ConsumeActivity.this,
                        "ali_de_bd_consume_exit_giveup")) {
                    ConsumeActivity.this.finish();
                }
                dialog.dismiss();
            }
        });
        mGiveUpPayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        mGiveUpPayDialog.show();
    }

    public IConsumeProgressEnd getIConsumeProgressEnd() {
        return mConsumeProgressEnd;
    }

    // 失败弹出错误
    private void payFailedShowResult(String errInfo) {

        // One server code gets a dedicated page with code 0. Any other error, including an empty
        // one, shows the generic failure text; errInfo is only logged.
        mIsPayingProcress = false;
        String result = errInfo;
        if (TextUtils.isEmpty(errInfo)) {
            result = getStringFromRes("ali_de_bd_string_consume_pay_fail");
        }
        LogUtils.d(TAG, "pay failed result :: " + result);
        if (result.equalsIgnoreCase("isv.user-too-many-unpaid-orders")) {
            designResultActivity(BaodianUtils.buildResultPromptMode(this,
                    0, "购买失败", "无效订单过多 请稍后再试",
                    false, false));
        } else {
            showConsumeError(getStringFromRes("ali_de_bd_string_consume_pay_fail"));
        }
        dismissLoadingDialog();

    }

    /**
     * 显示购买错误结果页
     *
     * @param result
     */
    private void showConsumeError(String result) {
        // Shows the given text as the title with code 0 and the buy-again tip.
        String tip = getStringFromRes("ali_de_bd_string_consume_result_buy_again");
        designResultActivity(BaodianUtils.buildResultPromptMode(this,
                0,
                result, tip, false, false));
    }

    /**
     * Besides returning false, it draws the 2006 no-network page, so callers just stop.
     */
    private boolean checkNetwork() {
        boolean isNetworkAvailable = true;
        if (!BaodianUtils.isNetworkAvailable(this)) {
            isNetworkAvailable = false;
            String resultPrompt = getStringFromRes("ali_de_bd_string_no_network_connection_title");
            String consumetype = getStringFromRes("ali_de_bd_string_no_network_connection_subtitle");
            designResultActivity(BaodianUtils.buildResultPromptMode(
                    ConsumeActivity.this,
                    2006,
                    resultPrompt, consumetype, false, false));

        }
        return isNetworkAvailable;
    }

    /**
     * Compares thread IDs with the main looper's thread; payFailed and onGetUserInfoReturn use it
     * to choose direct calls or mHandler.
     */
    private boolean isMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * An empty token throws before anything starts. The callback is stored statically before
     * launch, a name longer than 10 characters is cut to its first 10, and a missing name uses a
     * resource title. FLAG_ACTIVITY_NEW_TASK allows a non-activity context.
     */
    public static void launch(Context act, String consumeTokenInfo, String itemName,
            String notifyUrl, String orderId, IConsumeProgressEnd consumeProgressEnd) {

        if (TextUtils.isEmpty(consumeTokenInfo)) {
            throw new NullPointerException("consumeToken is null");
        }
        mConsumeProgressEnd = consumeProgressEnd;
        Intent intent = new Intent(act, ConsumeActivity.class);
        intent.putExtra("tokenInfo", consumeTokenInfo);

        if (!TextUtils.isEmpty(itemName)) {
            if (itemName.length() > 10) {
                itemName = itemName.substring(0, 10);
            } 
        } else {
            itemName = ResouceUtils.getString(act, "ali_de_bd_string_consume_item_title");
        }

        intent.putExtra("notifyurl", notifyUrl);
        intent.putExtra("orderid", orderId);
        intent.putExtra("title", itemName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(intent);

    }

    @Override
    protected void onStop() {
        LogUtils.d(TAG, "onStop , mPayResul = " + mPayResul);
        if (mPayResul != null && mConsumeProgressEnd != null) {

            mConsumeProgressEnd.onConsumeEnd(mPayResul.getResult(),
                    mPayResul.getMsg());
            mConsumeProgressEnd = null;
            mPayResul = null;
        }

        super.onStop();
    }


    /** 家长控制接入方法，检查安全锁的设置状态。 */
    public int checkParentControlState() {
        // Queries a provider under this app's package authority. A null cursor means no support,
        // and a first row with islock 1 means set; an empty table or any other value means not
        // set. Each path sends a tracking event with the user ID or a placeholder.
        ContentResolver mProvider = getContentResolver();
        String AUTHORITY = getPackageName() + ".childlock.ChildlockProvider";
        Uri mUseLockTableUri = Uri.withAppendedPath(
                Uri.parse("content://" + AUTHORITY + "/applock"), "item");
        Cursor cursor = null;
        cursor = mProvider.query(mUseLockTableUri, null, null, null, null);
        LogUtils.d("consume", "checkParentControlState: cursor=" + cursor);
        int result = PARENT_CONTROL_NOT_SET;
        if (cursor == null) {
            result = PARENT_CONTROL_NO_SUPPORT;
        } else {
            final int count = cursor.getCount();
            LogUtils.d("consume", "checkParentControlState: cursor count=" + count);
            if (count > 0) {
                cursor.moveToNext();
                final int index = cursor.getColumnIndex("islock");
                final int islock = cursor.getInt(index);
                LogUtils.d("consume", "checkParentControlState: cursor index=" + index + ", islock=" + islock);
                if (islock == 1) {// 已设置安全锁
                    result = PARENT_CONTROL_SET;
                    cursor.close();
                    TBSPayUtils.commitCheckSafelockOpenEvent(mUserInfo == null ? "unkown" : mUserInfo.getUserId(), 1);
                    return result;
                }
            }
            cursor.close();
            TBSPayUtils.commitCheckSafelockOpenEvent(mUserInfo == null ? "unkown" : mUserInfo.getUserId(), 0);
            result = PARENT_CONTROL_NOT_SET;
        }
        return result;
    }

    /**
     * onConsumeEnd is called from onStop with the recorded result; onCancel is called from
     * notifyCancel.
     */
    public interface IConsumeProgressEnd {
        /**
         * 购买流程结束后的回调
         * @param success 购买结果
         * @param msg 附带信息
         */
        void onConsumeEnd(boolean success, String msg);


        void onCancel(String msg);


    }

    /**
     * 启动安全锁验证界面进行解锁
     */
    public void verifyParentControl() throws ActivityNotFoundException {
        // Type 1 requests a one-time unlock check; the result returns as broadcast 100 or 101.
        Intent validateIntent = new Intent();
        validateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        validateIntent.setComponent(new ComponentName(PACKAGE_NAME, CHILD_CLASS_NAME));
        validateIntent.putExtra("type", 1);// 验证一次 解锁
        startNextActivity(validateIntent);
    }

    /**
     * 启动安全锁界面设置安全锁
     */
    public void setSafeLock() throws ActivityNotFoundException {
        // Type 3 requests lock setup; the flag lets the 200 or 201 broadcast close this activity.
        isSetSafeLockByConsumeActivity = true;
        Intent setIntent = new Intent();
        setIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setIntent.setComponent(new ComponentName(PACKAGE_NAME, CHILD_CLASS_NAME));
        setIntent.putExtra("type", 3);// 设置 安全锁
        startNextActivity(setIntent);
    }

    @Override
    protected void notifyCancel() {
        // Fires only when no result is recorded, no external pay is in flight and a callback
        // exists; clearing it makes the cancel report happen once.
        if (mPayResul == null && !isProcessAlipay && mConsumeProgressEnd != null) {
            mConsumeProgressEnd.onCancel("Cancel");
            mConsumeProgressEnd = null;
        }
    }

    /**
     * Turns off cancel-on-pause so that opening the lock screens does not cancel the purchase.
     */
    private void startNextActivity(Intent i) {
        setCancelConsumeOnPause(false);
        startActivity(i);
    }

    private void onCheckAddress() {
        // Code 202 is one of the two codes that designResultActivity records as success.
        designResultActivity(BaodianUtils.buildResultPromptMode(this,
                202,
                "领奖成功",
                "我们会尽快将您的产品送达", false, false));
    }
}
