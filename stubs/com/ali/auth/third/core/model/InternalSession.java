// Stand-in for the member SDK's InternalSession (outside code that no registry may serve here): the
// session with its sid and expiry (seconds since the epoch).
package com.ali.auth.third.core.model;

public class InternalSession implements java.io.Serializable {
    public String sid;
    public long expireIn;
    public long loginTime;
    public String autoLoginToken;
    public Session user;
}
