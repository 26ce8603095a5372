/*
 * A half-screen QR login panel on top of BaseScanLoginView. It inflates a vertical or horizontal
 * layout by ScreenType and keeps the QR image and an overlay image in step as code refreshes,
 * scans, timeouts and logins are reported. In the vertical layout an agreement checkbox drives the
 * shared `agree` flag. While it is unticked, the overlay shows a mask over the code, and the click
 * handlers, focus handlers and setVisibility all read that flag. The horizontal layout starts
 * agreed and shows a support phone number. After a vertical login, the agreement version is saved
 * locally and sent through the request delegate.
 */
package com.zalriria.android.tvcommon.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.agreement.view.FocusAnimLayout;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.base.BaseScanLoginView;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.NickUtil;
import com.zalriria.android.tvcommon.util.SharePreferences;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.util.ViewUtils;
import com.zalriria.android.tvcommon.widget.RecycleBitmapImageView;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHalfScanLoginView extends BaseScanLoginView {
    /**
     * Whether the agreement is ticked. initView sets it true for HALF_HORIZONTAL; otherwise it
     * starts false and each agreement click flips it. The focus listener, the click listener and
     * setVisibility all read it.
     */
    private volatile boolean agree = false;

    private RecycleBitmapImageView imgQrCode;
    // shows the scan-success image or the agreement mask over the QR code
    private RecycleBitmapImageView imgQrScanSuccess;
    private TextView txtQuickLogin;
    private LinearLayout layoutQuickLogin;
    public interface OnAgreementListener {
        void toAgreement();
    }
    private FrameLayout flQrcodeView;
    private OnAgreementListener agreementListener;
    private FocusAnimLayout rlLayout;
    private ScreenType screenType;
    private ImageView checkBox;
    private TextView checkLabel;
    private View agreementBtn;
    private TextView tvAgreementLink;
    private TextView txtKefu;
    private ImageView customBg;
    private Handler handler;
    private boolean isGotoAgreement = false;

    public NewHalfScanLoginView(Context context, ScreenType screenType){
        super(context, screenType);
    }
    /**
     * Left at 0 by the two-argument constructor, and setBackGround treats 0 as "keep the layout's
     * background".
     */
    private int backgroundResId;

    public NewHalfScanLoginView(Context context,ScreenType screenType,int backgroundResId) {
        super(context, screenType);
        this.backgroundResId = backgroundResId;
        // Needs viewBackGround to be findable in this view's hierarchy when the super constructor
        // returns.
        setBackGround(backgroundResId);
    }

    private void setBackGround(int backgroundResId) {
        View viewById = findViewById(R.id.viewBackGround);
        if(backgroundResId!=0)
        viewById.setBackgroundResource(backgroundResId);
    }

    @Override
    protected void init(ScreenType screenType) {
        int layoutRes = getLayoutRes(screenType);
        initView(layoutRes);
    }

    /**
     * Returns 0 for any screen type other than the two half types.
     */
    private int getLayoutRes(ScreenType screenType) {
        int res = 0;
        // Stored here as a side effect, before initView and every later callback branches on the
        // field.
        this.screenType = screenType;
        switch (screenType) {
            case HALF_VERTICAL:
                res = R.layout.tvcommon_qr_login_view_v_new;
                break;
            case HALF_HORIZONTAL:
                res = R.layout.tvcommon_qr_login_view_h;
                break;
            default:
                break;
        }
        return res;
    }

    private void initView(int layoutRes) {
        // Created on the thread running init; blockFocus posts its delayed focus restore to it.
        handler = new Handler();
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        imgQrCode = (RecycleBitmapImageView) findViewById(R.id.img_qrCode_image);
        imgQrScanSuccess = (RecycleBitmapImageView) findViewById(R.id.iv_qr_scan_success);
        qrView = (CustomNQRView) findViewById(R.id.nqrview);
        txtQuickLogin = (TextView) findViewById(R.id.txt_quick_login);
        layoutQuickLogin = (LinearLayout) findViewById(R.id.layout_quick_login);
        // Stays hidden until setNick receives a non-empty nick.
        layoutQuickLogin.setVisibility(View.GONE);
        txtQuickLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onQrLoginListener != null) {
                    onQrLoginListener.toQuickLogin();
                }
            }
        });
        // The horizontal layout has no checkbox, so it is treated as agreed and the overlay is
        // preloaded with the scan-success image.
        if (screenType == ScreenType.HALF_HORIZONTAL) {
            agree = true;
            txtKefu = (TextView) findViewById(R.id.txt_kefu_phone);
            txtKefu.setText(CommonConstans.getCustomerTelephone(context));
            imgQrScanSuccess.setImageResource(R.drawable.tvcommon_iv_scan_code_success);
        } else {
      (rlLayout = (FocusAnimLayout)findViewById(R.id.rl_layout)).setFocusIntercept(new FocusAnimLayout.FocusIntercept() {
                @Override
                public View onFocusSearch(View focused, int direction) {
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        ViewUtils.shakeAnimator(focused, direction);
                        return focused;
                    } else if(direction == View.FOCUS_DOWN && focused == tvAgreementLink){
                        ViewUtils.shakeAnimator(focused, direction);
                        return focused;
                    }else if(direction == View.FOCUS_UP && focused == agreementBtn){
                        ViewUtils.shakeAnimator(focused, direction);
                        return focused;
                    }
                    return null;
                }
            });
            flQrcodeView = (FrameLayout) findViewById(R.id.fl_qrcode_view);
            customBg = (ImageView) findViewById(R.id.customBg);
            setTitle();

            checkBox = (ImageView) findViewById(R.id.checkbox);
            checkLabel = (TextView) findViewById(R.id.checklabel);
            agreementBtn = findViewById(R.id.agreement1);
            if (agreementBtn != null) {
                agreementBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean focused) {
                        agreementBtn.setScaleX(focused ? 1.08f : 1.0f);
                        agreementBtn.setScaleY(focused ? 1.08f : 1.0f);
                        if (focused) {
                            // Four icons cover focused or unfocused crossed with ticked or
                            // unticked, matching the pair used in the click handler.
                            checkBox.setImageResource(agree ? R.drawable.tvcommon_iv_icon_check_f : R.drawable.tvcommon_iv_icon_uncheck_f);
                        } else {
                            checkBox.setImageResource(agree ? R.drawable.tvcommon_iv_check : R.drawable.tvcommon_iv_icon_uncheck);
                        }
                        checkLabel.setTextColor(focused ? 0xFF723E19 : 0xFF848586);
                    }
                });
                agreementBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag flips before the icon is chosen, so the icon shows the new
                        // state; the icon variant follows whether the button holds focus.
                        agree = !agree;
                        if (agreementBtn.hasFocus()) {
                            checkBox.setImageResource(agree ? R.drawable.tvcommon_iv_icon_check_f : R.drawable.tvcommon_iv_icon_uncheck_f);
                        } else {
                            checkBox.setImageResource(agree ? R.drawable.tvcommon_iv_check : R.drawable.tvcommon_iv_icon_uncheck);
                        }
                        // Ticking hides the mask and moves focus to the checkbox. Unticking
                        // reloads the mask image, since onScanSuccess may have replaced it, and
                        // shows it again.
                        if (agree) {
                            imgQrScanSuccess.setVisibility(View.INVISIBLE);
                            checkBox.requestFocus();
                        } else {
                            imgQrScanSuccess.setImageResource(R.drawable.tvcommon_iv_logo_agree_mask);
                            imgQrScanSuccess.setVisibility(View.VISIBLE);
                        }

                        // The toggle and the icon are already applied, so a failure while
                        // reporting only prints a stack trace.
                        try {
                            Map<String, String> properties = new HashMap<>();
                            properties.put("spm", "a2o0j.13802109.Button.check");
                            properties.put("ScreenStatus", "1");
                            UTAnalyUtils.utbcContronl(agree ? "privacypolicy_checkyes" : "privacypolicy_checkno", properties);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            tvAgreementLink = (TextView) findViewById(R.id.agreement2);
            if (tvAgreementLink != null) {
                tvAgreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvAgreementLink.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> properties = new HashMap<>();
                        properties.put("spm", "a2o0j.13802109.Button.privacypolicy");
                        properties.put("ScreenStatus", "1");
                        UTAnalyUtils.utbcContronl("Button_privacypolicy", properties);
                        isGotoAgreement = true;
                        // setAgreementListener must have been called first, because the field is
                        // dereferenced without a null check.
                        agreementListener.toAgreement();
                    }
                });
                tvAgreementLink.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean focused) {
                        tvAgreementLink.setTextColor(focused ? 0xFFFFD4A1 : 0x40FFFFFF);
                    }
                });
            }
        }
    }

    /**
     * Loads the custom background into customBg. It does nothing when customBg is null, which is
     * always the case in the horizontal layout. The constant URL is tried first. Otherwise
     * half_v_background is read from the JSON stored under user_agreement.
     */
    public void setTitle() {
        if (customBg != null) {
            if (!TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_HALF_V_BACKGROUND)) {
                MImageLoader.getInstance().displayImage(getContext(), BaseConstant.KEY_AGREEMENT_HALF_V_BACKGROUND, customBg);
            }else {
                try {
                    // A missing or malformed stored value falls into one of the catch blocks and
                    // leaves the image unchanged.
                    JSONObject options = new JSONObject(SharePreferences.getString(getContext(), "user_agreement"));
                    String background = options.optString("half_v_background");
                    if (!TextUtils.isEmpty(background)) {
                        MImageLoader.getInstance().displayImage(getContext(), background, customBg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * An empty nick hides the quick-login row and drops its focus. Otherwise the formatted nick is
     * shown and focus moves to the quick-login button.
     */
    public void setNick(String nick) {
        if (StringUtils.isEmpty(nick)) {
            layoutQuickLogin.setVisibility(View.GONE);
            txtQuickLogin.clearFocus();
        } else {
            txtQuickLogin.setText(NickUtil.format(nick));
            layoutQuickLogin.setVisibility(View.VISIBLE);
            txtQuickLogin.requestFocus();
        }
    }

    /**
     * Also makes the QR image visible again after onScanSuccess hid it.
     */
    @Override
    public void onRefreshCodeBitmap(Bitmap bitmap) {
        if (imgQrCode != null) {
            imgQrCode.setImageBitmap(bitmap);
            imgQrCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the QR code and shows the success image only when the overlay is not already visible.
     * Example: in the vertical layout with agree false, the mask is VISIBLE, so it stays the mask
     * while the code is hidden.
     */
    @Override
    public void onScanSuccess() {
        if (imgQrCode != null && imgQrCode.getVisibility() == View.VISIBLE) {
            imgQrCode.setVisibility(View.GONE);
        }
        if(imgQrScanSuccess!=null&&(imgQrScanSuccess.getVisibility()==View.GONE||imgQrScanSuccess.getVisibility()==View.INVISIBLE)) {
            imgQrScanSuccess.setVisibility(View.VISIBLE);
            imgQrScanSuccess.setImageResource(R.drawable.tvcommon_iv_scan_code_success);
        }

    }

    /**
     * Horizontal hides the overlay. Vertical shows it again only if it is GONE and no user is
     * logged in. A tick leaves it INVISIBLE, not GONE, so after ticking this branch keeps it
     * hidden.
     */
    @Override
    public void onLoginOverTime() {
        if (screenType == ScreenType.HALF_HORIZONTAL) {
            if (imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == View.VISIBLE) {
                imgQrScanSuccess.setVisibility(View.GONE);
            }
        } else {
            if (imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == View.GONE && !UserManager.isLogin()) {
                imgQrScanSuccess.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoginSuccess(Session session) {
        // The base class handles the session first; the steps below run only for the vertical
        // layout.
        super.onLoginSuccess(session);

        if (screenType == ScreenType.HALF_VERTICAL) {
            // The version is saved locally only when non-empty, but the request is still sent with
            // whatever value the constant holds.
            if (!TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_VERSION)) {
                SharePreferences.put(context, "local_priv_version", BaseConstant.KEY_AGREEMENT_VERSION);
            }
            // Without a request delegate the local save above is the only record made.
            if (SdkDelegateConfig.getRequestDelegate() == null) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("version", BaseConstant.KEY_AGREEMENT_VERSION);
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.userAgreement.saveRecord", "1.0", params, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int requestId, String jsonObject) {
                    if (TextUtils.isEmpty(jsonObject)) {

                    }
                }

                @Override
                public void onError(int requestId, String error, String jsonObject) {

                }
            });
        }
    }

    public void setAgreementListener(OnAgreementListener agreementListener) {
        this.agreementListener = agreementListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Whatever visibility is passed, an unagreed vertical panel gets the mask reapplied over
        // the QR code.
        if (!agree && screenType != ScreenType.HALF_HORIZONTAL) {
            imgQrScanSuccess.setImageResource(R.drawable.tvcommon_iv_logo_agree_mask);
            imgQrScanSuccess.setVisibility(View.VISIBLE);
        }
        if (visibility == View.VISIBLE) {
            // Each show blocks the agreement controls for 500 ms.
            blockFocus(500);
        }
    }

    /**
     * Only vertical layouts have agreementBtn. tvAgreementLink is assumed to exist alongside it.
     * For dt milliseconds neither control can take focus. Then both become focusable and focus
     * moves to the agreement button. With dt = 500, a key press in the first half second after
     * showing cannot land on them.
     */
    private void blockFocus(int dt) {
        if (agreementBtn != null) {
            agreementBtn.setFocusable(false);
            tvAgreementLink.setFocusable(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the restore when the view no longer has a context.
                    if (getContext() == null) {
                        return;
                    }
                    agreementBtn.setFocusable(true);
                    tvAgreementLink.setFocusable(true);
                    agreementBtn.requestFocus();
                }
            }, dt);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
