/*
 * Declares one callback that takes a context and a URL string and returns a boolean result.
 */
package com.zalriria.android.tvcommon.delegate;

import android.content.Context;

public interface UriHandleDelegate {

    boolean handleUri(Context context, String url);

}
