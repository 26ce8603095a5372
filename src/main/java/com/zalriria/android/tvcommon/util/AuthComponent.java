package com.zalriria.android.tvcommon.util;

/**
 * The auth event that TvBuyInit.afterBaseSDKInit registers with the trade SDK (AlibcAuth.registAuthEvent).
 * The SDK keeps it for its authorization callbacks; the app calls nothing on it.
 */
public class AuthComponent {
}
