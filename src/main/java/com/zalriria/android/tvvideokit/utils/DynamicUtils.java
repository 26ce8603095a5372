/*
 * Checks by simple name whether a class or any of its superclasses directly lists an interface.
 */
package com.zalriria.android.tvvideokit.utils;

public class DynamicUtils {


    /**
     * 判断类及其父类是否实现了指定简单名的interface
     */
    public static boolean hasInterfaceInSuper(Class<?> clazz,String interfaceName) {
        boolean hasInterface = false;
        while (true)
        {
            if (clazz == null){
                break;
            }
            // getInterfaces returns only the interfaces named on this class, not the parents of
            // those interfaces, so those parents are never matched. A null class returns false.
            Class<?>[] interfaces = clazz.getInterfaces();

            boolean hasItem = false;
            for (Class<?> item:interfaces
            ) {
                if (item.getSimpleName().equals(interfaceName)) {
                    hasItem = true;
                    break;
                }
            }
            if (hasItem){
                hasInterface = true;
                break;
            }
            clazz = clazz.getSuperclass();
        }
        return hasInterface;
    }
}
