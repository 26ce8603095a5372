/*
 * Builds a full-screen QR login panel that only becomes usable once the user ticks a
 * privacy-agreement checkbox. Until then, a mask image covers the QR code. The base class drives
 * the flow by calling onRefreshCodeBitmap, onScanSuccess, onLoginOverTime and onLoginSuccess.
 * These swap between the QR image and an overlay view, and the same overlay holds the mask, the
 * scan-success picture or nothing. The agree and isGotoAgreement flags, plus a Handler, coordinate
 * focus between the checkbox row and the agreement link. Focus is blocked briefly after the panel
 * is shown and restored after returning from the agreement page.
 */
package com.zalriria.android.tvcommon.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.zalriria.android.tvcommon.util.QRCodeManager;
import com.zalriria.android.tvcommon.util.SharePreferences;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.util.ViewUtils;
import com.zalriria.android.tvcommon.widget.RecycleBitmapImageView;
import com.zalriria.android.tvviews.tools.async.AsyncCallback;
import com.zalriria.android.tvviews.tools.async.AsyncViewUtil;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFullScanLoginView extends BaseScanLoginView {
    private RecycleBitmapImageView imgQrCode;
    /**
     * Shared overlay over the QR code: it shows the agreement mask while agree is false, and the
     * scan-success image after a scan.
     */
    private RecycleBitmapImageView imgQrScanSuccess;
    private FrameLayout flQrcodeView;
    private View agreementBtn;
    private ImageView checkBox;
    private ImageView customBg;
    private TextView checkLabel;
    private TextView tvAgreementLink;
    private FocusAnimLayout rlLayout;
    /**
     * Whether the checkbox is ticked; every handler that hides the overlay or redraws the checkbox
     * reads it.
     */
    private boolean agree = false;
    /**
     * Set when the agreement link is clicked; setGotoAgreement reads the old value to restore
     * focus to the link.
     */
    private boolean isGotoAgreement = false;
    /**
     * Created in initView on the thread that builds the view, so delayed focus changes run back on
     * that thread.
     */
    private Handler handler;

    public NewFullScanLoginView(Context context, ScreenType screenType) {
        super(context, screenType);
    }

    @Override
    protected void init(ScreenType screenType) {
        initView();
    }

    private void initView() {
        handler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.tvcommon_qr_login_view_full_new, this, true);
        rlLayout = findViewById(R.id.rl_layout);
        // Keeps D-pad focus inside the row: left from the checkbox, right from the link, and any
        // up or down press keep focus and shake the view. Returning null lets normal focus search
        // run, for example moving right from the checkbox to the link.
        rlLayout.setFocusIntercept(new FocusAnimLayout.FocusIntercept() {
            @Override
            public View onFocusSearch(View focused, int directory) {
                if (directory == View.FOCUS_LEFT && focused == agreementBtn) {
                    ViewUtils.shakeAnimator(focused, directory);
                    return focused;
                }
                if (directory == View.FOCUS_RIGHT && focused == tvAgreementLink) {
                    ViewUtils.shakeAnimator(focused, directory);
                    return focused;
                }
                if (directory == View.FOCUS_UP || directory == View.FOCUS_DOWN) {
                    ViewUtils.shakeAnimator(focused, directory);
                    return focused;
                }
                return null;
            }
        });
        this.imgQrCode = (RecycleBitmapImageView) findViewById(R.id.img_qrCode_image);
        this.imgQrScanSuccess = (RecycleBitmapImageView) findViewById(R.id.iv_qr_scan_success);
        flQrcodeView = (FrameLayout) findViewById(R.id.fl_qrcode_view);
        customBg = (ImageView) findViewById(R.id.customBg);
        checkBox = findViewById(R.id.checkbox);
        checkLabel = findViewById(R.id.checklabel);
        agreementBtn = findViewById(R.id.agreement1);
        agreementBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scales the focused checkbox row to 108% and picks the focused or unfocused icon
                // for the current agree state.
                agreementBtn.setScaleX(hasFocus ? 1.08f : 1f);
                agreementBtn.setScaleY(hasFocus ? 1.08f : 1f);
                if (hasFocus) {
                    checkBox.setImageResource(agree ? R.drawable.tvcommon_iv_icon_check_f : R.drawable.tvcommon_iv_icon_uncheck_f);
                } else {
                    checkBox.setImageResource(agree ? R.drawable.tvcommon_iv_check : R.drawable.tvcommon_iv_icon_uncheck);
                }
                checkLabel.setTextColor(hasFocus ? 0xff723e19 : 0xff848586);
            }
        });

        agreementBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling redraws the icon and decides whether the QR code is masked: false puts
                // the mask back in the overlay, true hides it.
                agree = !agree;
                if (agreementBtn.hasFocus()) {
                    checkBox.setImageResource(agree ? R.drawable.tvcommon_iv_icon_check_f : R.drawable.tvcommon_iv_icon_uncheck_f);
                } else {
                    checkBox.setImageResource(agree ? R.drawable.tvcommon_iv_check : R.drawable.tvcommon_iv_icon_uncheck);
                }
                if (!agree) {
                    imgQrScanSuccess.setImageResource(R.drawable.tvcommon_iv_logo_agree_mask);
                    imgQrScanSuccess.setVisibility(View.VISIBLE);
                } else {
                    // 用户同意了
                    imgQrScanSuccess.setVisibility(View.INVISIBLE);
                    // Moves focus to the checkbox after agreeing, so the row keeps its focused
                    // look.
                    checkBox.requestFocus();
                }
                // Analytics failures are caught and printed, so the toggle above has already taken
                // effect whatever happens here.
                try {
                    Map<String, String> prop = new HashMap<String, String>();
                    prop.put("spm", "a2o0j.13802109.Button.check");
                    prop.put("ScreenStatus", "0");

                    UTAnalyUtils.utbcContronl(agree ? "privacypolicy_checkyes" : "privacypolicy_checkno", prop);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.qrView = (CustomNQRView) findViewById(R.id.nqrview);
        tvAgreementLink = (TextView) findViewById(R.id.agreement2);
        tvAgreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreementLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> prop = new HashMap<String, String>();
                prop.put("spm", "a2o0j.13802109.Button.privacypolicy");
                prop.put("ScreenStatus", "0");
                UTAnalyUtils.utbcContronl("Button_privacypolicy", prop);
                // Flagged before opening the page, so setGotoAgreement can later send focus back
                // to this link.
                isGotoAgreement = true;
                GarvoTraSDKInnerUri.parse(context, "zalririaSDK://privacyAgreement");
            }
        });
        tvAgreementLink.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tvAgreementLink.setTextColor(hasFocus ? 0xffffd4a1 : 0xffaaaaaa);
            }
        });
    }

    public void setTitle() {
        setTitle("");
    }

    /**
     * An explicit image URL wins. With an empty or null URL it falls back to
     * BaseConstant.KEY_AGREEMENT_BACKGROUND, and does nothing if both are empty or customBg is
     * missing.
     */
    public void setTitle(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl) && customBg != null) {
            MImageLoader.getInstance().displayImage(getContext(), imageUrl, customBg);
        } else if (!TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_BACKGROUND) && customBg != null) {
            MImageLoader.getInstance().displayImage(getContext(), BaseConstant.KEY_AGREEMENT_BACKGROUND, customBg);
        }
    }

    /**
     * Empty or null input leaves the layout untouched.
     */
    public void setLoginTip(String loginTipStr) {
        if (TextUtils.isEmpty(loginTipStr)) {
            return;
        }
        try {
            // The QR frame's top margin is changed before the JSON is parsed, so it is kept even
            // when parsing fails.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flQrcodeView.getLayoutParams();
            layoutParams.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_240);
            JSONObject loginTipObj = new JSONObject(loginTipStr);
            // optString yields an empty string when bgColor is absent; Color.parseColor then
            // throws, and the inner catch keeps the background as it was.
            String bgColor = loginTipObj.optString("bgColor");
            try {
                rlLayout.setBackgroundColor(Color.parseColor(bgColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshCodeBitmap(final Bitmap codeBitmap) {
        // The QR image is rebuilt off the main thread and set in onResult. Nothing happens if the
        // view was not found.
        if (imgQrCode != null) {
            AsyncViewUtil.get().runAsync(new AsyncCallback<Bitmap>() {
                @Override
                public Bitmap onBackground() {
                    // The centre logo is decoded and scaled to 64dp square, then embedded in a
                    // 360dp square code built from codeBitmap.
                    final Bitmap centerBitmaps = BitmapFactory.decodeResource(getResources(), R.drawable.tvcommon_iv_qr_small_new);
                    int width = getResources().getDimensionPixelSize(R.dimen.values_dp_360);
                    int height = width;
                    int qr_small_size = getResources().getDimensionPixelSize(R.dimen.values_dp_64);
                    Bitmap mcode = QRCodeManager.create2DCode(codeBitmap, width, height, Bitmap
                            .createScaledBitmap(centerBitmaps, qr_small_size, qr_small_size, true));
                    return mcode;
                }

                @Override
                public void onResult(Bitmap mcode) {
                    imgQrCode.setImageBitmap(mcode);
                }
            });
        }
    }

    @Override
    public void onScanSuccess() {
        // After a scan the QR code is removed from layout, and the overlay shows the success image
        // in its place.
        if (imgQrCode != null && imgQrCode.getVisibility() == View.VISIBLE) {
            imgQrCode.setVisibility(View.GONE);
        }

        // The overlay is only switched when hidden, so an overlay that is already visible, such as
        // the agreement mask, is left as it is.
        if (imgQrScanSuccess != null && (imgQrScanSuccess.getVisibility() == View.GONE || imgQrScanSuccess.getVisibility() == View.INVISIBLE)) {
            imgQrScanSuccess.setVisibility(View.VISIBLE);
            imgQrScanSuccess.setImageResource(R.drawable.tvcommon_iv_scan_code_success);
        }
    }

    @Override
    public void onLoginOverTime() {
        // The overlay is cleared only if the user has agreed, so the agreement mask stays over the
        // code otherwise.
        if (agree && imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == View.VISIBLE) {
            imgQrScanSuccess.setVisibility(View.GONE);
        }
        // The QR code returns only if it was hidden by a scan and no user is logged in yet.
        if (imgQrCode != null && imgQrCode.getVisibility() == View.GONE && !UserManager.isLogin()) {
            imgQrCode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginSuccess(Session mSession) {
        // Base handling runs first; if no request delegate is configured, the agreement version is
        // neither stored nor reported.
        super.onLoginSuccess(mSession);
        RequestDelegate requestDelegate = SdkDelegateConfig.getRequestDelegate();
        if (requestDelegate == null) {
            return;
        }
        // The version is written locally only when non-empty, but the save request below is sent
        // with it either way.
        if (!TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_VERSION)) {
            SharePreferences.put(context, "local_priv_version", BaseConstant.KEY_AGREEMENT_VERSION);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", BaseConstant.KEY_AGREEMENT_VERSION);
        requestDelegate.mtopRequest("mtop.taobao.garvotra.userAgreement.saveRecord", "1.0", params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int requestId, String data) {
                TextUtils.isEmpty(data);
            }

            @Override
            public void onError(int requestId, String errCode, String errMsg) {
            }
        });
    }

    /**
     * Every visibility change reapplies the mask while agree is false, even when hiding the panel.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (!agree) {
            imgQrScanSuccess.setImageResource(R.drawable.tvcommon_iv_logo_agree_mask);
            imgQrScanSuccess.setVisibility(View.VISIBLE);
        }
        if (visibility == View.VISIBLE) {
            // Showing the panel disables focus on the row for 500ms, then gives it to the
            // checkbox.
            blockFocus(500);
        }
    }

    /**
     * Both focusable views are turned off at once, so nothing in the row can take focus until the
     * posted runnable turns them back on.
     */
    private void blockFocus(int delayMills) {
        agreementBtn.setFocusable(false);
        tvAgreementLink.setFocusable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips restoring focus when the view no longer has a context.
                if (getContext() == null) {
                    return;
                }
                agreementBtn.setFocusable(true);
                tvAgreementLink.setFocusable(true);
                // The checkbox, not the link, gets focus when the block ends.
                agreementBtn.requestFocus();
            }
        }, delayMills);
    }

    public void setGotoAgreement(boolean gotoAgreement) {
        // Reads the value from before this call. If the agreement page was opened, focus goes back
        // to the link on the next message loop pass, after any pending focus changes.
        if (isGotoAgreement) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() == null) {
                        return;
                    }
                    agreementBtn.setFocusable(true);
                    tvAgreementLink.setFocusable(true);
                    tvAgreementLink.requestFocus();
                }
            }, 0);
        }
        // Stored after the check, so passing false ends restoration until the link is clicked
        // again.
        isGotoAgreement = gotoAgreement;
    }

    public boolean isGotoAgreement() {
        return isGotoAgreement;
    }
}
