/*
 * Declares a single operation that opens a page, reporting through a callback.
 */
package com.ali.user.open.ucc;

import android.content.Context;
import android.os.Bundle;

public interface BindComponentProxy {
    public void openPage(Context context, Bundle params, UccCallback callback);
}
