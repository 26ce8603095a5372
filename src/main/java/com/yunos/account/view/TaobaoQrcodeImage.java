/*
 * Shows a login QR code in this ImageView and reacts to the status codes that QRCodeLoginManager
 * reports back. The constructors size the code from a dimension resource and create the manager.
 * onStart asks the manager to begin a QR login, and onStop clears it. Each result is passed
 * through onQRCodeLoginResult onto the hosting Activity's UI thread. There processQRCodeResult
 * draws the code, shows toasts, records tracking events and forwards some statuses to the
 * registered TaobaoCallbacks. bMobileScan remembers whether a scan was reported since the last
 * terminal status, so scan counters and fallback error toasts fire at most once per scan.
 */
package com.yunos.account.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.account.AccountApplication;
import com.yunos.account.R;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.login.QRCodeLoginCallback;
import com.yunos.account.login.QRCodeLoginManager;


public class TaobaoQrcodeImage extends ImageView implements QRCodeLoginCallback {
    /**
     * Set only by LOGIN_SCAN_SUCCESS and cleared by success, a new barcode, expiry, cancel and the
     * listed failures. While it is set, an unlisted status produces an error toast and a tracking
     * event. While it is clear, such statuses are ignored.
     */
    private boolean bMobileScan = false;
    public final static int LOGIN_START = 10000;
    public final static int LOGIN_SCAN_SUCCESS = 10001;
    public final static int LOGIN_WITH_ACCOUNT = 1001;
    public final static int LOGIN_USER_CANCEL = 10004;
    public final static int LOGIN_QRCODE_EXPIRED = 10005;
    public final static int LOGIN_SHOW_BARCODE = 10006;
    public final static int LOGIN_SUCCESS = 200;
    public final static int LOGIN_NETWORK_ERROR = 10010;
    private static final String TAG = "TaobaoQrcodeImage";
    private QRCodeLoginManager mQrCodeLoginMgr = null;


