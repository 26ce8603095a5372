// Stand-in for the member SDK's ReflectionUtils (outside code that no registry may serve here): calls a
// method by class name, method name and parameter type names.
package com.ali.auth.third.core.util;

import java.lang.reflect.Method;

public class ReflectionUtils {

    public static Object invoke(String className, String methodName, String[] parameterTypes, Object receiver, Object[] args) {
        try {
            Class<?>[] types = new Class<?>[parameterTypes == null ? 0 : parameterTypes.length];
            for (int i = 0; i < types.length; i++) types[i] = Class.forName(parameterTypes[i]);
            Method m = Class.forName(className).getMethod(methodName, types);
            return m.invoke(receiver, args == null ? new Object[0] : args);
        } catch (Exception e) {
            return null;
        }
    }
}
