/*
 * Shows a login QR code with an embedded logo in this ImageView and handles the status codes
 * reported by YoukuQrcodeLoginManager. The constructors size the code and create the manager.
 * onStart requests a code only when AccountUtils.checkYoukuLogin reports no login, and
 * onStart(true) skips that check. Each result is posted onto the hosting Activity's UI thread,
 * where processQRCodeResult draws the code, shows toasts, updates tracking counters and forwards
 * selected statuses to YoukuCallbacks. No scan flag is kept, so every unlisted status toasts
 * immediately.
 */
package com.yunos.account.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aliyun.ams.qrcode.YoukuQRCodeLoginStatus;
import com.aliyun.ams.qrcode.YoukuQrcodeLoginManager;
import com.yunos.account.R;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.login.QRCodeLoginCallback;
import com.yunos.account.utils.AccountUtils;

/**
 * Function : 展示优酷登录二维码. <p/>
 */
public class YoukuQrcodeImage extends ImageView implements QRCodeLoginCallback {
    private static final String TAG = YoukuQrcodeImage.class.getSimpleName();
    public final static int LOGIN_SHOW_BARCODE = 10006;
    /**
     * These two negative codes count as progress rather than failure: they are kept out of failure
     * tracking, -9 increments the scan counter and -2 is ignored.
     */
    private static final int LOGIN_STATUS_UNUNTHORIZED_STATUS = -2;
    private static final int LOGIN_STATUS_MOBILE_SCAN_STATUS = -9;

    private YoukuCallbacks mCallbacks;
    private YoukuQrcodeLoginManager mQrCodeLoginMgr = null;
    private int mWidth;

    /**
     * @param context 上下文
     * @param attrs   AttributeSet
     */
    public YoukuQrcodeImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Simple constructor to use when creating a YoukuQrcodeImage from code.
     * @param context
     */
    public YoukuQrcodeImage(Context context) {
        this(context, null);
    }

