/*
 * Declares a generic decoder that turns a raw result string into a value of type T.
 */
package com.zalriria.android.tvanet.res;

public interface AResDataDecode<T> {
    T resolveData(String result);
}
