/*
 * Reads and writes fields by name through reflection, including private ones, by making each field
 * accessible before use. Lookup goes through getDeclaredField, so only fields declared on cls
 * itself are found, not inherited ones.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.lang.reflect.Field;

public class ReflectUtil
{
    public static int getInt(Object obj, Class<?> cls, String fieldName) throws IllegalAccessException, NoSuchFieldException
    {
        // For a static field, getInt ignores obj, which is how the PPPOE constant is read.
        return getField(cls, fieldName).getInt(obj);
    }

    public static void setInt(Object obj, Class<?> cls, String fieldName, int val)
            throws IllegalAccessException, NoSuchFieldException
    {
        getField(cls, fieldName).setInt(obj, val);
    }

    public static String getString(Object obj, Class<?> cls, String fieldName)
            throws IllegalAccessException, NoSuchFieldException
    {
        return (String) getField(cls, fieldName).get(obj);
    }

    private static Field getField(Class<?> cls, String fieldName)
            throws NoSuchFieldException
    {
        AssertEx.logic(cls != null);
        AssertEx.logic(StrUtil.isValidStr(fieldName));

        // Throws NoSuchFieldException when the field is inherited or absent, and the exception
        // goes up to the caller.
        Field f = cls.getDeclaredField(fieldName);
        f.setAccessible(true);
        return f;
    }
}
