/*
 * Lazily created singleton that sets up the full SDK. init stores the context, app key and secret
 * in McConfig, resolves the environment config and starts the TOP services, SDK config and
 * promotion service. It then initializes ClientInfo, TBSPayUtils and AppManager, and last the
 * McUser module, which gets a callback helper wrapping the init and auth listeners. destroy shuts
 * down TBSPayUtils and McUser and drops the instance.
 */
package com.de.aligame.core.mc;

import android.content.Context;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.api.McConstants;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.mc.user.McUser;
import com.de.aligame.core.mc.user.McUserBase;
import com.de.aligame.core.mc.utils.AppManager;
import com.de.aligame.core.tv.bz.config.SdkConfigManager;
import com.de.aligame.core.tv.bz.promotion.PromotionService;
import com.de.aligame.core.tv.top.TopEvnConfig;
import com.de.aligame.core.tv.top.TopEvnService;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.de.aligame.core.tv.utils.ClientInfo;

public class McCoreSDK {

    private static McCoreSDK mInstance = null;
    private McUserBase.ClientCallbackHelper clientCallback = null;

    private McCoreSDK() {
    }

    /**
     * Does nothing when no instance exists. After destroy, the next getInstance makes a fresh
     * object whose init must be called again.
     */
    public static void destroy() {
        if (mInstance != null) {
            mInstance.clear();
            mInstance = null;
        }
    }

    public static McCoreSDK getInstance() {
        if (mInstance == null) {
            synchronized (McCoreSDK.class) {
                if (mInstance == null) {
                    mInstance = new McCoreSDK();
                }
            }

        }
        return mInstance;

    }

    /**
     * McConfig is filled before any service starts, and the environment config supplies the API
     * URL given to TopServiceAccessor. The version picked by isCore goes to both ClientInfo and
     * TBSPayUtils so they report the same string. McUser is initialized last, with the callback
     * helper built just before it.
     */
    public void init(Context context, final String appKey, final String appSecret, final Listeners.IInitListener initlistener,
                     final Listeners.IAuthListener authListener, boolean isCore) {
        McConfig.setGlobalContext(context);

        McConfig.setAppKey(appKey);

        McConfig.setAppSecret(appSecret);

        TopEvnConfig envConfig = TopEvnConfig.getEnvConfig(context);

        McConfig.setEnvConfig(envConfig);

        TopEvnService.getInstance().init(appKey,appSecret,envConfig,null);

        TopServiceAccessor.getInstance().init(envConfig.getTopApiUrl(),appKey,appSecret);

        SdkConfigManager.getInstance().init(false);

        PromotionService.getInstance().init();

        String version = McConstants.getVersion(isCore);
        ClientInfo.init(context, appKey, appSecret, version, isCore);

        TBSPayUtils.init(context, appKey, appSecret, version);

        AppManager.getInstance().init(context);

        clientCallback = new McUserBase.ClientCallbackHelper(initlistener,authListener);

        McUser.getInstance().init(context,clientCallback);

    }


    /**
     * Both shutdown calls share one try, so if TBSPayUtils.unInit throws, McUser.unInit is skipped
     * and the exception is only printed.
     */
    private void clear() {
        try {
            TBSPayUtils.unInit();
            McUser.getInstance().unInit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
