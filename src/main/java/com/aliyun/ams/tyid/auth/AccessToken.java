/*
 * Holds one account's tokens, identity fields and timing values. isValidToken decides whether the
 * token can still be used. resetToken and reset clear its fields.
 */
package com.aliyun.ams.tyid.auth;

public class AccessToken {

    public static final String TIMESTAMP_KEY = "K_YUNOS_TOKEN_TIMESTAMP";
    public static final String ID_KEY = "K_YUNOS_ID";
    public static final String TOKEN_KEY = "K_YUNOS_TOKEN";
    public static final String RETOKEN_KEY = "K_YUNOS_REFRESH_TOKEN";
    public static final String KP_KEY = "K_KP";
    public static final String EXPIRE_KEY = "K_YUNOS_EXPIRE_IN";
    public static final String SITE_KEY = "K_YUNOS_SITE";
    public static final String MID_KEY = "K_HAVANA_ID";

    public String mYunosKP;
    public String mAccessToken;
    public String mRefreshToken;
    public String mUserName;
    public long mMemberId = 0;

    /**
     * One day in seconds (86400). currentTime, mTimeStamp and mExpireIn must share this unit for
     * the comparison to mean anything.
     */
    private static int MARGIN_OF_TIMESTAMP = 1 * 24 * 60 * 60;
    public int mExpireIn;
    public int mRefreshExpireIn;
    public long mTimeStamp;
    public String mSite;
    
    /**
     * Valid only while more than one margin remains. For example, mTimeStamp 1000 and mExpireIn
     * 100000 stay valid while currentTime plus 86400 is below 101000, that is, for currentTime up
     * to 14599.
     */
    public boolean isValidToken(int currentTime) {
      return (currentTime+MARGIN_OF_TIMESTAMP) < (mTimeStamp+mExpireIn) ;
    }
    
    public void setTimeStamp(int timeStamp) {
      this.mTimeStamp = timeStamp;
    }
    
    public void resetToken() {
      mAccessToken=null;
      mRefreshToken=null;
    }
    
    /**
     * Unlike resetToken, this also clears the key, name, site and member id, but the expiry and
     * timestamp fields keep their values.
     */
    public void reset() {
    	resetToken();
    	mYunosKP = null;
        mUserName=null;
        mSite=null;
        mMemberId = 0;
   }
}
