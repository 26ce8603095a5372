package com.zalriria.android.tvngame.recaccount.request;

/**
 * A plain notice without data: the account dialog closed, the account list is to be refreshed.
 */
public interface Callback {
    void onCallback();
}
