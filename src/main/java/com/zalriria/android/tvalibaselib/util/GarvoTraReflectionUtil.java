/*
 * Reflection helpers that load classes by name, call methods, build instances and read fields.
 * toClasses turns type names into Class objects: it checks the primitive-name table filled in the
 * static block, then falls back to Class.forName. invoke and both newInstance overloads depend on
 * it. Failures are handled three ways: get prints the error and returns null, loadClassQuietly
 * returns null silently, and invoke and newInstance wrap the cause in RuntimeException.
 */
package com.zalriria.android.tvalibaselib.util;

import com.ali.auth.third.core.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class GarvoTraReflectionUtil {
    private static final Map<String, Class<?>> PRIMITIVE_CLASSES = new HashMap();
    private static final String TAG = ReflectionUtils.class.getSimpleName();

    public GarvoTraReflectionUtil() {
    }

    /**
     * Looks only at fields declared on the object's own runtime class, not inherited ones. A
     * missing field or a null object prints the exception and returns null.
     */
    public static Object get(Object object, String property) {
        try {
            Field field = object.getClass().getDeclaredField(property);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invoke(String className, String methodName, Object instance) {
        return invoke(className, methodName, (String[]) null, instance, (Object[]) null);
    }

    /**
     * getMethod finds only public methods, including inherited ones, and a null instance is used
     * for static methods. A null or empty paramTypes selects the no-argument overload.
     */
    public static Object invoke(String className, String methodName, String[] paramTypes, Object instance, Object[] params) {
        try {
            Class<?> clz = Class.forName(className);
            Method method = null;
            if (paramTypes != null && paramTypes.length != 0) {
                method = clz.getMethod(methodName, toClasses(paramTypes));
            } else {
                method = clz.getMethod(methodName);
            }

            method.setAccessible(true);
            return method.invoke(instance, params);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T newInstance(Class<T> clz, Class<?>[] paramTypes, Object[] params) {
        try {
            return paramTypes != null && paramTypes.length != 0 ? clz.getConstructor(paramTypes).newInstance(params) : clz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null paramTypes becomes a null class array, which the typed overload treats as a call to
     * the no-argument constructor.
     */
    public static Object newInstance(String className, String[] paramTypes, Object[] params) {
        try {
            Class<?> clz = Class.forName(className);
            return newInstance(clz, toClasses(paramTypes), params);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Class<?>[] toClasses(String[] paramTypes) throws Exception {
        if (paramTypes == null) {
            return null;
        } else {
            Class<?>[] classes = new Class[paramTypes.length];
            int totalParamType = paramTypes.length;

            for (int i = 0; i < totalParamType; ++i) {
                String paramType = paramTypes[i];
                // Every name in the primitive table is under eight characters, so longer names
                // skip the lookup. For example, {"int", "java.lang.String"} yields {int.class,
                // String.class}.
                if (paramType.length() < 8) {
                    classes[i] = (Class) PRIMITIVE_CLASSES.get(paramType);
                }

                if (classes[i] == null) {
                    classes[i] = Class.forName(paramType);
                }
            }
            return classes;
        }
    }

    /**
     * Catches Throwable, so linkage and initialisation errors also return null.
     */
    public static Class<?> loadClassQuietly(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable ignored) {
            return null;
        }
    }

    static {
        PRIMITIVE_CLASSES.put("short", Short.TYPE);
        PRIMITIVE_CLASSES.put("int", Integer.TYPE);
        PRIMITIVE_CLASSES.put("long", Long.TYPE);
        PRIMITIVE_CLASSES.put("double", Double.TYPE);
        PRIMITIVE_CLASSES.put("float", Float.TYPE);
        PRIMITIVE_CLASSES.put("char", Character.TYPE);
        PRIMITIVE_CLASSES.put("boolean", Boolean.TYPE);
    }
}
