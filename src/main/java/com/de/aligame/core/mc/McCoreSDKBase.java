/*
 * Lazily created singleton that performs the same setup sequence with TopServiceAccessorBase and
 * McUserBase. Unlike McCoreSDK, it does not initialize SdkConfigManager or PromotionService. It
 * builds the callback helper before resolving the environment config. destroy shuts down
 * TBSPayUtils and McUserBase and drops the instance.
 */
package com.de.aligame.core.mc;

import android.content.Context;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.api.McConstants;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.mc.user.McUserBase;
import com.de.aligame.core.mc.utils.AppManager;
import com.de.aligame.core.tv.top.TopEvnConfig;
import com.de.aligame.core.tv.top.TopEvnService;
import com.de.aligame.core.tv.top.TopServiceAccessorBase;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.de.aligame.core.tv.utils.ClientInfo;

public class McCoreSDKBase {

    private static McCoreSDKBase mInstance = null;
    private McUserBase.ClientCallbackHelper clientCallback = null;

    private McCoreSDKBase() {
    }

    /**
     * A no-op when nothing has been created. After destroy, a new instance needs init again before
     * use.
     */
    public static void destroy() {
        if (mInstance != null) {
            mInstance.clear();
            mInstance = null;
        }
    }

    public static McCoreSDKBase getInstance() {
        if (mInstance == null) {
            synchronized (McCoreSDKBase.class) {
                if (mInstance == null) {
                    mInstance = new McCoreSDKBase();
                }
            }

        }
        return mInstance;

    }

    /**
     * McConfig values are set first, the environment config feeds the API URL to
     * TopServiceAccessorBase, and the version chosen by isCore is shared by ClientInfo and
     * TBSPayUtils. McUserBase starts last with the stored callback helper.
     */
    public void init(Context context, final String appKey, final String appSecret, final Listeners.IInitListener initlistener,
                     final Listeners.IAuthListener authListener, boolean isCore) {

        McConfig.setGlobalContext(context);

        McConfig.setAppKey(appKey);

        McConfig.setAppSecret(appSecret);

        clientCallback = new McUserBase.ClientCallbackHelper(initlistener,authListener);

        TopEvnConfig envConfig = TopEvnConfig.getEnvConfig(context);

        McConfig.setEnvConfig(envConfig);

        TopEvnService.getInstance().init(appKey,appSecret, envConfig, null);

        TopServiceAccessorBase.getInstance().init(envConfig.getTopApiUrl(), appKey, appSecret);

        String version = McConstants.getVersion(isCore);
        ClientInfo.init(context, appKey, appSecret, version, isCore);

        TBSPayUtils.init(context, appKey, appSecret, version);

        AppManager.getInstance().init(context);

        McUserBase.getInstance().init(context, clientCallback);
    }


    /**
     * One try covers both calls, so a failure in TBSPayUtils.unInit leaves McUserBase initialized,
     * and the exception is only printed.
     */
    private void clear() {
        try {
            TBSPayUtils.unInit();
            McUserBase.getInstance().unInit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
