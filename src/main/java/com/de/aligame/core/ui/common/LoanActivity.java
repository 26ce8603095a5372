/*
 * Runs the enable-or-close flow for the 先用后付 loan feature. The branch is picked from the
 * LOAN_ENABLED extra, which parseIntent must have read before initViews runs. To enable, a
 * pre-open panel hands the confirm or protocol action to LoanUtils, which checks a verification
 * code and reports through mAuthCodeListener. A passed check calls enableLoan, whose listener
 * shows the granted credit and a five-second countdown before finishing. To close, a confirm
 * dialog calls cancelLoan. Most outcomes end in showMessageDialog, whose button finishes the
 * activity. When opened from a charge screen, a blurred copy of the static background bitmap
 * replaces the frosted-glass background.
 */
package com.de.aligame.core.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.de.aligame.core.tv.utils.SingleHandler;
import com.de.aligame.core.ui.utils.FastBlur;
import com.de.aligame.core.ui.utils.LoanUtils;
import com.de.aligame.core.ui.utils.ResouceUtils;
import com.de.aligame.core.ui.view.BdPayCommonDialogView;
import com.de.aligame.core.ui.view.VerificationCodeView;
import com.taobao.api.internal.util.LogUtils;

public class LoanActivity extends ConsumeBaseActivity {

    public static final String TAG = "LoanActivity";

    /**
     * true: the loan is enabled, take action to close it.
     */
    public static final String KEY_LOAN_ENABLED = "LOAN_ENABLED";

    public static final String KEY_LOAN_FROM_CHARGE = "KEY_LOAN_FROM_CHARGE";

    private CountDownTimer mCountDownTimer;
    /**
     * true: user have enabled the loan.
     */
    private boolean mIsLoanEnabled;

    /**
     * Read from KEY_LOAN_FROM_CHARGE. It switches to the charge-style drawables and the blurred
     * cached bitmap.
     */
    private boolean mIsLoanFromCharge;
    private BdPayCommonDialogView mBdPayCommonDialogView;

    private LinearLayout pre_open_loan_dialog;
    private TextView ali_de_bd_open_loan_confirme;
    private TextView ali_de_bd_open_loan_protocol;

    private LinearLayout open_loan_success_layout;
    private TextView open_loan_success_subtitle;
    private TextView open_loan_success_countdown_desc;
    private View root_layout;
    private LoanUtils mLoanUtils;

    private String testToken = null;
    private VerificationCodeView verificationCodeView;
    /**
     * Read only in dispatchKeyEvent; while it is true, every key goes to the default handling.
     */
    private boolean mIsShowResult = false;
    /**
     * Set once the protocol dialog is opened. From then on, Back or B hides the verification view
     * and finishes.
     */
    private boolean mVerificationState = false;

    /**
     * Static so it can be set before the activity exists. It is read only in the from-charge
     * branches.
     */
    private static Bitmap backgroundBitmap;

    /**
     * 设置背景图片，需要在startActivity前设置,否则无效
     * @param bitmapp
     */
    public static void setBackgroundCache(Bitmap bitmapp){
        backgroundBitmap = bitmapp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate("ali_de_bd_activity_loan", savedInstanceState);
    }


    @Override
    protected void onResume() {
        // Set on every resume, ahead of the base class's onResume.
        setCancelConsumeOnPause(true);
        super.onResume();
    }

    @Override
    public void initWindowAttrs() {

    }

    @Override
    public void initViews() {
        mBdPayCommonDialogView = (BdPayCommonDialogView) findViewById(getResId("common_dialog"));
        root_layout = findViewById(getResId("root_layout"));
        pre_open_loan_dialog = (LinearLayout) findViewById(getResId("pre_open_loan_dialog"));
        ali_de_bd_open_loan_confirme = (TextView) findViewById(getResId("ali_de_bd_open_loan_confirme"));
        ali_de_bd_open_loan_protocol = (TextView) findViewById(getResId("ali_de_bd_open_loan_protocol"));

        open_loan_success_layout = (LinearLayout) findViewById(getResId("open_loan_success_layout"));
        open_loan_success_subtitle = (TextView) findViewById(getResId("open_loan_success_subtitle"));
        open_loan_success_countdown_desc = (TextView) findViewById(getResId("open_loan_success_countdown_desc"));
        verificationCodeView = (VerificationCodeView) findViewById(getResId("verification"));

        // Created before either branch because both use it. The verification view is handed over
        // so LoanUtils can show and hide it.
        mLoanUtils = new LoanUtils(this, testToken, mAuthCodeListener, verificationCodeView);
        if (mIsLoanEnabled) {
            startCancelLoan();
        } else {
            startEnableLoan();
        }
        // Applied after the branch has started so these drawables replace the default backgrounds.
        if (mIsLoanFromCharge) {
            verificationCodeView.setFromChargeBg();
            pre_open_loan_dialog.setBackgroundResource(ResouceUtils.getDrawableId(this, "ali_de_bd_bg_payment_stock_solid"));
            open_loan_success_layout.setBackgroundResource(ResouceUtils.getDrawableId(this, "ali_de_bd_bg_payment_solid"));
        }

    }

