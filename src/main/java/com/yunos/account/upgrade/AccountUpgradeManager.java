/*
 * Runs an account-upgrade flow through TYIDManager.yunosCommonApi. checkIsUpgrade and
 * startAccountUpgrade send the package's version info and report the code and raw data to a
 * QRCodeLoginCallback. When the upgrade call succeeds, a follow-up request for the upgrade result
 * is submitted to the shared thread pool and reports to the same callback. If no TYIDManager can
 * be obtained, each path reports code 501 with null data.
 */
package com.yunos.account.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.aliyun.ams.qrcode.LogUtils;
import com.aliyun.ams.qrcode.QrcodeGetLoginStatusTask;
import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory;
import com.yunos.account.login.QRCodeLoginCallback;
import com.yunos.account.tyid.ResultConstant;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUpgradeManager {

    private static final String TAG = AccountUpgradeManager.class.getSimpleName();
    private Context mContext;
    private String mPackageName;
    private ThreadPoolExecutor mExecutor;
    /**
     * Replaces YUNOS_SUCCESS in the upgrade callback, so callers can tell an accepted upgrade
     * request apart from other 200 results.
     */
    public static final int ACCOUNT_TAO_UPGRADE_YK = 1001;
    public AccountUpgradeManager(Context con,String packageName) {
        mContext = con;
        mPackageName = packageName;
        mExecutor = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();
    }

    /**
     * The callback receives the bundle's code and "yunos_raw_data". It receives YUNOS_FAIL with
     * null data when the bundle is null or getResult throws, and 501 when no manager is available.
     */
    public void checkIsUpgrade(final QRCodeLoginCallback qrCodeResult) {
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("api", "yunosTaobaoIsUpgrade");
        // getApiParams builds a new object on every call, so the logged value and the sent value
        // come from separate lookups.
        LogUtils.Logger.debug(TAG, "checkIsUpgrade is " + getApiParams().toString());
        apiParams.put("systemInfo", getApiParams().toString());
        TYIDManager tyidManager = getTyidManager();
        if (tyidManager != null) {
            tyidManager.yunosCommonApi(new TYIDManagerCallback<Bundle>() {

                private String resultInfo = null;

                @Override
                public void run(TYIDManagerFuture<Bundle> futureData) {
                    // This default survives when the bundle is null or getResult throws. A bundle
                    // without "code" gives 0, because Bundle.getInt defaults to 0.
                    int code = ResultConstant.YUNOS_FAIL;
                    try {
                        Bundle bundle = futureData.getResult();
                        if (bundle != null) {
                            code = bundle.getInt("code");
                            resultInfo = bundle.getString("yunos_raw_data");
                        }
                    } catch (TYIDException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    qrCodeResult.onQRCodeLoginResult(code, resultInfo);
                }
            }, apiParams, "yunosTaobaoIsUpgrade", null);

        } else {
            qrCodeResult.onQRCodeLoginResult(501,null);
        }

    }

    /**
     * On code 200 the callback can fire twice: first right away with ACCOUNT_TAO_UPGRADE_YK, then
     * again from the result task started by getUpgradeResult.
     */
    public void startAccountUpgrade(final QRCodeLoginCallback qrCodeResult) {
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("api", "yunosTboUpdateYk");
        apiParams.put("systemInfo", getApiParams().toString());
        TYIDManager tyidManager = getTyidManager();
        if (tyidManager != null) {
            tyidManager.yunosCommonApi(new TYIDManagerCallback<Bundle>() {

                private String resultInfo = null;

                @Override
                public void run(TYIDManagerFuture<Bundle> futureData) {
                    int code = ResultConstant.YUNOS_FAIL;
                    try {
                        Bundle bundle = futureData.getResult();
                        if (bundle != null) {
                            code = bundle.getInt("code");
                            resultInfo = bundle.getString("yunos_raw_data");
                            LogUtils.Logger.debug(TAG, "startAccountUpgrade code is " + code);
                            if(code == ResultConstant.YUNOS_SUCCESS){
                                code = ACCOUNT_TAO_UPGRADE_YK;
                                // The result query is submitted before the immediate callback
                                // below, so the two results may arrive in either order.
                                getUpgradeResult(qrCodeResult);
                            }
                        }
                    } catch (TYIDException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    qrCodeResult.onQRCodeLoginResult(code, resultInfo);
                }
            }, apiParams, "yunosTboUpdateYk", null);

        } else {
            qrCodeResult.onQRCodeLoginResult(501,null);
        }

    }

    /**
     * Queries "yunosGetUpgradeResult" with no callback and reads the future directly inside a task
     * on the shared executor. Here resultInfo comes from "data" and defaults to "false" rather
     * than null. A null future still reports YUNOS_FAIL with "false".
     */
    private void getUpgradeResult(final QRCodeLoginCallback qrCodeResult) {
        mExecutor.submit(new QrcodeGetLoginStatusTask() {
            @Override
            public void doWork() {
                String resultInfo = "false";
                int code = ResultConstant.YUNOS_FAIL;
                HashMap<String, String> apiParams = new HashMap<String, String>();
                apiParams.put("api", "yunosGetUpgradeResult");
                TYIDManager tyidManager = AccountUpgradeManager.this.getTyidManager();
                TYIDManagerFuture<Bundle> futureBundle = null;
                if (tyidManager != null) {
                    futureBundle = tyidManager.yunosCommonApi(null, apiParams,
                            "yunosGetUpgradeResult", null);
                    if (futureBundle != null) {
                        try {
                            Bundle resultB = futureBundle.getResult();
                            if (resultB != null) {
                                code = resultB.getInt("code");
                                resultInfo = resultB.getString("data");
                                LogUtils.Logger.debug(TAG, "getUpgradeResult code is " + code + ",resultInfo is " + resultInfo);
                            }
                        } catch (TYIDException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    qrCodeResult.onQRCodeLoginResult(code, resultInfo);
                } else {
                    qrCodeResult.onQRCodeLoginResult(501,null);
                }

            }
        });
    }

    /**
     * Returns {"versionCode", "packageName"} for mPackageName. If the package is not found, the
     * object stays empty and is sent as "{}".
     */
    private JSONObject getApiParams() {
        String versionCode;
        JSONObject jsonObject = new JSONObject();
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mPackageName, 16384);
            versionCode = String.valueOf(pinfo.versionCode);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("packageName", mPackageName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns null when TYIDManager.get throws, which the callers turn into code 501.
     */
    private TYIDManager getTyidManager() {
        TYIDManager tyidManager = null;
        try {
            tyidManager = TYIDManager.get(mContext);
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        return tyidManager;
    }
}
