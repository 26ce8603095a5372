// Stand-in for the remote business SDK's LoginContext (outside code that no registry may serve here).
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String sid;
    public String userId;
    public String nickname;
}
