package com.zalriria.android.tvcommon.util.async;

import com.zalriria.android.tvviews.tools.async.AsyncViewUtil;

/**
 * The tvcommon name of the app's async helper: the same executors, tags and main handler as
 * {@link AsyncViewUtil}, so that tasks started under either name can be purged by tag.
 */
public final class AsyncUtil {

    private AsyncUtil() {
    }

    public static AsyncViewUtil get() {
        return AsyncViewUtil.get();
    }
}
