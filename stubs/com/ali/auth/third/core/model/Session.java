// Stand-in for the member SDK's Session (outside code that no registry may serve here): the signed-in
// user, as the login gateway answered it.
package com.ali.auth.third.core.model;

public class Session implements java.io.Serializable {
    public String nick;
    public String userid;
    public String openId;
    public String openSid;
    public String avatarUrl;
    public String ssoToken;
    public String topAccessToken;
    public String topAuthCode;
    public String topExpireTime;

    @Override
    public String toString() {
        return "Session[nick=" + nick + ", userid=" + userid + ", openId=" + openId + "]";
    }
}
