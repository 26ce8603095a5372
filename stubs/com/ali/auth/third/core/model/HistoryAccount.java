// Stand-in for the member SDK's HistoryAccount (outside code that no registry may serve here): an
// account that signed in on this device before.
package com.ali.auth.third.core.model;

public class HistoryAccount implements java.io.Serializable {
    public String userId;
    public String nick;
    public String autologinToken;
    public String avatarUrl;
    public long loginTime;
}
