// Stand-in for openbeans' Introspector (java.beans for Android; not served here): finds a class's
// properties from its public no-argument getX()/isX() methods, "class" included, as java.beans does.
package com.googlecode.openbeans;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

public class Introspector {

    public static BeanInfo getBeanInfo(Class<?> beanClass) {
        final Map<String, PropertyDescriptor> found = new TreeMap<String, PropertyDescriptor>();
        for (Method m : beanClass.getMethods()) {
            if (m.getParameterTypes().length != 0 || m.getReturnType() == void.class) continue;
            String n = m.getName();
            int skip = n.startsWith("get") ? 3 : n.startsWith("is") && m.getReturnType() == boolean.class ? 2 : 0;
            if (skip == 0 || n.length() == skip) continue;
            String prop = decapitalize(n.substring(skip));
            if (!found.containsKey(prop)) found.put(prop, new PropertyDescriptor(prop, m));
        }
        return new BeanInfo() {
            @Override
            public PropertyDescriptor[] getPropertyDescriptors() {
                return found.values().toArray(new PropertyDescriptor[0]);
            }
        };
    }

    /** As java.beans: "FooBar" -> "fooBar", "URL" stays "URL". */
    private static String decapitalize(String name) {
        if (name.length() > 1 && Character.isUpperCase(name.charAt(1)) && Character.isUpperCase(name.charAt(0))) return name;
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
