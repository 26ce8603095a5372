/*
 * Counts key presses per activity. Each activity window callback is wrapped in a dynamic proxy
 * that forwards every call to the original callback, but first passes single-argument
 * dispatchKeyEvent calls to the page tracker under the activity's context name. Originals are kept
 * per activity so unHook can put them back. Hooking is skipped when the window has no callback or
 * already holds this proxy.
 */
package com.zalriria.android.tvmeson.apm;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.WeakHashMap;

public class TVAPMKeyEvent {

    /**
     * Weak keys let entries for collected activities drop out without an explicit unhook.
     */
    private final WeakHashMap<Activity, Window.Callback> sOriginalCb = new WeakHashMap<>();

    /**
     * 通过动态代理拦截dispatchKeyEvent事件
     * <p>根据Activity创建代理并使用代理去代替之前的Callback</p>
     */
    public void hookWindowCallback(Activity activity) {
        final Window window = activity.getWindow();
        final Window.Callback originalCb = window.getCallback();

        if (originalCb == null) {
            return;
        }
        // Prevents wrapping twice when hook runs again for the same window.
        if (isOurProxy(originalCb)) {
            return;
        }

        try {
            final String activityTag = TVAPM.getContextName(activity);
            // The proxy class is defined in the class loader of the original callback.
            ClassLoader cl = originalCb.getClass().getClassLoader();
            Window.Callback proxy = (Window.Callback) Proxy.newProxyInstance(
                    cl,
                    new Class[]{Window.Callback.class},
                    new CallbackIH(
                            originalCb,
                            activityTag
                    )
            );
            // The original is stored before the swap so unHook can find it.
            sOriginalCb.put(activity, originalCb);
            window.setCallback(proxy);
        } catch (Throwable ignore) {
        }
    }


    public void unHookWindowCallback(Activity activity) {
        try {
            // Removed first, so the entry goes away even when the window is not restored below.
            final Window.Callback originalCb = sOriginalCb.remove(activity);
            if (originalCb == null) return;
            final Window window = activity.getWindow();
            final Window.Callback current = window.getCallback();
            // Restores only if the window still holds this proxy; a callback installed by someone
            // else since then is left alone.
            if (isOurProxy(current)) {
                window.setCallback(originalCb);
            }
        } catch (Exception ignore) {

        }
    }

    private boolean isOurProxy(Window.Callback cb) {
        if (cb == null) return false;
        if (!Proxy.isProxyClass(cb.getClass())) return false;
        // Identifies the proxy by its handler class, not by reference, so any CallbackIH proxy
        // counts.
        return Proxy.getInvocationHandler(cb) instanceof CallbackIH;
    }

    /**
     * Callback的动态代理，用于分发Callback的KeyEvent分发
     */
    static final class CallbackIH implements InvocationHandler {

        private final Window.Callback original;
        private final String activityTag;

        CallbackIH(Window.Callback original, String activityTag) {
            this.original = original;
            this.activityTag = activityTag;
        }

        /**
         * 为了实现动态代理的目标，作为代理对象的代理类需要实现其所代理对象的接口，也就是Window.Callback接口
         *
         * @param proxy  代理对象
         * @param method 被调用的方法
         * @param args   方法参数
         * @return 方法的执行结果
         * @throws Throwable 抛出异常
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // toString, hashCode and equals are answered by the proxy itself, so the proxy equals
            // only itself and hashes by identity. They are not forwarded.
            final String methodName = method.getName();
            try {
                //toString方法的实现
                if (methodName.equals("toString") && (args == null || args.length == 0)) {
                    return "KeyEventProxy[" + original + "]";
                }
                //hashCode方法的实现
                if (methodName.equals("hashCode") && (args == null || args.length == 0)) {
                    return System.identityHashCode(proxy);
                }
                //equals方法的实现
                if (methodName.equals("equals") && args != null && args.length == 1) {
                    return proxy == args[0];
                }
                try {
                    // Reporting errors are swallowed here so that dispatch to the original
                    // callback always happens.
                    verifyKeyCode(methodName, method, args);
                } catch (Exception ignore) {
                    //ignore
                }
                return method.invoke(original, args);
            } catch (InvocationTargetException e) {
                // Unwraps the original callback's exception so callers see it as if no proxy were
                // there.
                throw e.getTargetException();
            } catch (Throwable e) {
                // Any other failure returns a default value, for example false for
                // dispatchKeyEvent.
                return getDefaultReturn(method.getReturnType());
            }
        }

        private void verifyKeyCode(String methodName, Method method, Object[] args) {
            // Only dispatchKeyEvent with exactly one KeyEvent argument is reported.
            if (!methodName.equals("dispatchKeyEvent")) return;
            if (args == null || args.length != 1) return;
            final Object arg0 = args[0];
            if (!(arg0 instanceof KeyEvent)) return;
            KeyEvent keyEvent = (KeyEvent) arg0;
            TVAPMPager apmPager = TVAPM.getInstance().getApmPager();
            if (apmPager != null) {
                apmPager.onPageKeyDown(activityTag, keyEvent);
            }
        }

        /**
         * 获取返回类型对应的默认返回值
         *
         * @param returnType 返回类型的Class对象
         * @return Object类型的结果，所有类型不是void的方法的默认返回值
         */
        private static Object getDefaultReturn(Class<?> returnType) {
            if (returnType == Void.TYPE) {
                return null;
            }
            if (returnType == Boolean.TYPE) {
                return Boolean.FALSE;
            }
            // Other primitive return types get 0; object types get null.
            if (returnType.isPrimitive()) {
                return 0;
            }
            return null;
        }
    }
}
