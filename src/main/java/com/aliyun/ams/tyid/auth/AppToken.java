/*
 * isValidToken treats the token as expired once fewer than 600 units remain before mTimeStamp plus
 * mExpireIn.
 */
package com.aliyun.ams.tyid.auth;

/**
 * 应用token
 */
public class AppToken {
    private static int MARGIN_OF_TIMESTAMP = 600;

    String mToken;
    String mRefreshToken;
    int mExpireIn;
    int mRefreshExpireIn;
    int mTimeStamp;
    int mExpireTime;

    public boolean isValidToken(int currentTime) {
        return (currentTime + MARGIN_OF_TIMESTAMP) < (mTimeStamp + mExpireIn);
    }
}
