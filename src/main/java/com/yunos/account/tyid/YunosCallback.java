package com.yunos.account.tyid;

import android.os.Bundle;

/**
 * Single-method callback that is handed a result Bundle.
 */
public interface YunosCallback {
    /**
     * Receives the result bundle.
     *
     * @param data
     *            the result data
     */
    public void run(Bundle data);

}