    private void startEnableLoan(){
        ali_de_bd_open_loan_confirme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before LoanUtils takes over so it doesn't sit under the next
                // step.
                pre_open_loan_dialog.setVisibility(View.GONE);
                mLoanUtils.onCheckProtocol();
            }
        });
        ali_de_bd_open_loan_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pre_open_loan_dialog.setVisibility(View.GONE);
                // The user's choice in the protocol dialog comes back through
                // mAgreeProtocolListener.
                mLoanUtils.showProtoalDialog(mAgreeProtocolListener, LoanActivity.this, mIsLoanFromCharge);

                mVerificationState = true;

            }
        });
        pre_open_loan_dialog.setVisibility(View.VISIBLE);
        if(mIsLoanFromCharge){
            LogUtils.i(TAG, "blur");
            // Needs setBackgroundCache to have been called first, since the blur reads the static
            // bitmap.
            root_layout.setBackgroundDrawable(new BitmapDrawable(FastBlur.scaleBlur(backgroundBitmap)));
        } else {
            setFrostedGlassBg("root_layout");
        }
    }

    private WebViewDialog.OnAgreeProtocol mAgreeProtocolListener = new WebViewDialog.OnAgreeProtocol() {
        @Override
        public void agreeProtocol(boolean isAgree) {
            // Agreeing continues exactly like the confirm button; declining ends the activity
            // without a message.
            if (isAgree) {
                mLoanUtils.onCheckProtocol();
            } else {
                finish();
            }
        }
    };

    private void startCancelLoan() {
        mBdPayCommonDialogView.setVisibility(View.VISIBLE);
        if(mIsLoanFromCharge){
            LogUtils.i(TAG, "blur");
            root_layout.setBackgroundDrawable(new BitmapDrawable(FastBlur.scaleBlur(backgroundBitmap)));
        } else {
            setFrostedGlassBg("root_layout");
        }
        // The empty subtitle leaves only the question and the confirm text.
        mBdPayCommonDialogView.showCommonView("确定关闭先用后付吗？", "", "确定关闭");
        mBdPayCommonDialogView.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives in mLoanCancelListener, which always ends in a message
                // dialog.
                mLoanUtils.cancelLoan(mLoanCancelListener);
            }
        });
    }

    private void showEnableLoanSuccess(long credit) {
        open_loan_success_layout.setVisibility(View.VISIBLE);

        // The credit is divided by 100 in float arithmetic, so a credit of 12345 shows as 123.45
        // M币.
        float floatCredit = Float.valueOf(credit) / 100;
        open_loan_success_subtitle.setText("可用额度: " +  floatCredit + " M币");

        // A running countdown is cancelled first so that only one timer can call finish.
        stopTimer();
        mCountDownTimer = new CountDownTimer(5000 , 1000) {
            // count starts at 5 and is decremented after the text is set, so the label reads 5,
            // then 4, and so on.
            private int count = 5;
            @Override
            public void onTick(long millisUntilFinished) {
                // The label update is posted through SingleHandler rather than set directly inside
                // onTick.
                SingleHandler.getInstance(true)
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                open_loan_success_countdown_desc.setText(count + "秒后自动返回");
                                count--;
                            }
                        });

            }

            @Override
            public void onFinish() {
                // Closes the activity about five seconds after the success panel appears.
                finish();
            }
        };
        mCountDownTimer.start();
    }



    @Override
    public void registerListers() {

    }

    @Override
    public void bindData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // initViews does not run again, so a new LOAN_ENABLED value only updates the field.
        parseIntent(getIntent());
    }

    @Override
    public void parseIntent() {
        parseIntent(getIntent());
    }

    private void parseIntent(Intent intent) {
        // Missing extras default to false, which selects the enable branch and the default
        // backgrounds.
        mIsLoanEnabled = intent.getBooleanExtra(KEY_LOAN_ENABLED, false);
        LogUtils.i(TAG, mIsLoanEnabled ? "Try to cancel loan" : "Try to enable loan");
        mIsLoanFromCharge = intent.getBooleanExtra(KEY_LOAN_FROM_CHARGE, false);

    }

    private LoanUtils.AuthCodeListener mAuthCodeListener = new LoanUtils.AuthCodeListener() {

        @Override
        public void onSendAuthCodeTopError(String errCode, String errMsg) {
            // Each message shown from these callbacks finishes the activity once its button is
            // pressed.
            showMessageDialog(errMsg, "", "我知道了");
        }

        @Override
        public void onSendAuthCodeTopAuthExpire() {
            dismissLoadingDialog();
            showMessageDialog("请重新登录", "", "我知道了");
        }

        @Override
        public void onSendAuthCodeFail(String errCode, String message) {
            dismissLoadingDialog();
            showMessageDialog("亲 服务正忙 请稍后再试", message, "我知道了");
        }

        @Override
        public void onCheckAuthCodeTopError(String errCode, String errMsg) {
            showMessageDialog("亲 服务正忙 请稍后再试, " + errMsg, "", "我知道了");
        }

        @Override
        public void onCheckAuthCodeTopAuthExpire() {
            showMessageDialog("请重新登录", "", "我知道了");
        }

        @Override
        public void onCheckAuthCodeSuccess() {
            // Only a passed code check goes on to enabling; mLoanEnableListener reports that
            // result.
            mLoanUtils.enableLoan(mLoanEnableListener);
        }

        @Override
        public void onCheckAuthCodeFail(String errCode, String message) {

        }
    };

    private LoanUtils.LoanEnableListener mLoanEnableListener = new LoanUtils.LoanEnableListener() {
        @Override
        public void onTopError(String errCode, String errMsg) {
            showMessageDialog("亲 服务正忙 请稍后再试, " + errMsg, "", "我知道了");
        }

        @Override
        public void onTopAuthExpire() {
            showMessageDialog("请重新登录", "", "我知道了");
        }

        @Override
        public void onEnableSuccess(long credit) {
            // The loading dialog is closed before the success panel and its countdown take over.
            dismissLoadingDialog();
            showEnableLoanSuccess(credit);
        }

        @Override
        public void onEnableFail(String errCode, String errMsg) {
            dismissLoadingDialog();
            showMessageDialog("开通失败", errMsg, "我知道了");
        }
    };

    private LoanUtils.LoanCancelListener mLoanCancelListener = new LoanUtils.LoanCancelListener() {
        @Override
        public void onTopError(String errCode, String errMsg) {
            LogUtils.e(TAG, "cancelLoan error, code=" + errCode + ", msg: " + errMsg);
            showMessageDialog("关闭先用后付失败，请稍后再试。", errMsg, "我知道了");
        }

        @Override
        public void onTopAuthExpire() {
            LogUtils.e(TAG, "cancelLoan auth expire");
            showMessageDialog("关闭先用后付失败，请稍后再试", "TOP失效", "我知道了");
        }

        @Override
        public void onCancelSuccess() {
            // Success also goes through the message dialog, so the activity closes when its button
            // is pressed.
            showMessageDialog("已成功关闭先用后付", "", "我知道了");
        }

        @Override
        public void onCancelFail(String errCode, String message) {
            showMessageDialog("关闭先用后付失败，请稍后再试", message, "我知道了");
        }
    };

    /**
     * Nulled after cancel so repeated calls do nothing. onDestroy calls it so a pending countdown
     * cannot call finish after destruction.
     */
    private void stopTimer() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void notifyCancel() {

    }

    /**
     * Reuses the one common dialog view for every message and replaces its confirm listener, so
     * after any message its button finishes the activity. This includes the close-loan confirm
     * listener set earlier.
     */
    private void showMessageDialog(String title, String subTitle, String buttonText) {
        mBdPayCommonDialogView.setVisibility(View.VISIBLE);
        mBdPayCommonDialogView.showCommonView(title, subTitle, buttonText);
        mBdPayCommonDialogView.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode() ;
        if (event.getAction() == KeyEvent.ACTION_DOWN ) {
            if (mIsShowResult) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_BUTTON_A:
                    case KeyEvent.KEYCODE_BUTTON_B:
                    default:
                        return super.dispatchKeyEvent(event);
                }
            } else {
                if (mVerificationState) {
                   // Back or B while verifying closes the verification view and the activity and
                   // consumes the key. Every other key falls through to the default dispatch.
                   if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                        mLoanUtils.hideVerificationCodeView();
                       mVerificationState = false;
                        finish();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
