package com.yunos.tv.dmode.app.widget.utils;

import java.lang.reflect.Method;

/**
 * Calls methods by name.
 */
public class ReflectUtils {

	/**
	 * Calls the class's public static method of that name whose parameter count matches the
	 * arguments; what it returns, or null when there is none or it fails.
	 */
	public static Object invokeStaticMethod(String className, String methodName, Object[] args) {
		try {
			for (Method m : Class.forName(className).getMethods()) {
				if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length
						&& java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
					return m.invoke(null, args);
				}
			}
		} catch (Exception e) {
			// no such class or the call failed
		}
		return null;
	}
}