    private int mWidth;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached, the manager is gone and onStart and onStop do nothing. init runs only
        // from the constructors, so reattaching does not recreate the manager.
        mQrCodeLoginMgr = null;
    }

    public TaobaoQrcodeImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaobaoQrcodeImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TaobaoQrcodeImage(Context context) {
        this(context, null);
    }

    private void init() {
        // init runs from the constructor, so mWidth is still 0 here and the dimension resource
        // always supplies the first size. A later setQrcodeViewWidth call changes the size used
        // for the next drawn code.
        if (0 == mWidth) {
            mWidth = (int) getResources().getDimension(R.dimen.slide_qrcode_login_image_size);
        }
        this.setQrcodeViewWidth(mWidth);

        mQrCodeLoginMgr = new QRCodeLoginManager(getContext(), null);
    }

    public void setQrcodeViewWidth(int width) {
        mWidth = width;
    }

    public void onStart() {
        TYIDManager tyidServices = AccountApplication.getInstance().getTyidManager();
        if (null == tyidServices) {
            PublicLib.showTyidIsNotExistToast(getContext());
            return;
        }
        int loginState = tyidServices.yunosGetLoginState();

        Config.Logger.debug(TAG, "============== onStart ===============");
        // No code is requested when the reported state already equals LOGIN_SUCCESS (200) or the
        // network is down, and neither case shows any message.
        if (null != mQrCodeLoginMgr && loginState != LOGIN_SUCCESS && PublicLib.isNetworkAvailable(this.getContext())) {
            // Passing this view as the callback routes every manager status into
            // onQRCodeLoginResult.
            mQrCodeLoginMgr.qrCodeLoginHandle(null, TaobaoQrcodeImage.this);
        }
    }

    public void onStop() {
        Config.Logger.debug(TAG, "============== onStop ===============");
        if (null != mQrCodeLoginMgr) {
            mQrCodeLoginMgr.clearQrCodeLoginManager();
        }
    }

    private void updateQrcode(final String info) {
        PublicLib.showRand(info, TaobaoQrcodeImage.this, mWidth);
    }

    @Override
    public void onQRCodeLoginResult(final int status, final String info) {
        Context context = this.getContext();
        // Results are discarded when the view's context is not an Activity, because there is then
        // no runOnUiThread to post to.
        if (context instanceof Activity) {
            Config.Logger.debug(TAG, "context instanceof Activity");
            Activity activity = (Activity) context;
            // Posting keeps the toasts, bitmap updates and bMobileScan changes on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processQRCodeResult(status, info);
                }
            });
        }
    }

    /**
     * onTaobaoLoginStatus receives only LOGIN_SUCCESS and LOGIN_SHOW_BARCODE. setTaobaoLoginWay
     * receives "qrcode" before every status is handled.
     */
    public interface TaobaoCallbacks {
        void onTaobaoLoginStatus(int status);

        void setTaobaoLoginWay(String way);
    }

    private TaobaoCallbacks mCallbacks;

    public void setCallbacks(TaobaoCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    private void processQRCodeResult(int status, String info) {
        if (null != mCallbacks) {
            mCallbacks.setTaobaoLoginWay("qrcode");
        }

        Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status + " info = " + info);
        // Every status other than these four progress or success codes is tracked as a failed
        // login. This includes LOGIN_USER_CANCEL, LOGIN_QRCODE_EXPIRED and 500, so status 10004
        // records a failure.
        if (status != LOGIN_SHOW_BARCODE && status != LOGIN_SUCCESS && status != LOGIN_SCAN_SUCCESS && status != LOGIN_START) {
            UserTrackManager.customEventLoginResult(false, "qrcode", "taobao", status);
        }
        switch (status) {
            case LOGIN_SUCCESS:
                bMobileScan = false;
                if (null != mCallbacks)
                    mCallbacks.onTaobaoLoginStatus(status);
                break;
            case LOGIN_SHOW_BARCODE:
                updateQrcode(info);
                if (null != mCallbacks) mCallbacks.onTaobaoLoginStatus(status);
                bMobileScan = false;
                break;
            // The timeout toast appears only while the network is available, so a timeout with no
            // network stays silent.
            case -101:
                if (PublicLib.isNetworkAvailable(this.getContext())) {
                    PublicLib.showToast(getContext(), this.getResources().getString(R.string.msg_timeout));
                }
                break;
            case -1001:
                PublicLib.showToast(getContext(), this.getResources().getString(R.string.account_login_certificate_failed_time));
                break;
            case -1000:
                PublicLib.showToast(getContext(), this.getResources().getString(R.string.account_login_certificate_failed));
                break;
            case 500:
                Config.Logger.debug(TAG, "Taobao onQRCodeLoginResult status = " + status + " info = " + info);
                break;
            case 501:
                PublicLib.showTyidIsNotExistToast(getContext());
                break;
            case LOGIN_QRCODE_EXPIRED:
                UserTrackManager.customEventLoginError("", status, "二维码过期");
                bMobileScan = false;
                break;
            case 71018:
                PublicLib.toastMessage(getContext(), this.getResources().getString(R.string.msg_active_failed));
                UserTrackManager.customEventLoginError("", status, "账号激活失败");
                bMobileScan = false;
                break;
            case 72007:
                PublicLib.toastMessage(getContext(), this.getResources().getString(R.string.msg_bind_failed));
                UserTrackManager.customEventLoginError("", status, "创建绑定关系失败");
                bMobileScan = false;
                break;
            case LOGIN_SCAN_SUCCESS:
                // The counters rise only on the first scan report: two LOGIN_SCAN_SUCCESS statuses
                // in a row add one to each counter, not two.
                if (!bMobileScan) {
                    UserTrackManager.submit_qrcode_times++;
                    UserTrackManager.submit_qrcode_tb_times++;
                }
                bMobileScan = true;
                break;
            case LOGIN_USER_CANCEL:
                bMobileScan = false;
                break;
            default:
                // After a scan, status -5 shows msg_timeout_rannum and status 7 shows
                // msg_login_failed, and both clear the flag. With no prior scan, nothing happens.
                if (bMobileScan) {
                    if (status < 0) {
                        PublicLib.toastMessage(getContext(), this.getResources().getString(R.string.msg_timeout_rannum));
                        UserTrackManager.customEventLoginError("", status, "网络超时");
                    } else {
                        PublicLib.toastMessage(getContext(), this.getResources().getString(R.string.msg_login_failed));
                        UserTrackManager.customEventLoginError("", status, "未知错误");
                    }
                    bMobileScan = false;
                }
                break;
        }
    }
}
