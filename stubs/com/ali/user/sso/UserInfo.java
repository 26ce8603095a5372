// Stand-in for the SSO SDK's UserInfo (outside code that no registry may serve here).
package com.ali.user.sso;

public class UserInfo {
    public String mNick;
    public String mSsoToken;
    public String mAvatarUrl;
    public long mTokenTimestamp;
}
