// Stand-in for the j2c native loader (outside code that no registry may serve here): loads the named
// native library when the device has it; none ships with this build, so the classes whose bodies are
// native load, and their native methods throw UnsatisfiedLinkError if called.
package com.j2c.enhance;

import android.util.Log;

public class SoLoad935696209 {

    public static boolean loadJ2CSo(String libName, Class<?> forClass) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable t) {
            Log.w("SoLoad", "native library " + libName + " for " + (forClass == null ? "?" : forClass.getName()) + " not loaded: " + t);
            return false;
        }
    }
}
