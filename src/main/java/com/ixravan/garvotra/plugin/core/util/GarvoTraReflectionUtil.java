package com.ixravan.garvotra.plugin.core.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class GarvoTraReflectionUtil {
    private static final String TAG = "GarvoTraReflectionUtil";

    /**
     * Class.forName cannot resolve primitive type names, so they are looked up here first.
     */
    private static final Map<String, Class<?>> PRIMITIVE_CLASSES = new HashMap<String, Class<?>>();

    static {
        PRIMITIVE_CLASSES.put("byte", byte.class);
        PRIMITIVE_CLASSES.put("short", short.class);
        PRIMITIVE_CLASSES.put("int", int.class);
        PRIMITIVE_CLASSES.put("long", long.class);
        PRIMITIVE_CLASSES.put("double", double.class);
        PRIMITIVE_CLASSES.put("float", float.class);
        PRIMITIVE_CLASSES.put("char", char.class);
        PRIMITIVE_CLASSES.put("boolean", boolean.class);
    }

    /**
     * Calls a public no-argument method. Pass a null obj for a static method.
     */
    public static Object invoke(ClassLoader classLoader, String className, String methodName, Object obj){
        return invoke(classLoader,className,methodName,null,obj,null);
    }

    /**
     * method invoke.
     *
     * @param classLoader The ClassLoader to load class.
     * @param className The class name.
     * @param methodName The method name.
     * @param parameterTypes The parameter types.
     * @param obj The object.
     * @param args The arguments.
     * @return The result of method invoke.
     */
    public static Object invoke(ClassLoader classLoader, String className, String methodName,
                                String[] parameterTypes, Object obj, Object[] args){
        Class<?> clazz;
        Object result = null;
        try {
            clazz = classLoader.loadClass(className);
            Method method = null;
            // getMethod finds only public methods, including inherited ones. setAccessible lets a
            // public method declared in a non-public class still be invoked.
            if (parameterTypes == null || parameterTypes.length == 0) {
                method = clazz.getMethod(methodName);
            } else {
                Class<?>[] types = toClasses(parameterTypes);
                method = clazz.getMethod(methodName, types);
            }
            method.setAccessible(true);
            result = method.invoke(obj, args);
        } catch (Exception e) {
            // Every reflective failure is rethrown unchecked, including an exception thrown by the
            // target, which arrives wrapped in InvocationTargetException.
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Create a new instance of a class.
     *
     * @param clazz The class.
     * @param parameterTypes The parameter types.
     * @param args The arguments.
     * @return The instance.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<T> clazz, Class<?>[] parameterTypes,
                                    Object[] args){
        T instance = null;
        try {
            // A null or empty parameterTypes uses the public no-argument constructor, and args is
            // ignored.
            if (parameterTypes == null || parameterTypes.length == 0) {
                instance = clazz.newInstance();
            } else {
                instance = clazz.getConstructor(parameterTypes).newInstance(args);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return instance;
    }

    /**
     * Create a new instance of a class, the class will be loaded by the same class loader of current
     * class.
     *
     * @param className The class name.
     * @param parameterTypes The parameter types.
     * @param args The arguments.
     * @return The instance.
     */
    @SuppressWarnings("unchecked")
    public static Object newInstance(String className, String[] parameterTypes, Object[] args){
        Object instance = null;
        try {
            // Class.forName resolves through this class's own loader, so a class only a plugin
            // loader can see fails here.
            Class<?> clazz = Class.forName(className);
            instance = newInstance(clazz, toClasses(parameterTypes), args);
        } catch (RuntimeException e) {
          throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return instance;
    }

    /**
     * Convert type names to classes.
     *
     * @param typeNames The type names.
     * @return The classes.
     */
    public static Class<?>[] toClasses(String[] typeNames) throws Exception {
        // A null input gives null, which newInstance then treats as the no-argument case.
        if (typeNames == null) {
            return null;
        }
        Class<?>[] classes = new Class[typeNames.length];
        for (int i = 0, len = typeNames.length; i < len; ++i) {
            String typeName = typeNames[i];
            // The longest primitive name, "boolean", has 7 characters, so longer names skip the
            // map. For example, "int" gives int.class and "java.lang.String" goes to
            // Class.forName. A null entry throws here.
            if (typeName.length() < 8) {
                classes[i] = PRIMITIVE_CLASSES.get(typeName);
            }
            if (classes[i] == null) {
                classes[i] = Class.forName(typeName);
            }
        }
        return classes;
    }

    /**
     * Returns null instead of throwing on any Throwable, including linkage errors.
     */
    public static Class<?> loadClassQuietly(String className) {
        Class<?> clazz = null;
        try {
           clazz = Class.forName(className);
        } catch (Throwable throwable) {
           //ignore
        }
        return clazz;
    }

    /**
     * Same as loadClassQuietly, but resolves through the given loader.
     */
    public static Class<?> loadClass(ClassLoader classLoader, String className) {
        Class<?> clazz = null;
        try {
           clazz = classLoader.loadClass(className);
        } catch (Throwable throwable) {
           //ignore
        }
        return clazz;
    }

}
