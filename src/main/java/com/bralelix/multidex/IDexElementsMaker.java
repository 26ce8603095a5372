/*
 * Declares one operation that builds an object array and may throw reflection exceptions.
 */
package com.bralelix.multidex;

import java.lang.reflect.InvocationTargetException;

public interface IDexElementsMaker {

    public Object[] make() throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;
}
