package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.os.Build;

import java.lang.reflect.Array;

/**
 * utility class for array
 */
public class ArrUtil
{
    // we ask user to pass a sub class array, we will convert it to its base
    // class
    public static <T> T[] safeConvertArr(Object[] arr, Class<? extends T> cls)
    {
        AssertEx.logic(arr != null);

        T[] tarr;

        // on API <= 21, build a new array of cls and cast each element into it
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
        {
            // On these API levels the result is a fresh array whose runtime type is cls. An
            // element that is not a cls makes cls.cast throw ClassCastException.
            tarr = (T[]) Array.newInstance(cls, arr.length);

            for (int i = 0; i < tarr.length; i++)
            {
                tarr[i] = cls.cast(arr[i]);
            }
        } else
        {
            // noinspection unchecked
            tarr = (T[]) arr;
        }

        // On later API levels the returned array is arr itself, so writes through it change the
        // caller's array.
        return tarr;
    }
}
