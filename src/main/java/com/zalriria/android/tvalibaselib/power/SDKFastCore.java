/*
 * Flips internal switches of the Baichuan trade SDK by reflection at startup, all gated by the
 * OPEN flag. Every failure is caught and printed, so inject never throws to its caller. In debug
 * mode it also turns on SDK logging and sets a static flag in a security framework class.
 */
package com.zalriria.android.tvalibaselib.power;

import android.content.Context;
import android.util.Log;

import com.alibaba.alibclinkpartner.smartlink.config.ALSLContext;
import com.alibaba.alibclinkpartner.smartlink.util.ALSLLogUtil;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;

import java.lang.reflect.Field;

/**
 * 阿里百川SDK启动项优化
 */
public class SDKFastCore {
    /**
     * Master switch. When false, inject returns before changing any state, including
     * openAsyncCookieInit.
     */
    public static boolean OPEN = true;
    /**
     * Set to true before the reflection runs, so it stays true even when the reflective writes
     * below fail.
     */
    public static boolean openAsyncCookieInit = false;
    public static void inject(Context context, boolean isDebug) {
        try {
            if (!OPEN) {
                return;
            }
            openAsyncCookieInit = true;
            Class<?> controller = Class.forName("com.alibaba.baichuan.trade.biz.core.config.AlibcConfigService");
            // Field.set(null, ...) only works on a static field. A missing or non-static field
            // lands in the outer catch, which skips the ALSLContext and debug steps.
            Field tBaseCookieController = controller.getDeclaredField("c");
            tBaseCookieController.setAccessible(true);
            tBaseCookieController.set(null,true);
            ALSLContext.instance().setInit(true);
            if (isDebug) {
                ALSLLogUtil.isLog = true;
                AlibcTradeCommon.turnOnDebug();

                try {
                    // Has its own try, so a failure here still lets the success log run.
                    Class<?> clz = Class.forName("com.alibaba.wireless.security.framework.utils.\u0430");
                    Field field = clz.getDeclaredField("\u0431");
                    field.setAccessible(true);
                    field.set(null, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached only when every step in the outer try succeeded, apart from the inner debug
            // block.
            Log.i("SDKFastCore","inject success");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
