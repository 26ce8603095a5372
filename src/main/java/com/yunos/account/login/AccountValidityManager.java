/*
 * Runs two background checks on the device account, each submitted to the shared default thread
 * pool as a QrcodeGetLoginStatusTask. Each check builds a one-entry parameter map naming the API,
 * calls TYIDManager.yunosCommonApi, and reads the integer "code" from the result bundle inside the
 * callback's run method. The caller's QRCodeLoginCallback hears about one specific code per check,
 * always with the message "password is invalid". Other codes are only logged at debug level, and
 * exceptions are only printed. The Future of each submission is kept in a field so
 * clearAccountValidityTask can cancel it, and a later call to the same check replaces the stored
 * Future.
 */
package com.yunos.account.login;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.ams.qrcode.LogUtils;
import com.aliyun.ams.qrcode.QrcodeGetLoginStatusTask;
import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class AccountValidityManager {
    private final static String TAG = AccountValidityManager.class.getSimpleName();
    /**
     * Application context, taken in the constructor so that it outlives any Activity passed in;
     * both tasks use it to obtain TYIDManager.
     */
    private Context mContext = null;
    private ThreadPoolExecutor mExecutor;
    /**
     * Future from the latest checkTaobaoAccount call, or null before the first call; each call
     * overwrites it, so only the most recent check can be cancelled.
     */
    private Future<String> mCheckTaobaoFuture = null;
    private Future<String> mCheckYoukuFuture = null;
    public AccountValidityManager(Context context){
        mContext = context.getApplicationContext();
        // Shared pool from the factory; if it is null, both check methods return without doing
        // anything and without calling back.
        mExecutor = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();
    }
    /**
     * Cancels, with interruption, whichever of the two checks has been started; the fields are not
     * cleared, and calling cancel again on a finished Future has no effect, so repeated calls are
     * harmless.
     */
    public void clearAccountValidityTask(){
        if(mCheckTaobaoFuture!=null){
            mCheckTaobaoFuture.cancel(true);
        }
        if(mCheckYoukuFuture!=null){
            mCheckYoukuFuture.cancel(true);
        }
    }
    /**
     * The callback parameter is invoked without a null check, so it must be non-null whenever code
     * 75001 comes back.
     */
    public void checkTaobaoAccount(final QRCodeLoginCallback callback){
        if(mExecutor != null) {
            mCheckTaobaoFuture = mExecutor.submit(new QrcodeGetLoginStatusTask() {
                @Override
                public void doWork() {
                    HashMap<String, String> apiParams = new HashMap<String, String>();
                    // The "api" entry carries the same name that is also passed as the third
                    // argument of yunosCommonApi below.
                    apiParams.put("api", "yunosCheckAccessToken");
                    try {
                        // If TYIDManager.get throws a TYIDException, this check ends with only a
                        // stack trace and the caller gets no callback.
                        TYIDManager mgr = TYIDManager.get(mContext);
                        if (mgr != null) {
                            mgr.yunosCommonApi(new TYIDManagerCallback<Bundle>() {
                                @Override
                                public void run(TYIDManagerFuture<Bundle> yfuture) {
                                    if (yfuture != null) {
                                        Bundle bundle;
                                        try {
                                            bundle = yfuture.getResult();
                                            if (bundle != null) {
                                                // Bundle.getInt returns 0 when "code" is missing; 0
                                                // matches no case below and is only logged.
                                                int retCode = bundle.getInt("code");
                                                LogUtils.Logger.debug(TAG, "checkTaobaoAccount retCode is " + retCode);
                                                // Only 75001 reaches the caller; success and every
                                                // other code produce no callback at all.
                                                if (retCode == 75001) {
                                                    callback.onQRCodeLoginResult(retCode, "password is invalid");
                                                }
                                            }
                                        } catch (TYIDException e) {
                                            // A failed result is printed and swallowed, so the
                                            // caller cannot tell a failed check from a passed one.
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, apiParams, "yunosCheckAccessToken", null);
                        }
                    } catch (TYIDException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Same flow as checkTaobaoAccount, but with the API yunosVertifyYktk and reporting only code
     * 3000; its Future is stored separately, so both checks can run together and be cancelled
     * independently.
     */
    public void checkYoukuAccount(final QRCodeLoginCallback callback){
        if(mExecutor != null) {
            mCheckYoukuFuture = mExecutor.submit(new QrcodeGetLoginStatusTask() {
                @Override
                public void doWork() {
                    HashMap<String, String> apiParams = new HashMap<String, String>();
                    apiParams.put("api", "yunosVertifyYktk");
                    try {
                        TYIDManager mgr = TYIDManager.get(mContext);
                        if (mgr != null) {
                            mgr.yunosCommonApi(new TYIDManagerCallback<Bundle>() {
                                @Override
                                public void run(TYIDManagerFuture<Bundle> yfuture) {
                                    if (yfuture != null) {
                                        Bundle bundle;
                                        try {
                                            bundle = yfuture.getResult();
                                            if (bundle != null) {
                                                int retCode = bundle.getInt("code");
                                                LogUtils.Logger.debug(TAG, "checkYoukuAccount retCode is " + retCode);
                                                // 3000 is the only code forwarded here, with the
                                                // same message text the other check uses.
                                                if (retCode == 3000) {
                                                    callback.onQRCodeLoginResult(retCode, "password is invalid");
                                                }
                                            }
                                        } catch (TYIDException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, apiParams, "yunosVertifyYktk", null);
                        }
                    } catch (TYIDException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
