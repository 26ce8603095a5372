package com.zalriria.android.tvngame.recaccount.request;

/**
 * Told whether opening (or logging in) an account from the recommend dialog worked.
 */
public interface OpenListener {
    void onSuccess();

    void onError();
}
