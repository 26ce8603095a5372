// Stand-in for openbeans' PropertyDescriptor (java.beans for Android; not served here): a property's name
// and its getter.
package com.googlecode.openbeans;

import java.lang.reflect.Method;

public class PropertyDescriptor {

    private final String name;
    private final Method readMethod;

    PropertyDescriptor(String name, Method readMethod) {
        this.name = name;
        this.readMethod = readMethod;
    }

    public String getName() {
        return name;
    }

    public Method getReadMethod() {
        return readMethod;
    }
}
