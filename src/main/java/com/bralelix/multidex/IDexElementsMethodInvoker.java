/*
 * Declares one operation mapping a list of files to an object array, which may throw reflection
 * exceptions.
 */
package com.bralelix.multidex;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public interface IDexElementsMethodInvoker {

    public Object[] invoke(ArrayList<File> additionalClassPathEntries) throws InvocationTargetException, IllegalAccessException;

}
