package com.zalriria.tvshortvideo.util;

import android.content.BroadcastReceiver;

/**
 * Receiver of the login broadcast ("com.zalriria.common.login", int extra action: 1 logged in,
 * 0 logged out) that the daren views register to follow a daren after login or refresh their
 * follow icon. Each view supplies onReceive.
 */
public abstract class DarenFollowReceiver extends BroadcastReceiver {
}
