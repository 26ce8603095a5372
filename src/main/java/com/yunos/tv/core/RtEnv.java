package com.yunos.tv.core;

import com.zalriria.android.runtime.RtBaseEnv;

/**
 * The core modules' name for the runtime store and message bus (RtBaseEnv): values, settings and
 * messages are shared with it.
 */
public class RtEnv extends RtBaseEnv {
}
