/*
 * Runs a TV login screen with two QR sign-in routes: mode 0 draws a code from CustomNQRView into
 * ivLoginQR, and mode 1 draws one from AlipayAuthTask into ivAlipayQR. An agreement checkbox gates
 * both routes; until it is ticked, a mask covers the code and focus changes cannot switch modes.
 * initViews reads the launch parameters, wires the D-pad focus rules and listeners, starts the
 * mode-0 code and loads a background picture. A successful login on either route stores and
 * reports the agreement version, posts login events through OceanEventBus and UserManager, then
 * finishes the activity. Lifecycle methods send analytics and release tasks, dialogs and pending
 * Handler runnables.
 */
package com.yunos.tvtaobao.payment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.callback.ResultCallback;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.offline.LoginFragment;
import com.ali.auth.third.offline.login.task.LoginByIVTokenTask;
import com.ali.auth.third.offline.webview.AuthWebView;
import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.ut.mini.UTAnalytics;
import com.yunos.ott.sdk.core.Environment;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.analytics.Utils;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;
import com.yunos.tvtaobao.payment.config.DebugConfig;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;
import com.yunos.tvtaobao.payment.utils.CloudUUIDWrapper;
import com.yunos.tvtaobao.payment.utils.GarvoTraSharedPerference;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;
import com.yunos.tvtaobao.payment.utils.ViewUtils;
import com.yunos.tvtaobao.payment.view.AlphaDialog;
import com.yunos.tvtaobao.payment.view.CustomSMSVerificationView;
import com.yunos.tvtaobao.payment.view.FocusAnimLayout;
import com.ixravan.dev.android.logger.ZpLogger;
import com.zalriria.android.tvcommon.login.view.CustomNQRView;
import com.ixravan.garvotra.payment.alipay.request.base.BaseMtopRequest;
import com.ixravan.garvotra.payment.alipay.request.base.MtopResponse;
import com.ixravan.garvotra.payment.alipay.task.AlipayAuthTask;
import com.ixravan.garvotra.payment.alipay.task.AlipayQRResult;
import com.ixravan.garvotra.payment.utils.MtopHelper;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as focus listener for taobaoScanBtn, alipayScanBtn and tvAgreementLink, and as ViewPager
 * listener. onPageSelected mirrors the focus-driven switch: page 1 starts the AlipayAuthTask code,
 * and any other page detaches and cancels that task.
 */
