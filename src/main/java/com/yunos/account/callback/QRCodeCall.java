/*
 * Single-method callback that hands back its whole result as an Android Bundle.
 */
package com.yunos.account.callback;

import android.os.Bundle;

public interface QRCodeCall {
    void onResult(Bundle data);
}