    /**
     * @param context  上下文
     * @param attrs    AttributeSet
     * @param defStyle Style Id
     */
    public YoukuQrcodeImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager reference is dropped on detach. Because init runs only from constructors, a
        // reattached view leaves onStart and onStop as no-ops.
        mQrCodeLoginMgr = null;
    }

    private void init() {
        // mWidth is always 0 during construction, so the dimension resource sets the initial size
        // until setQrcodeViewWidth overrides it.
        if (0 == mWidth) {
            mWidth = (int) getResources().getDimension(R.dimen.slide_qrcode_login_image_size);
        }
        this.setQrcodeViewWidth(mWidth);
        mQrCodeLoginMgr = new YoukuQrcodeLoginManager(getContext());
    }

    /**
     * 设置二维码的宽度
     * @param width 二维码的宽度
     */
    public void setQrcodeViewWidth(int width) {
        mWidth = width;
    }

    /**
     * 启用
     */
    public void onStart() {
        final boolean youkuLoginStatus = AccountUtils.checkYoukuLogin();
        Config.Logger.debug(TAG, "onStart youkuLoginStatus is "+ youkuLoginStatus);
        // Without network, or with an existing login, no code is requested and nothing is shown.
        if (!youkuLoginStatus && mQrCodeLoginMgr != null && PublicLib.isNetworkAvailable(this.getContext())) {
            mQrCodeLoginMgr.qrCodeLoginYouku(YoukuQrcodeImage.this);
        }
    }

    public void onStart(boolean isForceShowQrcode) {
        if(isForceShowQrcode){
            // The forced path still needs the manager and the network, but it requests a code even
            // when a login already exists.
            if (mQrCodeLoginMgr != null && PublicLib.isNetworkAvailable(this.getContext())) {
                mQrCodeLoginMgr.qrCodeLoginYouku(YoukuQrcodeImage.this);
            }
        } else {
            onStart();
        }
    }



    public void onStop() {
        Config.Logger.debug(TAG, "============== onStop ===============");
        if (null != mQrCodeLoginMgr) {
            mQrCodeLoginMgr.clearQrCodeLoginManager();
        }
    }

    @Override
    public void onQRCodeLoginResult(final int status, final String info) {
        Context context = this.getContext();
        // A result arriving while the context is not an Activity is dropped without being
        // processed.
        if (context instanceof Activity) {
            Config.Logger.debug(TAG, "context instanceof Activity is " +context);
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processQRCodeResult(status, info);
                }
            });
        }
    }

    /**
     * onYoukuLoginStatus receives only 200, -2000 and LOGIN_SHOW_BARCODE. setYoukuLoginWay
     * receives "qrcode" before every status.
     */
    public interface YoukuCallbacks {
        /**
         * 登录状态
         * @param status 登录状态
         */
        void onYoukuLoginStatus(int status);

        /**
         * 设置方式
         * @param way 登录方式
         */
        void setYoukuLoginWay(String way);
    }

    /**
     * 设置回调
     * @param callbacks YoukuCallback
     */
    public void setCallbacks(YoukuCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    private void processQRCodeResult(int status, String info) {
        if (null != mCallbacks) {
            mCallbacks.setYoukuLoginWay("qrcode");
        }
        // Engineering builds log every status. Other builds skip logging for 200, so the info that
        // accompanies a success is not written there.
        if(PublicLib.isEngVersion()) {
            Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status + " info = " + info);
        } else {
            if(status != 200) {
                Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status + " info = " + info);
            }
        }
        // Both tracking events fire for every status outside these four. Examples are -1, 500 and
        // -2000, which are also forwarded to the callbacks.
        if (status != LOGIN_SHOW_BARCODE &&
            status != 200 &&
            status != LOGIN_STATUS_MOBILE_SCAN_STATUS &&
            status != LOGIN_STATUS_UNUNTHORIZED_STATUS) {

            UserTrackManager.customEventLoginResult(false, "qrcode", "youku", status);
            UserTrackManager.customEventLoginError(status, info);
        }
        switch (status) {
            case 200:
                // Each 200 report adds one, so duplicate success reports are counted twice.
                UserTrackManager.qrcode_yk_succ++;
                if (null != mCallbacks)
                    mCallbacks.onYoukuLoginStatus(status);
                break;
            case -2000:
                if (null != mCallbacks) {
                    mCallbacks.onYoukuLoginStatus(status);
                }
                break;
            case -1:
                // Text supplied with the status is preferred. If it is empty, the
                // LOGIN_CODE_INVALID_STATUS message from the library enum is shown.
                if (!TextUtils.isEmpty(info)) {
                    PublicLib.showToast(getContext(), info);
                } else {
                    PublicLib.showToast(getContext(), YoukuQRCodeLoginStatus.LOGIN_CODE_INVALID_STATUS.getMessage());
                }
                break;
            case 500:
                Config.Logger.debug(TAG, "Youku onQRCodeLoginResult status = " + status + " info = " + info);
                break;
            case -2001:
                PublicLib.showToast(getContext(), getContext().getResources().getString(R.string.account_qrcode_invalid));
                break;
            case -102:
                PublicLib.showToast(getContext(), getResources().getString(R.string.account_server_error));
                break;
            case 501:
                PublicLib.showTyidIsNotExistToast(getContext());
                break;
            case -1000:
                PublicLib.showToast(getContext(), getResources().getString(R.string.account_login_certificate_failed));
                break;
            case -1001:
                PublicLib.showToast(getContext(), getResources().getString(R.string.account_login_certificate_failed_time));
                break;
            case -101:
                if (PublicLib.isNetworkAvailable(this.getContext())) {
                    PublicLib.showToast(getContext(), this.getResources().getString(R.string.msg_timeout));
                }
                break;
            case LOGIN_SHOW_BARCODE:
                updateQrcode(info);
                if (null != mCallbacks) {
                    mCallbacks.onYoukuLoginStatus(status);
                }
                break;
            case LOGIN_STATUS_MOBILE_SCAN_STATUS:
                // Each -9 report increments the counter with no deduplication, so repeated scan
                // reports are counted repeatedly.
                UserTrackManager.submit_qrcode_yk_times++;
                break;
            case LOGIN_STATUS_UNUNTHORIZED_STATUS:
                break;
            default:
                // An unlisted status, such as 42, shows its info text, or msg_unknown_error when
                // info is empty.
                if (!TextUtils.isEmpty(info)) {
                    PublicLib.showToast(getContext(), info);
                } else {
                    PublicLib.showToast(getContext(), getResources().getString(R.string.msg_unknown_error));
                }
                break;
        }
    }

    /**
     * 刷新二维码
     * @param owk 二维码内容
     */
    public void updateQrcode(String owk) {
        //get logo image
        Bitmap logoImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_qrcode_youku);
        // The logo bitmap is decoded from resources on every refresh and passed with owk and
        // mWidth to PublicLib.showYoukuRand to draw into this view.
        PublicLib.showYoukuRand(owk, YoukuQrcodeImage.this, mWidth, logoImage);
    }
}
