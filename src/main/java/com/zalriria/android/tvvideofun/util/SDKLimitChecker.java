package com.zalriria.android.tvvideofun.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvvideokit.market.LimitChecker;

/**
 * 资源访问控制器
 * 实现 LimitChecker 接口，按 Context 类名判断运行环境
 */
public class SDKLimitChecker implements LimitChecker {

    /**
     * 判断指定类名是否与当前 Context 处于同一环境
     * @param clazz 用于环境标识的类名
     * @param context Activity 或 Application 实例
     * @return true 表示处于同一环境
     */
    @Override
    public boolean isSameEnv(String clazz, Context context) {
        if (context == null) {
            return false;
        }

        // Application 通过 BaseContext 获取真实载体
        if (context instanceof Application) {
            // For an Application the class of its base context is compared, not the Application
            // subclass itself.
            String baseContextClass = ((Application) context).getBaseContext()
                    .getClass().getName();
            return TextUtils.equals(clazz, baseContextClass);
        }

        // 其他 Context 直接比对类名
        return TextUtils.equals(clazz, context.getClass().getName());
    }

    /**
     * 首店访问校验
     * @return 始终允许
     */
    @Override
    public boolean checkFirstShopAccess() {
        // Access is always granted and release does nothing, so this checker applies no first-shop
        // limit.
        return true;
    }

    /**
     * 首店访问释放，无操作
     */
    @Override
    public void releaseFirstShopAccess() {
    }
}