public class NewLoginFragment extends LoginFragment implements ViewPager.OnPageChangeListener,
        View.OnFocusChangeListener {

    /**
     * Used as the log tag and also as the prefix of several log messages built in this class.
     */
    private static String TAG = "memberSDK";

    /**
     * Intent extra name read in initViews; its value becomes scene, which picks the atmosphere
     * picture request and fills ref_outer_biz_type in analytics.
     */
    public static final String KEY_SCENE = "scene";

    /**
     * Known values for the scene extra. This class only forwards whatever scene string arrives and
     * never compares it with these constants.
     */
    public static final String SCENE_VSHOPREDENVELOPE = "VSHOPREDENVELOPE";


    public static final String SCENE_SHOPREDENVELOPE = "SHOPREDENVELOPE";

    public static final String SCENE_FULIBAO = "FULIBAO";

    public static final String SCENE_YINGSHIHUIYUAN = "YINGSHIHUIYUAN";
    public static final String SCENE_DREAMCITY = "DREAMCITY";
    public static final String SCENE_PAYCART ="PAYCART";
    public static final String SCENE_DIANQIANBAO ="DIANQIANBAO";
    public static final String SCENE_TRADEHALL = "TRADEHALL";

    /**
     * Holds the current mode-1 task. startAlipay replaces it, while onPageSelected and onDestroy
     * detach its listener and cancel it so later results do not reach the views.
     */
    private AlipayAuthTask alipayAuthTask;
    private View agreementBtn, taobaoScanBtn, alipayScanBtn, container;
    /**
     * ivQRScanSuccess is one overlay with two meanings: logo_agree_mask while the agreement is
     * unticked, and logo_qr_mask after a mode-0 scan. The toggle, startTaobaoQR and the expiry
     * handler show or hide it.
     */
    private ImageView checkBox, ivQRScanSuccess, arrow1, arrow2, ivLoginQR, ivAlipayQR, customBg;
    private TextView tvAlipayLogin, zalriRiaLogin, tvAlipayScan, zalriRiaScan, tvAgreementLink, checkLabel;
    /**
     * Page name used for page appear and disappear events; enterUT throws if it is empty.
     */
    private static String mPageName = "Page_login";
    /**
     * Created in initViews and used for delayed UI work (focus unblock, dialog dismissal).
     * onDestroy removes every pending runnable and sets it to null, and onQROrdverdue checks for
     * null before posting.
     */
    private Handler handler;
    /**
     * Checkbox state; starts false. Only the agreementBtn click flips it. It gates mode switching
     * in onFocusChange, the expiry dialog, and whether the overlay is hidden.
     */
    private boolean agree = false;
    /**
     * Stays null if the package lookup fails or no activity is attached; its versionName feeds
     * every analytics map.
     */
    private PackageInfo packInfo;
    /**
     * mFrom and mHuoDong come from query parameters of the launch intent's data URI; scene comes
     * from the KEY_SCENE extra.
     */
    private String appkey, mFrom, mHuoDong, scene;
    /**
     * Logo bitmaps decoded on first use and reused each time a code is regenerated.
     */
    private Bitmap taobaoQRLogo, alipayQRlogo;
    /**
     * Set in showIVPage to the view that had focus when the verification view opened.
     */
    private View focus;
    /**
     * 0 means the ivLoginQR route and 1 the ivAlipayQR route. Only onFocusChange changes it.
     * Result handlers check it so that a late result for the inactive route is not drawn or shown.
     */
    private int mode = 0;
    /**
     * Controller delivered with each loaded image; startTaobaoQR and onDestroy clear it.
     */
    private NQrCodeLoginCallback.NQrCodeLoginController controller;
    private MtopRequest mtopRequest;

    /**
     * Expiry hint built once in initViews from dialog_qr_invalid; onQROrdverdue shows it and
     * dismisses it 3000 ms later.
     */
    private AlphaDialog dialog;
    /**
     * Holds at most the latest failure dialog; showLoginFailure dismisses the previous one before
     * creating a new one.
     */
    private AlphaDialog loginFailureDialog;


    /**
     * Registered on nqrView through setNQrCodeLoginCallback, and also called by the placeholder
     * callback in startTaobaoQR. Its onSuccess and onFailure can therefore be reached by either
     * route.
     */
    private NQrCodeLoginCallback loginCallback = new NQrCodeLoginCallback() {
        @Override
        public void onQrImageLoaded(String nQrCodeUrl, Bitmap qrCodeImgUrl, NQrCodeLoginCallback.NQrCodeLoginController controller) {
            // Images can arrive after the screen has closed, so it returns before touching
            // resources or views.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Keeps the controller delivered with this image, replacing any earlier one.
            NewLoginFragment.this.controller = controller;

            if (taobaoQRLogo == null) {
                taobaoQRLogo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_taobao_qr_small);
            }

            // Draws a square code with a centred logo, both sized through UtilsDistance.dp2px from
            // 288 and 45. The logo spans 45/288, about 16%, of the code's side.
            Bitmap qrCode2DBitap = QRCodeManager.create2DCode(qrCodeImgUrl, UtilsDistance.dp2px(getContext(), 288),
                    UtilsDistance.dp2px(getContext(), 288), taobaoQRLogo,
                    UtilsDistance.dp2px(getContext(), 45), UtilsDistance.dp2px(getContext(), 45));
            ivLoginQR.setImageBitmap(qrCode2DBitap);
        }

        //二维码状态回调
        @Override
        public void onQrImageStatusChanged(String nQrCodeStat, int qrCodeStat) {
            // Status 5 goes to onQRScanCodeSuccess and 6 to onQROrdverdue. Status 4 is ignored,
            // and any other value opens the failure dialog with the number in its text; for
            // example, status 3 shows the dialog ending in 3.
            if (qrCodeStat == 5) {
                NewLoginFragment.this.onQRScanCodeSuccess(qrCodeStat, "扫码成功");
            } else if (qrCodeStat == 6) {
                NewLoginFragment.this.onQROrdverdue(qrCodeStat, "超时");
            } else if (qrCodeStat != 4) {
                showLoginFailure("状态码：" + qrCodeStat);
            }
        }

        /**
         * 如果登录成功，则会回调session对象
         */
        @Override
        public void onSuccess(Session session) {
            // Sets the shown flag before onQRLoginSuccess does account and event bookkeeping.
            // savePrivacyFlag then copies the agreement version locally before it is reported.
            PaymentApplication.setLoginFragmentHasShowed(true);
            NewLoginFragment.this.onQRLoginSuccess(session);

            //update version to server
            savePrivacyFlag();
            // Reports the accepted agreement version. The body holds only the version field taken
            // from the stored user_agreement JSON, and it is empty when the fragment is detached,
            // the JSON is missing or unparsable, or it has no version.
            BaseMtopRequest request = new BaseMtopRequest() {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    if (getActivity() == null) {
                        return params;
                    }
                    String userAgreement = LocalDataUtil.get().getString("user_agreement");
                    if (!TextUtils.isEmpty(userAgreement)) {
                        try {
                            JSONObject object = new JSONObject(userAgreement);
                            String version = object.optString("version");
                            if (!TextUtils.isEmpty(version)) {
                                params.put("version", version);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return params;
                }

                @Override
                public String getApi() {
                    return "mtop.taobao.garvotra.userAgreement.saveRecord";
                }

                @Override
                public String getApiVersion() {
                    return "1.0";
                }

                @Override
                public boolean isPost() {
                    return true;
                }
            };
            request.setNeedEcode(true);
            // Fire-and-forget: the listener ignores the response, so a failed report does not
            // affect the login that already succeeded.
            MtopHelper.asycSendRequest(request, new MtopHelper.MtopListener() {
                @Override
                public void onFinish(BaseMtopRequest r, MtopResponse response) {

                }
            });
            // Finishing closes the screen. onPause then sees isFinishing and sends the
            // login_success or cancel_login hit depending on session validity.
            if (getActivity() != null) {
                getActivity().finish();
            }
            ZpLogger.d(TAG, " memberSDK login succsss" + session.openSid);
        }

        /**
         * 如果登录失败，则可以获取到retCode 跟 errorMsg
         */
        @Override
        public void onFailure(int retCode, String errorMsg) {
            ZpLogger.d(TAG, " memberSDK onFailure " + retCode + " " + errorMsg);
            // Logs the code, then shows errorMsg in the failure dialog; the screen stays open.
            NewLoginFragment.this.onQRLoginFailure(retCode, errorMsg);
        }
    };
    /**
     * Source of the mode-0 code. cancel is called before every restart, on login success and in
     * onDestroy.
     */
    CustomNQRView nqrView;
    /**
     * Shown only when nqrView asks for extra verification through showIVPage.
     */
    CustomSMSVerificationView smsVerificationView;

    /**
     * No web view is created for this login screen.
     */
    @Override
    protected AuthWebView createTaeWebView() {
        return null;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.garvotra_user_login_fragment;
    }

    @Override
    protected void initViews(View view) {

        try {

            if (getActivity() != null) {
                // Only versionName is used, for analytics.
                packInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // When Environment reports isYunos, appkey comes from device_appkey in the named shared
        // preferences and falls back to a fixed default when empty. Otherwise a different fixed
        // value is used.
        if (Environment.getInstance().isYunos()) {
            appkey = (String) GarvoTraSharedPerference.getSp(getActivity(), "device_appkey", "", "com.yunos.zalriria_preferences");
            if (TextUtils.isEmpty(appkey))
                appkey = "701229";//默认appKey
        } else {
            appkey = "2016051711";
        }

        // from defaults to an empty string and huodong to null. Both end up empty when the URI
        // lacks them, so analytics skips from_channel and from_act.
        mFrom    = getStringFromUri(getActivity().getIntent(), "from", "");
        mHuoDong = getStringFromUri(getActivity().getIntent(), "huodong", null);
        // May be null; getLoginAtmospherePic then skips the network request and uses the stored
        // background.
        scene = getActivity().getIntent().getStringExtra(KEY_SCENE);

        // Returning v keeps focus where it is and shakes it at an edge, while null lets the
        // default focus search continue. Both scan buttons block left and right, agreementBtn
        // blocks left, the link blocks right, the agreement row blocks up, and alipayScanBtn
        // blocks down.
        if (view instanceof FocusAnimLayout) {
            ((FocusAnimLayout) view).setFocusIntercept(new FocusAnimLayout.FocusIntercept() {
                @Override
                public View onFocusSearch(View v, int direction) {
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        //到达边缘时抖动并保持焦点
                        if (v == taobaoScanBtn || v == alipayScanBtn) {
                            ViewUtils.shakeAnimator(v, direction);
                            return v;
                        } else if (v == agreementBtn && direction == View.FOCUS_LEFT) {
                            ViewUtils.shakeAnimator(v, direction);
                            return v;
                        } else if (v == tvAgreementLink && direction == View.FOCUS_RIGHT) {
                            ViewUtils.shakeAnimator(v, direction);
                            return v;
                        }
                    } else if (direction == View.FOCUS_UP) {
                        if (v == agreementBtn || v == tvAgreementLink) {
                            ViewUtils.shakeAnimator(v, direction);
                            return v;
                        }
                    } else if (direction == View.FOCUS_DOWN) {
                        if (v == alipayScanBtn) {
                            ViewUtils.shakeAnimator(v, direction);
                            return v;
                        }
                    }
                    return null;
                }
            });
        }

        // Must exist before blockFocus, showLoginFailure and onQROrdverdue post to it.
        handler = new Handler();
        super.initViews(view);
        ivQRScanSuccess = (ImageView) view.findViewById(R.id.iv_qr_scan_success);
        container = view;
        //判断是否同意协议
        checkBox = (ImageView) view.findViewById(R.id.checkbox);
        checkLabel = (TextView) view.findViewById(R.id.checklabel);
        agreementBtn = view.findViewById(R.id.agreement1);
        // A focused agreementBtn is scaled by 1.08, shows the focused checkbox icon matching
        // agree, and switches the label between two fixed ARGB colours.
        agreementBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                agreementBtn.setScaleX(hasFocus ? 1.08f : 1.0f);
                agreementBtn.setScaleY(hasFocus ? 1.08f : 1.0f);
                if (hasFocus) {
                    checkBox.setImageResource(agree ? R.drawable.icon_check_f : R.drawable.icon_uncheck_f);
                } else {
                    checkBox.setImageResource(agree ? R.drawable.icon_check : R.drawable.icon_uncheck);
                }
                checkLabel.setTextColor(hasFocus ? -9290215 : -8092282);
            }
        });
        agreementBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon follows both the new agree value and current focus. Unticking puts the
                // agreement mask back over the code. Ticking hides the overlay and moves focus to
                // taobaoScanBtn; onFocusChange then runs with agree true and sets mode 0,
                // restarting the mode-0 code only if mode was 1.
                agree = !agree;
                if (agreementBtn.hasFocus()) {
                    checkBox.setImageResource(agree ? R.drawable.icon_check_f : R.drawable.icon_uncheck_f);
                } else {
                    checkBox.setImageResource(agree ? R.drawable.icon_check : R.drawable.icon_uncheck);
                }

                if(!agree){
                    //遮罩
                    ivQRScanSuccess.setImageResource(R.drawable.logo_agree_mask);
                    ivQRScanSuccess.setVisibility(View.VISIBLE);

                }else{
                    ivQRScanSuccess.setVisibility(View.INVISIBLE);
                    taobaoScanBtn.requestFocus();
                }

                // The event name reflects the new agree value. Any exception while building the
                // map skips the hit, but the toggle above has already been applied.
                Map<String, String> mapIvrj = Utils.getProperties();
                mapIvrj.put("spm-cnt", "a2o0j.11527940");
                try {
                    mapIvrj.put("uuid", CloudUUIDWrapper.getCloudUUID());
                    mapIvrj.put("appkey", appkey);
                    if (!TextUtils.isEmpty(mFrom))
                        mapIvrj.put("from_channel", mFrom);
                    if (!TextUtils.isEmpty(mHuoDong))
                        mapIvrj.put("from_act", mHuoDong);
                    mapIvrj.put("from_app", "zalriria" + packInfo.versionName);
                    mapIvrj.put("is_login", "0");
                    mapIvrj.put("version", packInfo.versionName);
                    mapIvrj.put("spm", "a2o0j.11527940.Button.check");
                    Utils.utControlHit(agree ? "privacypolicy_checkyes" : "privacypolicy_checkno", mapIvrj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        tvAgreementLink = (TextView) view.findViewById(R.id.agreement2);
        // Sends the privacy-policy hit, then opens the in-app agreement URI.
        tvAgreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> mapIvrj = Utils.getProperties();
                mapIvrj.put("spm-cnt", "a2o0j.11527940");
                try {
                    mapIvrj.put("uuid", CloudUUIDWrapper.getCloudUUID());
                    mapIvrj.put("appkey", appkey);
                    if (!TextUtils.isEmpty(mFrom))
                        mapIvrj.put("from_channel", mFrom);
                    if (!TextUtils.isEmpty(mHuoDong))
                        mapIvrj.put("from_act", mHuoDong);
                    mapIvrj.put("from_app", "zalriria" + packInfo.versionName);
                    mapIvrj.put("is_login", "0");
                    mapIvrj.put("version", packInfo.versionName);
                    mapIvrj.put("spm", "a2o0j.11527940.Button.privacypolicy");
                    Utils.utControlHit("Button_privacypolicy", mapIvrj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setData(Uri.parse("zalriria://home?module=agreement"));
                // setPackage limits resolution of the URI to this app's own package; it exists
                // from API 4 (DONUT) on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT && getContext() != null) {
                    intent.setPackage(getContext().getPackageName());
                }
                getContext().startActivity(intent);
            }
        });
        zalriRiaLogin = (TextView) view.findViewById(R.id.tv_login_taobao);
        tvAlipayLogin = (TextView) view.findViewById(R.id.tv_login_alipay);
        zalriRiaScan = (TextView) view.findViewById(R.id.tv_scan_taobao);
        tvAlipayScan = (TextView) view.findViewById(R.id.tv_scan_alipay);
        alipayScanBtn = view.findViewById(R.id.alipayContainer);
        taobaoScanBtn = view.findViewById(R.id.taobaoContainer);
        ivLoginQR = (ImageView) view.findViewById(R.id.qrcode_image);
        ivAlipayQR = (ImageView) view.findViewById(R.id.alipay_qrcode_image);
        arrow1 = (ImageView) view.findViewById(R.id.arrow_taobao);
        arrow2 = (ImageView) view.findViewById(R.id.arrow_alipay);
        customBg = (ImageView) view.findViewById(R.id.customBg);
        nqrView = (CustomNQRView) view.findViewById(R.id.nqrview);
        smsVerificationView = (CustomSMSVerificationView) view.findViewById(R.id.custom_sms_verification_view);

        // The mode-1 image stays hidden until startAlipay makes it visible.
        ivAlipayQR.setVisibility(View.INVISIBLE);

        // The first code is requested immediately, even before the agreement is ticked; the mask
        // set below covers it until then.
        startTaobaoQR();


        //二维码失效提示弹窗
        View mask = LayoutInflater.from(getContext()).inflate(R.layout.dialog_qr_invalid, null);
        dialog = new AlphaDialog(getContext(), mask);

        // These three views share this class's onFocusChange, which styles them and switches mode.
        taobaoScanBtn.setOnFocusChangeListener(this);
        alipayScanBtn.setOnFocusChangeListener(this);
        tvAgreementLink.setOnFocusChangeListener(this);
        tvAgreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Covers the freshly requested code whenever agree is false when the views are built.
        if(!agree){
            //遮罩
            ivQRScanSuccess.setImageResource(R.drawable.logo_agree_mask);
            ivQRScanSuccess.setVisibility(View.VISIBLE);
        }

        // Loads the background picture: from the server when a scene is set, otherwise from stored
        // agreement data.
        getLoginAtmospherePic();

        // For the first 500 ms no control can take focus; afterwards focus lands on agreementBtn.
        blockFocus(500);

        // Under the DebugConfig monkey check, the activity is closed after 30000 ms (30 s). This
        // runnable uses a separate Handler, so onDestroy's removeCallbacksAndMessages does not
        // cancel it, and the getActivity check guards the delayed call.
        if (DebugConfig.whetherIsMonkey()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NewLoginFragment.this != null && NewLoginFragment.this.getActivity() != null) {
                        NewLoginFragment.this.getActivity().finish();
                    }
                }
            }, 30000);
        }

        //曝光
        Utils.utCustomHit(mPageName, "Expore_taobao", initTBSProperty("a2o0j.11527940.Expore.taobao"));
    }

    /**
     * 给焦点加一个小小的阻塞
     */
    private void blockFocus(int time) {
        // Makes the four controls unfocusable, then restores them after time milliseconds and
        // focuses agreementBtn. The restore is skipped if the activity has gone or is finishing.
        agreementBtn.setFocusable(false);
        tvAgreementLink.setFocusable(false);
        taobaoScanBtn.setFocusable(false);
        alipayScanBtn.setFocusable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                agreementBtn.setFocusable(true);
                tvAgreementLink.setFocusable(true);
                taobaoScanBtn.setFocusable(true);
                alipayScanBtn.setFocusable(true);
                agreementBtn.requestFocus();
            }
        }, time);

    }

    public void onQRLoginSuccess(Session session) {
        // The analytics account is updated only when a nick is present.
        if (session != null && !TextUtils.isEmpty(session.nick)) {
            UTAnalytics.getInstance().updateUserAccount(session.nick, session.userid, null);
        }

        //登录成功，停止定时器
        nqrView.cancel();
        // Broadcasts the login, then clears UserManager's cache and posts onLoginStatusChange and
        // onAccountStatusChange. It also reports the same fixed codes used by the AlipayAuthTask
        // success path.
        BroadcastLogin.sendBroadcastLogin(getActivity(), true);

        UserManager.get().clearCache(200);
        OceanEventBus.get().post(new OceanEvent("onLoginStatusChange", true));
        LoginResult loginResult = new LoginResult(
                100
                , 100, null);
        OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));
        UserManager.get().onLoginResult(100,
                100, null);

        // Saves the session through AccountUtil and notifies its listeners with LOGIN_ACTION.
        AccountUtil.saveAccountInfo(getActivity(), session);
        AccountUtil.notifyListener(getActivity(), AccountUtil.ACTION.LOGIN_ACTION);
    }

    /**
     * Callers may run off the UI thread, so the dialog work is posted with runOnUiThread. The
     * inflate context falls back from getContext to getActivity to the application context. Any
     * error while building or showing the dialog is swallowed.
     */
    private void showLoginFailure(final String failureCause) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    View content = View.inflate(
                            getContext() == null ? (
                                    getActivity() == null ? PaymentApplication.getApplication().getApplicationContext()
                                            : getActivity()
                            )
                                    : getContext()
                            , R.layout.dialog_login_fail, null);
                    TextView msg = (TextView) content.findViewById(R.id.tv);
                    TextView msg1 = (TextView) content.findViewById(R.id.msg);
                    // An empty cause keeps the layout's own text in the msg view. For example, the
                    // fixed failure code 1003 with an empty message shows the default text.
                    if (!TextUtils.isEmpty(failureCause) && msg1 != null) {
                        msg1.setText(failureCause);
                    }
                    // Only one failure dialog stays visible; the earlier one is dismissed before
                    // the new one replaces the field.
                    if (loginFailureDialog != null) {
                        loginFailureDialog.dismiss();
                    }
                    loginFailureDialog = new AlphaDialog(
                            getContext() == null ? (
                                    getActivity() == null ? PaymentApplication.getApplication().getApplicationContext()
                                            : getActivity()
                            )
                                    : getContext()
                            , content);
                    loginFailureDialog.setCancelable(false);
                    loginFailureDialog.show();

                    // Runs after 3000 ms and dismisses whichever dialog the field holds at that
                    // moment, then clears the field.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loginFailureDialog != null) {
                                loginFailureDialog.dismiss();
                            }
                            loginFailureDialog = null;
                        }
                    }, 3000);
                } catch (Throwable e) {

                }
            }
        });
    }

    public void onQRLoginFailure(int code, String msg) {
        ZpLogger.d(TAG, "onQRLoginFailure" + code);
        // Shows msg in the failure dialog; the screen stays open for another attempt.
        showLoginFailure(msg);
    }

    public void onQRScanCodeSuccess(final int code, final String msg) {
        ZpLogger.d(TAG, "onQRScanCodeSuccess   " + code);

        // The flag is set before the activity check, so it is recorded even if the screen is
        // closing.
        PaymentApplication.setLoginFragmentHasShowed(true);

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The scanned mask is drawn only while the mode-0 code is on screen.
                if (mode == 0) {
                    //遮罩
                    ivQRScanSuccess.setImageResource(R.drawable.logo_qr_mask);
                    ivQRScanSuccess.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void onQROrdverdue(final int code, String msg) {
        // Dialog, restart and exposure all run on the UI thread. In mode 0 with agree ticked, the
        // expiry dialog appears, a new mode-0 code is requested, and 3000 ms later the dialog
        // closes and the overlay is set GONE.
        ZpLogger.d(TAG, "onQROrdverdue  code = " + code + "，msg = " + msg);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mode == 0 && getActivity() != null && !getActivity().isFinishing() &&agree) {
                    dialog.show();
                }
                // startTaobaoQR cancels nqrView, clears the old image and, when agree is true,
                // hides the overlay while the new code loads.
                if (mode == 0)
                    startTaobaoQR();

                if (handler != null)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (agree)
                                ivQRScanSuccess.setVisibility(View.GONE);
                        }
                    }, 3000);
                //曝光
                Utils.utCustomHit(mPageName, mode == 0 ? "Expore_taobao_login_Disuse" : "Expore_zhifubao_login_Disuse",
                        initTBSProperty(mode == 0 ? "a2o0j.11527940.Expore.taobao_login_Disuse" : "a2o0j.11527940.Expore.zhifubao_login_Disuse"));
            }
        });
    }

    /**
     * A missing scene falls back to the stored background at once. Otherwise the request asks for
     * picUrl, and an empty or missing picUrl (optString yields an empty string) also ends in the
     * stored background through setTitle.
     */
    private void getLoginAtmospherePic() {
        if (TextUtils.isEmpty(scene)) {
            setTitle();
            return;
        }
        BaseMtopRequest request = new BaseMtopRequest() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bizCode", scene);
                return params;
            }

            @Override
            public String getApi() {
                return "mtop.taobao.garvotra.hermes.login.atmosphere";
            }

            @Override
            public String getApiVersion() {
                return "1.0";
            }

            @Override
            public boolean isPost() {
                return true;
            }
        };
        request.setNeedEcode(true);
        MtopHelper.asycSendRequest(request, new MtopHelper.MtopListener() {
            @Override
            public void onFinish(BaseMtopRequest r, MtopResponse response) {
                // A response without JSON data leaves the background unchanged.
                if (response.getJsonData() != null) {
                    try {
                        JSONObject data = response.getJsonData();
                        String pic = data.optString("picUrl");
                        setTitle(pic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setTitle() {
        // An empty pic selects the stored-background branch of setTitle.
        setTitle("");
    }

    /**
     * Glide loads are posted to the UI thread. For an empty pic, the background field of the
     * stored user_agreement JSON is loaded into customBg; with no stored JSON nothing is loaded,
     * and parse or load errors are ignored.
     */
    private void setTitle(final String pic) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(pic)) {
                    String userAgreement = LocalDataUtil.get().getString("user_agreement");
                    if(!TextUtils.isEmpty(userAgreement)) {
                        try {
                            JSONObject object = new JSONObject(userAgreement);
                            String background = object.optString("background");

                            Glide.with(NewLoginFragment.this).load(background).into(customBg);
                        }catch (Throwable e){

                        }
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (customBg != null)
                            Glide.with(NewLoginFragment.this).load(pic).into(customBg);
                    }

                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 1 starts the AlipayAuthTask code; any other page detaches and cancels it.
        if (position == 1) {
            startAlipay();
            //曝光
            Utils.utCustomHit(mPageName, "Expore_zhifubao", initTBSProperty("a2o0j.11527940.Expore.zhifubao"));
        } else {
            if (alipayAuthTask != null) {
                // The listener is detached before cancelling so that no further notification
                // reaches the views.
                alipayAuthTask.setListener(null);
                alipayAuthTask.cancel(true);
                alipayAuthTask = null;
            }
            //曝光
            Utils.utCustomHit(mPageName, "Expore_taobao", initTBSProperty("a2o0j.11527940.Expore.taobao"));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds the shared analytics properties with the given spm. from_channel, from_act and
     * ref_outer_biz_type are added only when non-empty; for example, with mFrom empty and scene
     * "FULIBAO", only ref_outer_biz_type of the three is set.
     */
    public Map<String, String> initTBSProperty(String spmcnt) {
        Map<String, String> map = Utils.getProperties();
        map.put("uuid", CloudUUIDWrapper.getCloudUUID());
        map.put("appkey", appkey);
        if (!TextUtils.isEmpty(mFrom))
            map.put("from_channel", mFrom);
        if (!TextUtils.isEmpty(mHuoDong))
            map.put("from_act", mHuoDong);
        if(!TextUtils.isEmpty(scene))
            map.put("ref_outer_biz_type", scene);
        map.put("from_app", "zalriria" + packInfo.versionName);
        map.put("is_login", "0");
        map.put("version", packInfo.versionName);
        map.put("spm", spmcnt);
        ZpLogger.i(TAG, TAG + ".uuid=" + CloudUUIDWrapper.getCloudUUID() + ", appkey=" + appkey + ", from_channel=" +
                mFrom + ", mHuoDong = " + mHuoDong + ", from_app = zalriria" + packInfo.versionName +
                ", is_login = 0, version = " + packInfo.versionName);

        return map;
    }

    public static String getStringFromUri(Intent intent, String key, String defaultValue) {
        if (intent == null) {
            return null;
        }
        String value = defaultValue;
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                String temp = uri.getQueryParameter(key);
                value = TextUtils.isEmpty(temp) ? defaultValue : temp;
            } catch (Exception e) {
            }
        }
        ZpLogger.i(TAG, TAG + ".getString 2==> name=" + key + ", value=" + value + ", defaultValue=" + defaultValue + ", uri = " + uri);
        return value;
    }

    private void startTaobaoQR() {
        // Stops the running mode-0 flow and forgets its controller before a new one starts, so one
        // nqrView flow is active at a time.
        nqrView.cancel();
        controller = null;


        if (agree) {
            ivQRScanSuccess.setVisibility(View.INVISIBLE);
        }
        // Clears the old code so an expired image is not visible while the new one loads.
        ivLoginQR.setImageDrawable(null);
        if (nqrView != null) {
            //占位符，初始化用
            final LoginCallback placeHolderCallBack = new LoginCallback() {
                @Override
                public void onSuccess(Session session) {
                    ZpLogger.d(TAG, TAG + (session != null ? session.toString() : "null"));
                    RtBaseEnv.broadcast(new RtBaseEnv.Msg<>("EVENT_LOGIN", new AccountUtil.LoginResult(
                            true,session)));
                    if(loginCallback!=null)
                        loginCallback.onSuccess(session);

                }

                @Override
                public void onFailure(int code, String msg) {
                    ZpLogger.i(TAG, TAG + "(" + code + "," + msg + ")");
                    if (loginCallback!=null)
                        loginCallback.onFailure(code,msg);
                }
            };


            // For extra verification, it remembers the focused view, makes the scan buttons and
            // link unfocusable, and shows and initialises the verification view with the supplied
            // params.
            nqrView.setOnShowIVPage(new CustomNQRView.OnShowIVPage() {

                @Override
                public void showIVPage(final Map params, final String scene, final String loginToken) {
                    focus = container.findFocus();
                    alipayScanBtn.setFocusable(false);
                    taobaoScanBtn.setFocusable(false);
                    tvAgreementLink.setFocusable(false);
                    smsVerificationView.setVisibility(View.VISIBLE);
                    smsVerificationView.init(params);
                    smsVerificationView.setResultCallback(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String token) {
                            // On a verification token, it logs in with loginToken, the callback's
                            // own scene parameter (not the field) and "havana_iv_token=" plus the
                            // token. Both outcomes go through the placeholder callback.
                            LoginByIVTokenTask loginByIVTokenTask = new LoginByIVTokenTask(getActivity(), new
                                    LoginCallback() {
                                        @Override
                                        public void onSuccess(Session session) {
                                            placeHolderCallBack.onSuccess(session);
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String s) {
                                            // Shows s in a buttonless dialog, then forwards fixed
                                            // code 1003 with an empty message. The failure dialog
                                            // therefore keeps its default text.
                                            CustomDialog.Builder alertDialogBuilder = new CustomDialog.Builder(getContext());
                                            alertDialogBuilder.setType(CustomDialog.Type.no_btn);
                                            alertDialogBuilder.setTwoLineResultMessage(s);
                                            alertDialogBuilder.create().show();
                                            placeHolderCallBack.onFailure(1003, "");
                                        }
                                    });

                            loginByIVTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginToken, scene, "havana_iv_token=" + token);

                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // Shows msg in a buttonless dialog and forwards the original code and
                            // message.
                            CustomDialog.Builder alertDialogBuilder = new CustomDialog.Builder(getContext());
                            alertDialogBuilder.setType(CustomDialog.Type.no_btn);
                            alertDialogBuilder.setTwoLineResultMessage(msg);
                            alertDialogBuilder.create().show();
                            placeHolderCallBack.onFailure(errorCode, msg);
                        }
                    });
                }
            });

            // Requested size sent to nqrView; the bitmap drawn in onQrImageLoaded is sized
            // separately from 288 dp.
            Map<String, String> extParams = new HashMap<>();
            extParams.put("width", "300");
            extParams.put("height", "300");

            // The image, status and result callback is registered before showQR starts the flow.
            nqrView.setNQrCodeLoginCallback(loginCallback);
            nqrView.showQR(extParams, placeHolderCallBack);
        }
    }

    private void startAlipay() {
        // Any earlier task is cancelled and detached, so only the newest task drives the views.
        if (alipayAuthTask != null) {
            alipayAuthTask.cancel(true);
            alipayAuthTask.setListener(null);
        }

        ivAlipayQR.setVisibility(View.VISIBLE);

        // Each call creates and runs a new task on the AsyncTask thread pool; results come through
        // the listener by step and status.
        alipayAuthTask = new AlipayAuthTask();
        alipayAuthTask.setListener(new AlipayAuthTask.AlipayAuthTaskListener() {

            @Override
            public void onReceivedAlipayAuthStateNotify(
                    final AlipayAuthTask.AlipayAuthTaskResult authTaskResult) {

                //step到哪儿了，就在哪儿处理
                if (authTaskResult.getStep() == AlipayAuthTask.STEP.GEN_QRCODE &&
                        authTaskResult.getStatus() == AlipayAuthTask.STATUS.SUCCESS) {
                    String QRCode = null;
                    // The code string is read only when the result is an AlipayQRResult.
                    if(authTaskResult.getQrResult() instanceof AlipayQRResult){
                        QRCode = authTaskResult.getQrResult().qrCode;
                    }
                    try {
                        if (alipayQRlogo == null) {
                            alipayQRlogo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_alipay_qr_small);
                        }
                        Bitmap qrCode2DBitap = QRCodeManager.create2DCode(QRCode, UtilsDistance.dp2px(getContext(), 288),
                                UtilsDistance.dp2px(getContext(), 288), alipayQRlogo,
                                UtilsDistance.dp2px(getContext(), 45), UtilsDistance.dp2px(getContext(), 45));

                        // Drawn only while mode is still 1, so a late image does not appear after
                        // focus has moved to taobaoScanBtn.
                        if (mode == 1)
                            ivAlipayQR.setImageBitmap(qrCode2DBitap);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }

                } else if (authTaskResult.getStep() == AlipayAuthTask.STEP.TOKEN_GET) {
                    // A successful token step logs in through AccountUtil.doLoginByAlipayToken. A
                    // failed token step shows subMsg from the token result when that result
                    // exists.
                    if (authTaskResult.getStatus() == AlipayAuthTask.STATUS.SUCCESS) {
                        //使用token去淘宝登录
                        AccountUtil.doLoginByAlipayToken(getActivity(), authTaskResult.getTokenResult().token, new AccountUtil.AlipayLoginListener() {
                            @Override
                            public void onLoginSuccess(Session session) {
                                //update version to server
                                savePrivacyFlag();
                                BaseMtopRequest request = new BaseMtopRequest() {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        String userAgreement = LocalDataUtil.get().getString("user_agreement");
                                        if (!TextUtils.isEmpty(userAgreement)) {
                                            try {
                                                JSONObject object = new JSONObject(userAgreement);
                                                String version = object.optString("version");
                                                if (!TextUtils.isEmpty(version)) {
                                                    params.put("version", version);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        return params;
                                    }

                                    @Override
                                    public String getApi() {
                                        return "mtop.taobao.garvotra.userAgreement.saveRecord";
                                    }

                                    @Override
                                    public String getApiVersion() {
                                        return "1.0";
                                    }

                                    @Override
                                    public boolean isPost() {
                                        return true;
                                    }
                                };
                                request.setNeedEcode(true);
                                MtopHelper.asycSendRequest(request, new MtopHelper.MtopListener() {
                                    @Override
                                    public void onFinish(BaseMtopRequest r, MtopResponse response) {

                                    }
                                });
                                UserManager.get().clearCache(200);
                                OceanEventBus.get().post(new OceanEvent("onLoginStatusChange", true));
                                LoginResult loginResult = new LoginResult(
                                        100
                                        , 100, null);
                                OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));
                                UserManager.get().onLoginResult(100,
                                        100, null);
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onLoginFailure(int backupCode, String backupMsg) {
                                if (authTaskResult != null && authTaskResult.getTokenResult() != null) {
                                    showLoginFailure(authTaskResult.getTokenResult().subMsg);
                                }
                            }
                        });
                    } else {
                        if (authTaskResult != null && authTaskResult.getTokenResult() != null) {
                            showLoginFailure(authTaskResult.getTokenResult().subMsg);
                        }
                    }
                }
            }
        });
        alipayAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alipayAuthTask != null) {
            alipayAuthTask.setListener(null);
            alipayAuthTask.cancel(true);
        }

        if (dialog != null) {
            dialog.dismiss();
        }
        if (loginFailureDialog != null) {
            loginFailureDialog.dismiss();
            loginFailureDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(nqrView!=null)
            nqrView.cancel();
        controller = null;
        MemberSDKLoginStatus.compareAndSetLogin(true, false);

    }

    /**
     * Records the page appearance; an empty page name throws.
     */
    protected void enterUT() {
        if (!TextUtils.isEmpty(mPageName)) {
            Utils.utPageAppear(mPageName, mPageName);
        } else {
            throw new IllegalArgumentException("The PageName was null and TBS is open");
        }
    }

    /**
     * Copies the version field of the stored user_agreement JSON into local_priv_version.
     * optString gives an empty string when the key is absent, and that empty string is stored as
     * well; parse errors are ignored.
     */
    private void savePrivacyFlag() {
        if (getActivity() == null) {
            return;
        }
        String userAgreement = LocalDataUtil.get().getString("user_agreement");
        if (userAgreement == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(userAgreement);
            String version = object.optString("version");
            if (version != null) {
                LocalDataUtil.get().put("local_priv_version", version);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Updates the page properties with the shared fields, then records the page disappearance.
     * Errors while building the map still let both calls run.
     */
    protected void exitUT() {
        if (!TextUtils.isEmpty(mPageName)) {
            Map<String, String> map = Utils.getProperties();
            map.put("spm-cnt", "a2o0j.11527940");
            try {
                map.put("uuid", CloudUUIDWrapper.getCloudUUID());
                map.put("appkey", appkey);
                if (!TextUtils.isEmpty(mFrom))
                    map.put("from_channel", mFrom);
                if (!TextUtils.isEmpty(mHuoDong))
                    map.put("from_act", mHuoDong);
                if(!TextUtils.isEmpty(scene))
                    map.put("ref_outer_biz_type", scene);
                map.put("from_app", "zalriria" + packInfo.versionName);
                map.put("is_login", "0");
                map.put("version", packInfo.versionName);
                ZpLogger.i(TAG, TAG + ".uuid=" + CloudUUIDWrapper.getCloudUUID() + ", appkey=" + appkey + ", from_channel=" +
                        mFrom + ", mHuoDong = " + mHuoDong + ", from_app = zalriria" + packInfo.versionName +
                        ", is_login = 0, version = " + packInfo.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Utils.utUpdatePageProperties(mPageName, map);
            Utils.utPageDisAppear(mPageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with exitUT in onPause, so each resume and pause records one page appearance and
        // one disappearance.
        enterUT();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // The extra hit is sent only when the activity is finishing, not on ordinary pauses.
            if (getActivity() != null && getActivity().isFinishing()) {
                Map<String, String> map = Utils.getProperties();
                try {
                    map.put("uuid", CloudUUIDWrapper.getCloudUUID());
                    map.put("appkey", appkey);
                    if (!TextUtils.isEmpty(mFrom))
                        map.put("from_channel", mFrom);
                    if (!TextUtils.isEmpty(mHuoDong))
                        map.put("from_act", mHuoDong);
                    if(!TextUtils.isEmpty(scene))
                        map.put("ref_outer_biz_type", scene);
                    map.put("from_app", "zalriria" + packInfo.versionName);
                    map.put("is_login", "0");
                    map.put("version", packInfo.versionName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //区分是取消登录还是登录成功后离开
                if (KernelContext.credentialService != null && !KernelContext.credentialService.isSessionValid()) {
                    map.put("spm", "a2o0j.11527940.Expose.cancel_login");
                    Utils.utCustomHit("Expose_cancel_login", map);
                } else {
                    map.put("spm", "a2o0j.11527940.Expose.login_success");
                    Utils.utCustomHit("Expose_login_success", map);
                }
            }
        }catch (Exception e){

        }
        // Runs on every pause, whether or not the activity is finishing.
        exitUT();

        // When the screen closes while UserManager still reports no login, observers get
        // onAccountStatusChange with the negative result code.
        if (getActivity() != null && getActivity().isFinishing()) {
            boolean isLogin = UserManager.get().isLogin(100);
            if (!isLogin) {
                LoginResult loginResult = new LoginResult(
                        100
                        , -100, null);
                OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));
                UserManager.get().onLoginResult(100, -100, null);
            }
        }
    }

    /**
     * Text colour, scale and arrow icon follow focus, but mode changes only while agree is true.
     * Switching to Taobao hides the Alipay image and requests a new Taobao code.
     * Switching to Alipay starts a new auth task each time mode changes to 1.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focused text uses one fixed colour and unfocused text returns to white or grey; the
        // button scales by 1.08 while focused.
        if (v == taobaoScanBtn) {
            zalriRiaLogin.setTextColor(hasFocus ? 0xff7b4722 : Color.WHITE);
            zalriRiaScan.setTextColor(hasFocus ? 0xff7b4722 : 0xffbdbdbd);//bdbdbd
            arrow1.setImageResource(hasFocus ? R.drawable.icon_login_arrow : R.drawable.icon_login_arrow_unfocus);
            taobaoScanBtn.setScaleX(hasFocus ? 1.08f : 1.0f);
            taobaoScanBtn.setScaleY(hasFocus ? 1.08f : 1.0f);

            // With agree false, focus still restyles the button but leaves mode unchanged.
            if (hasFocus && agree) {
                if (mode != 0) {
                    ivAlipayQR.setVisibility(View.INVISIBLE);
                    startTaobaoQR();
                    //曝光
                    Utils.utCustomHit(mPageName, "Expore_taobao", initTBSProperty("a2o0j.11527940.Expore.taobao"));
                }

                mode = 0;
            }
        } else if (v == alipayScanBtn) {
            tvAlipayLogin.setTextColor(hasFocus ? 0xff7b4722 : Color.WHITE);
            tvAlipayScan.setTextColor(hasFocus ? 0xff7b4722 : 0xffbdbdbd);//bdbdbd
            alipayScanBtn.setScaleX(hasFocus ? 1.08f : 1.0f);
            alipayScanBtn.setScaleY(hasFocus ? 1.08f : 1.0f);
            arrow2.setImageResource(hasFocus ? R.drawable.icon_login_arrow : R.drawable.icon_login_arrow_unfocus);
            // Moving focus here with agree ticked from mode 0 starts a new task once; further
            // focus events while already in mode 1 do not restart it.
            if (hasFocus && agree) {
                if (mode != 1) {
                    startAlipay();
                    //曝光
                    Utils.utCustomHit(mPageName, "Expore_zhifubao", initTBSProperty("a2o0j.11527940.Expore.zhifubao"));
                }
                mode = 1;
            }
        } else if (v == tvAgreementLink) {
            // The link switches between two fixed ARGB colours.
            tvAgreementLink.setTextColor(hasFocus ? 0xffffd4a1 : 0x40ffffff);
        }

        // The arrows are recomputed from mode on every call, so only the active route's arrow
        // shows. For example, with agree false, focusing alipayScanBtn keeps mode 0, so arrow2
        // stays invisible despite its focused icon.
        arrow1.setVisibility(mode == 0 ? View.VISIBLE : View.INVISIBLE);
        arrow2.setVisibility(mode == 1 ? View.VISIBLE : View.INVISIBLE);
    }

}
