/*
 * Sets a field named that on an object by reflection, searching its class and then each superclass
 * until the field is found or an android.* class is reached.
 */
package com.zalriria.android.puppet.manager;

import java.lang.reflect.Field;

public class PuppetInvokeThat {

    public static void inject(Object destInstance, Object that) {
        try {
            Field thatField = getThatField(destInstance.getClass());
            thatField.setAccessible(true);
            thatField.set(destInstance, that);
        } catch (Exception e) {
            // Any failure is printed and swallowed; this includes a null destInstance and the case
            // where no field is found, where the null Field makes setAccessible throw.
            e.printStackTrace();
        }
    }

    private static Field getThatField(Class clazz) {
        if(clazz == null){
            return null;
        }
        
        // The search stops at framework classes, so an android.* type is never searched and null
        // is returned.
        if(clazz.getName().startsWith("android.")){
            return null;
        }
        try {
            return clazz.getDeclaredField("that");
        } catch (NoSuchFieldException e) {
            return getThatField(clazz.getSuperclass());
        }
    }

}
