/*
 * Reports one result: a success flag, typed data and an error message.
 */
package com.garvotra.membership;

public interface Callback<T> {
    void onCallback(boolean success, T data, String errorMsg);
}
